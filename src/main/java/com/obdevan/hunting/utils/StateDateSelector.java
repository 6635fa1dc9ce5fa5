/*
 * Shows a chosen date as German text in this TextView and lets the user change it through a
 * drop-down CalendarView popup. Year, 1-based month and day live in fields. setDate and the
 * popup's callback both write these fields and then call showData to refresh the text. A click
 * passes the fields into the popup. A pick flows back through mDateSetListener, then goes to the
 * StateList start instance when it exists, and the popup closes.
 */
package com.obdevan.hunting.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdevan.hunting.R;
import com.obdevan.hunting.StateList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class StateDateSelector extends TextView implements View.OnClickListener {

	private int mYear;
	/**
	 * Month is 1-based (1 = January), unlike Calendar.MONTH; setDate adds 1, while getDate and
	 * showData subtract it.
	 */
	private int mMonth;
	private int mDay;
	private String mWeek;

	public interface DatePopupListener {
		void onDateSelected(int year, int month, int day);
	}

	private DatePopupWnd mPopupWnd = null;

	public StateDateSelector(Context context) {
		super(context);
		init();
	}

	public StateDateSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StateDateSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setTextColor(Color.BLACK);
		setOnClickListener(this);
		
		setDate(Calendar.getInstance());
		mPopupWnd = new DatePopupWnd(getContext());
		// mDateSetListener is a field initializer, so it is already assigned when the constructor
		// body calls init.
		mPopupWnd.setListener(mDateSetListener);
	}

	@Override
	public void onClick(View v) {
		showDatePopup();
	}

	/**
	 * Writes only year, month and day into the caller's Calendar, leaving its time of day
	 * unchanged.
	 */
	public void getDate(Calendar time) {
		time.set(mYear, mMonth - 1, mDay);
	}
	
	public int getYear(){
		return mYear;
	}
	
	public int getMonth(){
		return mMonth;
	}
	
	public int getDay(){
		return mDay;
	}

	public void setDate(Calendar time) {
		mYear = time.get(Calendar.YEAR);
		mMonth = time.get(Calendar.MONTH) + 1;
		mDay = time.get(Calendar.DAY_OF_MONTH);
		
		showData();
	}

	public void setDate(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		setDate(c);
	}

	public void hidePopup() {
		if (mPopupWnd.isShowing()) {
			mPopupWnd.dismiss();
		}
	}

	private void showDatePopup() {
		mPopupWnd.setDateTime(mYear, mMonth, mDay);
		// The x offset lines up the popup's right edge with this view's right edge: a 600 px view
		// and a 640 px popup give -40.
		mPopupWnd.showAsDropDown(this, getWidth() - mPopupWnd.getWidth(), 2);
	}

	private DatePopupListener mDateSetListener = new DatePopupListener() {
		@Override
		public void onDateSelected(int year, int month, int day) {

			mYear = year;
			mMonth = month;
			mDay = day;
			showData();
		}
	};

	

	private void showData() {
		
		Calendar c = Calendar.getInstance();
		c.set(mYear, mMonth - 1 ,mDay);
		// Locale.GERMAN gives German month names, so 5 March shows as "Jagdzeiten am: 05. März".
		SimpleDateFormat sdf = new SimpleDateFormat("dd. MMMM", Locale.GERMAN);
		this.setText("Jagdzeiten am: " +sdf.format(c.getTime()));
		this.setTextColor(this.getResources().getColor(android.R.color.white));
	}

	public static class DatePopupWnd extends PopupWindow implements
			CalendarView.OnEventListener {
		private CalendarView mCalendarView;
		private DatePopupListener mListener;

		public DatePopupWnd(Context context) {
			super(context);
			init(context);
		}

		private void init(Context context) {

			float density = context.getResources().getDisplayMetrics().density;
			float mDisplayWidth = 320.0f;
			float mDisplayHeight = 280.0f;
			// Sizes are 320 by 280 dp converted to pixels, with 40 px then taken off the height;
			// at density 2 that gives 640 by 520.
			setWidth((int) (mDisplayWidth * density));
			setHeight((int) (mDisplayHeight * density) - 40);
			setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.create_calendar_bg));
			setOutsideTouchable(true);

			mCalendarView = new CalendarView(context);
			mCalendarView.setOnEventListener(this);
			mCalendarView.setButtonImageResource(
					R.drawable.create_time_arrow_l,
					R.drawable.create_time_arrow_r);

			setContentView(mCalendarView);
			// Focus lets the calendar receive key events, so the back key handled below can close
			// the popup.
			setFocusable(true);
			
			mCalendarView.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
		                dismiss();
		            }
					Utils.hideKeyboard(v);
					// Returning false leaves the event unconsumed; the keyboard is hidden on every
					// key event.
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
		public void onDateSelected(int year, int month, int day) {
			// setListener must be called first, since mListener is used without a check. The month
			// arrives 1-based, hence month-1 for the Calendar.
			mListener.onDateSelected(year, month, day);
			if (StateList.startlist_instance!=null) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(year, month-1, day);
				StateList.startlist_instance.onDateSet(calendar);
			}
			dismiss();
		}
	}
}
