/*
 * Tests helper classes directly, each fed with input the test builds itself. The helpers covered
 * are CSV rows parsed into HuntingDataRow objects, map XML parsed into polygons by name,
 * GPSLocation callbacks under Robolectric's shadow LocationManager, RecommendAdapter selection,
 * DataBaseHelper lookups and the Utils entry sort. Work posted to the main looper only runs when a
 * test idles the shadow looper, so each check comes after such an idle.
 */
package com.obdevan.hunting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.hunting.geometry.PolygonD;
import com.obdevan.hunting.utils.GPSLocation;
import com.obdevan.hunting.utils.HuntingDataRow;
import com.obdevan.hunting.utils.ReadCSV;
import com.obdevan.hunting.utils.Utils;
import com.obdevan.hunting.utils.XMLMapUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The helper classes that no screen uses yet, each through its own code with input made here.
 */
public class HelpersTest extends AppTestBase {

    @Test
    public void csvBecomesRowsUntilAnEmptyFirstColumn() throws Exception {
        // Calendar months are zero-based, so 5 is June. The selected day falls inside the Rehböcke
        // season but before the Dachs season opens, which decides the isDatesOK checks below.
        JagdzeitenApp.selectedDate = new GregorianCalendar(2026, 5, 1).getTime();
        // The Rehböcke remark is quoted and followed by a stray separator. The Fuchs row gives
        // only a start text, and the Dachs symbol is not a number. A row with an empty first
        // column is followed by one more valid row.
        String csv = "Land;Wildart;Klasse;Nr;Symbol;von;bis;Bemerkung\n"
                + "Bayern;Rehwild;Rehböcke;3;26;01. Mai;15. Oktober;\"nur mit Abschussplan\";\n"
                + "Bayern;Fuchs;Füchse;6;11;ganzjährig frei;\n"
                + "Bayern;Dachs;Dachse;7;x;01. August;31. Oktober;Bau beachten\n"
                + ";Feldhase;Feldhasen;5;10;01. Oktober;15. Januar\n"
                + "Bayern;Feldhase;Feldhasen;5;10;01. Oktober;15. Januar\n";
        // The text is encoded as ISO-8859-1, so the umlauts are single bytes that the reader must
        // decode back to the same characters.
        List<HuntingDataRow> rows = new ReadCSV(new ByteArrayInputStream(csv.getBytes("ISO-8859-1"))).read();

        // The header is not counted, and reading stops at the row with an empty first column. That
        // leaves three rows, and the Bayern Feldhase row after the stop is never returned.
        assertEquals(3, rows.size());
        HuntingDataRow bock = rows.get(0);
        // The quotes around the remark are expected to be stripped, and the extra trailing field
        // is ignored.
        assertEquals(Arrays.asList("Bayern", "Rehwild", "Rehböcke", "01. Mai", "15. Oktober", "nur mit Abschussplan"),
                Arrays.asList(bock.getState(), bock.getGame(), bock.getClassM(), bock.getStartDateAsString(),
                        bock.getEndDateAsString(), bock.getRemarks()));
        assertEquals(26, bock.getSymbolId());
        // Start and end are joined with " bis ".
        assertEquals("01. Mai bis 15. Oktober", bock.getDateIntervalStr());
        assertTrue(bock.isDatesOK());
        // With no end text, the interval is just the start text, and the row still counts as
        // valid.
        assertEquals("ganzjährig frei", rows.get(1).getDateIntervalStr());
        assertTrue(rows.get(1).isDatesOK());
        HuntingDataRow dachs = rows.get(2);
        // A non-numeric symbol becomes 0 instead of failing the parse.
        assertEquals(0, dachs.getSymbolId());
        assertEquals("Bau beachten", dachs.getRemarks());
        assertFalse(dachs.isDatesOK());
    }

    @Test
    public void mapXmlBecomesPolygonsByCity() throws Exception {
        // The file is read as a resource through the application context, and the result is keyed
        // by region name.
        Map<String, List<PolygonD>> map = new XMLMapUtils(RuntimeEnvironment.getApplication()).parse("map.xml");

        // There are two regions: Bremen with one triangle, and Saarland with two polygons. A delta
        // of 0 in the coordinate checks means an exact match.
        assertEquals(2, map.size());
        assertEquals(1, map.get("Bremen").size());
        assertEquals(3, map.get("Bremen").get(0).points.size());
        assertEquals(8.9, map.get("Bremen").get(0).points.get(2).lon, 0);
        assertEquals(53.2, map.get("Bremen").get(0).points.get(2).lat, 0);
        assertEquals(2, map.get("Saarland").size());
    }

    @Test
    public void gpsDeliversOneLocationOrAFreshFixAfterTheTime() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        List<Location> got = new ArrayList<>();
        GPSLocation.LocationResult result = new GPSLocation.LocationResult() {
            @Override
            public void gotLocation(Location location) {
                got.add(location);
            }
        };

        // The timeout is 1000 ms, so idling for 2 s always passes it. A true result means a
        // request was started.
        assertTrue(new GPSLocation().getLocation(app, result, 1000));
        Location update = at(LocationManager.NETWORK_PROVIDER, 0);
        locations.simulateLocation(update);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Exactly one callback arrives, the simulated update, so the timeout does not deliver a
        // second result after a real one.
        assertEquals(Arrays.asList(update), got);

