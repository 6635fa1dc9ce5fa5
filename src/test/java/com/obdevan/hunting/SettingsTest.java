/*
 * Drives SettingActivity and the screens it starts. The settings controls are reached by their
 * position in the layout through control, not by id. The default-state tests click rows of
 * SetStandardStateActivity's RecyclerView, read the choice back from the "preferences"
 * SharedPreferences, and rebuild the activity with the same intent to see what a reopened list
 * shows. They then start SplashScreen to check that the saved state is the one opened. The privacy
 * policy tests step the PDF view's zoom with the plus and minus buttons and check its bounds.
 */
package com.obdevan.hunting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.hunting.databinding.ListGroupChildBinding;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen and the screens it opens: terms, default state, privacy policy.
 */
public class SettingsTest extends AppTestBase {

    @Test
    public void eachControlOfTheSettingsCallsItsHandler() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Idling finishes main-looper work left from setup before the first click.
        shadowOf(Looper.getMainLooper()).idle();

        control(settings, 2).performClick();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.title_terms_of_use), shadowOf(terms).getTitle().toString());
        assertTrue(shadowOf(terms).getMessage().toString().endsWith("Version 4.0"));
        // The dialog is reported as closed only after the looper has idled.
        terms.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(terms.isShowing());

        // Slots 3 to 6, in this order, start these activities.
        Class<?>[] opened = { SetStandardStateActivity.class, ShareAppActivity.class, FeedbackActivity.class,
                PrivacyPolicyActivity.class };
        for (int i = 0; i < opened.length; i++) {
            control(settings, 3 + i).performClick();
            // getNextStartedActivity consumes the intent it returns, so each pass sees only the
            // activity started by its own click.
            assertEquals(opened[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        control(settings, 7).performClick();
        assertEquals("FAB clicked!", ShadowToast.getTextOfLatestToast());
        control(settings, 1).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theChosenDefaultStateIsSavedCheckedAndOpenedAtTheNextStart() {
        Intent open = fromSettings(3);
        RecyclerView list = Robolectric.buildActivity(SetStandardStateActivity.class, open).setup().get().binding.recyclerView;
        // The list has 17 rows: Bundesverordnung first, then the states up to Thüringen, with none
        // checked at first.
        assertEquals(17, list.getAdapter().getItemCount());
        assertEquals("Bundesverordnung", row(list, 0).lblListItem.getText().toString());
        assertEquals("Thüringen", row(list, 16).lblListItem.getText().toString());
        assertFalse(row(list, 0).cbDefault.isChecked());

        // Tapping the checkbox or the row's frame both check that row, and checking one row
        // unchecks the previous one.
        row(list, 1).cbDefault.performClick();
        assertTrue(row(list, 1).cbDefault.isChecked());
        row(list, 2).flItem.performClick();
        assertTrue(row(list, 2).cbDefault.isChecked());
        assertFalse(row(list, 1).cbDefault.isChecked());
        SharedPreferences prefs = list.getContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // Both the position and the name are stored: position 2 with "Bayern".
        assertEquals(2, prefs.getInt("strDefaultPos", -1));
        assertEquals("Bayern", prefs.getString("strDefault", ""));

        // A list rebuilt from the same intent shows only the saved row checked.
        list = Robolectric.buildActivity(SetStandardStateActivity.class, open).setup().get().binding.recyclerView;
        for (int i = 0; i < 17; i++) {
            assertEquals(i == 2, row(list, i).cbDefault.isChecked());
        }

        // A launcher intent starts the splash screen as a home-screen tap would.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        splash.findViewById(R.id.btnShowInfo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The start button opens GameList with the saved state as the "city" extra.
        splash.findViewById(R.id.btnStartApp).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameList.class.getName(), next.getComponent().getClassName());
        assertEquals("Bayern", next.getStringExtra("city"));
    }

    @Test
    public void aReopenedListUnchecksTheSavedDefaultAndTappingTheCheckedBoxKeepsIt() {
        Intent open = fromSettings(3);
        RecyclerView list = Robolectric.buildActivity(SetStandardStateActivity.class, open).setup().get().binding.recyclerView;
        // This saves row 1 as the default before the list is reopened.
        row(list, 1).cbDefault.performClick();

        list = Robolectric.buildActivity(SetStandardStateActivity.class, open).setup().get().binding.recyclerView;
        // In the reopened list, tapping another row's frame unchecks the saved row 1.
        row(list, 3).flItem.performClick();
        assertFalse(row(list, 1).cbDefault.isChecked());
        // Tapping the box that is already checked leaves it checked instead of toggling it off,
        // and the new choice is saved.
        row(list, 3).cbDefault.performClick();
        assertTrue(row(list, 3).cbDefault.isChecked());
        SharedPreferences prefs = list.getContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        assertEquals(3, prefs.getInt("strDefaultPos", -1));
        assertEquals("Berlin", prefs.getString("strDefault", ""));
    }

    @Test
    public void thePrivacyPolicyOpensAndZoomsInAndOut() {
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, fromSettings(6)).setup().get();
        policy.findViewById(R.id.ivPlus).performClick();
        // One tap on plus takes the zoom from 1 to 2, and minus takes it back to 1.
        assertEquals(2f, policy.pdfView.getZoom(), 0f);
        policy.findViewById(R.id.ivMinus).performClick();
        assertEquals(1f, policy.pdfView.getZoom(), 0f);
        ((ViewGroup) policy.findViewById(R.id.ivPlus).getParent()).getChildAt(0).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void theZoomStaysBetweenOneAndSix() {
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, fromSettings(6)).setup().get();
        // Minus at zoom 1 stays at 1. Six taps on plus from 1 stop at 6 and go no further.
        policy.findViewById(R.id.ivMinus).performClick();
        assertEquals(1f, policy.pdfView.getZoom(), 0f);
        for (int i = 0; i < 6; i++) {
            policy.findViewById(R.id.ivPlus).performClick();
        }
        assertEquals(6f, policy.pdfView.getZoom(), 0f);
    }

    /** The bound row at the position, scrolled into view. */
    private static ListGroupChildBinding row(RecyclerView list, int position) {
        // Scrolling and idling lay out the row, because findViewHolderForAdapterPosition returns
        // null for rows not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return DataBindingUtil.getBinding(item);
    }

    /** The settings control of binding slot n (1 back ... 7 fab), in layout order. */
    private static View control(Activity activity, int slot) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Slot n is child n - 1 of the layout root, so the slots follow the layout order.
        return ((ViewGroup) content.getChildAt(0)).getChildAt(slot - 1);
    }
}
