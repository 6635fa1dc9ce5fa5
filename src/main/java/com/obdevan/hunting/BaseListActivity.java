/*
 * Base activity for the app's list screens. It inflates the shared list layout, with or without a
 * custom title bar, and supplies the options menu for about, terms of use and data update. It also
 * offers static helpers for toasts, white text, token-delimited spans, city drawables and
 * orientation locking. Database updates run through two AsyncTasks: SilentCheckTask compares an
 * MD5 read from the server with an MD5 of the local database file and, if they differ, asks the
 * user and then starts UpdateTask with the comparison marked as done. Started from the menu,
 * UpdateTask repeats the comparison itself, then downloads the file beside the database, renames
 * it over the old one only when complete, sets the static dataUpdated flag and stores the previous
 * last-update date in the preferences. The orientation-lock flag and dataUpdated are static, so
 * their values are shared by every instance of every subclass.
 */
package com.obdevan.hunting;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevan.hunting.utils.Base64Coder;
import com.obdevan.hunting.utils.ColorAlertDialog;
import com.obdevan.hunting.utils.CustomProgressDialog;
import com.obdevan.hunting.utils.PreferenceUtils;
import com.obdevan.hunting.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

/**
 * 
 * All lists should subclass this
 * 
 */
public abstract class BaseListActivity extends ListActivity {

    
    /**
     * Database file that UpdateTask downloads with an authenticated GET; its content replaces the
     * local file named DataBaseHelper.DB_NAME.
     */
    private static final String DOWNLOAD_URL = "https://updates.example/update/hunting.sqlite";
    
    /**
     * Joined with PASSWORD as "user:password", Base64-encoded and sent in the Authorization header
     * of both the MD5 request and the download.
     */
    private static final String USERNAME = "androidappuser";
    
    /**
     * Second half of the Basic authentication pair built in readMD5FromServer and in
     * UpdateTask.doInBackground.
     */
    private static final String PASSWORD = "YOUR_PASSWORD";

    
    /**
     * Text file whose first 32 bytes readMD5FromServer takes as the server's hex MD5 of the
     * database, compared case-insensitively with the local hash.
     */
    private static final String MD5_URL = "https://updates.example/update/hunting.sqlite.md5";

    /**
     * True between lockOrientation and restoreOrientation. While it is set, lockOrientation
     * returns early, so a second call cannot overwrite the saved previousOrientation with the
     * already locked value.
     */
    private static boolean orientationForceChanged;

    
    /**
     * Set by UpdateTask once the downloaded file has been renamed over the database. This class
     * sets it but never clears it, and being static it can be read from any subclass.
     */
    protected static boolean dataUpdated;
    
    // german state names
    protected static String[] german_state_names = { "Bundesverordnung"            //0
            , "Baden-Württemberg"            // 1
            , "Bayern"                    // 2 
            , "Berlin"                    // 3 
            , "Brandenburg"                // 4
            , "Bremen"                    // 5
            , "Hamburg"                    // 6 
            , "Hessen"                        // 7
            , "Mecklenburg Vorpommern"    // 8
            , "Niedersachsen"                // 9
            , "Nordrhein Westfalen"        // 10
            , "Rheinland Pfalz"            // 11
            , "Saarland"                    // 12
            , "Sachsen"                    // 13
            , "Sachsen Anhalt"            // 14
            , "Schleswig Holstein"        // 15
            , "Thüringen"                    // 16
    };

    /**
     * Provided by subclasses: whether a custom window title bar is needed.
     */
    protected abstract boolean isWindowTitleNeeded();

