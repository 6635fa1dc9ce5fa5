package com.obdevan.hunting.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Month view of the date popups: previous and next month buttons around the month's name, the
 * weekday names from Monday on, then six weeks of day cells. Months are 1-based here (1 = January),
 * as in the date selectors. Tapping a day reports it to the listener.
 */
public class CalendarView extends LinearLayout implements View.OnClickListener {

	public interface OnEventListener {
		void onDateSelected(int year, int month, int day);
	}

	private static final SimpleDateFormat TITLE_FORMAT = new SimpleDateFormat("MMMM yyyy", Locale.GERMAN);

	private OnEventListener mListener;
	private final ImageButton mPrev;
	private final ImageButton mNext;
	private final TextView mTitle;
	private final TextView[] mDays = new TextView[42];
	private int mYear;
	private int mMonth;

	public CalendarView(Context context) {
		super(context);
		setOrientation(VERTICAL);

		LinearLayout header = addRow();
		mPrev = new ImageButton(context);
		mPrev.setOnClickListener(this);
		header.addView(mPrev);
		mTitle = addCell(header);
		mNext = new ImageButton(context);
		mNext.setOnClickListener(this);
		header.addView(mNext);

		LinearLayout week = addRow();
		Calendar weekday = Calendar.getInstance();
		weekday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		for (int i = 0; i < 7; i++) {
			addCell(week).setText(Utils.getWeek(weekday));
			weekday.add(Calendar.DAY_OF_MONTH, 1);
		}
		for (int i = 0; i < mDays.length; i++) {
			if (i % 7 == 0) {
				week = addRow();
			}
			mDays[i] = addCell(week);
			mDays[i].setOnClickListener(this);
		}
		Calendar today = Calendar.getInstance();
		setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
	}

	public void setOnEventListener(OnEventListener listener) {
		mListener = listener;
	}

	public void setButtonImageResource(int prev, int next) {
		mPrev.setImageResource(prev);
		mNext.setImageResource(next);
	}

	/**
	 * Shows the month of the given date.
	 */
	public void setDate(int year, int month, int day) {
		mYear = year;
		mMonth = month;
		showMonth();
	}

	@Override
	public void onClick(View v) {
		if (v == mPrev || v == mNext) {
			Calendar cal = firstOfMonth();
			cal.add(Calendar.MONTH, v == mPrev ? -1 : 1);
			mYear = cal.get(Calendar.YEAR);
			mMonth = cal.get(Calendar.MONTH) + 1;
			showMonth();
		} else if (v.getTag() != null && mListener != null) {
			// only cells of the shown month carry their day as tag
			mListener.onDateSelected(mYear, mMonth, (Integer) v.getTag());
		}
	}

	private Calendar firstOfMonth() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(mYear, mMonth - 1, 1);
		return cal;
	}

	private void showMonth() {
		Calendar cal = firstOfMonth();
		mTitle.setText(TITLE_FORMAT.format(cal.getTime()));
		// Monday first: DAY_OF_WEEK runs from Sunday (1), so Monday (2) gets no empty cells.
		int offset = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < mDays.length; i++) {
			int day = i - offset + 1;
			boolean inMonth = day >= 1 && day <= days;
			mDays[i].setText(inMonth ? String.valueOf(day) : "");
			mDays[i].setTag(inMonth ? day : null);
		}
	}

	private LinearLayout addRow() {
		LinearLayout row = new LinearLayout(getContext());
		row.setGravity(Gravity.CENTER_VERTICAL);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		return row;
	}

	private TextView addCell(LinearLayout row) {
		TextView cell = new TextView(getContext());
		cell.setGravity(Gravity.CENTER);
		cell.setTextColor(Color.WHITE);
		row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		return cell;
	}
}
