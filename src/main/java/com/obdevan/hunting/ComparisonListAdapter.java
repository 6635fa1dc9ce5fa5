/*
 * Renders each comparison row as the entry's date interval with its state name on a second, styled
 * line. It shows a state image on the left and an ok or error mark on the right. The base adapter
 * is given the remarks list, which sets the item count, while the content comes from a parallel
 * HuntingDataRow list kept here and exposed through getAnimals for click handling. Row views are
 * recycled through a ViewHolder stored in each view's tag.
 */
package com.obdevan.hunting;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevan.hunting.utils.HuntingDataRow;
import com.obdevan.hunting.utils.Utils;

import java.util.List;

public class ComparisonListAdapter extends BaseArrayAdapter {

	/**
	 * The activity is kept to reach its layout inflater and to resolve styles and drawables.
	 */
	private Activity ctx;
	private List<HuntingDataRow> animals; 

	public ComparisonListAdapter(final Activity context,
			List<HuntingDataRow> animals, List<String> remarks) {
		// Passing remarks makes getCount equal remarks.size(). The animals list must be at least
		// that long, or animals.get(position) in getView goes out of range.
		super(context, R.layout.comparison_row, remarks);
		this.ctx = context;
		this.animals = animals;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// The row is inflated only when no recycled view is offered, and the TextView lookup is
		// cached in the tag so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = ctx.getLayoutInflater().inflate(R.layout.comparison_row,
					null, true);
			holder = new ViewHolder();
			holder.textViewDate = (TextView) convertView.findViewById(R.id.comp_date_interval);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HuntingDataRow data = animals.get(position);
		// A result of 0 is treated below as "no image for this state" and replaced by the warning
		// icon.
		int resId = Utils.getDrawableIdFromCityName(ctx, data.getState());

		// setText replaces whatever a recycled view showed before, so the state appended next does
		// not pile up across reuses.
		holder.textViewDate.setText(data.getDateIntervalStr());
		// The leading newline puts the state on its own line, and the span covers the whole string
		// including that newline.
		String state = "\n" + data.getState();

		SpannableString span = new SpannableString(state);
		span.setSpan(new TextAppearanceSpan(ctx, R.style.StateTextComp), 0,
				span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.textViewDate.append(span);
		// There are four outcomes. With a state image and dates ok, the row shows that image and
		// the ok icon. With no image and dates ok, it shows the warning and ok icons. The other
		// two cases repeat this with the error icon.
		if (data.isDatesOK()) {
			if (resId != 0)
				holder.textViewDate.setCompoundDrawablesWithIntrinsicBounds(
						resId, 0, R.drawable.ok_icon, 0);
			else
				holder.textViewDate.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.warning_icon, 0, R.drawable.ok_icon, 0);
		} else {
			if (resId != 0)
				holder.textViewDate.setCompoundDrawablesWithIntrinsicBounds(
						resId, 0, R.drawable.error_icon, 0);
			else
				holder.textViewDate.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.warning_icon, 0, R.drawable.error_icon, 0);
		}
		return convertView;

	}

	static class ViewHolder {
		public TextView textViewDate;
	}

	/**
	 * ComparisonList uses this to map a clicked position back to its HuntingDataRow.
	 */
	public List<HuntingDataRow> getAnimals() {
		return animals;
	}

}
