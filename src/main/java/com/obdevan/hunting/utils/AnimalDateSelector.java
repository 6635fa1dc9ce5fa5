package com.obdevan.hunting.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdevan.hunting.AnimalList;
import com.obdevan.hunting.JagdzeitenApp;
import com.obdevan.hunting.R;

import java.util.Calendar;

/**
 * GameDateSelector's counterpart for AnimalList: shows the selected date and opens a calendar popup
 * when tapped; a picked date is handed to AnimalList.animallist_instance.
 */
public class AnimalDateSelector extends TextView implements View.OnClickListener, CalendarView.OnEventListener {

	private final Calendar mDate = Calendar.getInstance();
	private final CalendarView mCalendarView;
	private final PopupWindow mPopupWnd;

	public AnimalDateSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);

		mCalendarView = new CalendarView(context);
		mCalendarView.setOnEventListener(this);
		mCalendarView.setButtonImageResource(R.drawable.create_time_arrow_l, R.drawable.create_time_arrow_r);
		// same size as the other date popups: 320 x 280 dp, less 40 px of height
		float scale = context.getResources().getDisplayMetrics().density;
		mPopupWnd = new PopupWindow(mCalendarView, (int) (320.0f * scale), (int) (280.0f * scale) - 40, true);
		mPopupWnd.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.create_calendar_bg));
		mPopupWnd.setOutsideTouchable(true);
		// the popup opens on the selected day that AnimalList shows, not on today
		mDate.setTime(JagdzeitenApp.selectedDate);
		setDate(mDate);
	}

	public void setDate(Calendar input) {
		mDate.setTime(input.getTime());
		setText("Jagdzeiten am: " + JagdzeitenApp.simpleDateFormat.format(mDate.getTime()));
		setTextColor(getResources().getColor(android.R.color.white));
	}

	@Override
	public void onClick(View v) {
		mCalendarView.setDate(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH) + 1, mDate.get(Calendar.DAY_OF_MONTH));
		mPopupWnd.showAsDropDown(this, getWidth() - mPopupWnd.getWidth(), 2);
	}

	@Override
	public void onDateSelected(int year, int month, int day) {
		Calendar picked = Calendar.getInstance();
		picked.set(year, month - 1, day);
		setDate(picked);
		if (AnimalList.animallist_instance != null) {
			AnimalList.animallist_instance.onDateSet(picked);
		}
		mPopupWnd.dismiss();
	}
}
