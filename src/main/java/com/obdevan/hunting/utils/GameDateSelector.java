/*
 * Works like DateSelector, with two differences: the text carries a fixed label before the day and
 * month, and a picked date is also passed to the game list screen as a Calendar when that screen's
 * instance is set. The fields hold a 1-based month. Conversion to and from Calendar's 0-based
 * month happens in getDate, setDate, showData and the popup's callback. Tapping opens the popup
 * right-aligned under the view, and a pick updates the fields, refreshes the text and closes the
 * popup.
 */
package com.obdevan.hunting.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdevan.hunting.GameList;
import com.obdevan.hunting.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class GameDateSelector extends TextView implements View.OnClickListener {

	private int mYear;
	private int mMonth;
	private int mDay;
	private String mWeek;

	private DatePopupWnd mPopupWnd = null;
	// Stores the picked date and redraws the text; this runs before the game list is told.
	private DatePopupListener mDateSetListener = new DatePopupListener() {
		public void onDateSelected(int year, int month, int day) { // set Data and show it
			mYear = year;
			mMonth = month;
			mDay = day;
			showData();
		}
	};

	@SuppressLint("SimpleDateFormat")
	public GameDateSelector(Context context) {
		super(context);
		init();
	}

	public GameDateSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GameDateSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void onClick(View v) {
		showDatePopup();
	}

	public void getDate(Calendar output) {
		// Turns the 1-based month back into Calendar's 0-based one; output keeps its own time of
		// day.
		output.set(mYear, mMonth - 1, mDay);
	}

	public int getYear() {
		return mYear;
	}

	public int getMonth() {
		return mMonth;
	}

	public int getDay() {
		return mDay;
	}

	public void setDate(Calendar input) {
		mYear = input.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so the stored month is one higher.
		mMonth = input.get(Calendar.MONTH) + 1;
		mDay = input.get(Calendar.DAY_OF_MONTH);
	
		showData();
	}

	public void setDate(long mills) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(mills);
		setDate(cal);
	}

	public void hidePopup() {
		// dismiss() is called only while the popup is showing.
		if (mPopupWnd.isShowing()) {
			mPopupWnd.dismiss();
		}
	}

	private void init() {
		setTextColor(Color.BLACK);
		setOnClickListener(this);
		
		Calendar calendar = Calendar.getInstance();
		// Starts at today; this also sets the text and turns it white, replacing the black above.
		setDate(calendar);

		mPopupWnd = new DatePopupWnd(getContext());
		mPopupWnd.setListener(mDateSetListener);
	}

	private void showDatePopup() {
		mPopupWnd.setDateTime(mYear, mMonth, mDay);
		// Offsets this view's width minus the popup's width so the right edges line up, 2 px below
		// the view.
		mPopupWnd.showAsDropDown(this,
				this.getWidth() - mPopupWnd.getWidth(), 2);
	}

	public static class DatePopupWnd extends PopupWindow implements CalendarView.OnEventListener {

		private DatePopupListener mListener;
		private CalendarView mCalendarView;

		public DatePopupWnd(Context context) {
			super(context);
			init(context);
		}

		private void init(Context context) {
			float scale = context.getResources().getDisplayMetrics().density;
			int width = (int) (320.0f * scale);
			// At density 1.5 the popup is 480 by 380 px: 280 × 1.5 = 420, minus 40 raw pixels.
			int height = (int) (280.0f * scale) - 40;
			setWidth(width);
			setHeight(height);
			setBackgroundDrawable(context.getResources().getDrawable(R.drawable.create_calendar_bg));
			setOutsideTouchable(true);

			mCalendarView = new CalendarView(context);
			mCalendarView.setOnEventListener(this);
			mCalendarView.setButtonImageResource(
					R.drawable.create_time_arrow_l,
					R.drawable.create_time_arrow_r);
			setContentView(mCalendarView);
			setFocusable(true);

			mCalendarView.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// A back key press closes the popup; returning false leaves the key to normal
					// handling.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						dismiss();
					}
					Utils.hideKeyboard(v);
					return false;
				}
			});
		}

		public void setDateTime(int year, int month, int day) {
			mCalendarView.setDate(year, month, day);
		}

		public void setListener(DatePopupListener listener) {
			mListener = listener;
		}

		@Override
		public void onDateSelected(int year, int month, int dayOfMonth) {
			mListener.onDateSelected(year, month, dayOfMonth);
			if(GameList.gamelist_instance != null){ // update Games
				// Calendar.getInstance keeps the current time of day; only year, month and day are
				// replaced, with month 3 becoming Calendar month 2.
				Calendar c = Calendar.getInstance();
				c.set(year, (month-1), dayOfMonth);
				GameList.gamelist_instance.onDateSet(c);
			}
			// Closing comes last, so both listeners have the date first.
			dismiss();
		}
	}

	public static interface DatePopupListener {
		void onDateSelected(int year, int monthOfYear, int dayOfMonth);
	}

	private void showData() {
		Calendar cal = Calendar.getInstance();
		cal.set(mYear, mMonth - 1, mDay);
		// GERMAN fixes the month names whatever the device language is.
		SimpleDateFormat sdf = new SimpleDateFormat("dd. MMMM", Locale.GERMAN);
		String now = sdf.format(cal.getTime());
		setText("Jagdzeiten am: " + now); 
		
		setTextColor(getResources().getColor(android.R.color.white));
	}
}
