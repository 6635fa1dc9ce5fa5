package com.obdevan.hunting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obdevan.hunting.utils.HuntingDataRow;
import com.obdevan.hunting.utils.StateDateSelector;
import com.obdevan.hunting.utils.Utils;

import java.util.Calendar;

/**
 * Start list of the states; tapping one opens its game list. Also holds the date selector and the
 * way into the quiz, and checks once per process for new data.
 */
public class StateList extends BaseListActivity implements AdapterView.OnItemClickListener {
	/**
	 * Holds the most recently created instance, for StateDateSelector.
	 */
	public static StateList startlist_instance;
	private static boolean checkTaskRun;
	private static final String CITY = "city";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.states);
		startlist_instance = this;

		ListView lv = getListView();
		lv.setItemsCanFocus(true);
		lv.setOnItemClickListener(this);
		setListAdapter(new StatesArrayAdapter(this, german_state_names));

		StateDateSelector btnDate = (StateDateSelector) findViewById(R.id.btnDate);
		btnDate.setDate(JagdzeitenApp.selectedDate.getTime());

		if (!checkTaskRun && isOnline()) {
			checkTaskRun = true;
			new SilentCheckTask(this).execute();
		}
		if (!JagdzeitenApp.FULL_VERSION) {
			Global.showAdmob(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent gameIntent = new Intent(this, GameList.class);
		gameIntent.putExtra(CITY, (String) parent.getItemAtPosition(position));
		startActivity(gameIntent);
	}

	public void onQuizClicked(View v) {
		startActivity(new Intent(this, QuizStatelistActivity.class));
	}

	public void onDateSet(final Calendar cal) {
		if (Utils.isMonthDayEquals(cal, JagdzeitenApp.selectedDate)) {
			return;
		}
		JagdzeitenApp.selectedDate = cal.getTime();
		// The rows are loaded by the splash screen in the background and may not be there yet.
		if (JagdzeitenApp.rows != null) {
			for (HuntingDataRow hdr : JagdzeitenApp.rows) {
				hdr.setDatesOK(Utils.isHuntingDatesOK(hdr));
			}
		}
	}

	@Override
	protected boolean isWindowTitleNeeded() {
		return true;
	}
}
