package com.obdevan.hunting;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevan.hunting.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * A fresh install for each test: no copied database, and the app's static state is back at its
 * start values.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The app's database file, in this test's data folder. */
    static File DATABASE;

    @Before
    public void freshInstall() {
        DATABASE = RuntimeEnvironment.getApplication().getDatabasePath("hunting.sqlite");
        DATABASE.delete();
        JagdzeitenApp.rows = null;
        JagdzeitenApp.sortedSet = null;
        JagdzeitenApp.FULL_VERSION = false;
        JagdzeitenApp.selectedDate = new Date();
        // a new process: the preferences instance belongs to this test's application
        ReflectionHelpers.setStaticField(PreferenceUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(DataBaseHelper.class, "_dbHelper", null);
        PreferenceUtils.init(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent that the settings screen's control in binding slot n (1 back ... 7 fab) starts. */
    static Intent fromSettings(int slot) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = settings.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(slot - 1).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    /** The text of the app's latest custom toast. */
    static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
