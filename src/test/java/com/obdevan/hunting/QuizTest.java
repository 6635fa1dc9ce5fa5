/*
 * Exercises the quiz from choosing a state to the summary dialog, using the hunting SQLite data at
 * DATABASE. For each shown question, row looks up its database row, so the right and wrong answers
 * come from the data rather than from fixed strings. assertAnswered then checks the marks, the
 * shown right answer and the locked controls. pickDate works the calendar popup as a user would,
 * paging through months and tapping the day cell. Two tests edit the database directly before
 * QuizListActivity is built, and startQuiz waits until loading has made the quiz layout visible.
 */
package com.obdevan.hunting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obdevan.hunting.utils.CalendarView;
import com.obdevan.hunting.utils.DateSelector;
import com.obdevan.hunting.utils.HuntingDataRow;
import com.obdevan.hunting.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The quiz: choosing a state, answering ten questions by radio or by dates picked in the calendar
 * popups, the marks, stepping back, the summary, and states with too few rows.
 */
public class QuizTest extends AppTestBase {
    /**
     * row always queries this state, so a quiz started for another state would be checked against
     * the wrong rows.
     */
    private static final String STATE = "Bayern";

    @Test
    public void quizStateListStartsTheQuizOnlyForAChosenState() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the device reports being offline while the state list opens.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        StateList states = Robolectric.buildActivity(StateList.class).setup().get();
        states.onQuizClicked(null);
        // The intent StateList started is replayed into QuizStatelistActivity, so whatever
        // StateList put in it reaches the chooser.
        Intent intent = shadowOf(states).getNextStartedActivity();
        QuizStatelistActivity choose = Robolectric.buildActivity(QuizStatelistActivity.class, intent).setup().get();
        // the data copied from the asset is marked, so the next opening does not copy it again
        assertTrue(Utils.flagFileExists());

        // Pressing start before a state is chosen only shows a tip and starts nothing.
        choose.findViewById(R.id.btnStartquiz).performClick();
        assertEquals(choose.getString(R.string.donot_start_quiz_tip), toastText());
        assertNull(shadowOf(choose).getNextStartedActivity());

        ListView list = choose.getListView();
        // Position 2 is asserted to hold STATE, so a change in list order fails here instead of
        // later.
        int position = 2;
        assertEquals(STATE, list.getItemAtPosition(position));
        // performItemClick needs a row view, and getView(position, null, list) builds one from the
        // adapter.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertEquals(STATE, ((TextView) choose.findViewById(R.id.selected_state_name)).getText().toString());
        assertEquals(STATE + " " + choose.getString(R.string.can_start_quiz_tip), toastText());

        choose.findViewById(R.id.btnStartquiz).performClick();
        Intent quiz = shadowOf(choose).getNextStartedActivity();
        // The quiz receives the state under the "city" extra, and the chooser finishes itself.
        assertEquals(QuizListActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(STATE, quiz.getStringExtra("city"));
        assertTrue(choose.isFinishing());
    }

    @Test
    public void tenDistinctQuestionsAreMarkedAndCountedAndRepeatDrawsANewQuiz() {
        QuizListActivity quiz = startQuiz(STATE);
        // answers per kind (dates, ganzjährig frei, ganzjährig geschont), right and wrong in turn
        int[] asked = new int[3];
        // The loop is open-ended and bounded by the round check further down.
        for (int round = 1; ; round++) {
            int right = play(quiz, asked);
            Dialog summary = ShadowDialog.getLatestDialog();
            assertTrue(summary.isShowing());
            // The count is shown as "0" followed by the number, and the rate as the number
            // followed by "0%". For example, 7 right gives "Richtige:  07" and "70%".
            assertEquals("Richtige:  0" + right, ((TextView) summary.findViewById(R.id.etcorrectcount)).getText().toString());
            assertEquals(right + "0%", ((TextView) summary.findViewById(R.id.tvgraderate)).getText().toString());
            // until dates and each radio were answered right, and dates and a radio wrong
            if (round > 1 && asked[0] > 1 && asked[1] > 0 && asked[2] > 0 && asked[1] + asked[2] > 2) {
                summary.findViewById(R.id.quiz_cancel).performClick();
                assertTrue(quiz.isFinishing());
                return;
            }
            // If the drawn questions have not covered every kind by round seven, the test fails
            // instead of looping forever.
            assertTrue(round < 8);
            summary.findViewById(R.id.quiz_repeat).performClick();
            // Repeat closes the summary, makes submit clickable again and hides the right answer.
            assertFalse(summary.isShowing());
            assertTrue(quiz.btnSubmit.isClickable());
            assertEquals(View.GONE, quiz.RightAnwserTxt.getVisibility());
        }
    }

