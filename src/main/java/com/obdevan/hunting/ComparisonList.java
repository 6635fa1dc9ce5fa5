/*
 * Shows one animal's hunting-season entries for comparison and opens the detail list for the row
 * the user taps. onCreate reads the animal name, a symbol id and a bundled list of HuntingDataRow
 * from the starting Intent, puts the name and a matching picture in the header, and hands the rows
 * to a ComparisonListAdapter. onItemClick takes the tapped row's game and state and collects every
 * row in the shared JagdzeitenApp.rows with the same game and state, ignoring case. It then starts
 * AnimalList with those rows in a bundle.
 */
package com.obdevan.hunting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevan.hunting.utils.HuntingDataRow;
import com.obdevan.hunting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ComparisonList extends BaseListActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.comparisons);

		ListView listView = getListView();
		listView.setItemsCanFocus(true);
		listView.setOnItemClickListener(this);

		Intent callingIntent = getIntent();
		// Without a starting Intent there is no data to show, so a message is shown and the
		// activity finishes instead of building the list.
		if (callingIntent == null) { // Just in case
			makeCustomToast(this, getString(R.string.invalid_animal_data));
			finish();
		} else {
			// Falls back to 0 when the extra is missing; the picture lookup then gets 0.
			int imgId = callingIntent.getIntExtra("symbol_id", 0);
			String animalName = callingIntent.getStringExtra("animal_name");
			TextView animalHeader = (TextView) findViewById(R.id.comp_animal_header);
			animalHeader.setText(animalName);
			animalHeader.setCompoundDrawablesWithIntrinsicBounds(
					Utils.getPictureIdFromSymbolId(this, imgId), 0, 0, 0);
			Bundle bundle = callingIntent.getBundleExtra("bundle");

			// The bundle must know which class loader to use before the parcelable list is read.
			// Without it, the HuntingDataRow entries cannot be unmarshalled.
			bundle.setClassLoader(HuntingDataRow.class.getClassLoader());
			List<HuntingDataRow> listHuntRow = bundle
					.getParcelableArrayList("animals");
			// The remarks list is parallel to listHuntRow, entry i for row i. The adapter takes
			// its item count from this list and draws each row from listHuntRow, so both must keep
			// the same length and order.
			List<String> remarks = new ArrayList<String>();
			for (HuntingDataRow hdr : listHuntRow) {
				remarks.add(hdr.getRemarks());
			}

			ComparisonListAdapter arrayAdapter = new ComparisonListAdapter(
					this, listHuntRow, remarks);

			setListAdapter(arrayAdapter);
		}

		// This runs after either branch, including the finish() path, whenever the build is not
		// the full version.
		if (!JagdzeitenApp.FULL_VERSION)
			Global.showAdmob(this);
	}

	@Override
	protected boolean isWindowTitleNeeded() {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Get the fields
		ListView listView = (ListView) parent;
		ComparisonListAdapter adapter = (ComparisonListAdapter) listView
				.getAdapter();
		// The click position indexes the adapter's row list directly, which works because the
		// adapter's item list was built in that same order.
		HuntingDataRow data = adapter.getAnimals().get(position);
		String animalName = data.getGame();
		String state = data.getState();

		Bundle bundle = new Bundle();
		ArrayList<HuntingDataRow> bundleList = new ArrayList<HuntingDataRow>();
		// This can match several rows, for example different classes of the same game in one
		// state. All of them go to the detail screen, not only the tapped one.
		for (HuntingDataRow row : JagdzeitenApp.rows) {
			if (row.getGame().equalsIgnoreCase(animalName)
					&& row.getState().equalsIgnoreCase(state)) {
				bundleList.add(row);
			}
		}

		bundle.putString("game", animalName);
		// The state is sent under the key "city", so the receiving screen must read it with that
		// key.
		bundle.putString("city", data.getState());
		bundle.putParcelableArrayList("animals", bundleList);
		Intent intent = new Intent(this, AnimalList.class);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

}
