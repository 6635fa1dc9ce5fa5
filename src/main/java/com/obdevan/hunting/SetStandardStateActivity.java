/*
 * Shows the region names in a RecyclerView so the user can mark one as the default. The activity
 * only builds the list and hands it a SetStandardStateAdapter, which stores the choice in
 * preferences itself. onStateClicked is empty, so the choice is handled entirely inside the
 * adapter.
 */
package com.obdevan.hunting;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.hunting.databinding.ActivitySetstandardstateBinding;

import java.util.ArrayList;
import java.util.Arrays;

public class SetStandardStateActivity extends AppCompatActivity implements SetStandardStateAdapter.StatesAdapterListener {

    private SetStandardStateAdapter mAdapter;
    private RecyclerView recyclerView;
    ActivitySetstandardstateBinding binding;

    /**
     * There are 17 entries, indices 0 to 16. The adapter saves the chosen index as well as the
     * name, so reordering this array changes which name a stored index marks as checked.
     */
    protected static String[] german_state_names = { "Bundesverordnung",
            "Baden-Württemberg", "Bayern", "Berlin", "Brandenburg", "Bremen",
            "Hamburg", "Hessen", "Mecklenburg Vorpommern",
            "Niedersachsen", "Nordrhein Westfalen", "Rheinland Pfalz",
            "Saarland", "Sachsen", "Sachsen Anhalt", "Schleswig Holstein",
            "Thüringen" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_setstandardstate);

          initRecyclerView();

    }

    private void initRecyclerView (){
        recyclerView = binding.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new SetStandardStateAdapter(getStates(), this,this);
        recyclerView.setAdapter(mAdapter);
    }

    private ArrayList<String> getStates() {


        ArrayList<String> stateList = new ArrayList<>();
        // A new ArrayList is filled from the array, so changes to the adapter's list do not touch
        // the static array.
        stateList.addAll(Arrays.asList(german_state_names));

        return stateList;
    }

    /**
     * Wraps onBackPressed in a method that takes a View, the signature a layout click handler
     * needs.
     */
    public void onBackPress(View view) {
        onBackPressed();
    }

    @Override
    public void onStateClicked(String state) {

    }
}
