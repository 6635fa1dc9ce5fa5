/*
 * Keeps a purchase flag and an app version string in a private shared-preferences file through
 * static methods. initialize must run first, because every getter and setter goes through
 * mPreference and would throw a NullPointerException while it is still null.
 */
package com.obdevan.hunting;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigInfo {
	private static final String BUY_STATUS = "buy_status";
	private static final String CONFIG_FILE_NAME = "jagdzeiten_info_config";
	private static final String APP_VERSION = "app_version";
	private static SharedPreferences mPreference;

	public static void initialize(Context context) {
		mPreference = context.getSharedPreferences(CONFIG_FILE_NAME,
				Context.MODE_PRIVATE);
	}

	public static void setBuystatus(boolean value) {
		SharedPreferences.Editor editor = mPreference.edit();
		editor.putBoolean(BUY_STATUS, value);
		// commit writes to storage synchronously, so the value is saved before the method returns.
		editor.commit();
	}

	public static boolean getBuystatus() {
		// Returns false when nothing has been stored yet.
		return mPreference.getBoolean(BUY_STATUS, false);
	}

	public static void setAppVersion(String value) {
		SharedPreferences.Editor editor = mPreference.edit();
		editor.putString(APP_VERSION, value);
		editor.commit();
	}

	public static String getAppVersion() {
		// Returns an empty string when no version has been stored yet.
		return mPreference.getString(APP_VERSION, "");
	}
}
