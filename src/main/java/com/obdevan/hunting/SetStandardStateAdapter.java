/*
 * Renders each name with a checkbox and keeps one row marked as the default, saving it through
 * PreferenceUtils. intDefault is the checked row, loaded from the saved index at construction, or
 * -1 when nothing is saved. oldPos is the row checked before the latest tap. Tapping a row or its
 * checkbox moves intDefault, refreshes the old and new rows, and saves the index under
 * "strDefaultPos" and the name under "strDefault". SplashScreen reads that saved name on start to
 * skip the region list.
 */
package com.obdevan.hunting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.hunting.databinding.ListGroupChildBinding;
import com.obdevan.hunting.utils.PreferenceUtils;

import java.util.List;

public class SetStandardStateAdapter extends RecyclerView.Adapter<SetStandardStateAdapter.MyViewHolder> {

    private List<String> stateList;
    private StatesAdapterListener listener;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * -1 means no row is checked; no position equals it, so every box binds unchecked.
     */
    private int intDefault = -1;
    private int oldPos;
    /**
     * These are preference keys, not values; SplashScreen reads the name saved under the second
     * key using the same literal.
     */
    public String strDefaultPos = "strDefaultPos";
    public String strDefault = "strDefault";
    PreferenceUtils prefer;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final ListGroupChildBinding binding;

        public MyViewHolder(ListGroupChildBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }


    }

    public SetStandardStateAdapter(List<String> stateList, StatesAdapterListener listener, Context context) {
        this.stateList = stateList;
        this.listener = listener;
        this.context = context;
        prefer = new PreferenceUtils(context);
        // The cast expects an int back, matching the -1 default given here.
        intDefault = (int) prefer.getParam(strDefaultPos, -1);
        oldPos = intDefault;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created from the first parent and reused for every later row.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        ListGroupChildBinding binding = DataBindingUtil.inflate(
                layoutInflater, R.layout.list_group_child, parent, false);


        return new MyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final String state = stateList.get(position);
        holder.binding.setItem(state);

        // The checkbox is set in both branches because recycled views keep the previous row's
        // state.
        if (intDefault == position) {
            holder.binding.cbDefault.setChecked(true);
        } else {
            holder.binding.cbDefault.setChecked(false);
        }


        holder.binding.flItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with row 2 saved and row 5 tapped, intDefault becomes 5, rows 2 and 5
                // rebind (2 unchecked, 5 checked), then index 5 and its name are saved and oldPos
                // becomes 5.
                intDefault = position;
                // When nothing was saved before, oldPos is -1 and there is no previous row to
                // refresh.
                if (oldPos != -1) {
                    notifyItemChanged(oldPos);
                }
                notifyItemChanged(position);
                prefer.setParam(strDefaultPos, position);
                prefer.setParam(strDefault, state);
                oldPos = position;

            }
        });


        holder.binding.cbDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intDefault = position;
                if (oldPos != -1) {
                    notifyItemChanged(oldPos);
                                  }
                notifyItemChanged(position);
                // This handler also rebinds every row, on top of the two targeted updates.
                notifyDataSetChanged();
                prefer.setParam(strDefaultPos, position);
                prefer.setParam(strDefault, state);
                oldPos = position;


            }
        });

    }

    @Override
    public int getItemCount() {
        return stateList.size();
    }

    /**
     * Implemented by SetStandardStateActivity and passed in as listener.
     */
    public interface StatesAdapterListener {
        void onStateClicked(String state);
    }
}
