package com.obdevan.hunting;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevan.hunting.utils.Utils;

import java.util.Arrays;

/**
 * One row per state name, shown with the state's icon; the items are the names themselves.
 */
public class StatesArrayAdapter extends BaseArrayAdapter {

	private final Activity ctx;

	public StatesArrayAdapter(Activity ctx, String[] states) {
		super(ctx, R.layout.states_row, Arrays.asList(states));
		this.ctx = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is a single TextView, so the superclass already sets the name.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setCompoundDrawables(Utils.getDrawableFromCityName(ctx, getItem(position)), null, null, null);
		return row;
	}
}
