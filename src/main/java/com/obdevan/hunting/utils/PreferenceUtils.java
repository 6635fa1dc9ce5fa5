/*
 * Wraps the app's private "preferences" SharedPreferences file. It offers a process-wide instance
 * created by init and returned by get, a last-update date stored as dd.MM.yyyy text, and generic
 * getters and setters. Those getters and setters pick the typed SharedPreferences call from the
 * class name of the boxed value.
 */
package com.obdevan.hunting.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class PreferenceUtils {
	
	private static final String PREF_FILE_NAME = "preferences";
	
	private static final String LAST_UPDATE_DATE_KEY = "lastupdatedate";
	
	private final Context context;
	private SharedPreferences prefs;
	static PreferenceUtils instance;
	
	
	public PreferenceUtils(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Returns null until init has run.
	 */
	public static PreferenceUtils get() {
		return instance;
	}
	
	public static void init(Context context) {
		if (instance==null) {
			// Keeps the application context, so the instance does not hold on to the Activity or
			// Service that called init.
			instance = new PreferenceUtils(context.getApplicationContext());
		}
	}
	
	public Date getLastUpdateDate()  {
		// A missing key yields the empty default, which fails to parse, so the method returns
		// null.
		String lastUpdateDateStr = prefs.getString(LAST_UPDATE_DATE_KEY, "");
		Date lastUpdateDate = null;
		try {
			lastUpdateDate = HuntingDataRow.SIMPLE_DATE_FORMAT_3.parse(lastUpdateDateStr);
		} catch (Exception e) {
		}
		
		return lastUpdateDate;
	}
	
	public void setLastUpdateDate(Date lastUpdateDate) {
		
		String lastUpdateDateStr = null;
		try {
			// A null date makes format throw, so the string stays null, and that null is what gets
			// written.
			lastUpdateDateStr = HuntingDataRow.SIMPLE_DATE_FORMAT_3.format(lastUpdateDate);
		} catch (Exception e) {}
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(LAST_UPDATE_DATE_KEY, lastUpdateDateStr);
		// commit writes synchronously and returns a success flag, unlike the apply used by
		// setParam.
		editor.commit();
	}
	
	public void setParam(String key,Object val){
        // A null val throws here. Any type other than the five listed writes nothing, although
        // apply still runs.
        String type=val.getClass().getSimpleName();
        SharedPreferences.Editor sp=context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit();
        if("String".equals(type))sp.putString(key, (String) val);
        else if("Integer".equals(type))sp.putInt(key, (Integer) val);
        else if("Boolean".equals(type))sp.putBoolean(key, (Boolean)  val);
        else if("Float".equals(type))sp.putFloat(key,(Float)  val);
        else if("Long".equals(type))sp.putLong(key, (Long) val);
        sp.apply();
    }
    public Object getParam(String key,Object valdef){
        // valdef fixes both the type read and the fallback: getParam(key, 0) boxes 0 to Integer
        // and calls getInt. Unsupported types return null.
        String type=valdef.getClass().getSimpleName();
        SharedPreferences sp=context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        if("String".equals(type))
            return sp.getString(key, (String) valdef);
        else if("Integer".equals(type))
            return sp.getInt(key, (Integer) valdef);
        else if("Boolean".equals(type))
            return sp.getBoolean(key, (Boolean) valdef);
        else if("Float".equals(type))
            return sp.getFloat(key, (Float) valdef);
        else if("Long".equals(type))
            return sp.getLong(key, (Long) valdef);

        return null;
    }

}
