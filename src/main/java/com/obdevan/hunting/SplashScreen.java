/*
 * Entry screen that requires acceptance of the terms, loads hunting rows in the background, and
 * then sends the user on. isTermAccepted is read from preferences in onCreate and set by the terms
 * dialog's OK button. When the terms are already accepted, the buttons are hidden and startApp
 * runs after a 1.5 second delay. startApp opens GameList for the saved default region, or
 * StateList when none is saved, and only when the screen was launched with ACTION_MAIN. Back must
 * be pressed twice to close: the first press arms isBackAllowed.
 */
package com.obdevan.hunting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevan.hunting.utils.ColorAlertDialog;
import com.obdevan.hunting.utils.PreferenceUtils;

import java.util.ArrayList;

public class SplashScreen extends Activity {
    /**
     * Armed by the first back press and cleared in onStop, so the second press closes the app only
     * if the screen stayed visible in between.
     */
    boolean isBackAllowed = false;
    PreferenceUtils prefer;
    /**
     * In-memory copy of the saved "isTermAccepted" preference; startApp refuses to go on while it
     * is false.
     */
    private boolean isTermAccepted;

    private static final String CITY = "city";

    public void showTermsOfUse(View v) {
        // Acceptance is saved, and the in-memory flag set, only by OK.
        new ColorAlertDialog.Builder(new ContextThemeWrapper(this, R.style.StyleDialogSplash))
                .setTitle(Html.fromHtml(paintText(getString(R.string.title_terms_of_use)).toString()))
                .setMessage(Html.fromHtml(paintText(getString(R.string.text_terms_of_use) +
                        getString(R.string._version) + getVersionName(this)).toString()))
                .setNeutralButton(paintText(getString(R.string.ok)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The preference makes the next launch skip the dialog; the field lets
                        // this session's Start button pass.
                        prefer.setParam("isTermAccepted", true);
                        isTermAccepted = true;
                        dialog.dismiss();

                    }
                }).show();
    }


    private void goNext(final View v) {

        // new Handler() uses the looper of the calling thread, which is the main thread when
        // called from onCreate, so startApp runs on the UI thread 1500 ms later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity
                startApp(v);
            }
        }, 1500);
    }

    public void startApp(View v) {

        // This case covers Start being pressed before OK in the terms dialog.
        if (!isTermAccepted) {
            makeCustomToast(SplashScreen.this, getString(R.string.please_accept_term));
            return;
        }

        Intent intent = getIntent();

        // Only a launch with ACTION_MAIN moves on to a list; any other action just closes the
        // splash.
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN)) {


            // SetStandardStateAdapter saves the chosen name under "strDefault"; "" is returned
            // when nothing has been saved.
            String stateName = (String) prefer.getParam("strDefault", "");

            // Example: with a saved name the user lands on GameList for that region; with "" they
            // choose a region in StateList first.
            if (stateName!= null &&!stateName.equals("")) {

                Intent gameIntent = new Intent(this, GameList.class);
                gameIntent.putExtra(CITY, stateName);
                // CLEAR_TOP together with SINGLE_TOP reuses a GameList already in the task instead
                // of stacking a new one; finish then takes the splash off the back stack.
                gameIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                gameIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(gameIntent);
                finish();

            } else {
                Intent i = new Intent();
                i.setClass(SplashScreen.this, StateList.class);

                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();

            }

        } else {
            finish();
        }
    }

    /**
     * Returns null if the package lookup throws; string concatenation then puts the text "null"
     * into the terms message.
     */
    private static String getVersionName(Context context) {
        PackageInfo packageInfo;
        try {

            packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            Log.e("SPLASHSCREEN", "version name error");
        }
        return null;
    }

    /**
     * One foreground span covers the whole string; an empty string gets a span over zero
     * characters.
     */
    private static CharSequence paintText(String text) {

        SpannableStringBuilder span = new SpannableStringBuilder(text);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, text.length(),
                0);

        return span;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView and filled by
        // setFeatureInt after it, or the window rejects it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.splash);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
        RelativeLayout splash_layout = (RelativeLayout) findViewById(R.id.splash_layout);
        // FULL_VERSION picks the background here, and further down decides whether an ad is shown.
        if (JagdzeitenApp.FULL_VERSION) {
            splash_layout.setBackgroundResource(R.drawable.background);
        } else {
            splash_layout.setBackgroundResource(R.drawable.jagdzeiten_test_background);
        }

        Button btnInfo = (Button) findViewById(R.id.btnShowInfo);
        final Button btnStartApp = (Button) findViewById(R.id.btnStartApp);

        prefer = new PreferenceUtils(SplashScreen.this);
        isTermAccepted = (boolean) prefer.getParam("isTermAccepted", false);

        // With the terms already accepted, both buttons are hidden and the app moves on without
        // input.
        if (isTermAccepted) {
            btnInfo.setVisibility(View.GONE);
            btnStartApp.setVisibility(View.GONE);
            goNext(btnInfo);


        }

        ConfigInfo.initialize(getApplicationContext());

        // The loader thread fills the shared JagdzeitenApp.rows only when it is null or empty, so
        // a later launch in the same process skips the read.
        Thread t = new Thread(new Runnable() {

            public void run() { // transaction for the RETRIEVE information

                try {
                    if (JagdzeitenApp.rows == null || JagdzeitenApp.rows.isEmpty()) {
                        // Holding DB_LOCK keeps the open-read-close sequence from overlapping
                        // other code that uses the same lock.
                        synchronized (JagdzeitenApp.DB_LOCK) {

                            DataBaseHelper hd = new DataBaseHelper(SplashScreen.this);
                            hd.openDataBase();

                            JagdzeitenApp.rows = (ArrayList) hd.getHuntingRows();
                            Log.e("SPLASH READTASK", "data read from file FINISHED");
                            hd.close();
                        }
                    }

                }
                catch (Exception e)
                {
                    // On any exception the rows are read again through a helper given an explicit
                    // database file path.
                    DataBaseHelper myDbHelper = new DataBaseHelper(SplashScreen.this,
                            "/data/data/com.jagdzeiten.hunting/databases/hunting.sqlite");
                    myDbHelper.openDataBase();
                    JagdzeitenApp.rows = (ArrayList) myDbHelper.getHuntingRows();

                    myDbHelper.close();
                    e.printStackTrace();


                }


            }
        });
        t.start();
        // The ad is shown only when FULL_VERSION is false, while the loader thread is still
        // running.
        if (!JagdzeitenApp.FULL_VERSION) {
            Global.showAdmob(SplashScreen.this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences pre = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        boolean readText = pre.getBoolean("firstrun", true);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen disarms a pending back-to-close, so the next back press only shows
        // the alert again.
        isBackAllowed = false;
    }

    @Override
    public void onBackPressed() {

        if (isBackAllowed) {
            close_app();

        } else {
            Toast.makeText(this, R.string.press_back_alert, Toast.LENGTH_SHORT).show();
            isBackAllowed = true;
        }
    }

    /**
     * Finishes the activity and then kills the process using its own pid.
     */
    public void close_app() {

        finish();
        Log.i("==", "close application");
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);

        super.onBackPressed();
    }


    /**
     * Inflates toast_layout with the info icon and the message, then shows it centred for the
     * short duration. The root view is looked up in the activity's current layout.
     */
    protected static void makeCustomToast(Activity activity, String message) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) activity.findViewById(R.id.toast_layout_root));

        ImageView image = (ImageView) layout.findViewById(R.id.toast_image);
        image.setImageResource(R.drawable.green_info);

        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(message);

        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

}
