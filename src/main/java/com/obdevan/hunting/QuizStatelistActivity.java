/*
 * Lets the user pick a region from a list and then start a quiz for it. onCreate fills the list
 * from german_state_names and copies the hunting data into storage when Utils finds no flag file.
 * onItemClick shows the tapped name in the selected_state_name label and sets is_selected_state.
 * OnStartQuizClicked reads that label back and passes the text to QuizListActivity under the
 * "city" extra. The start button only moves on after a row has been tapped.
 */
package com.obdevan.hunting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevan.hunting.utils.Utils;

import java.io.IOException;

public class QuizStatelistActivity extends BaseListActivity implements AdapterView.OnItemClickListener {
	private Animation anim;

	/**
	 * Set by onItemClick and never reset here; OnStartQuizClicked uses it to tell whether the
	 * label holds a chosen name yet.
	 */
	private boolean is_selected_state = false;

	private Button btnStartQuiz;
	private TextView selected_state_name;

	private static boolean checkTaskRun;
	/**
	 * Extra key under which the chosen name is handed to QuizListActivity.
	 */
	private static final String CITY = "city";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.quiz_states);
		anim = AnimationUtils.loadAnimation(this, R.anim.translate_alpha);

		ListView lv = getListView();
		lv.setItemsCanFocus(true);
		lv.setOnItemClickListener(this);

		setListAdapter(new StatesArrayAdapter(this, german_state_names));

		btnStartQuiz = (Button) findViewById(R.id.btnStartquiz);

		selected_state_name = (TextView) findViewById(R.id.selected_state_name);
		// The animation runs until the first tap; onItemClick clears it so the label stops moving
		// once a name is shown.
		selected_state_name.setAnimation(anim);

		// The copy runs only when no flag file exists; a failed copy is only logged, so the screen
		// still opens.
		if (Utils.flagFileExists() == false) {
			try {
				Utils.copyHuntingDataFromAssetsToData(this);
			} catch (IOException e) {
				Log.e("copyHuntingDataFromAssetsToData",
						"StatelistActivity oncreate");
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		is_selected_state = true;
		String item = (String) parent.getItemAtPosition(position);
		selected_state_name.clearAnimation();
		selected_state_name.setText(item);
		// setCompoundDrawables draws the icon only if its bounds are already set, unlike the
		// WithIntrinsicBounds variant.
		Drawable left = getDrawableFromCityName(QuizStatelistActivity.this,
				item);
		selected_state_name.setCompoundDrawables(left, null, null, null);

		makeCustomToast(QuizStatelistActivity.this,
				"" + item + " " + getString(R.string.can_start_quiz_tip));

	}

	@Override
	protected void onPause() {
		Log.e("StatelistActivity", "PAUSED");
		restoreOrientation();
		super.onPause();
	}

	public void OnStartQuizClicked(View v) {
		if (is_selected_state) {

			// The name is taken from the label text written in onItemClick, not from the list, so
			// both must stay in step.
			String state = (String) selected_state_name.getText();

			Intent gameIntent = new Intent(this, QuizListActivity.class);
			gameIntent.putExtra(CITY, state);
			startActivity(gameIntent);
			// finish removes this screen, so back from the quiz does not return to the region
			// list.
			finish();
		} else {
			makeCustomToast(QuizStatelistActivity.this,
					getString(R.string.donot_start_quiz_tip));
		}

	}

	@Override
	protected boolean isWindowTitleNeeded() {
		return true;
	}

}
