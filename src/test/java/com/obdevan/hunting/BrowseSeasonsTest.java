/*
 * Runs on the shipped database, with a fresh install for each test. Most tests fix the selected
 * date with select and open screens through start, so intent extras pass through a Parcel as on a
 * device. Rows are read by calling the adapter's getView directly. Tints, drawable resource ids
 * and the date popup's day cells are read back from views, and waitFor covers screens that fill
 * their list in background tasks. The last test checks Utils.isHuntingDatesOK alone, with rows
 * built by season.
 */
package com.obdevan.hunting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcel;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdevan.hunting.utils.HuntingDataRow;
import com.obdevan.hunting.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Browsing the seasons on the shipped data: state list, game list, animal list, comparison, date
 * choice, sort and the list menus, each screen started with the intent its caller builds.
 */
public class BrowseSeasonsTest extends AppTestBase {
    /**
     * Formats JagdzeitenApp.selectedDate for the exact-day asserts; a fixed pattern keeps those
     * asserts apart from the app's display format.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);
    /**
     * Expected icon tints, read by tint from the row icon's PorterDuff filter. The tests pair OPEN
     * with a game open all year, SOME with one only partly open and CLOSED with one not open.
     */
    private static final int OPEN = 0xFFCCFFCC;
    private static final int SOME = 0xFFFFFF7F;
    private static final int CLOSED = 0xFFFFAEAE;
    /**
     * The first four game names in alphabetical order and in open-first order; the sort tests
     * switch between them.
     */
    private static final List<String> ALPHABETIC = Arrays.asList("Auerwild", "Birkwild", "Dachs", "Damwild");
    private static final List<String> OPEN_FIRST = Arrays.asList("Fuchs", "Wildkaninchen", "Rehwild", "Schwarzwild");