    @Test
    public void anAnswerMustBeChosenAndSubmittedAndHomeAsksBeforeQuitting() {
        QuizListActivity quiz = startQuiz(STATE);
        // The question text has the form "game - class", as row splits it.
        String question = quiz.animal_game_name.getText().toString();
        // Submitting with no answer and moving on before submitting both only toast, and the same
        // question stays shown.
        quiz.btnSubmit.performClick();
        assertEquals(quiz.getString(R.string.toast_select_any_answer), toastText());
        quiz.OnClickNextQuiz(null);
        assertEquals(quiz.getString(R.string.toast_donot_submit), toastText());
        assertEquals(question, quiz.animal_game_name.getText().toString());

        // a picked date clears the radio, a radio clears the dates, one date alone is no answer
        quiz.checkYearFree.performClick();
        pickDate(quiz.btnStartDate01, "01. Mai");
        assertFalse(quiz.checkYearFree.isChecked());
        // A start date without an end date is no answer, so submit stays clickable.
        quiz.btnSubmit.performClick();
        assertEquals(quiz.getString(R.string.select_time_hint), toastText());
        assertTrue(quiz.btnSubmit.isClickable());
        // Checking a radio clears the picked start date.
        quiz.checkProtectAllyear.performClick();
        assertEquals("", quiz.btnStartDate01.getText().toString());

        // Home first asks for confirmation: cancel closes only the dialog, and quit finishes the
        // quiz.
        quiz.onBtnReturnHome(null);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.quit_cancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(quiz.isFinishing());
        quiz.onBtnReturnHome(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.quit_quiz).performClick();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void eachGameAndClassIsInThePoolOnceAlsoWhenGamesShareAClassOrARowRepeats() {
        // Opening and closing DataBaseHelper once puts the database file in place before it is
        // edited directly.
        new DataBaseHelper(RuntimeEnvironment.getApplication()).close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DATABASE.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Renaming Bayern's Rehwild class Kitze to Kälber leaves two games sharing the class
        // Kälber. The pool must then key each entry by game and class, not by class alone.
        db.execSQL("UPDATE hunting SET class = ? WHERE state = ? AND gameType = ? AND class = ?",
                new Object[] {"Kälber", STATE, "Rehwild", "Kitze"});
        // Copying every Fuchs row gives each of them an exact duplicate, which must appear in the
        // pool only once.
        db.execSQL("INSERT INTO hunting SELECT * FROM hunting WHERE state = ? AND gameType = ?", new Object[] {STATE, "Fuchs"});
        db.close();

        QuizListActivity quiz = startQuiz(STATE);
        Set<String> pool = new HashSet<>();
        // all2Quizlist is private and read by reflection, so renaming that field breaks this test.
        for (HuntingDataRow row : ReflectionHelpers.<List<HuntingDataRow>>getField(quiz, "all2Quizlist")) {
            // add returns false for an entry already seen, so any duplicate game, class and season
            // in the pool fails here.
            assertTrue(pool.add(row.getGame() + " - " + row.getClassM() + ": " + row.getDateIntervalStr()));
        }
        // With the shipped data and these edits, the pool holds 19 distinct game, class and season
        // entries.
        assertEquals(19, pool.size());
        assertTrue(pool.contains("Rotwild - Kälber: 01. August bis 28. Februar"));
        assertTrue(pool.contains("Rehwild - Kälber: 01. September bis 15. Januar"));
        assertTrue(pool.contains("Fuchs - Füchse: ganzjährig frei"));
    }

    @Test
    public void aStateWithTenOrFewerQuestionsGetsAToastInsteadOfAQuiz() {
        new DataBaseHelper(RuntimeEnvironment.getApplication()).close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DATABASE.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Only ten Bayern rows are kept and the rest deleted, which is exactly the limit at which
        // no quiz is offered.
        db.delete("hunting", "state = ? AND rowid NOT IN (SELECT rowid FROM hunting WHERE state = ? LIMIT 10)",
                new String[] {STATE, STATE});
        // Berlin is left with no rows at all, which gives a different toast.
        db.delete("hunting", "state = ?", new String[] {"Berlin"});
        db.close();

        // The activity is built directly rather than through startQuiz, because the layout never
        // becomes visible and startQuiz would wait in vain.
        QuizListActivity quiz = Robolectric.buildActivity(QuizListActivity.class,
                new Intent().putExtra("city", STATE)).setup().get();
        // The toast count carries over to the second activity in this test, hence waiting for 1
        // here and for 2 below.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("This state's animal count is not 10 above", toastText());
        assertEquals(View.GONE, quiz.quiz_layout.getVisibility());

        quiz = Robolectric.buildActivity(QuizListActivity.class, new Intent().putExtra("city", "Berlin")).setup().get();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(quiz.getString(R.string.this_city_has_no_valid_hunting_data), toastText());
        assertEquals(View.GONE, quiz.quiz_layout.getVisibility());
    }

    private static QuizListActivity startQuiz(String state) {
        QuizListActivity quiz = Robolectric.buildActivity(QuizListActivity.class,
                new Intent().putExtra("city", state)).setup().get();
        // Loading finishes after setup, and the quiz layout turns visible only once the questions
        // are ready.
        waitFor(() -> quiz.quiz_layout.getVisibility() == View.VISIBLE);
        return quiz;
    }

    /**
     * Answers the ten questions, checks each right after submitting and again after stepping back
     * to it, and returns the number of right answers.
     */
    private static int play(QuizListActivity quiz, int[] asked) {
        // The set makes the ten questions of one round distinct from each other.
        Set<String> questions = new HashSet<>();
        int rightCount = 0;
        for (int n = 1; n <= 10; n++) {
            String question = quiz.animal_game_name.getText().toString();
            assertTrue(question, questions.add(question));
            // row holds from, to and symbolId. For the two radio kinds, from holds the radio's
            // label and to is empty.
            String[] row = row(question);
            // The image's resource name must end in an underscore and the two-digit symbolId; for
            // example, symbolId "7" must end in "_07".
            assertTrue(quiz.getResources().getResourceEntryName(shadowOf(quiz.animal_image.getDrawable())
                    .getCreatedFromResId()).endsWith(String.format("_%02d", Integer.parseInt(row[2]))));
            RadioButton free = quiz.checkYearFree, spared = quiz.checkProtectAllyear;
            int kind = row[0].equals(free.getText().toString()) ? 1 : row[0].equals(spared.getText().toString()) ? 2 : 0;
            // The post-increment makes the first answer of each kind right, the second wrong, and
            // so on.
            boolean right = asked[kind]++ % 2 == 0;
            // For a right answer the radio of the question's kind is clicked, for a wrong one the
            // other radio. For example, kind 2 answered right gives (false == true) = false, which
            // clicks spared.
            if (kind > 0) {
                ((kind == 1) == right ? free : spared).performClick();
            } else {
                // A wrong date answer repeats the start date as the end date.
                pickDate(quiz.btnStartDate01, row[0]);
                pickDate(quiz.btnEndDate01, right ? row[1] : row[0]);
            }
            quiz.btnSubmit.performClick();
            assertAnswered(quiz, row, right);
            if (right) {
                rightCount++;
            }
            // After each submit the test steps to the next question and back to check that the
            // answer is kept. The tenth step forward opens the summary the caller checks, so there
            // is no stepping back there.
            quiz.OnClickNextQuiz(null);
            if (n < 10) {
                quiz.OnClickPrevQuiz(null);
                assertEquals(question, quiz.animal_game_name.getText().toString());
                assertAnswered(quiz, row, right);
                quiz.OnClickNextQuiz(null);
            }
        }
        return rightCount;
    }

    private static void assertAnswered(QuizListActivity quiz, String[] row, boolean right) {
        // The right answer reads "from bis to" for a date range, or just the radio label.
        assertEquals(row[1].isEmpty() ? row[0] : row[0] + " bis " + row[1], quiz.RightAnwserTxt.getText().toString());
        assertEquals(View.VISIBLE, quiz.RightAnwserTxt.getVisibility());
        View mark;
        if (row[1].isEmpty()) {
            // The mark shown belongs to whichever radio is checked.
            RadioButton chosen = quiz.checkYearFree.isChecked() ? quiz.checkYearFree : quiz.checkProtectAllyear;
            assertTrue(chosen.isChecked());
            assertEquals(right, row[0].equals(chosen.getText().toString()));
            mark = quiz.findViewById(chosen == quiz.checkYearFree ? R.id.roundfree_RightCheck : R.id.protecttime_RightCheck);
        } else {
            assertEquals(row[0], quiz.btnStartDate01.getText().toString());
            assertEquals(right ? row[1] : row[0], quiz.btnEndDate01.getText().toString());
            mark = quiz.findViewById(R.id.firstTimeRightCheck);
        }
        // isShown also requires every ancestor of the mark to be visible.
        assertTrue(mark.isShown());
        assertEquals(right ? R.drawable.ok_icon : R.drawable.error_icon,
                shadowOf(mark.getBackground()).getCreatedFromResId());
        // After a submit, every answer control must be locked.
        assertFalse(quiz.btnSubmit.isClickable());
        assertFalse(quiz.checkYearFree.isClickable() || quiz.checkProtectAllyear.isClickable());
        assertFalse(quiz.btnStartDate01.isClickable() || quiz.btnEndDate01.isClickable());
    }

    /** from, to and symbolId of the shown "game - class" in the quiz's state. */
    private static String[] row(String question) {
        // A limit of 2 keeps a class name that itself contains " - " whole.
        String[] gameClass = question.split(" - ", 2);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DATABASE.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // from and to are SQL keywords, so they are bracket-quoted, which SQLite accepts.
        try (Cursor c = db.rawQuery("SELECT [from], [to], symbolId FROM hunting WHERE state = ? AND gameType = ? AND class = ?",
                new String[] {STATE, gameClass[0], gameClass[1]})) {
            // Exactly one row may exist per state, game and class, otherwise the expected answer
            // would be ambiguous.
            assertEquals(question, 1, c.getCount());
            c.moveToFirst();
            return new String[] {c.getString(0), c.getString(1), c.getString(2)};
        } finally {
            db.close();
        }
    }

    /** Opens the selector's calendar popup, turns to the month of "dd. MMMM" and taps the day. */
    private static void pickDate(DateSelector selector, String date) {
        // The click opens the calendar as a popup, which is the latest popup window of the
        // application.
        selector.performClick();
        CalendarView calendar = (CalendarView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        // In the header, child 1 shows the month title and child 2 turns to the next month.
        ViewGroup header = (ViewGroup) calendar.getChildAt(0);
        // substring(4) skips "dd. ", so "01. Mai" gives "Mai ". The trailing space stops a month
        // name from matching as the start of a longer title word.
        String month = date.substring(4) + " ";
        // At most twelve pages are turned, so a month that never appears ends the loop and the
        // final assert fails.
        for (int i = 0; i < 12 && !((TextView) header.getChildAt(1)).getText().toString().startsWith(month); i++) {
            header.getChildAt(2).performClick();
        }
        // The day is boxed so equals can compare it with the Integer tags the day cells carry; for
        // example, "15. Juni" gives 15.
        Integer day = Integer.valueOf(date.substring(0, 2));
        // Week rows start at child index 2 of the calendar.
        for (int r = 2; r < calendar.getChildCount(); r++) {
            ViewGroup week = (ViewGroup) calendar.getChildAt(r);
            for (int d = 0; d < week.getChildCount(); d++) {
                if (day.equals(week.getChildAt(d).getTag())) {
                    week.getChildAt(d).performClick();
                }
            }
        }
        // Idling lets the tap's result reach the selector's text before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(date, selector.getText().toString());
    }
}
