/*
 * Shows a list of strings as tappable text items and highlights one of them. currentSelectItem
 * holds the highlighted position. Each bind compares that position with the row's own to pick
 * white text on the selected background, or accent text on the plain one. A tap stores the tapped
 * position and redraws every row.
 */
package com.obdevan.hunting;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.MyViewHolder> {
    private ArrayList<String> strings;
/**
 * Public so callers can read or preset it. Starting at 11 means the twelfth row is highlighted
 * first; no row is highlighted when the list has 11 or fewer entries.
 */
public int currentSelectItem=11;
private Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
             public TextView text;

        public MyViewHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.text);
           }
    }


  public RecommendAdapter(Activity activity, ArrayList<String> strings) {
        this.activity=activity;
        this.strings = strings;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_recommend, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        String text = strings.get(position);
        holder.text.setText(text);


        // Both branches set colour and background, so a recycled view never keeps another row's
        // highlight.
        if(currentSelectItem==position){
            holder.text.setTextColor(activity.getResources().getColor(R.color.white));
            holder.text.setBackgroundResource(R.drawable.abc_tv_recommend_select);
        }else{
            holder.text.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            holder.text.setBackgroundResource(R.drawable.abc_tv_recommend);
        }

        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects moves since binding; if it is
                // -1 (NO_POSITION), no row matches and none is highlighted. notifyDataSetChanged
                // rebinds every row, which clears the old highlight.
                currentSelectItem=holder.getAdapterPosition();
                notifyDataSetChanged();
       }
            });
    }

    @Override
    public int getItemCount() {
        return strings.size();
    }
}