    @Test
    public void stateListShowsTheStatesAndOpensGamesDatePopupAndQuiz() {
        // Fixes 1 June 2024, so tapping day 20 in the popup is expected to give 2024-06-20.
        select(6, 1);
        offline();
        StateList states = start(StateList.class, new Intent(app(), StateList.class));
        assertEquals(17, states.getListAdapter().getCount());
        for (int i = 0; i < 17; i++) {
            TextView row = (TextView) row(states, i);
            assertEquals(BaseListActivity.german_state_names[i], row.getText().toString());
            // Each state row carries its icon as the left compound drawable, set by
            // StatesArrayAdapter.getView.
            assertNotNull(row.getCompoundDrawables()[0]);
        }
        // Row 1's icon is checked by the resource it was created from.
        assertEquals(R.drawable.baden_wurttemberg, res(((TextView) row(states, 1)).getCompoundDrawables()[0]));

        // Row 2 is "Bayern"; StateList passes the tapped name on as the "city" extra.
        shadowOf(states.getListView()).performItemClick(2);
        Intent games = shadowOf(states).getNextStartedActivity();
        assertEquals(GameList.class.getName(), games.getComponent().getClassName());
        assertEquals("Bayern", games.getStringExtra("city"));

        TextView date = states.findViewById(R.id.btnDate);
        date.performClick();
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        // day finds the cell tagged 20. Picking it dismisses the popup and updates both
        // selectedDate and the button text.
        day(popup, 20).performClick();
        assertFalse(popup.isShowing());
        assertEquals("2024-06-20", DAY.format(JagdzeitenApp.selectedDate));
        assertEquals("Jagdzeiten am: 20. Juni", date.getText().toString());

        ((ViewGroup) date.getParent()).getChildAt(1).performClick();
        // The second child of the date button's parent is the quiz control, and clicking it starts
        // QuizStatelistActivity.
        assertEquals(QuizStatelistActivity.class.getName(),
                shadowOf(states).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gameListTintsItsGamesAndOpensAnimalsOrTheStore() {
        select(6, 1);
        GameList games = games("Bundesverordnung");
        assertEquals("Bundesverordnung", ((TextView) games.findViewById(R.id.games_header)).getText().toString());
        List<String> names = names(games);
        // Seventeen games for this state, in the default alphabetical order.
        assertEquals(17, names.size());
        assertEquals(ALPHABETIC, names.subList(0, 4));
        assertEquals("Wildkaninchen", names.get(16));
        assertEquals(OPEN, tint(games, 6)); // Fuchs, all year
        assertEquals(SOME, tint(games, 10)); // Rehwild, only the Rehböcke
        assertEquals(CLOSED, tint(games, 12)); // Rotwild
        // Row 1, Birkwild, is locked in the free version: its name carries the full-version note,
        // and a tap starts a market intent instead of AnimalList.
        assertTrue(text(row(games, 1), R.id.animal_game_name).endsWith("Nur in der Vollversion"));

        shadowOf(games.getListView()).performItemClick(1);
        assertEquals("market://details?id=com.jagdzeiten.hunting", shadowOf(games).getNextStartedActivity().getDataString());

        // the rows handed on hold no file descriptors, whatever their hash codes
        for (int i = 0; i < names.size(); i += 2) {
            shadowOf(games.getListView()).performItemClick(i);
            // getNextStartedActivity takes each intent off the queue, so every pass checks the
            // intent of its own tap.
            assertFalse(shadowOf(games).getNextStartedActivity().getBundleExtra("bundle").hasFileDescriptors());
        }
        // Position 8 is Graugans in alphabetical order.
        shadowOf(games.getListView()).performItemClick(8);
        Intent animals = shadowOf(games).getNextStartedActivity();
        assertEquals(AnimalList.class.getName(), animals.getComponent().getClassName());
        Bundle bundle = animals.getBundleExtra("bundle");
        assertEquals("Graugans", bundle.getString("game"));
        assertEquals("Bundesverordnung", bundle.getString("city"));
        // the two seasons of the Graugänse make one class with both intervals
        ArrayList<HuntingDataRow> rows = bundle.getParcelableArrayList("animals");
        assertEquals(1, rows.size());
        assertEquals("01. August bis 31. August und\n01. November bis 15. Januar", rows.get(0).getDateIntervalStr());
    }

    @Test
    public void sortIconAndMenuSwitchTheOrderAndTheChoiceIsKept() {
        select(6, 1);
        GameList games = games("Bundesverordnung");
        // The sort icon switches to open-first order; the list is rebuilt asynchronously, so the
        // test waits for the new first four names.
        games.findViewById(R.id.ivSortType).performClick();
        waitFor(() -> OPEN_FIRST.equals(names(games).subList(0, 4)));
        // The choice is stored as the string "false" under alphabeticalOrder in the "preferences"
        // file.
        assertEquals("false", sortPreference());

        // a new game list keeps that order and its menu offers the other one
        GameList again = games("Bundesverordnung");
        assertEquals(OPEN_FIRST, names(again).subList(0, 4));
        Menu menu = new RoboMenu(again);
        again.onCreateOptionsMenu(menu);
        // onPrepareOptionsMenu titles the sort item with the order not in use, so open-first order
        // shows "Alphabetisch sortieren".
        again.onPrepareOptionsMenu(menu);
        MenuItem sort = menu.findItem(R.id.sort);
        assertEquals("Alphabetisch sortieren", sort.getTitle().toString());
        again.onOptionsItemSelected(sort);
        // Both the title and the stored preference change, so the wait checks both before the
        // order is read.
        waitFor(() -> "Sortieren nach Freigabe".equals(sort.getTitle().toString()) && "true".equals(sortPreference()));
        assertEquals(ALPHABETIC, names(again).subList(0, 4));

        // A second selection goes back to open-first, which shows that the item toggles between
        // the orders.
        again.onOptionsItemSelected(sort);
        waitFor(() -> "false".equals(sortPreference()) && OPEN_FIRST.equals(names(again).subList(0, 4)));
        assertEquals("Alphabetisch sortieren", sort.getTitle().toString());
    }

    @Test
    public void gameListDateAndTodayReevaluateAndItsControlsNavigate() {
        select(6, 1);
        GameList games = games("Bundesverordnung");
        // On 1 June the tint is SOME; after 16 June is picked, the same row has to turn OPEN.
        assertEquals(SOME, tint(games, 13)); // Schwarzwild: Frischlinge, Keiler und Bachen from 16. Juni
        TextView date = games.findViewById(R.id.btnDate);
        assertEquals("Jagdzeiten am: 01. Juni", date.getText().toString());
        // The adapter is replaced when the date changes, so comparing identities shows when the
        // reload has finished.
        ListAdapter first = games.getListAdapter();
        date.performClick();
        // The popup is first turned back to the month of selectedDate, so day 16 means 16 June
        // 2024.
        day(turnedToSelectedMonth(popup()), 16).performClick();
        waitFor(() -> games.getListAdapter() != first);
        assertEquals("2024-06-16", DAY.format(JagdzeitenApp.selectedDate));
        assertEquals("Jagdzeiten am: 16. Juni", date.getText().toString());
        assertEquals(OPEN, tint(games, 13));

        Calendar today = Calendar.getInstance();
        ListAdapter second = games.getListAdapter();
        // When today already has the selected month and day, the today control changes nothing and
        // no new adapter comes, so the wait is skipped.
        boolean changes = !Utils.isMonthDayEquals(today, JagdzeitenApp.selectedDate);
        ((ViewGroup) date.getParent()).getChildAt(1).performClick();
        waitFor(() -> !changes || games.getListAdapter() != second);
        // After the today control, selectedDate matches today's month and day, and the label shows
        // today's date.
        assertTrue(Utils.isMonthDayEquals(today, JagdzeitenApp.selectedDate));
        assertEquals("Jagdzeiten am: " + JagdzeitenApp.simpleDateFormat.format(today.getTime()), date.getText().toString());

        // ivMenu opens SettingActivity; tvBack starts StateList and finishes the game list.
        games.findViewById(R.id.ivMenu).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(games).getNextStartedActivity().getComponent().getClassName());
        games.findViewById(R.id.tvBack).performClick();
        assertEquals(StateList.class.getName(), shadowOf(games).getNextStartedActivity().getComponent().getClassName());
        assertTrue(games.isFinishing());
    }

    @Test
    public void aClassListedTwiceWithTheSameSeasonStaysOneRowHoweverOftenDrawnAndTapped() {
        select(6, 1);
        DataBaseHelper helper = new DataBaseHelper(app());
        helper.openDataBase();
        JagdzeitenApp.rows = (ArrayList<HuntingDataRow>) helper.getHuntingRows();
        helper.close();
        // Takes the Rehböcke row of Bundesverordnung from the loaded rows to duplicate it.
        HuntingDataRow bock = JagdzeitenApp.rows.stream()
                .filter(row -> row.getState().equals("Bundesverordnung") && row.getClassM().equals("Rehböcke")).findFirst().get();
        // A copy with the same fields is added, so the class appears twice in JagdzeitenApp.rows.
        HuntingDataRow again = new HuntingDataRow(bock.getState(), bock.getGame(), bock.getClassM(), bock.getGameId(),
                bock.getSymbolId(), bock.getStartDateAsString(), bock.getEndDateAsString(), bock.getRemarks(), "");
        // The interval string and the open flag are set to the original's too, so the copy differs
        // in nothing the list shows.
        again.setDateIntervalStr(bock.getDateIntervalStr());
        again.setDatesOK(bock.isDatesOK());
        JagdzeitenApp.rows.add(again);

        GameList games = games("Bundesverordnung");
        // Two rounds, each drawing row 10 again before tapping it, check that neither drawing nor
        // a repeated tap adds the duplicate as a fourth class.
        for (int tap = 0; tap < 2; tap++) {
            row(games, 10); // Rehwild, drawn again
            shadowOf(games.getListView()).performItemClick(10);
            Intent animals = shadowOf(games).getNextStartedActivity();
            List<String> classes = new ArrayList<>();
            for (HuntingDataRow row : animals.getBundleExtra("bundle").<HuntingDataRow>getParcelableArrayList("animals")) {
                classes.add(row.getClassM() + "|" + row.getDateIntervalStr());
            }
            // Sorted, so the check does not depend on the order in which the rows are handed on.
            classes.sort(null);
            assertEquals(Arrays.asList("Kitze|01. September bis 28. Februar", "Rehböcke|01. Mai bis 15. Oktober",
                    "Ricken|01. September bis 31. Januar"), classes);
        }
    }

    @Test
    public void stateWithoutRowsGivesTheToast() {
        DataBaseHelper helper = new DataBaseHelper(app());
        helper.openDataBase();
        JagdzeitenApp.rows = (ArrayList<HuntingDataRow>) helper.getHuntingRows();
        helper.close();
        // Bremen is removed from the in-memory rows only; the database file still holds them.
        JagdzeitenApp.rows.removeIf(row -> row.getState().equals("Bremen"));

        GameList games = start(GameList.class, new Intent(app(), GameList.class).putExtra("city", "Bremen"));
        // The toast comes from background loading, so the test waits for it.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(games.getString(R.string.this_city_has_no_valid_hunting_data), toastText());
        // No adapter is set when the state has no rows.
        assertNull(games.getListAdapter());
    }

    @Test
    public void animalListShowsTheClassesAndOffersItsActions() {
        // 1 October 2024, when all three Rehwild classes are open.
        select(10, 1);
        // Game row 10 is Rehwild in alphabetical order.
        AnimalList animals = animals("Bundesverordnung", 10);
        assertEquals("Bundesverordnung\nRehwild", ((TextView) animals.findViewById(R.id.animals_header)).getText().toString());
        assertEquals("Kitze|01. September bis 28. Februar|ok", describe(animals, 0));
        assertEquals("Rehböcke|01. Mai bis 15. Oktober|ok", describe(animals, 1));
        assertEquals("Ricken|01. September bis 31. Januar|ok", describe(animals, 2));

        ListView list = animals.getListView();
        // Tapping Rehböcke opens a choice dialog; this class has no remarks, so the dialog lists
        // three items.
        shadowOf(list).performItemClick(1);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("Bundeslandvergleich", "Fehler melden", "abbrechen"), Arrays.asList(shadowOf(choice).getItems()));
        // In the free version the comparison item only shows a dialog asking the user to buy the
        // full version, and starts nothing.
        shadowOf(choice).clickOnItem(0);
        assertEquals("Bitte kaufen Sie die Vollversion", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(animals).getNextStartedActivity());

        shadowOf(list).performItemClick(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The error report goes through a chooser. The started intent wraps the ACTION_SEND intent
        // in EXTRA_INTENT, with state, game and class as its text.
        Intent mail = shadowOf(animals).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Bundesverordnung/Rehwild/Rehböcke\n", mail.getStringExtra(Intent.EXTRA_TEXT));

        // from 16. Oktober the Rehböcke are closed
        TextView date = animals.findViewById(R.id.btnDate);
        date.performClick();
        // The popup opens on October 2024, the selected month, so day 16 gives 16 October.
        day(popup(), 16).performClick();
        assertEquals("2024-10-16", DAY.format(JagdzeitenApp.selectedDate));
        assertEquals("Jagdzeiten am: 16. Oktober", date.getText().toString());
        assertEquals("Rehböcke|01. Mai bis 15. Oktober|error", describe(animals, 1));
        // The Ricken season runs over the year end to 31 January, so the Ricken stay open.
        assertEquals("Ricken|01. September bis 31. Januar|ok", describe(animals, 2));

        Calendar today = Calendar.getInstance();
        ListAdapter shown = animals.getListAdapter();
        boolean changes = !Utils.isMonthDayEquals(today, JagdzeitenApp.selectedDate);
        ((ViewGroup) date.getParent()).getChildAt(1).performClick();
        assertTrue(Utils.isMonthDayEquals(today, JagdzeitenApp.selectedDate));
        // The adapter is replaced only when the today control really changes the day, as recorded
        // beforehand in changes.
        assertEquals(changes, animals.getListAdapter() != shown);
    }

    @Test
    public void remarksAreMarkedAndShownAndARecycledRowDropsTheMark() {
        select(6, 1);
        AnimalList animals = animals("Bundesverordnung", 8); // Graugans
        View row = row(animals, 0);
        // A class with remarks gets remark_icon as the left drawable of its name.
        assertEquals(R.drawable.remark_icon, res(((TextView) row.findViewById(R.id.animal_game_name)).getCompoundDrawables()[0]));
        shadowOf(animals.getListView()).performItemClick(0);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // With remarks, "Wichtige Hinweise" comes first and moves the other items down by one.
        assertEquals(Arrays.asList("Wichtige Hinweise", "Bundeslandvergleich", "Fehler melden", "abbrechen"),
                Arrays.asList(shadowOf(choice).getItems()));
        shadowOf(choice).clickOnItem(0);
        assertEquals("Zweite Jagdzeit im Winter", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A row without remarks, drawn into the remarked row's view passed as convertView, has to
        // come back without the icon, so the adapter must clear it on reuse.
        HuntingDataRow plain = new HuntingDataRow("Bundesverordnung", "Graugans", "Graugänse", 11, 1, "01. August", "31. August", "", "");
        AnimalsArrayAdapter other = new AnimalsArrayAdapter(animals, Arrays.asList(plain), Arrays.asList(""));
        View reused = other.getView(0, row, animals.getListView());
        assertNull(((TextView) reused.findViewById(R.id.animal_game_name)).getCompoundDrawables()[0]);
    }

    @Test
    public void comparisonShowsTheClassInEveryStateAndOpensItsAnimals() {
        select(6, 1);
        // Comparison works only in the full version, so the flag is set before the tap.
        JagdzeitenApp.FULL_VERSION = true;
        AnimalList animals = animals("Bundesverordnung", 10); // Rehwild
        shadowOf(animals.getListView()).performItemClick(1); // Rehböcke
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ComparisonList comparison = start(ComparisonList.class, shadowOf(animals).getNextStartedActivity());

        TextView header = comparison.findViewById(R.id.comp_animal_header);
        assertEquals("Rehböcke", header.getText().toString());
        // The header shows the class name with that class's icon.
        assertEquals(R.drawable.rehbock_26, res(header.getCompoundDrawables()[0]));
        assertEquals(17, comparison.getListAdapter().getCount());
        List<String> states = new ArrayList<>();
        int bremen = -1;
        // Each comparison row has two lines, the interval and then the state name. The order of
        // states is not fixed, so the test looks for Bremen's position.
        for (int i = 0; i < 17; i++) {
            TextView row = (TextView) row(comparison, i);
            String[] lines = row.getText().toString().split("\n");
            assertEquals("01. Mai bis 15. Oktober", lines[0]);
            states.add(lines[1]);
            bremen = lines[1].equals("Bremen") ? i : bremen;
            // The right drawable is the open or closed icon; on 1 June every state has the
            // Rehböcke open.
            assertEquals(R.drawable.ok_icon, res(row.getCompoundDrawables()[2]));
        }
        assertTrue(states.containsAll(Arrays.asList(BaseListActivity.german_state_names)));
        assertEquals(R.drawable.bremen, res(((TextView) row(comparison, bremen)).getCompoundDrawables()[0]));

        // Tapping a state in the comparison opens that state's animal list for the same game.
        shadowOf(comparison.getListView()).performItemClick(bremen);
        AnimalList inBremen = start(AnimalList.class, shadowOf(comparison).getNextStartedActivity());
        assertEquals("Bremen\nRehwild", ((TextView) inBremen.findViewById(R.id.animals_header)).getText().toString());
        assertEquals("Rehböcke|01. Mai bis 15. Oktober|ok", describe(inBremen, 1));
        // Bremen lists the same three Rehwild classes.
        assertEquals(3, inBremen.getListAdapter().getCount());
    }

    @Test
    public void listMenuShowsAboutAndTermsWithTheVersionAndUpdateNeedsAConnection() {
        offline();
        StateList states = start(StateList.class, new Intent(app(), StateList.class));
        Menu menu = new RoboMenu(states);
        states.onCreateOptionsMenu(menu);

        states.onOptionsItemSelected(menu.findItem(R.id.about));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Über diese App", shadowOf(about).getTitle().toString());
        // Both dialogs end with the version, the same check the launch test makes on the terms.
        assertTrue(shadowOf(about).getMessage().toString().endsWith(" Version 4.0"));
        states.onOptionsItemSelected(menu.findItem(R.id.terms_of_use));
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Nutzungsbedingungen", shadowOf(terms).getTitle().toString());
        assertTrue(shadowOf(terms).getMessage().toString().endsWith(" Version 4.0"));

        states.onOptionsItemSelected(menu.findItem(R.id.update));
        // Without a network, update only shows a toast.
        assertEquals("Keine Internetverbindung", toastText());
    }

    @Test
    public void seasonsIncludeTheirFirstAndLastDayAndMayCrossTheYear() {
        HuntingDataRow geese = season("Graugänse", "01. August", "31. August");
        geese.setStartDate2AsString("01. November");
        geese.setEndDate2AsString("15. Januar");
        // "ganzjährig frei" opens a class on every day and "ganzjährig geschont" on none, so
        // Frischlinge are in every result and Auerhühner in none.
        HuntingDataRow[] rows = { season("Hirsche", "01. August", "31. Januar"), season("Rehböcke", "01. Mai", "15. Oktober"),
                geese, season("Frischlinge", "ganzjährig frei", ""), season("Auerhühner", "ganzjährig geschont", "") };
        // On 1 January, Hirsche (1 August to 31 January) and Graugänse (second season 1 November
        // to 15 January) are open because both seasons wrap the year; Rehböcke (1 May to 15
        // October) are not.
        assertEquals("Hirsche Graugänse Frischlinge", open(1, 1, rows));
        // 31 January is the last day for Hirsche and still counts; the Graugänse season ended on
        // 15 January.
        assertEquals("Hirsche Frischlinge", open(1, 31, rows));
        assertEquals("Frischlinge", open(2, 1, rows));
        assertEquals("Rehböcke Frischlinge", open(5, 1, rows));
        // 31 July is the day before both August starts, so only Rehböcke and the all-year class
        // are open.
        assertEquals("Rehböcke Frischlinge", open(7, 31, rows));
        assertEquals("Hirsche Rehböcke Graugänse Frischlinge", open(8, 1, rows));
        assertEquals("Hirsche Rehböcke Frischlinge", open(9, 1, rows));
        // 16 October, one day after the Rehböcke season ends, drops them.
        assertEquals("Hirsche Frischlinge", open(10, 16, rows));
        assertEquals("Hirsche Graugänse Frischlinge", open(11, 1, rows));

        // dates stored in numeric form
        HuntingDataRow numeric = season("Rehböcke", "01/05/2024", "15.10.2024");
        numeric.setStartDate2AsString("01.11.2024");
        numeric.setEndDate2AsString("15/01/2025");
        // Numeric dates with slashes or dots are read as day, month and year and shown in words;
        // the year does not enter the interval text.
        assertEquals("01. Mai bis 15. Oktober und\n01. November bis 15. Januar", Utils.getDateIntervalStr(numeric));
        // 15 January 2024 falls in the second season, which is stored as ending in 2025, so only
        // month and day decide.
        assertEquals("Rehböcke", open(1, 15, numeric));
        // 16 October lies after the first season and before 1 November, so nothing is open.
        assertEquals("", open(10, 16, numeric));
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** No active network: StateList starts no update check and "update" finds no connection. */
    private static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Selects a day of 2024 (month 1-based). */
    private static void select(int month, int day) {
        JagdzeitenApp.selectedDate = new GregorianCalendar(2024, month - 1, day, 12, 0).getTime();
    }

    /** Starts an activity with the intent as delivered: the extras pass through a Parcel. */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel, so createFromParcel reads from its start.
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(type, delivered).setup().get();
    }

    /** The game list of a state as StateList opens it, once its ReadTask has filled it. */
    private static GameList games(String state) {
        GameList games = start(GameList.class, new Intent(app(), GameList.class).putExtra("city", state));
        // Besides the adapter, the latest dialog has to be closed, so the list is not read while
        // loading is still shown.
        waitFor(() -> games.getListAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
        return games;
    }

    /** The animal list that a tap on the game list's row opens. */
    private static AnimalList animals(String state, int gameRow) {
        GameList games = games(state);
        shadowOf(games.getListView()).performItemClick(gameRow);
        return start(AnimalList.class, shadowOf(games).getNextStartedActivity());
    }

    private static List<String> names(GameList games) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < games.getListAdapter().getCount(); i++) {
            names.add((String) games.getListAdapter().getItem(i));
        }
        return names;
    }

    private static View row(ListActivity list, int position) {
        // A null convertView makes the adapter inflate a fresh row on each call, so nothing from
        // an earlier row carries over.
        return list.getListAdapter().getView(position, null, list.getListView());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int res(Drawable drawable) {
        // getCreatedFromResId gives the resource a drawable was loaded from, so icons are compared
        // by resource id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static int tint(GameList games, int position) {
        ImageView icon = row(games, position).findViewById(R.id.animal_image);
        // Expects the adapter to have set a PorterDuffColorFilter on the row's icon; its colour is
        // compared with OPEN, SOME or CLOSED.
        return ((PorterDuffColorFilter) icon.getColorFilter()).getColor();
    }

    /** An animal row as "class|interval|ok or error". */
    private static String describe(AnimalList animals, int position) {
        View row = row(animals, position);
        int situation = res(((ImageView) row.findViewById(R.id.situation_image)).getDrawable());
        return text(row, R.id.animal_game_name) + "|" + text(row, R.id.date_interval) + "|"
                + (situation == R.drawable.ok_icon ? "ok" : situation == R.drawable.error_icon ? "error" : "?");
    }

    private static String sortPreference() {
        return app().getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("alphabeticalOrder", null);
    }

    private static PopupWindow popup() {
        // The application's newest popup window, here the date popup just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The popup turned back by its previous-month button until it shows the selected date's month. */
    private static PopupWindow turnedToSelectedMonth(PopupWindow popup) {
        ViewGroup header = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        String month = new SimpleDateFormat("MMMM yyyy", Locale.GERMAN).format(JagdzeitenApp.selectedDate);
        // Child 1 of the header is the month title and child 0 the previous-month button. At most
        // 1200 presses, a hundred years, bound the loop if the title never matches.
        for (int i = 0; i < 1200 && !((TextView) header.getChildAt(1)).getText().toString().equals(month); i++) {
            header.getChildAt(0).performClick();
        }
        return popup;
    }

    /** The day cell of a date popup's month view: its tag is the day. */
    private static View day(PopupWindow popup, int day) {
        // Breadth-first walk over the popup's views. Only cells of the shown month carry a day
        // tag, so empty padding cells never match.
        List<View> views = new ArrayList<>(Arrays.asList(popup.getContentView()));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (Integer.valueOf(day).equals(view.getTag())) {
                return view;
            }
            for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
                views.add(((ViewGroup) view).getChildAt(c));
            }
        }
        // Also reached when the shown month is shorter, for example day 31 in June.
        throw new AssertionError("no day " + day);
    }

    private static HuntingDataRow season(String classM, String from, String to) {
        // Every season row uses the same state and game; only the class and the dates vary.
        return new HuntingDataRow("Bundesverordnung", "Wild", classM, 1, 1, from, to, "", "");
    }

    /** The classes open on a day of 2024, in the given order. */
    private static String open(int month, int day, HuntingDataRow... rows) {
        select(month, day);
        StringBuilder open = new StringBuilder();
        for (HuntingDataRow row : rows) {
            // Checks against JagdzeitenApp.selectedDate, which select has just set.
            if (Utils.isHuntingDatesOK(row)) {
                open.append(' ').append(row.getClassM());
            }
        }
        // trim drops the leading space before the first name; the result is "" when no class is
        // open.
        return open.toString().trim();
    }
}
