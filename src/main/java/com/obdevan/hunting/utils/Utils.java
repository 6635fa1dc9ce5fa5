package com.obdevan.hunting.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevan.hunting.JagdzeitenApp;
import com.obdevan.hunting.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class Utils {
	private static final String HUNTING_FILE = "hunting.sqlite";
	private static final String FLAG_FILE = "flag.txt";
	
	private static int[] animalIcons = {
		R.drawable.gans_01,
		R.drawable.blaesshuhn_02,
		R.drawable.dachs_03,
		R.drawable.dachs2_03,
		R.drawable.damhirsch_05,
		R.drawable.elster_08,
		R.drawable.fasan_09,
		R.drawable.feldhase_10,
		R.drawable.feldhase2_10,
		R.drawable.fuchs_11,
		R.drawable.hoeckerschwan_14,
		R.drawable.marderhund_18,
		R.drawable.schaf_muffel_20,
		R.drawable.muffelwidder_21,
		R.drawable.nutria_23,
		R.drawable.rabenkraehe_24,
		R.drawable.rabenkraehe2_24,
		R.drawable.rebhuhn_25,
		R.drawable.rehbock_26,
		R.drawable.ricke_27,
		R.drawable.alttier_32,
		R.drawable.rothirsch_33,
		R.drawable.rothirsch2_33,
		R.drawable.schwarzwild_36,
		R.drawable.schwarzwild2_36,
		R.drawable.marder_40,
		R.drawable.ente_41,
		R.drawable.moeve_42,
		R.drawable.tauben_43,
		R.drawable.waldschnepfe_44,
		R.drawable.waschbaer_45,
		R.drawable.wildkaninchen_46,
		R.drawable.truthahn_47,
		R.drawable.reiher_48,
		R.drawable.auerwild_49,
		R.drawable.eichelhaher_50,
		R.drawable.kormorane_51,
		R.drawable.birkwild_52,
		R.drawable.gamswild_53,
		R.drawable.graureiher_54,
		R.drawable.mauswiesel_55,
		R.drawable.rackelwild_56,
		R.drawable.seehunde_57,
		R.drawable.trutwild_58
	};
	
	/**
	 * Returns entries in GAME_STATE declaration order: ALL_OK, then SOME_OK, then NONE_OK. Every
	 * value must actually be an ArrayList, because the comparator casts it.
	 */
	public static <K, V extends List<HuntingDataRow>> SortedSet<Map.Entry<K, V>> entriesSortedByValues(Map<K, V> map) {
        SortedSet<Map.Entry<K, V>> sortedEntries = new TreeSet<Map.Entry<K, V>>(
            new Comparator<Map.Entry<K, V>>() {
            	
                @Override 
                public int compare(Map.Entry<K, V> e1, Map.Entry<K, V> e2) {
                	ArrayList<HuntingDataRow > e1Value = (ArrayList<HuntingDataRow>)e1.getValue();
                	ArrayList<HuntingDataRow > e2Value = (ArrayList<HuntingDataRow>)e2.getValue();
                	
                	GAME_STATE result = checkAvailability(e1Value);
                	GAME_STATE result2 = checkAvailability(e2Value);
                			
                	// Enum compareTo follows declaration order, so reordering GAME_STATE changes
                	// the list order.
                	int res = result.compareTo(result2);
                	
                	if(res==0){
                		//entries with the same state must not be treated as duplicates by the set, so never return 0
                		res = 1;
                	}
                	
                    return res;
                }
            });
        sortedEntries.addAll(map.entrySet());
        return sortedEntries;
    }
	
	/**
	 * Whether rows holds a row of the same game and class other than row itself, such as the one
	 * that row's interval was already merged into.
	 */
	public static boolean containsOtherRowOfClass(List<HuntingDataRow> rows, HuntingDataRow row) {
		for (HuntingDataRow other : rows) {
			if (other != row && other.getGame().equals(row.getGame()) && other.getClassM().equals(row.getClassM())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks whether all, some or none of the hunting dates of a list are ok for the selected date
	 */
	public static GAME_STATE checkAvailability(ArrayList<HuntingDataRow > rows){
		boolean checkOk = false;
		boolean checkNok = false;
		//check all games for this animal
		for (HuntingDataRow huntingDataRow : rows) {
			//for all games check if all values are ok or not
    		if(isHuntingDatesOK(huntingDataRow)){
    			checkOk = true;
    		}
    		else{
    			checkNok = true;
    		}
		}
		
		//now check if after the loop all was ok or error or mixes
		if(checkOk && !checkNok ){
			return GAME_STATE.ALL_OK;
		}
		else if(!checkOk && checkNok){
			return GAME_STATE.NONE_OK;
		}
		else{
			//mixed results or an empty list
			return GAME_STATE.SOME_OK;
		}
	}
	
	
	/**
	 * Checks if the selected date is in the allowed range of hunting dates
	 * Please note: when an animal has a text description like "ganzjährig geschont" it'll be return false
	 */
	public static boolean isHuntingDatesOK(HuntingDataRow huntingDataRow) {
		
		// A null or empty start text returns false. The two fixed phrases are matched after
		// trimming and ignoring case, and they take precedence over any parsed dates.
		String checkDate = huntingDataRow.getStartDateAsString();

		if(checkDate!=null && !checkDate.equalsIgnoreCase("")){
			//text is not empty, so check if the text contains some special words
			if(checkDate.trim().equalsIgnoreCase("ganzjährig geschont")){
				//animal is not allowed for hunting in this year
				return false;
			}
			else if(checkDate.trim().equalsIgnoreCase("ganzjährig frei")){
				//animal is allowed to hunt
				return true;
			}
			
			//get start and end date for the animal
			Date startDate = huntingDataRow.getStartDate();
			Date endDate = huntingDataRow.getEndDate();
			if (startDate == null || endDate == null) {
				return false;
			}
			
			//get second start and end date, cause sometimes a game has two different dates in a year
			Date startDate2 = huntingDataRow.getStartDate2();
			Date endDate2 = huntingDataRow.getEndDate2();
			// The second interval only counts when both of its dates are present. Otherwise only
			// the first interval decides.
			if (!(startDate2 == null || endDate2 == null)) {
				if(isDateIntervalOk(startDate, endDate) || isDateIntervalOk(startDate2, endDate2)){
					return true;
				}
				else{
					return false;
				}
			}
			else{
				if(isDateIntervalOk(startDate, endDate)){
					return true;
				}
				else{
					return false;
				}
			}
		}
		
		return false;
	}

	/**
	 * Check if the global selected hunting date is in the range of the hunting time of the animal
	 */
	private static boolean isDateIntervalOk(Date startDate, Date endDate) {
		if (startDate == null || endDate == null) {
			return false;
		}
		
		Date date = JagdzeitenApp.selectedDate;

		// If hunting start before hunting end date
		// check if selected date is after start date, but before end date
		if (compareOnlyMonthAndDay(endDate, startDate) >= 0) {
			if (compareOnlyMonthAndDay(date, startDate) >= 0 && compareOnlyMonthAndDay(endDate, date) >= 0) {
				return true;
			}
		}

		// If hunting end before hunting start date
		// check if selected date is after start date
		if (compareOnlyMonthAndDay(date, startDate) >= 0 && compareOnlyMonthAndDay(startDate, endDate) > 0) {
			return true;
		}

		// or before end date
		if (compareOnlyMonthAndDay(startDate, endDate) > 0 && compareOnlyMonthAndDay(endDate, date) >= 0) {
			return true;
		}
		return false;
	}
	
    /**
     * Compares two dates by month and day only
     */
	private static int compareOnlyMonthAndDay(Date d1, Date d2){
		// Date.getMonth() is 0-based, like Calendar.MONTH, so month values can be compared
		// directly.
		int d1Month = d1.getMonth();
		int d2Month = d2.getMonth();
		int d1Date = d1.getDate();
		int d2Date = d2.getDate();
		
		if(d1Month > d2Month){
			return 1;
		}
		else if(d1Month < d2Month){
			return -1;
		}
		else{
			if(d1Date > d2Date){
				return 1;
			}
			else if(d1Date < d2Date){
				return -1;
			}
		}
		
		return 0;
	}

	/**
	 * If either first date text is null or empty, only the other one is returned, and that may
	 * itself be null. The second interval is appended only when both of its texts are non-null.
	 */
	public static String getDateIntervalStr(HuntingDataRow huntingDataRow) {

		String startDate = huntingDataRow.getStartDateAsString();
		String endDate = huntingDataRow.getEndDateAsString();
		String startDate2 = huntingDataRow.getStartDate2AsString();
		String endDate2 = huntingDataRow.getEndDate2AsString();

		if (startDate == null || startDate.equalsIgnoreCase("")) {
			return endDate;
		}
		if (endDate == null || endDate.equalsIgnoreCase("")) {
			return startDate;
		}
		if (startDate2 == null || endDate2 == null) {
			return startDate + " bis " + endDate;
		} else {
			return startDate + " bis " + endDate + " und" + "\n" + startDate2
					+ " bis " + endDate2;
		}
	}
	
	public static String getDateIntervalStrForQuiz(HuntingDataRow huntingDataRow, Context context) {

		String startDate = huntingDataRow.getStartDateAsString();
		String endDate = huntingDataRow.getEndDateAsString();

		if (startDate == null || startDate.equalsIgnoreCase("")) {
			return endDate;
		}
		if (endDate == null || endDate.equalsIgnoreCase("")) {
			return startDate;
		}
		return startDate + " bis " + endDate;
	}

	public static String getDate2IntervalStrForQuiz(HuntingDataRow huntingDataRow, Context context) {

		String startDate2 = huntingDataRow.getStartDate2AsString();
		String endDate2 = huntingDataRow.getEndDate2AsString();

		if (startDate2 == null || startDate2.equalsIgnoreCase("")) {
			return endDate2;
		}
		if (endDate2 == null || endDate2.equalsIgnoreCase("")) {
			return startDate2;
		}
		return startDate2 + " bis " + endDate2;
		
	}

	/**
	 * Maps a display name to a drawable resource name. For example, "Baden-Württemberg" becomes
	 * "baden_wurttemberg". Only ü is replaced, so names with ä, ö or ß keep those letters. Returns
	 * 0 when no drawable has that name.
	 */
	public static int getDrawableIdFromCityName(Context context, String cityname) {
		
		cityname = cityname.toLowerCase().trim();
		cityname = cityname.replace(' ', '_');
		cityname = cityname.replace('-', '_');
		cityname = cityname.replace('ü', 'u');
		
		
		return context.getResources().getIdentifier(cityname, "drawable", context.getPackageName());

	}

	/**
	 * Each icon's number is the part of its resource name after the last underscore. For example,
	 * dachs2_03 gives 3. Several icons share a number, and the first one in animalIcons wins.
	 * Every entry name must end in digits, or parseInt throws.
	 */
	public static int getPictureIdFromSymbolId(Context context, int symbolId) {
		
		for (int i = 0; i<animalIcons.length; i++) {
			int iconId = animalIcons[i];
			
			String nameWithId = context.getResources().getResourceEntryName(iconId);
			
			String idOfName = nameWithId.substring(nameWithId.lastIndexOf('_') +1, nameWithId.length());

			//convert id of file into integer
			int fileId = Integer.parseInt(idOfName);
			if (fileId == symbolId) {
				return animalIcons[i];
			}
		}
		// 0 means no icon has that symbol id.
		return 0;
	}

	/**
	 * Copies the hunting database from the asset folder into the app's files folder
	 * and recreates the flag file
	 * 
	 * @param context The apps context
	 * @throws IOException
	 */
	public static void copyHuntingDataFromAssetsToData(Context context) throws IOException {

		// Open your local db as the input stream
		InputStream myInput = context.getAssets().open(HUNTING_FILE);
		// The flag is removed before copying and is only recreated once the copy returns without
		// an exception, so a failed copy leaves no flag.
		deleteFlagFile();
		// Open the empty db as the output stream
		FileOutputStream outputStream = context.openFileOutput(HUNTING_FILE, Context.MODE_PRIVATE);

		// Transfer bytes from the inputfile to the outputfile
		copyStreamToStream(myInput, new BufferedOutputStream(outputStream));

		createFlagFile(context);

	}

	/**
	 * Both streams are always closed here, including the ones passed in by the caller. Streams
	 * that are already buffered are reused and not wrapped again.
	 */
	public static void copyStreamToStream(InputStream input, OutputStream output) throws IOException {
		BufferedInputStream bufferedInput = null;
		BufferedOutputStream bufferedOutput = null;
		try {
			bufferedInput = (input instanceof BufferedInputStream ? (BufferedInputStream) input : new BufferedInputStream(input));
			bufferedOutput = (output instanceof BufferedOutputStream ? (BufferedOutputStream) output : new BufferedOutputStream(output));
			int chunk;
			while (-1 != (chunk = bufferedInput.read())) {
				bufferedOutput.write(chunk);
			}
			bufferedOutput.flush();
		} finally {
			// close output first; its close error takes precedence over the one of the input
			IOException closeException = null;
			try {
				if (bufferedOutput != null) {
					bufferedOutput.close();
				}
			} catch (IOException e) {
				closeException = e;
			} finally {
				try {
					if (bufferedInput != null) {
						bufferedInput.close();
					}
				} catch (IOException e) {
					if (closeException == null) {
						closeException = e;
					}
				}
			}
			// A close failure thrown here replaces any exception that is already propagating from
			// the copy loop.
			if (closeException != null) {
				throw closeException;
			}
		}
	}
	
	public static boolean flagFileExists() {
		File flagfile = JagdzeitenApp.getInstance().getFileStreamPath(FLAG_FILE);
		return flagfile.exists();
	}
	
	public static void deleteFlagFile() {
		File flagfile = JagdzeitenApp.getInstance().getFileStreamPath(FLAG_FILE);
		if (flagfile.exists()) {
			if (flagfile.delete()) {
				Log.e("FLAG FILE DELETED", "deleteFlagFile");
			}
		}
	}

	public static void createFlagFile(Context context) throws IOException {
		if (!flagFileExists()) {
			//create flag file, in the files folder where the checks look
			context.openFileOutput(FLAG_FILE, Context.MODE_PRIVATE).close();
			Log.e("FLAG FILE CREATED", "createFlagFile");
		}
		else {
			Log.e("FLAG FILE ALREADY EXISTS", "createFlagFile");
		}
	}

	
	/**
	 * Year and time of day are ignored. Both month values are 0-based, so they can be compared
	 * directly.
	 */
	public static boolean isMonthDayEquals(Calendar c, Date d){
		if(c.get(Calendar.MONTH)==d.getMonth() && c.get(Calendar.DAY_OF_MONTH)==d.getDate()){
			return true;
		}
		return false;
	}
	
	public static boolean isMonthDayEquals(Date d1, Date d2){

		if(d1.getMonth()==d2.getMonth() && d1.getDate()==d2.getDate()){
			return true;
		}
		return false;
	}

	public static boolean isMonthDayEquals(Calendar c1, Calendar c2){

		if(c1.get(Calendar.MONTH)==c2.get(Calendar.MONTH) && c1.get(Calendar.DAY_OF_MONTH)==c2.get(Calendar.DAY_OF_MONTH)){
			return true;
		}
		return false;
	}
	
	public static void makeCustomToast(Activity activity, String text){
		// Get our layout
		LayoutInflater inflater = activity.getLayoutInflater();
		
		// Inflate the layout
		View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) activity.findViewById(R.id.toast_layout_root));

		// Set the icon
		ImageView image = (ImageView) layout.findViewById(R.id.toast_image);
		image.setImageResource(R.drawable.green_info);

		// Set the text
		TextView textView = (TextView) layout.findViewById(R.id.toast_text);
		textView.setText(text);

		// Set the Toast
		Toast toast = new Toast(activity);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
	
	/**
	 * Unlike getDrawableIdFromCityName, the name is not trimmed. An unmatched name gives id 0, and
	 * getDrawable then throws Resources.NotFoundException.
	 */
	public static Drawable getDrawableFromCityName(Context context,String cityName) {
		
		cityName = cityName.toLowerCase();
		cityName = cityName.replace('-', '_');
		cityName = cityName.replace('ü', 'u');
		cityName = cityName.replace(' ', '_');
		
		int resId = context.getResources().getIdentifier(cityName, "drawable", context.getPackageName());
		Drawable dr = context.getResources().getDrawable(resId);

		if (dr != null) {
			// Bounds are 48 dp square. For example, density 2.0 gives 96 x 96 px.
			int sizePx = Math.round(context.getResources().getDisplayMetrics().density*48);
			dr.setBounds(0, 0, sizePx, sizePx);
		}
		
		return dr;

	}
	
	public static CharSequence paintText(String text){
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, text.length(), 0);
		
		return ssb;
	}
	
	/**
	 * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). A null Calendar gives Monday.
	 */
	public static int getWeek(Calendar mSelectTime){
		if(null == mSelectTime){
			return R.string.mon;
		}
		if(Calendar.MONDAY == mSelectTime.get(Calendar.DAY_OF_WEEK)){
			return R.string.mon;
		}
		if(Calendar.TUESDAY == mSelectTime.get(Calendar.DAY_OF_WEEK)){
			return R.string.tue;
		}
		if(Calendar.WEDNESDAY == mSelectTime.get(Calendar.DAY_OF_WEEK)){
			return R.string.wed;
		}
		if(Calendar.THURSDAY == mSelectTime.get(Calendar.DAY_OF_WEEK)){
			return R.string.thu;
		}
		if(Calendar.FRIDAY == mSelectTime.get(Calendar.DAY_OF_WEEK)){
			return R.string.fri;
		}
		if(Calendar.SATURDAY == mSelectTime.get(Calendar.DAY_OF_WEEK)){
			return R.string.sat;
		}
		if(Calendar.SUNDAY == mSelectTime.get(Calendar.DAY_OF_WEEK)){
			return R.string.sun;
		}
		return R.string.mon;
	}
	
	public static void hideKeyboard(View v) {
        InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
	
	public enum GAME_STATE {
		//all hunting dates of the animal include the selected date
		ALL_OK, 
		//only some hunting dates of the animal include the selected date
		SOME_OK,
		//no hunting date of the animal includes the selected date
		NONE_OK
		
	}
}
