/*
 * Settings screen whose buttons reach a MyClickHandlers instance through data binding. Each
 * handler does one of three things: opens another screen (default region, share, feedback, privacy
 * policy), shows the terms dialog with the installed version, or goes back.
 */
package com.obdevan.hunting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.obdevan.hunting.databinding.ActivitySettingBinding;
import com.obdevan.hunting.utils.ColorAlertDialog;

public class SettingActivity extends AppCompatActivity {

    protected MyClickHandlers handlers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        ActivitySettingBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_setting);


        // The handlers must be set on the binding before layout clicks can reach any method below.
        handlers = new MyClickHandlers(this);
        binding.setHandlers(handlers);


    }


    /**
     * Inner, non-static class, so it can call startActivity, getString and onBackPressed of the
     * enclosing activity directly. The stored context is used to build intents and to read the
     * version name.
     */
    public class MyClickHandlers {
        Context context;

        public MyClickHandlers(Context context) {
            this.context = context;
        }

        public void onFabClicked(View view) {
            Toast.makeText(getApplicationContext(), "FAB clicked!", Toast.LENGTH_SHORT).show();
        }


        public void onTerms(View view) {


            // The message joins the terms text, a version label and the installed versionName.
            // Title, message and button label are each wrapped by paintText, and the toString
            // result is parsed as HTML.
            new ColorAlertDialog.Builder(new ContextThemeWrapper(SettingActivity.this, R.style.StyleDialogSplash))
                    .setTitle(Html.fromHtml(BaseListActivity.paintText(getString(R.string.title_terms_of_use)).toString()))
                    .setMessage(Html.fromHtml(BaseListActivity.paintText(getString(R.string.text_terms_of_use) +
                            getString(R.string._version) + BaseListActivity.getVersionName(context)).toString()))
                    .setNeutralButton(BaseListActivity.paintText(getString(R.string.ok)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // OK only closes the dialog; unlike the splash screen's dialog, it
                            // records no acceptance.
                            dialog.dismiss();

                        }
                    }).show();
        }


        public void onDefaultState(View view) {

            // The settings screen stays underneath, so back from the chooser returns here.
            Intent i = new Intent(context, SetStandardStateActivity.class);
            startActivity(i);
        }

        public void onBackPress(View view) {

            onBackPressed();
        }


        public void onShareApp(View view) {

            Intent i = new Intent(context, ShareAppActivity.class);
            startActivity(i);
        }

        public void onFeedBack(View view) {

            Intent i = new Intent(context, FeedbackActivity.class);
            startActivity(i);
        }

        public void onPrivacyPolicy(View view) {

            Intent i = new Intent(context, PrivacyPolicyActivity.class);
            startActivity(i);
        }
    }

}
