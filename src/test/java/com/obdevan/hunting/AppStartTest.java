/*
 * Drives the splash screen with a launcher intent. Pressing start before accepting the terms only
 * gives a toast. Opening the terms and pressing their neutral button accepts them; the start
 * button then launches StateList and finishes the splash. The test then waits for the background
 * load of JagdzeitenApp.rows and checks the row count and the state list built from the delivered
 * intent.
 */
package com.obdevan.hunting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start as the launcher does it: terms, acceptance, then the state list with the shipped rows.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void launchShowsTermsAndLandsOnStateListWithTheRowsOfTheAsset() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();

        splash.findViewById(R.id.btnStartApp).performClick();
        assertEquals(splash.getString(R.string.please_accept_term), toastText());

        splash.findViewById(R.id.btnShowInfo).performClick();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(terms).getMessage().toString().endsWith("Version 4.0"));
        terms.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Runs queued main-looper work, so the acceptance from the dialog button is handled before
        // the second start click.
        shadowOf(Looper.getMainLooper()).idle();
        splash.findViewById(R.id.btnStartApp).performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StateList.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The rows are filled off the main thread, so the test polls for them instead of reading
        // them at once.
        waitFor(() -> JagdzeitenApp.rows != null);
        assertEquals(332, JagdzeitenApp.rows.size());
        StateList states = Robolectric.buildActivity(StateList.class, next).setup().get();
        assertEquals(17, states.getListAdapter().getCount());
    }
}
