/*
 * Runs a ten-question quiz on hunting seasons for one state, chosen by the "city" extra of the
 * launching intent. ReadTask loads every hunting row off the main thread, keeps those of that
 * state, merges rows via DuplicationCheck, and then calls getRandomQuestion, which draws ten
 * distinct rows and resets the per-question answer arrays. The user answers each row either with
 * one of two radio options or with start and end dates; OnClickSubmitQuizResult grades and stores
 * the answer, and showHideLayout redraws a question from those stored arrays when the user moves
 * with the previous and next buttons. After the last submitted question, a summary dialog shows
 * the score and either draws a new round or closes the activity.
 */
package com.obdevan.hunting;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdevan.hunting.utils.CustomProgressDialog;
import com.obdevan.hunting.utils.DateSelector;
import com.obdevan.hunting.utils.HuntingDataRow;
import com.obdevan.hunting.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

public class QuizListActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Static, so random draws are serialized across all instances of this activity, not just this
	 * one.
	 */
	private static Object syncLock = new Object();
	private String city;
	/**
	 * Static and reassigned to 10 when a round is repeated; getRandomQuestion requires more rows
	 * than this value.
	 */
	private static int QUIZ_COUNT = 10;
	/**
	 * True while the shown row has a second season interval; showHideLayout sets it, and
	 * OnClickSubmitQuizResult then grades both intervals together against rightAnswerFor2Dates.
	 */
	private boolean is2Dates = false;
	private String rightAnswerFor2Dates = "";
	/**
	 * Rows still available for drawing; it shrinks by each finished round while all2Quizlist keeps
	 * the full deduplicated set for starting over.
	 */
	private ArrayList<HuntingDataRow> allQuizlist = null;
	private ArrayList<HuntingDataRow> all2Quizlist = null;
	private ArrayList<HuntingDataRow> randomQuizlist = null;
	private int sortedIndex = 1;
	private String sortString = "ganzjührig frei";
	protected final CharSequence[] sortOptions = { "ganzjührig frei", "ganzjührig geschont" };

	/**
	 * Parallel arrays indexed by question position 0..9, holding the user's stored answer for each
	 * drawn row; an empty string means nothing was stored, and submit_infoArray holds "true" once
	 * that question was graded.
	 */
	private String[] start_timeArray_01;
	private String[] end_timeArray_01;
	private String[] start_timeArray_02;
	private String[] end_timeArray_02;
	private String[] protect_infoArray;
	private String[] submit_infoArray;
	private String[] right_answer_Array;

	/**
	 * One-based number of the shown question, so every array access uses exam_answer_num - 1.
	 */
	private int exam_answer_num = 0;
	private int rightAnswerCount = 0;

	TextView txtCurrentQuizNum;
	private static final String CITY = "city";
	/**
	 * Set in onCreate to the most recently created instance.
	 */
	public static QuizListActivity quiz_instance;
	private Random randomGenerator;
	TextView txtTotalQuizNum;
	ImageView animal_image;
	TextView animal_game_name;

	TextView RightAnwserTxt;

	LinearLayout protectRightLayout;
	TextView roundfree_RightCheck;
	TextView protecttime_RightCheck;

	LinearLayout first_time_layout;
	TextView firstTimeRightCheck;

	LinearLayout second_time_layout;
	TextView secondTimeRightCheck;

	LinearLayout quiz_layout;
	Button btnSubmit;

	public RadioGroup radioGroup;
	RadioButton checkYearFree, checkProtectAllyear;
	DateSelector btnStartDate01, btnEndDate01;
	DateSelector btnStartDate02, btnEndDate02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz);
		quiz_instance = this;

		quiz_layout = (LinearLayout) findViewById(R.id.quiz_layout);
		// Kept hidden until getRandomQuestion has drawn a round, so no question is shown while
		// data is loading or when too few rows exist.
		quiz_layout.setVisibility(View.GONE);

		txtCurrentQuizNum = (TextView) findViewById(R.id.txtCurrentQuizNum);
		txtTotalQuizNum = (TextView) findViewById(R.id.txtTotalQuizNum);
		animal_image = (ImageView) findViewById(R.id.animal_image);
		animal_game_name = (TextView) findViewById(R.id.animal_game_name);

		protectRightLayout = (LinearLayout) findViewById(R.id.protectRightLayout);
		roundfree_RightCheck = (TextView) findViewById(R.id.roundfree_RightCheck);
		protecttime_RightCheck = (TextView) findViewById(R.id.protecttime_RightCheck);

		radioGroup = (RadioGroup) findViewById(R.id.main_radio_group);
		checkYearFree = (RadioButton) findViewById(R.id.checkYearFree);
		checkProtectAllyear = (RadioButton) findViewById(R.id.checkProtectAllyear);

		checkYearFree.setOnCheckedChangeListener(this);
		checkProtectAllyear.setOnCheckedChangeListener(this);

		first_time_layout = (LinearLayout) findViewById(R.id.first_time_layout);
		btnStartDate01 = (DateSelector) findViewById(R.id.btnStartDate01);
		btnEndDate01 = (DateSelector) findViewById(R.id.btnEndDate01);
		firstTimeRightCheck = (TextView) findViewById(R.id.firstTimeRightCheck);

		RightAnwserTxt = (TextView) findViewById(R.id.RightAnwserTxt);

		second_time_layout = (LinearLayout) findViewById(R.id.second_time_layout);
		btnStartDate02 = (DateSelector) findViewById(R.id.btnStartDate02);
		btnEndDate02 = (DateSelector) findViewById(R.id.btnEndDate02);
		secondTimeRightCheck = (TextView) findViewById(R.id.secondTimeRightCheck);

		btnSubmit = (Button) findViewById(R.id.submit_now);
		// The submit button stays inert until showHideLayout enables it for a question that has
		// not been answered.
		SubmitBtnDisable();

		Intent intent = getIntent();
        if (intent == null) {
            Utils.makeCustomToast(this, getString(R.string.invalid_city));
            finish();
        } else {
            city = intent.getStringExtra(CITY);
            TextView cityText = (TextView)findViewById(R.id.games_header);
			cityText.setText(city);
			cityText.setCompoundDrawables(Utils.getDrawableFromCityName(this, city),null,null,null);
        }

        // getRandomQuestion runs from onPostExecute, which the main thread delivers only after
        // onCreate returns, so randomGenerator below is already assigned by then.
        new ReadTask(this).execute();

		randomGenerator = new Random();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Picking either radio option clears all four date fields, so a status answer and a date
		// answer are never submitted together from this path.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.checkYearFree:
				checkYearFree.setChecked(true);
				btnStartDate01.setText("");
				btnEndDate01.setText("");
				btnStartDate02.setText("");
				btnEndDate02.setText("");
				break;
			case R.id.checkProtectAllyear:
				checkProtectAllyear.setChecked(true);
				btnStartDate01.setText("");
				btnEndDate01.setText("");
				btnStartDate02.setText("");
				btnEndDate02.setText("");
				break;
			}
		}
	}

	/*-======= Quiz panel code starts=============*/

	private void getRandomQuestion() {
		// An empty list shows a toast, and a list of ten rows or fewer shows a second toast; in
		// both cases quiz_layout stays hidden.
		if (allQuizlist == null || allQuizlist.isEmpty()) {
			Utils.makeCustomToast(this, getString(R.string.this_city_has_no_valid_hunting_data));
			return;
		}
		if (allQuizlist.size() <= QUIZ_COUNT) {
			Utils.makeCustomToast(this, "This state's animal count is not 10 above");
			return;
		}

		// Each pass draws an index, skips it if its row is already picked (i-- repeats the pass),
		// and otherwise appends it at position i.
		randomQuizlist = new ArrayList<HuntingDataRow>();
		randomQuizlist.clear();

		// Picks 10 random quiz from List
		for (int i = 0; i < QUIZ_COUNT; i++) {
			int randomIndex;
			// Rejected indices include 11, 22 and 100, while 0 to 10 always qualify; since the
			// list has more than ten rows, at least eleven indices remain eligible.
			synchronized (syncLock) {
				do {
					randomIndex = randomGenerator.nextInt(allQuizlist.size());
					// Skip indices whose digits repeat
				} while (containsRepeatingDigits(randomIndex));
			}
			HuntingDataRow selectedRow = allQuizlist.get(randomIndex);
			if (randomQuizlist.contains(selectedRow))
				i--;
			else
				randomQuizlist.add(i, selectedRow);

			// The answer arrays are reallocated on every pass; the allocation after the tenth row
			// is added is what remains, giving ten slots, all set to "".
			start_timeArray_01 = new String[randomQuizlist.size()];
			end_timeArray_01 = new String[randomQuizlist.size()];
			start_timeArray_02 = new String[randomQuizlist.size()];
			end_timeArray_02 = new String[randomQuizlist.size()];
			protect_infoArray = new String[randomQuizlist.size()];
			submit_infoArray = new String[randomQuizlist.size()];
			right_answer_Array = new String[randomQuizlist.size()];

			for (int j = 0; j < start_timeArray_01.length; j++) {
				start_timeArray_01[j] = "";
				end_timeArray_01[j] = "";
				start_timeArray_02[j] = "";
				end_timeArray_02[j] = "";
				protect_infoArray[j] = "";
				submit_infoArray[j] = "";
				right_answer_Array[j] = "";
			}
		}

		// A new round starts at question 1 with no correct answers, showing row 0.
		exam_answer_num = 1;//quiz number
		rightAnswerCount = 0;
		set_quiz_animal_info(0);
		radioGroup.clearCheck();
		exam_setTitle(exam_answer_num);
		quiz_layout.setVisibility(View.VISIBLE);
	}

	//Check duplication in databese when getting main db
	private ArrayList<HuntingDataRow> DuplicationCheck(ArrayList<HuntingDataRow> vGameList) {
		// Rows sharing game and class are compared pairwise to drop rows whose interval text is
		// already included in another row, and to merge two different intervals into one row. Rows
		// are compared only when the list has more than two rows; otherwise only the final HashSet
		// pass applies.
		ArrayList<HuntingDataRow> notDoubleList = new ArrayList<HuntingDataRow>();
		ArrayList<HuntingDataRow> retdList = new ArrayList<HuntingDataRow>();
		notDoubleList.clear();
		retdList.clear();

		if (vGameList.size() > 2) {
			for (int i = 0; i < vGameList.size(); i++) {
				for (int j = 0; j < vGameList.size(); j++) {
					// Null rows and self-pairs are skipped.
					if (i == j || vGameList.get(i) == null || vGameList.get(j) == null)
						continue;
					if (vGameList.get(i).getClassM().toString().equals(vGameList.get(j).getClassM().toString())) {
						if (vGameList.get(i).getGame().toString().equals(vGameList.get(j).getGame().toString())) {
							try {
								// j's interval counts as contained wherever it appears in i's text,
								// so equal intervals are not merged; a row already merged into
								// another row of its game and class is not added or merged again.
								boolean alreadyMerged = Utils.containsOtherRowOfClass(notDoubleList, vGameList.get(i));
								if (vGameList.get(i).getDateIntervalStr().indexOf(vGameList.get(j).getDateIntervalStr().toString()) >= 0
										&& !alreadyMerged)
									notDoubleList.add(vGameList.get(i));
								else if (vGameList.get(j).getDateIntervalStr().indexOf(vGameList.get(i).getDateIntervalStr().toString()) >= 0
										|| alreadyMerged)
									; // do nothing.
								else {
									// r is the same object as row i, so row i itself is changed in
									// place: its interval text becomes "X\nY" for intervals X and
									// Y, and its second start and end come from row j's first
									// start and end.
									HuntingDataRow r = vGameList.get(i);
									r.setClassM(vGameList.get(i).getClassM().toString());
									r.setDateIntervalStr(vGameList.get(i).getDateIntervalStr() + "\n" + vGameList.get(j).getDateIntervalStr().toString());
									// The merged row takes row j's dates-OK flag when that flag is
									// true, and otherwise keeps row i's own flag.
									if (vGameList.get(j).isDatesOK())
										r.setDatesOK(vGameList.get(j).isDatesOK());
									else
										r.setDatesOK(vGameList.get(i).isDatesOK());
									r.setGame(vGameList.get(i).getGame());
									r.setGameId(vGameList.get(i).getGameId());
									r.setState(vGameList.get(i).getState());
									r.setEndDateAsString(vGameList.get(i).getEndDateAsString().toString());
									r.setEndDate2AsString(vGameList.get(j).getEndDateAsString().toString());
									r.setStartDateAsString(vGameList.get(i).getStartDateAsString().toString());
									r.setStartDate2AsString(vGameList.get(j).getStartDateAsString().toString());
									r.setSymbolId(vGameList.get(i).getSymbolId());
									notDoubleList.add(r);
								}
							} catch (NullPointerException e) {
							}
						}
					} else {
						// A row of a different class is added only if no row of its game and class
						// is in the result yet.
						if (!notDoubleList.contains(vGameList.get(i))) {
							// Scans the result for a row with the same class and game; only when
							// none is found is row i added.
							boolean addone = true;
							for (int k = 0; k < notDoubleList.size(); k++)
								if (notDoubleList.get(k).getClassM().toString().equals(vGameList.get(i).getClassM().toString())
										&& notDoubleList.get(k).getGame().equals(vGameList.get(i).getGame()))
									addone = false;
							if (addone)
								notDoubleList.add(vGameList.get(i));
						}
					}
				}
			}
			// The pairwise result replaces the input, and may hold the same row several times
			// because row i can be added once per partner j.
			vGameList = notDoubleList;
		}
		// The HashSet drops entries equal to one another, such as repeats of one row; its
		// iteration order is unspecified, so the returned order need not match the input order.
		HashSet<HuntingDataRow> hs = new HashSet<HuntingDataRow>(vGameList);
		for (Iterator<HuntingDataRow> it = hs.iterator(); it.hasNext();) {
			retdList.add(it.next());
		}
		return retdList;
	}

	// Rand function to ignore Repeating Digit occurrence

	boolean containsRepeatingDigits(int i) {
		// Tracks which decimal digits were seen: 12 yields false, while 121 sees the second 1 and
		// yields true. Inputs come from nextInt, which is never negative.
		boolean[] digits = new boolean[10];
		for (char c : String.valueOf(i).toCharArray()) {
			int digit = c - '0';
			if (digits[digit])
				return true;
			digits[digit] = true;
		}
		return false;
	}

	private void set_quiz_animal_info(int n) {
		// A picture id of 0 means no image was found for the symbol, so the generic icon is shown
		// instead.
		int nId = Utils.getPictureIdFromSymbolId(this, randomQuizlist.get(n).getSymbolId());
        if (nId != 0) {
			animal_image.setImageResource(nId);
		} else {
			animal_image.setImageResource(R.drawable.icon); //pic not found
		}
		animal_game_name.setText(randomQuizlist.get(n).getGame() + " - " + randomQuizlist.get(n).getClassM());
		showHideLayout(n);
	}

	private void showHideLayout(int num) {
		// Clears every grading mark and hides the second interval first, so nothing from the
		// previous question stays visible.
		RightAnwserTxt.setVisibility(View.GONE);
		protectRightLayout.setVisibility(View.INVISIBLE);
		roundfree_RightCheck.setVisibility(View.INVISIBLE);
		protecttime_RightCheck.setVisibility(View.INVISIBLE);
		firstTimeRightCheck.setVisibility(View.INVISIBLE);
		secondTimeRightCheck.setVisibility(View.INVISIBLE);

		second_time_layout.setVisibility(View.GONE);
		secondTimeRightCheck.setVisibility(View.GONE);
		is2Dates = false;

		// A non-empty submit entry means this question was already graded. Its stored answer,
		// status choice, date texts and ok/error marks are then shown again, and all inputs are
		// locked.
		if (submit_infoArray[num].length() > 0) {
			RightAnwserTxt.setVisibility(View.VISIBLE);
			RightAnwserTxt.setText(right_answer_Array[num]);
			if (protect_infoArray[num].length() > 0) {
				// The stored label is matched against the string resources to pick the radio
				// button, so the radio labels saved by saveProtectInfoTime must equal these
				// resources for the choice to be restored.
				if (protect_infoArray[num].equals(getString(R.string.protected_all_year))) {
					checkProtectAllyear.setChecked(true);
					protectRightLayout.setVisibility(View.VISIBLE);
					protecttime_RightCheck.setVisibility(View.VISIBLE);
					if(right_answer_Array[num].equals(protect_infoArray[num]))
						protecttime_RightCheck.setBackgroundResource(R.drawable.ok_icon);
					else
						protecttime_RightCheck.setBackgroundResource(R.drawable.error_icon);
				} else if (protect_infoArray[num].equals(getString(R.string.year_round_free))) {
					checkYearFree.setChecked(true);
					protectRightLayout.setVisibility(View.VISIBLE);
					roundfree_RightCheck.setVisibility(View.VISIBLE);
					if(right_answer_Array[num].equals(protect_infoArray[num]))
						roundfree_RightCheck.setBackgroundResource(R.drawable.ok_icon);
					else
						roundfree_RightCheck.setBackgroundResource(R.drawable.error_icon);
				}
			} else {
				// The stored answer was a date answer, so no radio option is checked.
				radioGroup.clearCheck();
			}

			if (start_timeArray_01[num].length() > 0 && end_timeArray_01[num].length() > 0) {
				firstTimeRightCheck.setVisibility(View.VISIBLE);
				String tmpstr = start_timeArray_01[num] + " bis " + end_timeArray_01[num];
				if(right_answer_Array[num].equals(tmpstr))
					firstTimeRightCheck.setBackgroundResource(R.drawable.ok_icon);
				else
					firstTimeRightCheck.setBackgroundResource(R.drawable.error_icon);
			}
			
			if (start_timeArray_02[num].length() > 0 && end_timeArray_02[num].length() > 0) {
				secondTimeRightCheck.setVisibility(View.VISIBLE);
				String tmpstr = start_timeArray_02[num] + " bis " + end_timeArray_02[num];
				// The second interval is compared against the row's expected second interval from
				// Utils, not against right_answer_Array.
				if(Utils.getDate2IntervalStrForQuiz(randomQuizlist.get(num), this).equals(tmpstr))
					secondTimeRightCheck.setBackgroundResource(R.drawable.ok_icon);
				else
					secondTimeRightCheck.setBackgroundResource(R.drawable.error_icon);
			}
			
			btnStartDate01.setText(start_timeArray_01[num]);
			btnEndDate01.setText(end_timeArray_01[num]);
			btnStartDate02.setText(start_timeArray_02[num]);
			btnEndDate02.setText(end_timeArray_02[num]);
			
			btnStartDate01.setClickable(false);
			btnEndDate01.setClickable(false);
			btnStartDate02.setClickable(false);
			btnEndDate02.setClickable(false);
			checkYearFree.setClickable(false);
			checkProtectAllyear.setClickable(false);

			SubmitBtnDisable();
		} else {
			// Unanswered question: clears the inputs, makes them usable and enables submit.
			btnStartDate01.setText("");
			btnEndDate01.setText("");
			btnStartDate02.setText("");
			btnEndDate02.setText("");
			radioGroup.clearCheck();
			sortedIndex = 2;
			
			btnStartDate01.setClickable(true);
			btnEndDate01.setClickable(true);
			btnStartDate02.setClickable(true);
			btnEndDate02.setClickable(true);
			checkYearFree.setClickable(true);
			checkProtectAllyear.setClickable(true);
			
			SubmitBtnEnable();
		}
		
		String date1 = randomQuizlist.get(num).getStartDateAsString();
		String date2 = randomQuizlist.get(num).getEndDateAsString();
		String date3 = randomQuizlist.get(num).getStartDate2AsString();
		String date4 = randomQuizlist.get(num).getEndDate2AsString();
		if (date3 == null && date4 == null) {
			second_time_layout.setVisibility(View.GONE);
			secondTimeRightCheck.setVisibility(View.GONE);
			is2Dates = false;
		}

		// A second interval counts only if both its dates exist, its start differs from the first
		// start and its end is not empty. The expected combined text then joins both intervals
		// with no separator, for example "s1 bis e1" followed directly by "s2 bis e2".
		if (date3 != null && date4 != null && !date3.equals(date1) && !date4.equals("")) {
			second_time_layout.setVisibility(View.VISIBLE);
			secondTimeRightCheck.setVisibility(View.VISIBLE);
			is2Dates = true;
			rightAnswerFor2Dates = date1 + " bis " + date2 + date3 + " bis " + date4;
		}
	}

	public void OnClickPrevQuiz(View view) {
		Log.v("prev_click_number", Integer.toString(exam_answer_num));
		// Only moves back from question 2 or later; at question 1 nothing happens.
		if (exam_answer_num - 1 > 0) {
			exam_answer_num--;
			exam_setTitle(exam_answer_num);
			set_quiz_animal_info(exam_answer_num - 1);
		}
	}

	public void OnClickNextQuiz(View view) {
		Log.v("next_click_number", Integer.toString(exam_answer_num));
		// Moving forward requires the current question to be submitted; on the last question the
		// summary dialog opens instead.
		if (submit_infoArray[exam_answer_num - 1].equals("true")) {
			if (exam_answer_num + 1 > randomQuizlist.size()) {
				// Total Summary Result Dlg show
				btnSubmit.setText("summary");
				btnSubmit.setClickable(false);
				TotalSummaryResultDlg(this).show();
			} else {
				exam_answer_num++;
				exam_setTitle(exam_answer_num);
				set_quiz_animal_info(exam_answer_num - 1);
			}
		} else {
			Utils.makeCustomToast(this, getString(R.string.toast_donot_submit));
		}
	}

	public void OnClickSubmitQuizResult(View view) {
		// The radio choice is checked before the date fields, so a checked status option decides
		// the grading even if first dates are filled.
		String rightAnswer_01 = "", rightAnswer_02 = "", timeResult = "";
		if (!isSelectedAnyButton()) {
			Utils.makeCustomToast(this, getString(R.string.toast_select_any_answer));
		} else {
			if (isSelectedProtectInfo()) { //check condition of protect info
				// The expected text from Utils is compared directly with the radio label, so a
				// status answer counts as right only when that expected text equals the label.
				rightAnswer_01 = Utils.getDateIntervalStrForQuiz(randomQuizlist.get(exam_answer_num - 1),this);
                if (is2Dates) {
					rightAnswer_02 = Utils.getDate2IntervalStrForQuiz(randomQuizlist.get(exam_answer_num - 1),this);
				}
				
				if (checkProtectAllyear.isChecked()) {
					protectRightLayout.setVisibility(View.VISIBLE);
					protecttime_RightCheck.setVisibility(View.VISIBLE);
					timeResult = checkProtectAllyear.getText().toString();
					saveProtectInfoTime(exam_answer_num, timeResult);
					if (rightAnswer_01.equals(timeResult)){
						protecttime_RightCheck.setBackgroundResource(R.drawable.ok_icon);
						rightAnswerCount++;
					}
	        		else
	        			protecttime_RightCheck.setBackgroundResource(R.drawable.error_icon);
				} else if (checkYearFree.isChecked()) {
					protectRightLayout.setVisibility(View.VISIBLE);
					roundfree_RightCheck.setVisibility(View.VISIBLE);
					timeResult = checkYearFree.getText().toString();
					saveProtectInfoTime(exam_answer_num, timeResult);
					if (rightAnswer_01.equals(timeResult)){
						roundfree_RightCheck.setBackgroundResource(R.drawable.ok_icon);
						rightAnswerCount++;
					}
	        		else
	        			roundfree_RightCheck.setBackgroundResource(R.drawable.error_icon);
				}

				// The question is marked graded even when neither radio is checked at this point,
				// since isSelectedProtectInfo already required one to be checked.
				submit_infoArray[exam_answer_num - 1] = "true";

				right_answer_Array[exam_answer_num - 1] = rightAnswer_01;
				if(rightAnswer_02.equals(""))
					RightAnwserTxt.setText(rightAnswer_01);
				else
					RightAnwserTxt.setText(rightAnswer_01 + "\n" + rightAnswer_02);
				RightAnwserTxt.setVisibility(View.VISIBLE);
			} else {
				// A date answer needs both first dates; otherwise isSelectedStartEndTime_01 shows
				// a hint and the question stays ungraded and editable.
				if (isSelectedStartEndTime_01()) {
				    String rightTime_01 = "";
					String rightTime_02 = "";
					
					saveStartTime(exam_answer_num, btnStartDate01.getText().toString());
					saveEndTime(exam_answer_num, btnEndDate01.getText().toString());
					start_timeArray_02[exam_answer_num - 1] = btnStartDate02.getText().toString();
					end_timeArray_02[exam_answer_num - 1] = btnEndDate02.getText().toString();

					submit_infoArray[exam_answer_num - 1] = "true";

					rightTime_01 = Utils.getDateIntervalStrForQuiz(randomQuizlist.get(exam_answer_num - 1),this);
	                if(is2Dates)
	                	rightTime_02 = Utils.getDate2IntervalStrForQuiz(randomQuizlist.get(exam_answer_num - 1),this);
	                
	                String tmpstr = btnStartDate01.getText().toString() + " bis " + btnEndDate01.getText().toString();
	                firstTimeRightCheck.setVisibility(View.VISIBLE);
	                // With two intervals both must match as one string: user "a bis b" plus "c bis
	                // d" must equal rightAnswerFor2Dates exactly.
	                if(is2Dates){
						String tmpstr2nd = btnStartDate02.getText().toString() + " bis " + btnEndDate02.getText().toString();
						if(rightAnswerFor2Dates.equals(tmpstr + tmpstr2nd)){
							firstTimeRightCheck.setBackgroundResource(R.drawable.ok_icon);
							rightAnswerCount++;
						}
						else
							firstTimeRightCheck.setBackgroundResource(R.drawable.error_icon);
					}
					else{
						
						String str01 = Utils.getDateIntervalStrForQuiz(randomQuizlist.get(exam_answer_num - 1),this);
						if(str01.equals(tmpstr)){
							firstTimeRightCheck.setBackgroundResource(R.drawable.ok_icon);
							rightAnswerCount++;
						}
		        		else
		        			firstTimeRightCheck.setBackgroundResource(R.drawable.error_icon);
					}
	                // Cleared after grading; showHideLayout computes it again when a two-interval
	                // question is shown.
	                rightAnswerFor2Dates = "";
	                
	                right_answer_Array[exam_answer_num - 1] = rightTime_01;
	                if(rightTime_02.equals(""))
	                	RightAnwserTxt.setText(rightTime_01);
	                else
	                	RightAnwserTxt.setText(rightTime_01 + "\n" + rightTime_02);
	                
	                RightAnwserTxt.setVisibility(View.VISIBLE);
				}
			}
			// Once graded, all inputs are locked so the same question cannot add to
			// rightAnswerCount a second time.
			if(submit_infoArray[exam_answer_num - 1].equals("true")){
				checkYearFree.setClickable(false);
				checkProtectAllyear.setClickable(false);
				btnStartDate01.setClickable(false);
				btnEndDate01.setClickable(false);
				btnStartDate02.setClickable(false);
				btnEndDate02.setClickable(false);
				SubmitBtnDisable();
			}
			
			// Check database false or not
			Utils.isHuntingDatesOK(randomQuizlist.get(exam_answer_num - 1));
		}
	}

	private void exam_setTitle(int num) {
		// Maps question numbers 1 to 10 to their number images; any other value leaves the current
		// image unchanged.
		switch (num) {
		case 1:
			txtCurrentQuizNum.setBackgroundResource(R.drawable.num01);
			break;
		case 2:
			txtCurrentQuizNum.setBackgroundResource(R.drawable.num02);
			break;
		case 3:
			txtCurrentQuizNum.setBackgroundResource(R.drawable.num03);
			break;
		case 4:
			txtCurrentQuizNum.setBackgroundResource(R.drawable.num04);
			break;
		case 5:
			txtCurrentQuizNum.setBackgroundResource(R.drawable.num05);
			break;
		case 6:
			txtCurrentQuizNum.setBackgroundResource(R.drawable.num06);
			break;
		case 7:
			txtCurrentQuizNum.setBackgroundResource(R.drawable.num07);
			break;
		case 8:
			txtCurrentQuizNum.setBackgroundResource(R.drawable.num08);
			break;
		case 9:
			txtCurrentQuizNum.setBackgroundResource(R.drawable.num09);
			break;
		case 10:
			txtCurrentQuizNum.setBackgroundResource(R.drawable.num10);
			break;
		default:
			break;
		}
	}

	private void SubmitBtnEnable() {
		btnSubmit.setClickable(true);
		btnSubmit.setText("Ok");
	}

	private void SubmitBtnDisable() {
		// Disabled means unclickable with an empty label.
		btnSubmit.setClickable(false);
		btnSubmit.setText("");
	}

	private void saveStartTime(int num, String startTime) {
		Log.v("saveStartTime", startTime);
		start_timeArray_01[num - 1] = startTime;
	}

	private void saveEndTime(int num, String endTime) {
		Log.v("saveEndTime", endTime);
		end_timeArray_01[num - 1] = endTime;
	}

	private void saveProtectInfoTime(int num, String protectInfo) {
		Log.v("saveProtectInfoTime", protectInfo);
		protect_infoArray[num - 1] = protectInfo;
	}

	private boolean isSelectedStartEndTime_01() {
		// Both first start and first end must be non-empty; a missing one shows the same hint.
		if (!TextUtils.isEmpty(btnStartDate01.getText().toString())) {
			if (!TextUtils.isEmpty(btnEndDate01.getText().toString())) {
				return true;
			} else {
				Utils.makeCustomToast(this, getString(R.string.select_time_hint));
			}
		} else {
			Utils.makeCustomToast(this, getString(R.string.select_time_hint));
		}
		return false;
	}

	private boolean isSelectedAnyButton() {
		// Counts as answered if either radio is checked or either first date holds text.
		if (checkYearFree.isChecked() || checkProtectAllyear.isChecked()
				|| !TextUtils.isEmpty(btnStartDate01.getText().toString())
				|| !TextUtils.isEmpty(btnEndDate01.getText().toString())) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isSelectedProtectInfo() {
		if (checkYearFree.isChecked() || checkProtectAllyear.isChecked()) {
			return true;
		} else {
			return false;
		}
	}

	private Dialog TotalSummaryResultDlg(Context con) {
		Log.e("TotalRightResult", "" + rightAnswerCount);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.summary_dlg);

		TextView etCorrectCount = (TextView) dialog.findViewById(R.id.etcorrectcount);
		TextView etRateCount = (TextView) dialog.findViewById(R.id.tvgraderate);
		// The text is built by string concatenation: 7 correct shows "Richtige:  07" and "70%",
		// while 0 shows "Richtige:  0" and "0%".
		if(rightAnswerCount != 0){
			etCorrectCount.setText("Richtige:  0" + rightAnswerCount);
			etRateCount.setText(rightAnswerCount + "0%");
		}
		else{
			etCorrectCount.setText("Richtige:  " + rightAnswerCount);
			etRateCount.setText(rightAnswerCount + "%");
		}
		
		dialog.findViewById(R.id.quiz_repeat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				QUIZ_COUNT = 10;
				Log.e("allQuizlist.size()", allQuizlist.size() + "before excuting");
				// With more than 25 rows left, this round's rows are removed and a new round is
				// drawn from the rest, for example 26 rows leave 16. Otherwise the list is
				// refilled from all2Quizlist and drawing starts over.
				if (allQuizlist.size() > 25) {	//Continuing game
					Log.e("previous", "list countinue");
					allQuizlist.removeAll(randomQuizlist);
					getRandomQuestion();
				} else {						//Finished game, so need first data for initializing game
					Log.e("execute", "again ReadTask");
					allQuizlist.clear();
					allQuizlist.addAll(all2Quizlist);
					getRandomQuestion();
				}
				Log.e("allQuizlist.size()", allQuizlist.size() + "after excuting");
			}
		});

		dialog.findViewById(R.id.quiz_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				QuizListActivity.this.finish();
			}
		});
		return dialog;
	}

	public void onBtnReturnHome(View view) {
		ExitQuizDlg(this).show();
	}

	private Dialog ExitQuizDlg(Context con) {
		// Asks for confirmation; only the quit button closes the activity, the cancel button just
		// closes the dialog.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.quit_quiz_dlg);

		dialog.findViewById(R.id.quit_quiz).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				QuizListActivity.this.finish();
			}
		});
		dialog.findViewById(R.id.quit_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	class ReadTask extends AsyncTask<Void, Void, Void> {
		Activity activity;
		CustomProgressDialog readDialog;

		public ReadTask(Activity activity) {
			this.activity = activity;
			readDialog = new CustomProgressDialog(activity, R.style.StyleDialog);
			// Dismissing the spinner requests cancellation of the task; a cancelled AsyncTask gets
			// onCancelled instead of onPostExecute, so no round is drawn.
			DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					ReadTask.this.cancel(true);
				}
			};
			DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			};
			readDialog.setOnDismissListener(dismissListener);
			readDialog.setOnCancelListener(cancelListener);
		}
		
		protected Void doInBackground(Void... params) {
			Log.e("GAMELIST READTASK", "doinbackground enter");
			// The whole read, filter and dedup step holds the shared database lock, so it does not
			// overlap other database users that lock on the same object.
			synchronized (JagdzeitenApp.DB_LOCK) {
				DataBaseHelper db = new DataBaseHelper(activity);
				db.openDataBase();
				ArrayList<HuntingDataRow> allRows = (ArrayList<HuntingDataRow>) db.getHuntingRows();
				if (allQuizlist != null)
					allQuizlist.clear();
				
				ArrayList<HuntingDataRow> cityRows = new ArrayList<HuntingDataRow>();
				for (HuntingDataRow row : allRows) {
					// Only rows whose state equals the intent's city value are kept.
					if (city.equals(row.getState())) {
						Log.e("give City " + city, "get City " + row.getState());
						cityRows.add(row);
					}
				}
				
				// DuplicationCheck is called twice to get two separate list objects: allQuizlist
				// is shrunk by removeAll between rounds while all2Quizlist stays intact for
				// restarting.
				all2Quizlist = DuplicationCheck(cityRows);
				allQuizlist = DuplicationCheck(cityRows);
				db.close();
                Log.e("GAMELIST READTASK", "data read from file started");
			}

			return null;
		}
		
		protected void onPostExecute(Void param) {
			super.onPostExecute(param);
			if (readDialog != null) {
				readDialog.dismiss();
			}
			// Runs on the main thread after the data has been read.
			getRandomQuestion();
		}
		
		@Override
		protected void onPreExecute() {
			readDialog.setIndeterminate(true);
			readDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			readDialog.setTitle(Utils.paintText(activity.getString(R.string.please_wait)));
			readDialog.setMessage(Utils.paintText(activity.getString(R.string.reading_hunting_data)));
			readDialog.show();
		}
	}
}
