/*
 * Runs the app's data update against an UpdateServer on port 443 of this machine over HTTPS. The
 * key pair is made once per class by keytool and trusted by installing its SSL context as the
 * default HttpsURLConnection socket factory. Each test serves a database file under a user and
 * password, starts the update from the list's menu through runUpdate, and then compares DATABASE
 * byte for byte with the served file or with its earlier content. newerFile copies the shipped
 * asset and changes one row so the served data differs. The NewAnimalList tests check how rows
 * carrying a last-update date are listed and handed on.
 */
package com.obdevan.hunting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevan.hunting.utils.CustomProgressDialog;
import com.obdevan.hunting.utils.HuntingDataRow;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import updateserver.UpdateServer;

/**
 * The data update against the stand-in update server on this machine (updates.example points here
 * through stubs/hosts), over HTTPS with the credentials the app sends. The JVM's own TLS serves as
 * the device's.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UpdateTest extends AppTestBase {
    /**
     * Made in certificate, this context is shared by serve and by the server that breaks off its
     * download.
     */
    private static SSLContext tls;
    /**
     * This is the current test's server, stopped in stopServer; it stays null when a test serves
     * nothing.
     */
    private HttpServer server;

    /** A key and certificate for updates.example, which this JVM, as the device, trusts. */
    @BeforeClass
    public static void certificate() throws Exception {
        // A fresh temporary directory gives every run a new keystore.
        Path keystore = Files.createTempDirectory("tls").resolve("updates.p12");
        // keytool is taken from the running JDK's java.home. The host name appears both as CN and
        // as SAN, because HTTPS host-name checks look at the SAN.
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "updates", "-keyalg", "RSA", "-dname", "CN=updates.example",
                "-ext", "SAN=dns:updates.example", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", keystore.toString(), "-storepass", "changeit").inheritIO().start();
        // A nonzero exit code fails the class setup, and inheritIO shows keytool's output in the
        // test log.
        assertEquals(0, keytool.waitFor());
        tls = UpdateServer.sslContext(keystore, "changeit".toCharArray());
        // The default factory is static, so every HttpsURLConnection opened afterwards in this JVM
        // trusts this certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    @After
    public void stopServer() {
        // The null check covers tests that never start a server.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void updateWithTheSameFileSaysUpToDateAndKeepsTheFile() throws Exception {
        GameList games = openGameList("Bayern");
        // Serving a copy of the current database makes the served file equal to the local one.
        Path served = Files.copy(DATABASE.toPath(), Files.createTempFile("same", ".sqlite"), StandardCopyOption.REPLACE_EXISTING);
        // The server accepts only this user and password; the wrong-credentials test serves a
        // different password.
        serve(served, "androidappuser", "YOUR_PASSWORD");

        runUpdate(games);

        assertEquals(games.getString(R.string.data_up_to_date), toastText());
        // The local file must still equal the served one byte for byte.
        assertArrayEquals(Files.readAllBytes(served), Files.readAllBytes(DATABASE.toPath()));
    }

    @Test
    public void updateWithANewerFileReplacesTheDataAndShowsTheChangedRow() throws Exception {
        JagdzeitenApp.FULL_VERSION = true;
        GameList games = openGameList("Bayern");
        Path served = newerFile();
        serve(served, "androidappuser", "YOUR_PASSWORD");

        CustomProgressDialog progress = runUpdate(games);

        assertTrue(progress != null);
        // The local database now equals the served newer file byte for byte.
        assertArrayEquals(Files.readAllBytes(served), Files.readAllBytes(DATABASE.toPath()));
        AlertDialog updated = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(games.getString(R.string.data_updated), shadowOf(updated).getTitle().toString());
        // The positive button of the data-updated dialog starts NewAnimalList.
        updated.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(games).getNextStartedActivity();
        assertEquals(NewAnimalList.class.getName(), next.getComponent().getClassName());

        // only the row dated after the replaced data's newest date counts as new
        NewAnimalList news = Robolectric.buildActivity(NewAnimalList.class, next).setup().get();
        // Only one row counts as new, and it is the changed Hirsche row.
        assertEquals(1, news.getListAdapter().getCount());
        assertEquals("Hirsche", ((NewAnimalsArrayAdapter) news.getListAdapter()).getAnimals().get(0).getClassM());

        // a new game list reads the replaced data
        GameList after = openGameList("Bayern");
        HuntingDataRow hirsche = null;
        for (HuntingDataRow row : animalsOpenedFrom(after, "Rotwild")) {
            if (row.getClassM().equals("Hirsche")) {
                hirsche = row;
            }
        }
        // The start date is the one newerFile wrote into the row.
        assertEquals("15. Juli", hirsche.getStartDateAsString());
    }

    @Test
    public void wrongCredentialsGiveUpdateFailedAndKeepTheFile() throws Exception {
        GameList games = openGameList("Bayern");
        byte[] before = Files.readAllBytes(DATABASE.toPath());
        // The server expects a password other than the one the app sends, so the download is
        // refused.
        serve(newerFile(), "androidappuser", "another password");

        runUpdate(games);

        assertEquals(games.getString(R.string.update_failed), toastText());
        assertArrayEquals(before, Files.readAllBytes(DATABASE.toPath()));
    }

    @Test
    public void unreachableServerOrBrokenOffDownloadGiveUpdateFailedAndKeepTheFile() throws Exception {
        GameList games = openGameList("Bayern");
        byte[] before = Files.readAllBytes(DATABASE.toPath());
        // No server is listening on 443 yet, so the first update cannot connect.
        runUpdate(games);
        assertEquals(games.getString(R.string.update_failed), toastText());

        byte[] newer = Files.readAllBytes(newerFile());
        // This server uses the same TLS context and is stored in server so stopServer also stops
        // it.
        HttpsServer breaking = HttpsServer.create(new InetSocketAddress(443), 0);
        breaking.setHttpsConfigurator(new HttpsConfigurator(tls));
        server = breaking;
        breaking.createContext("/update/", exchange -> {
            // half of the file, then the connection drops
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(newer, 0, newer.length / 2);
            exchange.getResponseBody().flush();
            // Throwing from the handler ends the exchange after half the bytes.
            throw new IOException("connection lost");
        });
        breaking.start();
        runUpdate(games);
        assertEquals(games.getString(R.string.update_failed), toastText());
        // The half download must not replace the local file.
        assertArrayEquals(before, Files.readAllBytes(DATABASE.toPath()));
    }

    @Test
    public void stateListStartOffersANewerFileAndOkRunsTheUpdate() throws Exception {
        Path served = newerFile();
        serve(served, "androidappuser", "YOUR_PASSWORD");
        // The static checkTaskRun flag is reset before StateList is built, so a value left by an
        // earlier test cannot change what this start does.
        ReflectionHelpers.setStaticField(StateList.class, "checkTaskRun", false);

        StateList states = Robolectric.buildActivity(StateList.class).setup().get();
        // The offer dialog appears only after the update check at start has run, so the test waits
        // for it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(states.getString(R.string.an_update_is_available), shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        byte[] expected = Files.readAllBytes(served);
        // This waits until DATABASE equals the served file. An IOException while the file is being
        // replaced counts as not yet.
        waitFor(() -> {
            try {
                return java.util.Arrays.equals(expected, Files.readAllBytes(DATABASE.toPath()));
            } catch (IOException e) {
                return false;
            }
        });
    }

    @Test
    public void newAnimalListWithoutStoredDateListsAllDatedRowsNewestFirstAndOpensTheirAnimalList() {
        NewAnimalList news = Robolectric.buildActivity(NewAnimalList.class).setup().get();
        ListView list = news.getListView();
        // With no stored date, all 332 dated rows of the shipped data are listed.
        assertEquals(332, list.getAdapter().getCount());
        List<HuntingDataRow> rows = ((NewAnimalsArrayAdapter) list.getAdapter()).getAnimals();
        // Rows are sorted newest first, so the first row has the latest date and the last row the
        // earliest.
        assertEquals("02.06.2025", rows.get(0).getUpdateDateAsString());
        assertEquals("01.04.2024", rows.get(rows.size() - 1).getUpdateDateAsString());

        // Laying out the list makes it create the row views that getChildAt reads.
        list.layout(0, 0, 480, 800);
        TextView state = (TextView) list.getChildAt(0).findViewById(R.id.animal_city_name);
        assertEquals(rows.get(0).getState(), state.getText().toString());
        assertEquals("zuletzt aktualisiert am 02.06.2025",
                ((TextView) list.getChildAt(0).findViewById(R.id.date_interval)).getText().toString());

        // Clicking a row passes its state and game, in the "bundle" extra, to the activity it
        // starts.
        shadowOf(list).performItemClick(0);
        Bundle bundle = shadowOf(news).getNextStartedActivity().getBundleExtra("bundle");
        assertEquals(rows.get(0).getState(), bundle.getString("city"));
        assertEquals(rows.get(0).getGame(), bundle.getString("game"));
    }

    @Test
    public void aClassWithThreeSeasonsOneListedTwiceOpensFromTheNewRowsAsOneRowWithEachSeasonOnce() {
        new DataBaseHelper(RuntimeEnvironment.getApplication()).close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DATABASE.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Three copies of the Rotwild Hirsche row that opens on "01. August" are added, the last
        // two with the same season. Each copy takes new from, to and lastupdatedate values. The
        // select list is positional, so it must match the table's column order.
        for (String[] season : new String[][] {{"01. Mai", "31. Mai"}, {"15. Juni", "15. Juli"}, {"15. Juni", "15. Juli"}}) {
            db.execSQL("INSERT INTO hunting SELECT state, gameType, class, gameId, symbolId, ?, ?, remarks, ? FROM hunting"
                    + " WHERE state = ? AND gameType = ? AND class = ? AND [from] = ?",
                    new Object[] {season[0], season[1], "03.06.2025", "Bayern", "Rotwild", "Hirsche", "01. August"});
        }
        db.close();

        NewAnimalList news = Robolectric.buildActivity(NewAnimalList.class).setup().get();
        shadowOf(news.getListView()).performItemClick(0);
        Bundle bundle = shadowOf(news).getNextStartedActivity().getBundleExtra("bundle");
        // The class loader lets the bundle unparcel HuntingDataRow objects.
        bundle.setClassLoader(HuntingDataRow.class.getClassLoader());
        List<String> hirsche = new java.util.ArrayList<>();
        for (HuntingDataRow row : bundle.<HuntingDataRow>getParcelableArrayList("animals")) {
            if (row.getClassM().equals("Hirsche")) {
                hirsche.add(row.getDateIntervalStr());
            }
        }
        // Hirsche is one row whose seasons are joined by line breaks, with the original season
        // first and the repeated season listed once.
        assertEquals(List.of("01. August bis 31. Januar\n01. Mai bis 31. Mai\n15. Juni bis 15. Juli"), hirsche);
        // The whole hand-over holds three rows.
        assertEquals(3, bundle.getParcelableArrayList("animals").size());
    }

    private void serve(Path file, String user, String password) throws IOException {
        // Port 443 is where the update requests go, so only one server can listen there at a time.
        server = UpdateServer.start(file, user, password, tls, 443);
    }

    /** The shipped data with Bayern's Rotwild Hirsche opening on 15. Juli, dated 01.12.2026. */
    private static Path newerFile() throws IOException {
        // The copy starts from the asset, not from DATABASE, so edits other tests made to the
        // local file are not served.
        Path file = Files.createTempFile("newer", ".sqlite");
        try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("hunting.sqlite")) {
            Files.copy(asset, file, StandardCopyOption.REPLACE_EXISTING);
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.toString(), null, SQLiteDatabase.OPEN_READWRITE);
        // from is double-quoted because it is an SQL keyword.
        db.execSQL("UPDATE hunting SET \"from\" = ?, lastupdatedate = ? WHERE state = ? AND gameType = ? AND class = ?",
                new Object[] { "15. Juli", "01.12.2026", "Bayern", "Rotwild", "Hirsche" });
        db.close();
        return file;
    }

    private static GameList openGameList(String state) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameList.class).putExtra("city", state);
        GameList games = Robolectric.buildActivity(GameList.class, intent).setup().get();
        // The list is filled after setup, so the test waits until the adapter is set.
        waitFor(() -> games.getListAdapter() != null);
        return games;
    }

    /** Taps the game in the list and returns the rows handed to AnimalList. */
    private static List<HuntingDataRow> animalsOpenedFrom(GameList games, String game) {
        ListView list = games.getListView();
        // Every row whose item equals the game is clicked.
        for (int i = 0; i < list.getCount(); i++) {
            if (game.equals(list.getItemAtPosition(i))) {
                shadowOf(list).performItemClick(i);
            }
        }
        Bundle bundle = shadowOf(games).getNextStartedActivity().getBundleExtra("bundle");
        // The class loader lets the bundle unparcel the HuntingDataRow list.
        bundle.setClassLoader(HuntingDataRow.class.getClassLoader());
        return bundle.getParcelableArrayList("animals");
    }

    /** Chooses "update" in the list's menu and waits until the task has closed its progress dialog. */
    private static CustomProgressDialog runUpdate(BaseListActivity activity) {
        // The menu click opens a progress dialog. If several are shown, the last
        // CustomProgressDialog in the shown list wins.
        shadowOf(activity).clickMenuItem(R.id.update);
        CustomProgressDialog progress = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CustomProgressDialog) {
                progress = (CustomProgressDialog) dialog;
            }
        }
        // The effectively final copy lets the lambda use it; if no progress dialog was shown, the
        // wait throws on null.
        CustomProgressDialog shown = progress;
        waitFor(() -> !shown.isShowing());
        return shown;
    }
}