    // holds orientation state
    private int previousOrientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The subclass answer is fetched after super.onCreate and handed on, because the window
        // feature must be decided before baseOnCreate sets any content view.
        boolean isWindowTitleNeeded = isWindowTitleNeeded();
        baseOnCreate(isWindowTitleNeeded);
    }

    /**
     * Both branches inflate R.layout.baselist and differ only in window decoration. With a title,
     * the custom title layout is attached through setFeatureInt after setContentView. Without one,
     * custom2Theme is set before inflation so the list views pick up that theme.
     */
    public void baseOnCreate(boolean isWindowTitleNeeded) {

        // in case we need a special window bar 
        if(isWindowTitleNeeded) {
            /*Must request window feature before calling setContentView*/
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

            setContentView(R.layout.baselist);

            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);

        } else {

            setTheme(R.style.custom2Theme);

            setContentView(R.layout.baselist);
        }
    }

    /**
     * Only GameList inflates the menu that contains the sort entry; every other subclass gets the
     * plain menu. Returning true lets the menu be displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //GameList has a sort option, the other lists not
        if(this instanceof GameList) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.app_menu_with_sort, menu);
        } else {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.app_menu, menu);
        }
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the about, update and terms-of-use ids are handled here, each consumed by returning
        // true.
        int itemID = item.getItemId();
        switch (itemID) {
            case R.id.about:
                showAbout();
                return true;
            case R.id.update:
                updateData();
                return true;
            case R.id.terms_of_use:
                showTermsOfUse();
                return true;
            default:
                // calling super because subclass may use onOptionsItemSelected
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reads the stream in 1024-byte chunks until read returns -1 and returns the 16-byte digest as
     * 32 lowercase hex characters. It returns null if MD5 is unavailable or reading fails, and
     * leaves closing the stream to the caller.
     */
    private static String calculateMD5(InputStream localInputStream) {
        MessageDigest digest;
        int bytesRead;
        byte[] buffer;
        byte[] md5sum;

        try {
            digest = MessageDigest.getInstance("MD5");
            buffer = new byte[1024];
            while ((bytesRead = localInputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, bytesRead);
            }

            md5sum = digest.digest();
            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < md5sum.length; i++) {
                // Masking gives 0..255 and adding 0x100 forces three hex digits, so dropping the
                // first keeps a zero-padded pair. Byte 0x0A becomes 266, "10a", then "0a"; byte
                // 0xFF becomes 511, "1ff", then "ff".
                hexString.append(Integer.toString((md5sum[i] & 0xff) + 0x100, 16).substring(1));
            }

            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only when an active network exists and reports itself both available and connected.
     * With no active network, the null check yields false before either call.
     */
    protected boolean isOnline() {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isAvailable()
                && networkInfo.isConnected());
    }

    /**
     * Title and message pass through Html.fromHtml, so markup in the string resources is rendered.
     * The message ends with the version label and the result of getVersionName, which string
     * concatenation turns into "null" when the lookup fails.
     */
    @SuppressWarnings("deprecation")
    private void showAbout() {

        new ColorAlertDialog.Builder(new ContextThemeWrapper(this, R.style.StyleDialogSplash))
                .setTitle(Html.fromHtml(paintText(getString(R.string.title_about)).toString()))
                .setMessage(Html.fromHtml(paintText(getString(R.string.text_about) + getString(R.string._version) + getVersionName(this)).toString()))
                .setNeutralButton(paintText(getString(R.string.ok)), new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Same dialog pattern as showAbout, using the terms-of-use title and text; the OK button only
     * dismisses it.
     */
    @SuppressWarnings("deprecation")
    private void showTermsOfUse() {

        new ColorAlertDialog.Builder(new ContextThemeWrapper(this, R.style.StyleDialogSplash))
                .setTitle(Html.fromHtml(paintText(getString(R.string.title_terms_of_use)).toString()))
                .setMessage(Html.fromHtml(paintText(getString(R.string.text_terms_of_use) + getString(R.string._version) + getVersionName(this)).toString()))
                .setNeutralButton(paintText(getString(R.string.ok)), new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * A menu-started update passes checkedBefore as false, so UpdateTask compares the hashes
     * itself and downloads when they differ or cannot be obtained. When offline, only a toast is
     * shown and no task starts.
     */
    private void updateData() {

        if (isOnline()) {
            UpdateTask updatetask = new UpdateTask(this, false);
            updatetask.execute();
        }
        else {
            makeCustomToast(this, getString(R.string.no_connection));
        }
    }

    /**
     * Any failure of the package lookup is logged and null is returned, so callers must accept a
     * null version name.
     */
    protected static String getVersionName(Context context) {
        String appVersion = null;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("BASELIST", "version name error");
        }
        return appVersion;
    }


    /**
     * The resource name comes from lowercasing the name and replacing '-' and ' ' with '_' and 'ü'
     * with 'u'. "Baden-Württemberg" gives "baden_wurttemberg" and "Mecklenburg Vorpommern" gives
     * "mecklenburg_vorpommern"; that name is then looked up among this package's drawables.
     */
    protected static Drawable getDrawableFromCityName(Context ctx, String cityName) {

        // get city drawable
        int id = ctx.getResources().getIdentifier(
                cityName.toLowerCase().replace('-', '_').replace('ü', 'u').replace(' ', '_'),

                "drawable", ctx.getPackageName());

        Drawable d = ctx.getResources().getDrawable(id);

        if (d == null) {
            return d;
        }

        final float scale = ctx.getResources().getDisplayMetrics().density;

        // fixed size of 48dp
        int mdpi_size = 48;
        // 48 dp converted to pixels by screen density: density 1.5 gives 72 px, 2.0 gives 96 px
        // and 3.0 gives 144 px, and the bounds below are square.
        int px_size = Math.round(mdpi_size * scale);

        //set its bounds
        d.setBounds(0,0, px_size, px_size);

        return d;
    }
    
    /**
     * Builds a centered, short-duration toast from toast_layout with the green_info icon and the
     * given text, inflated with the passed activity's inflater.
     */
    protected static void makeCustomToast(Activity activityToast, String text) {

        // inflate the view from the layout xml file
        LayoutInflater inflater = activityToast.getLayoutInflater();

        View layout = inflater.inflate(R.layout.toast_layout,
                        (ViewGroup) activityToast.findViewById(R.id.toast_layout_root));
    
        ImageView image = ((ImageView) layout.findViewById(R.id.toast_image));

        // set the toast image from resources
        image.setImageResource(R.drawable.green_info);

        // set the text from app strings 
        TextView textView = ((TextView) layout.findViewById(R.id.toast_text));
        textView.setText(text);

        Toast toastMakeText = new Toast(activityToast);
        toastMakeText.setGravity(Gravity.CENTER, 0, 0);
        toastMakeText.setDuration(Toast.LENGTH_SHORT);
        toastMakeText.setView(layout);
        toastMakeText.show();
    }

    /**
     * Wraps the whole text in one ForegroundColorSpan in white and returns the
     * SpannableStringBuilder itself as the CharSequence.
     */
    protected static CharSequence paintText(String text){
        int color = Color.parseColor("#FFFFFF");
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, text.length(), 0);
        return spannableString;
    }

    /**
     * Reapplies the requested orientation saved by lockOrientation and clears the static flag.
     * Without a preceding lock it does nothing, so extra calls have no effect.
     */
    protected void restoreOrientation() {
        if (orientationForceChanged) {
            setRequestedOrientation(previousOrientation);
            orientationForceChanged = false;
            Log.e("ORIENTATION", "RESTORED");
        }
    }

    // fixes the current orientation until restoreOrientation is called
    protected void lockOrientation() {
        if (orientationForceChanged) {
            return;
        }
        // Saved before changing it so restoreOrientation can return to whatever was requested
        // before, for example SCREEN_ORIENTATION_UNSPECIFIED.
        previousOrientation = getRequestedOrientation();
        // The current configuration orientation is turned into the matching fixed request. Any
        // other value, such as ORIENTATION_UNDEFINED, falls back to SCREEN_ORIENTATION_NOSENSOR.
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
        orientationForceChanged = true;
        Log.e("ORIENTATION", "LOCKED");
    }

    // applies the styles to the text between the first two occurrences of token and removes both tokens;
    // text without two tokens is returned as it is
    protected static CharSequence setSpanBetweenTokens(CharSequence text, String token, CharacterStyle... styles) {
        // Worked example with token "##" and text "a ##bold## c": the first token is at 2, so
        // start is 4. The next token is at 8, so end is 8, and the styles cover "bold".
        int tokenLength = token.length();
        int start = text.toString().indexOf(token) + tokenLength;
        int end = text.toString().indexOf(token, start);
        CharSequence result;
        // When the token is absent, start becomes tokenLength - 1, which is not negative. It is
        // therefore the end search returning -1 that sends such text, and text with only one
        // token, to the else branch.
        if (start > -1 && end > -1) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
            result = spannableString;
            for (CharacterStyle style : styles) {
                spannableString.setSpan(style, start, end, 0);
            }
            // The closing token is removed first so the opening token's indices stay valid. In the
            // example, deleting 8..10 and then 2..4 yields "a bold c", with the span shifted to
            // 2..6 and still on "bold".
            spannableString.delete(end, end + tokenLength);
            spannableString.delete(start - tokenLength, start);
        } else {
            result = text;
        }
        return result;
    }


    /**
     * Inner, non-static task: it reaches BaseListActivity.this for toasts, dialogs and
     * isFinishing, and uses the activity argument for strings and file paths. The constructor
     * reads the last update date and builds the dialog, and onPreExecute shows it. doInBackground
     * checks and downloads, onProgressUpdate drives the bar, and onPostExecute reports the result.
     */
    class UpdateTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Lies outside the 0..100 range of download percentages, so onProgressUpdate can tell the
         * download-start signal from a percentage.
         */
        private static final int SIGNAL = 150;

        private CustomProgressDialog dialog;
        private Activity activity;
        /**
         * Set on any failure once a download was needed. onPostExecute shows the failure toast for
         * it only when no update succeeded.
         */
        private boolean dataNotFoundOnTarget = false;
        /**
         * Success flag of this run only, unlike the static dataUpdated; it decides which branch
         * onPostExecute takes.
         */
        private boolean dataUpdatedLocal = false;
        /**
         * True when SilentCheckTask already found the hashes different, so doInBackground skips
         * its own comparison and downloads at once.
         */
        private boolean checkedBefore = false;
        /**
         * Read from the database before anything is replaced, so it holds the date of the outgoing
         * data. It stays null if the read throws SQLiteException.
         */
        private Date lastUpdateDate = null;

        public UpdateTask(Activity activity, boolean myCheckedBefore) {
            this.activity = activity;
            checkedBefore = myCheckedBefore;

            // load last_updatetime from db
            try {
                // Runs on the thread that constructs the task and holds the shared lock only while
                // the helper is opened, queried and closed.
                synchronized (JagdzeitenApp.DB_LOCK) {
                    DataBaseHelper helper = new DataBaseHelper(activity);
                    helper.openDataBase();
                    lastUpdateDate = helper.getLastUpdateDate();
                    helper.close();
                }
            } catch (SQLiteException sqle) {
                sqle.printStackTrace();
            }
            
            dialog = new CustomProgressDialog(activity, R.style.StyleDialog);
            // Dismissing the dialog cancels the task with interruption. During the download this
            // makes Thread.sleep throw, the partial file is deleted, and AsyncTask skips
            // onPostExecute for a task cancelled before it finished.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    UpdateTask.this.cancel(true);
                }
            });
        }

        /**
         * The return value is always null. The outcome travels in the dataUpdatedLocal and
         * dataNotFoundOnTarget fields, which onPostExecute reads on the UI thread.
         */
        @Override
        protected Void doInBackground(Void... params) {

            Log.e("UPDATE TASK", "started");

            HttpURLConnection httpConnection;
            InputStream remoteInputStream;

            // variables to refer later to remote filesize
            int max_filesize;
            int current_filesize;

            String remoteMd5;
            String localMd5;
            // Starts at 0, so a first chunk that still rounds down to 0 percent publishes nothing.
            int previousPercentage = 0;

            try {

                if (!checkedBefore) {
                    Log.e("UPDATE TASK", "checking started");

                    // receive md5 sum from server
                    try {
                        remoteMd5 = readMD5FromServer();
                    } catch (Exception remoteInputStreamFail) {
                        Log.e("CHECKTASK remoteInputStream fail", remoteInputStreamFail.getMessage());
                        remoteInputStreamFail.printStackTrace();
                        remoteMd5 = null;
                    }

                    // calculate local md5sum
                    try {
                        localMd5 = getMD5FromLocal(activity);
                    } catch (Exception localInputStreamFail) {
                        Log.e("CHECK Task localInputStream fail:", localInputStreamFail.getMessage());
                        localInputStreamFail.printStackTrace();
                        localMd5 = null;
                    }

                    // The download is skipped only when both hashes are known and equal.
                    // equalsIgnoreCase lets upper- or lowercase hex from the server match the
                    // lowercase local hash. A missing hash on either side leads to a download.
                    if (remoteMd5 != null && localMd5 != null && remoteMd5.equalsIgnoreCase(localMd5)) {
                        Log.e("UPDATE TASK", "checking done, NO NEED TO UPDATE");
                        return null;
                    }
                }

                Log.e("UPDATE TASK", "checking done, UPDATE NEEDED");
                // The flag file is removed before the download and recreated in onPostExecute only
                // after a successful update, so a failed or cancelled download leaves it absent.
                Utils.deleteFlagFile();

                // asyncTask will download the file
                URL remoteFileUrl = new URL(DOWNLOAD_URL);
                httpConnection = (HttpURLConnection) remoteFileUrl.openConnection();
                httpConnection.setRequestMethod("GET");
                httpConnection.setDoOutput(true);

                // timeout
                httpConnection.setConnectTimeout(4500);

                // using basic authentication
                String userpassword = USERNAME + ":" + PASSWORD;
                String encodedAuthorization = Base64Coder.encodeString(userpassword);
                // Header value is "Basic " followed by the Base64 form of "USERNAME:PASSWORD", as
                // HTTP Basic authentication requires.
                httpConnection.setRequestProperty("Authorization",
                        "Basic " + encodedAuthorization);

                // start connection
                httpConnection.connect();

                try {
                    // HttpURLConnection throws here for error responses such as 401 or 404. That
                    // is treated as data not found and ends the task without touching the
                    // database.
                    remoteInputStream = httpConnection.getInputStream();
                } catch (Exception remoteInputStreamFail) {
                    Log.e("UPDATETASK remoteInputStream fail", remoteInputStreamFail.getMessage());
                    remoteInputStreamFail.printStackTrace();
                    dataNotFoundOnTarget = true;
                    return null;
                }

                // Content-Length of the response, used as the 100 percent mark; HttpURLConnection
                // returns -1 when the header is missing.
                max_filesize = httpConnection.getContentLength();

                Log.i("FILE SIZE", String.valueOf(max_filesize));

                // signal that download will start now
                publishProgress(SIGNAL);

                // download beside the old file, which is replaced only once the download is complete
                File localFile = activity.getDatabasePath(DataBaseHelper.DB_NAME);
                // Same directory as the database, with a ".download" suffix, so the final renameTo
                // only moves the file within that directory.
                File downloadFile = new File(localFile.getPath() + ".download");
                OutputStream localOutputStream = new FileOutputStream(downloadFile);

                byte[] buffer = new byte[1024];

                int bufferLength;
                current_filesize = 0;
                int currentPercentage;

                try {
                    // read returns -1 at the end of the stream, which ends the loop. Each chunk is
                    // written before the byte count and percentage are updated.
                    while ((bufferLength = remoteInputStream.read(buffer)) > 0) {

                        localOutputStream.write(buffer, 0, bufferLength);

                        current_filesize += bufferLength;

                        //calculate current percentage
                        currentPercentage = (int) (((double) current_filesize/(double) max_filesize) * 100.0);

                        // only update progress if percentage has changed
                        if (currentPercentage != previousPercentage) {
                            // update progressBar
                            publishProgress(currentPercentage);

                            // Pauses 100 ms after each published change. Percentages only rise in
                            // whole steps up to 100, so this adds at most about 10 seconds to a
                            // full download.
                            Thread.sleep(100);
                            Log.i("downloading:", String.valueOf(currentPercentage));
                        }
                        previousPercentage = currentPercentage;
                    }

                } catch(Exception e) {
                    Log.e("Update Task:", e.getMessage());
                    e.printStackTrace();
                    // Any read, write or interrupt error closes and deletes the partial file,
                    // leaving the existing database as it was and ending the task as failed.
                    localOutputStream.close();
                    downloadFile.delete();
                    dataNotFoundOnTarget = true;
                    return null;
                }

                // close outputStreams etc.
                localOutputStream.flush();
                localOutputStream.close();
                // Only a complete file replaces the database. If the rename fails, the IOException
                // goes to the outer catch and the task reports failure.
                if (!downloadFile.renameTo(localFile)) {
                    throw new IOException("download not moved to " + localFile);
                }

                // Both flags are set only after the rename has succeeded.
                dataUpdated = true;
                dataUpdatedLocal = true;

            } catch (Exception exception) {
                Log.e("Update Task:", exception.getMessage());
                exception.printStackTrace();
                // Catches every other failure, such as connect or rename errors, and marks the
                // task failed. dataUpdatedLocal stays false, so onPostExecute shows the failure
                // toast.
                dataNotFoundOnTarget = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Picks exactly one outcome: success has priority, then failure. Otherwise the hashes
            // matched and the up-to-date toast is shown.
            super.onPostExecute(aVoid);
            try {
                // dialog will be always dismissed while onPostExecute
                dialog.dismiss();
            } catch (Exception e) {
                // Dismiss errors are only logged, so the result handling below still runs.
                Log.e("UPDATE task", "unimportant dismiss dialog");
            }

            if(dataUpdatedLocal) {
                // rows dated after the replaced data's newest date are the changed ones (NewAnimalList)
                PreferenceUtils.get().setLastUpdateDate(lastUpdateDate);

                // optional dialog 
                if (JagdzeitenApp.FULL_VERSION) {
                    // Shown only when JagdzeitenApp.FULL_VERSION is true; without it the update
                    // finishes with no dialog.
                    new ColorAlertDialog.Builder(new ContextThemeWrapper(BaseListActivity.this, R.style.StyleDialog))
                            .setTitle(paintText(activity.getString(R.string.data_updated)))
                            .setMessage(paintText(activity.getString(R.string.wanna_see_changed)))
                            .setNegativeButton(paintText(getString(R.string.cancel_)), new Dialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // dirty hack to prevent dialog.dismiss called after activity destroy
                                    if(!isFinishing()) {
                                        dialog.dismiss();
                                    }
                                }
                            })
                            .setPositiveButton(paintText(getString(R.string.ok)), new Dialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // dirty hack to prevent dialog.dismiss called after activity destroy
                                    if(!isFinishing()) {
                                        dialog.dismiss();
                                    }

                                    // Started from the task's activity after the confirmation
                                    // closes.
                                    Intent intent = new Intent(activity, NewAnimalList.class);
                                    activity.startActivity(intent);
                                }
                            })
                            .show();
                }

                // always when updating is done
                try {
                    // Recreated only on success, after deleteFlagFile removed it at the start of
                    // the download. A failure to create it is logged and does not undo the update.
                    Utils.createFlagFile(activity);
                } catch (IOException e) {
                    Log.e("flag file not created", "updatetask onpostexecute");
                    e.printStackTrace();
                }

            } else if (dataNotFoundOnTarget) {
                makeCustomToast(BaseListActivity.this, activity.getString(R.string.update_failed));

            } else {
                makeCustomToast(BaseListActivity.this, activity.getString(R.string.data_up_to_date));
            }
        }

        @Override
        protected void onPreExecute() {
            // Starts indeterminate while the check runs; the SIGNAL progress value later turns it
            // into a 0..100 horizontal bar.
            dialog.setIndeterminate(true);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setProgress(0);
            dialog.setTitle(paintText(activity.getString(R.string.please_wait)));
            dialog.setMessage(paintText(activity.getString(R.string.checking_update)));

            dialog.show();
        }

        /**
         * Any value other than SIGNAL is taken as a percentage and written to the bar directly.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            // progress[0] = current percentage (max 100)
            // progress[0] = special signal

            if (progress[0] == SIGNAL) {

                Log.e("UPDATE TASK", "download started");

                // Update dialog message and reset progressbar if we start updating
                dialog.setMessage(paintText(activity.getString(R.string.downloading_data)));
                dialog.setIndeterminate(false);

            } else {
                // progress[0] = current Value
                dialog.setProgress(progress[0]);
            }
        }
    
    }

    // Checker Task - checks new version and show alert if it need to update, or just show a toast if the client has the up-to-date DB
    class SilentCheckTask extends AsyncTask<Void, Void, Void> {

        Activity activity;
        /**
         * Set when both hashes exist and differ; onPostExecute then asks whether to download.
         */
        boolean updateNeeded = false;
        /**
         * Set when either hash could not be obtained; onPostExecute then shows the failure toast.
         */
        boolean checkFailed = false;
        CustomProgressDialog readDialog;

        /**
         * Builds the dialog; dismissing it cancels this task with interruption.
         */
        public SilentCheckTask(Activity activity) {
            this.activity = activity;
            readDialog = new CustomProgressDialog(activity, R.style.StyleDialog);

            readDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SilentCheckTask.this.cancel(true);
                }
            });

            readDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Assigned before opening, so once the helper exists the finally block closes it on
            // every path.
            DataBaseHelper helper = null;

            try {
                helper = new DataBaseHelper(activity);
                helper.openDataBase();
                Log.e("CHECKTASK", "started");

                String remoteMd5;
                try {
                    remoteMd5 = readMD5FromServer();
                } catch (Exception remoteInputStreamFail) {
                    Log.e("CHECKTASK remoteInputStream fail", remoteInputStreamFail.getMessage());
                    remoteInputStreamFail.printStackTrace();
                    remoteMd5 = null;
                }

                String localMd5;
                try {
                    localMd5 = getMD5FromLocal(activity);
                } catch (Exception localInputStreamFail) {
                    Log.e("CHECK Task localInputStream fail:", localInputStreamFail.getMessage());
                    localInputStreamFail.printStackTrace();
                    localMd5 = null;
                }

                // nothing to compare
                if (remoteMd5 == null || localMd5 == null) {
                    // A missing hash is reported as a failed check rather than as an available
                    // update.
                    checkFailed = true;
                    return null;
                }

                // Equal hashes, ignoring case, leave both flags false, which onPostExecute reports
                // as up to date.
                if (remoteMd5.equalsIgnoreCase(localMd5)) {
                    // up to date
                    Log.e("CHECKTASK", "NO NEED TO UPDATE");
                    return null;
                }

            } catch (Exception e) {
                Log.e("CHECKTASK", "general exception");
                e.printStackTrace();
            } finally {
                if (helper != null) {
                    helper.close();
                }
            }

            // need update
            Log.e("CHECKTASK", "UPDATED NEEDED");
            // Differing hashes arrive here after both were read successfully.
            updateNeeded = true;
            return null;
        }

        /**
         * Three outcomes in priority order: a needed update leads to a confirmation dialog, a
         * failed check to the failure toast, and matching hashes to the up-to-date toast.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (readDialog != null) {
                readDialog.dismiss();
            }
            if(updateNeeded) {
                // check if the activity is closed in dialog appearance, else dialog will leak
                if(!isFinishing()) {
                    Log.e("CHECKTASK", "confirmation asked");
                    new ColorAlertDialog.Builder(new ContextThemeWrapper(BaseListActivity.this, R.style.StyleDialog))
                            .setTitle(paintText(activity.getString(R.string.an_update_is_available)))
                            .setMessage(paintText(activity.getString(R.string.wanna_download_it)))
                            .setNegativeButton(paintText(getString(R.string.cancel_)), new Dialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // dirty hack to prevent dialog.dismiss called after activity destroy
                                    if(!isFinishing()) {
                                        dialog.dismiss();
                                    }

                                    Log.e("CHECKTASK", "update refused");
                                }
                            })
                            .setPositiveButton(paintText(getString(R.string.ok)), new Dialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // dirty hack to prevent dialog.dismiss called after activity destroy
                                    if(!isFinishing()) {
                                        dialog.dismiss();
                                    }

                                    Log.e("CHECKTASK", "update accepted");
                                    // if confirm dialog, start the update task
                                    UpdateTask updatetask = new UpdateTask(BaseListActivity.this, true);
                                    updatetask.execute();
                                }
                            })
                            .show();
                }
            } else if (checkFailed) {
                makeCustomToast(activity, activity.getString(R.string.update_failed));
            } else {

                // everything seems up-to-date
                makeCustomToast(activity, activity.getString(R.string.data_up_to_date));
            }
        }

        @Override
        protected void onPreExecute() {

            // Configures the dialog as an indeterminate spinner with the waiting title and the
            // check message.
            readDialog.setIndeterminate(true);
            readDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            readDialog.setTitle(Utils.paintText(activity.getString(R.string.please_wait)));

            readDialog.setMessage(Utils.paintText("Check neue Version..."));

        }
    }

    // read md5sum on server and return as String
    private static String readMD5FromServer() throws IOException {
        // Sends an authenticated GET for the MD5 file and does a single read of up to 32 bytes,
        // the length of a hex MD5. The string is returned only if that one read delivered exactly
        // 32 bytes, otherwise null. Connection and HTTP errors propagate as IOException, which
        // both callers catch and treat as a missing hash.
        URL md5FileUrl = new URL(MD5_URL);
        InputStream remoteInputStream;

        HttpURLConnection httpConnection = (HttpURLConnection) md5FileUrl.openConnection();
        httpConnection.setRequestMethod("GET");
        httpConnection.setDoOutput(true);
        httpConnection.setConnectTimeout(4500);

        // using basic authentication
        String userpassword = USERNAME + ":" + PASSWORD;
        String encodedAuthorization = Base64Coder.encodeString(userpassword);
        httpConnection.setRequestProperty("Authorization",
                "Basic " + encodedAuthorization);

        httpConnection.connect();
        remoteInputStream = httpConnection.getInputStream();
        String remoteMd5;

        // 32 byte md5sum
        byte[] buffer = new byte[32];
        // Bytes after the 32nd, such as a trailing newline, are never read. The 32 bytes are
        // decoded with the platform default charset.
        if(remoteInputStream.read(buffer) == 32) {
            remoteMd5 = new String(buffer);
        } else {
            remoteMd5 = null;
        }

        remoteInputStream.close();
        return remoteMd5;
    }

    private static String getMD5FromLocal(Context context) throws IOException {
        // Hashes the whole local database file. A missing file throws FileNotFoundException to the
        // caller, while read errors inside calculateMD5 come back as null.
        File file = context.getDatabasePath(DataBaseHelper.DB_NAME);
        FileInputStream inputStream = new FileInputStream(file);
        String localMd5 = calculateMD5(inputStream);
        inputStream.close();
        return localMd5;
    }

}
