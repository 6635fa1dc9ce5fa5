/*
 * Renders each animal row of a list whose ArrayAdapter items are remark strings, while the row
 * data comes from a parallel HuntingDataRow list read at the same position. getView recycles row
 * views through a ViewHolder kept as the view tag. It fills in the picture, class name and date
 * interval, an ok or error icon from the dates flag, and a marker for a non-empty remark.
 */
package com.obdevan.hunting;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevan.hunting.utils.HuntingDataRow;
import com.obdevan.hunting.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class AnimalsArrayAdapter extends  BaseArrayAdapter {
	private final Activity ctx;
	/**
	 * Must stay index-aligned with the remarks passed to the superclass, since those set the row
	 * count.
	 */
	private List<HuntingDataRow> animals;
	public static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"dd. MMMM", Locale.GERMAN);
	
	/**
	 * Lets a click handler map a list position back to its row.
	 */
	public List<HuntingDataRow> getAnimals() { return animals;}
	public AnimalsArrayAdapter(Activity ctx,
			List<HuntingDataRow> animals, List<String> remarks) {
		// the list items are the remarks; the rows are kept separately
		super(ctx, R.layout.animals_row, remarks);
		this.ctx = ctx;
		this.animals = animals;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// reuse views   
		if (convertView == null) {
			// inflate new view and setup view holder
			final LayoutInflater inflater = ctx.getLayoutInflater();
			convertView = inflater.inflate(R.layout.animals_row, null, true);
			viewHolder = new ViewHolder();
			viewHolder.imageViewAnimal = (ImageView) convertView
					.findViewById(R.id.animal_image);
			viewHolder.textViewMain = (TextView) convertView
					.findViewById(R.id.animal_game_name);
			viewHolder.textViewSub = (TextView) convertView
					.findViewById(R.id.date_interval);
			viewHolder.imageViewSituation = (ImageView) convertView
					.findViewById(R.id.situation_image);
			// The holder is stored as the tag so recycled views skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			// view already defined, retrieve view holder
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final HuntingDataRow hdr = animals.get(position);
		// get image
		final int symbolId = hdr.getSymbolId();
		// A resource id of 0 falls back to the app icon below.
		final int rsrcId = Utils.getPictureIdFromSymbolId(ctx, symbolId);
		// save animal image
		if (rsrcId != 0) {
			viewHolder.imageViewAnimal.setImageResource(rsrcId);
		} else {
			viewHolder.imageViewAnimal
					.setImageResource(R.drawable.icon);
		}

		final String classM = hdr.getClassM();
		viewHolder.textViewMain.setText(classM);
		
		// set date interval
		viewHolder.textViewSub.setText(hdr.getDateIntervalStr());

		// Each branch sets an image, so a recycled view never keeps the previous row's status
		// icon.
		if (hdr.isDatesOK()) {
			viewHolder.imageViewSituation
					.setImageResource(R.drawable.ok_icon);
		} else {
			viewHolder.imageViewSituation
					.setImageResource(R.drawable.error_icon);
		}
		final String remarks = hdr.getRemarks();
		// The remark marker is shown only for a non-empty remark; a recycled row drops its old one.
		if (remarks != null && !remarks.equalsIgnoreCase("")) {
			final Drawable remarkIcon = ctx.getResources().getDrawable(R.drawable.remark_icon);
			viewHolder.textViewMain.setCompoundDrawablesWithIntrinsicBounds(remarkIcon, null,
					null, null);
		} else {
			viewHolder.textViewMain.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		return (convertView);
	}

	static class ViewHolder {
		public ImageView imageViewAnimal;
		public TextView textViewMain;
		public TextView textViewSub;
		public ImageView imageViewSituation;
	}
}
