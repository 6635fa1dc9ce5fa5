/*
 * Renders the recently updated rows with picture, state, game, class and update date, plus a
 * remark icon when a row has remarks. The base adapter is backed by the remarks list, which sets
 * the item count. getView reads each row from animals at the same position, so both lists must
 * have equal length and order.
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

public class NewAnimalsArrayAdapter extends BaseArrayAdapter {
	
	private List<HuntingDataRow> animals;
    /**
     * Returns the list itself, which NewAnimalList uses to map a tapped position to its row.
     */
    public List<HuntingDataRow> getAnimals() { return animals; }
	private final Activity ctx;
	public final static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd. MMMM", Locale.GERMAN);

    public NewAnimalsArrayAdapter(Activity ctx, List<HuntingDataRow> animals, List<String> remarks) {
		super(ctx, R.layout.animals_row, remarks);
		this.ctx = ctx;
		this.animals = animals;
	}


	static class ViewHolder {
		public TextView textViewCity;
		public TextView textViewGame;
		public TextView textViewClass;
		public ImageView imageViewAnimal;
		public TextView textViewUpdateDate;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent ) {
        ViewHolder viewHolder;

		// With no recycled view, inflates new_animals_row and keeps its views in a holder stored
		// as the tag, so recycled rows skip the lookups.
		if (view == null) {
			LayoutInflater inflator = ctx.getLayoutInflater();
			view = inflator.inflate(R.layout.new_animals_row, null, true);
			
			viewHolder = new ViewHolder();
            viewHolder.imageViewAnimal = (ImageView) view.findViewById(R.id.animal_image);
            viewHolder.textViewCity = (TextView) view.findViewById(R.id.animal_city_name);
            viewHolder.textViewGame = (TextView) view.findViewById(R.id.animal_game_name);
            viewHolder.textViewClass = (TextView) view.findViewById(R.id.animal_class_name);
            viewHolder.textViewUpdateDate = (TextView) view.findViewById(R.id.date_interval);


			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// The position indexes animals, which must line up with the remarks list the base adapter
		// counts.
		HuntingDataRow h = animals.get(position);
		
		int symbolId = h.getSymbolId();
		
		// A result of 0 falls back to the app icon.
		int res = Utils.getPictureIdFromSymbolId(ctx, symbolId);
		if (res != 0) {
			viewHolder.imageViewAnimal.setImageResource(res);		
		} else {
			viewHolder.imageViewAnimal.setImageResource(R.drawable.icon);
		}
		
		viewHolder.textViewCity.setText(h.getState());
		viewHolder.textViewGame.setText(h.getGame());
		viewHolder.textViewClass.setText(h.getClassM());
        viewHolder.textViewUpdateDate.setText("zuletzt aktualisiert am " + h.getUpdateDateAsString());

        // Null or empty remarks leave the date line without an icon.
        if (h.getRemarks() != null && !h.getRemarks().equalsIgnoreCase("")) {
            Drawable drawable = ctx.getResources().getDrawable(R.drawable.remark_icon);
            viewHolder.textViewUpdateDate.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        } else {
            // recycled rows may still carry the remark icon
            viewHolder.textViewUpdateDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        return view;
	}



}
