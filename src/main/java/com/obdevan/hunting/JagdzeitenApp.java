/*
 * Holds process-wide state in static fields and keeps the application instance. onCreate stores
 * the instance and initialises preferences with it, and getInstance returns null until then.
 */
package com.obdevan.hunting;

import android.app.Application;

import com.obdevan.hunting.utils.HuntingDataRow;
import com.obdevan.hunting.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SortedSet;

public class JagdzeitenApp extends Application {

	private static JagdzeitenApp me;
	
	public static ArrayList<HuntingDataRow> rows;
	public static SortedSet<GameList.MyEntry> sortedSet;

	public static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd. MMMM", Locale.GERMAN);
	/**
	 * Set once, when the class loads, to the current time.
	 */
	public static Date selectedDate = Calendar.getInstance(Locale.GERMAN).getTime();

	public static boolean FULL_VERSION = false;

	/**
	 * NewAnimalList holds this lock while it opens, queries and closes a DataBaseHelper.
	 */
	public static Object DB_LOCK = new Object();
	
	@Override
	public void onCreate() {
		super.onCreate();
		me = this;
		PreferenceUtils.init(this);
	}
	
	public static JagdzeitenApp getInstance() {
		return me;
	}
}