        got.clear();
        // With no update, a last-known GPS fix that is 10 s old is handed over when the time runs
        // out.
        Location fresh = at(LocationManager.GPS_PROVIDER, 10000);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fresh);
        assertTrue(new GPSLocation().getLocation(app, result, 1000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList(fresh), got);

        got.clear();
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(LocationManager.GPS_PROVIDER, 60000));
        assertTrue(new GPSLocation().getLocation(app, result, 1000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A fix that is 60 s old is rejected, and the callback gets null instead.
        assertEquals(Arrays.asList((Location) null), got);

        got.clear();
        GPSLocation stopped = new GPSLocation();
        assertTrue(stopped.getLocation(app, result, 1000));
        // A second stopGps must be harmless. After stopping, neither the update nor the timeout
        // reaches the callback.
        stopped.stopGps();
        stopped.stopGps();
        locations.simulateLocation(at(LocationManager.NETWORK_PROVIDER, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(got.isEmpty());

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With the GPS provider disabled, getLocation reports false.
        assertFalse(new GPSLocation().getLocation(app, result, 1000));
    }

    /**
     * Builds a fix at fixed coordinates whose time lies the given number of milliseconds before
     * now; the stale-fix checks depend on that time.
     */
    private static Location at(String provider, long age) {
        Location location = new Location(provider);
        location.setLatitude(49.1);
        location.setLongitude(8.5);
        location.setTime(System.currentTimeMillis() - age);
        return location;
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void recommendTapMovesTheSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            names.add("Eintrag " + i);
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecommendAdapter(activity, names));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        // Before any tap, the last entry is the selected one.
        assertEquals(Arrays.asList(11), selected(list));

        // Tapping row 2 moves the selection, and the idle lets the rebound rows show it.
        text(list, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(2), selected(list));
    }

    private static TextView text(RecyclerView list, int position) {
        return ((RecommendAdapter.MyViewHolder) list.findViewHolderForAdapterPosition(position)).text;
    }

    /**
     * A row counts as selected when its text is white.
     */
    private static List<Integer> selected(RecyclerView list) {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            if (text(list, i).getCurrentTextColor() == list.getResources().getColor(R.color.white)) {
                positions.add(i);
            }
        }
        return positions;
    }

    @Test
    public void databaseLooksUpRowsOfTheShippedData() {
        Context app = RuntimeEnvironment.getApplication();
        DataBaseHelper db = DataBaseHelper.getInstance(app);
        // The helper is a singleton per call, so both calls return one instance.
        assertSame(db, DataBaseHelper.getInstance(app));
        // The database is opened before any lookup.
        db.openDataBase();
        HuntingDataRow hirsche = new HuntingDataRow("Bundesverordnung", "Rotwild", "Hirsche", 1, 33, "", "", "", "");
        assertEquals("01. August", db.getHuntStartDateStr(hirsche));
        assertEquals("31. Januar", db.getHuntEndDateStr(hirsche));
        // An unknown class yields an empty string, not null.
        assertEquals("", db.getHuntStartDateStr(new HuntingDataRow("Bundesverordnung", "Rotwild", "Kälber", 1, 33, "", "", "", "")));

        // Bremen holds Graugänse twice, once for each period: the pair cancels out of the quiz
        List<HuntingDataRow> quiz = db.getHuntingRowsForQuizFromStateId("Bremen");
        // Counts every Bremen row in the full table to compare with the quiz list.
        int bremen = 0;
        for (HuntingDataRow row : db.getHuntingRows()) {
            bremen += row.getState().equals("Bremen") ? 1 : 0;
        }
        assertEquals(bremen - 2, quiz.size());
        for (HuntingDataRow row : quiz) {
            assertFalse(row.getGame().equals("Graugans"));
            // Quiz rows carry no dates.
            assertEquals("", row.getStartDateAsString());
        }

        // This row has no match in the database.
        quiz.add(new HuntingDataRow("Bremen", "Wolf", "Wölfe", 99, 0, "", "", "", ""));
        List<HuntingDataRow> full = db.getHuntingRowsForQuizFromHuntingRowsData(quiz);
        // Rows without a database match are dropped, so the list shrinks by the one added Wolf
        // row.
        assertEquals(quiz.size() - 1, full.size());
        for (HuntingDataRow row : full) {
            // Every returned row carries the database dates and the interval text from Utils.
            assertEquals(db.getHuntStartDateStr(row), row.getStartDateAsString());
            assertEquals(db.getHuntEndDateStr(row), row.getEndDateAsString());
            assertEquals(Utils.getDateIntervalStr(row), row.getDateIntervalStr());
        }
    }

    @Test
    public void entriesSortOpenThenPartlyThenClosed() {
        // Insertion order puts the fully closed Seehunde first, so the sort must reorder the
        // entries.
        Map<String, ArrayList<HuntingDataRow>> map = new LinkedHashMap<>();
        map.put("Seehunde", rows("ganzjährig geschont"));
        map.put("Rehwild", rows("ganzjährig frei", "ganzjährig geschont"));
        map.put("Fuchs", rows("ganzjährig frei"));
        map.put("Wildkaninchen", rows("ganzjährig frei"));

        List<String> order = new ArrayList<>();
        for (Map.Entry<String, ArrayList<HuntingDataRow>> entry : Utils.entriesSortedByValues(map)) {
            order.add(entry.getKey());
        }
        assertEquals(4, order.size());
        // Rehwild mixes an open and a closed row, so it sorts after the fully open entries and
        // before Seehunde. The order of the two fully open entries between themselves is not
        // checked.
        assertEquals(Arrays.asList("Rehwild", "Seehunde"), order.subList(2, 4));
    }

    /**
     * Builds one row per given text. The mix of texts in an entry decides its group in the sort.
     */
    private static ArrayList<HuntingDataRow> rows(String... starts) {
        ArrayList<HuntingDataRow> rows = new ArrayList<>();
        for (String start : starts) {
            rows.add(new HuntingDataRow("Bayern", "Wild", start, 0, 0, start, "", "", ""));
        }
        return rows;
    }
}
