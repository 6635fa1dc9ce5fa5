/*
 * Provides read access to a prebuilt SQLite database that ships in the app's assets. On
 * construction it checks whether a copy at DB_PATH can already be opened and, if not, copies the
 * asset file there. Callers must then call openDataBase, because every query method uses
 * myDataBase, which stays null until that call succeeds. The query methods read rows of the
 * hunting table into HuntingDataRow objects and fill in each object's date-validity flag and
 * interval text through Utils. DB_PATH is static, so every instance shares the path last set by a
 * constructor.
 */
package com.obdevan.hunting;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;
import android.util.Log;

import com.obdevan.hunting.utils.HuntingDataRow;
import com.obdevan.hunting.utils.PreferenceUtils;
import com.obdevan.hunting.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {
	// The Android's default system path of your application database.
	private static String DB_PATH = "";  
	/**
	 * This name is used both for the file in assets and for the file written into DB_PATH.
	 */
	static final String DB_NAME = "hunting.sqlite";

	/**
	 * This is null until openDataBase finds the file at DB_PATH + DB_NAME; close() releases it.
	 */
	private SQLiteDatabase myDataBase;

	private final Context myContext;

	private static DataBaseHelper _dbHelper = null;

	/**
	 * Creates the helper on first use and keeps it. The first caller's Context is the one
	 * retained, and later contexts are ignored.
	 */
	public static DataBaseHelper getInstance(Context context) {
		if (_dbHelper == null) {
			_dbHelper = new DataBaseHelper(context);
		}
		return _dbHelper;
	}

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		
		// The context is kept so copyDataBase can reach the assets.
		this.myContext = context; 
		
		// The folder where getReadableDatabase creates DB_NAME, so that the copy overwrites that
		// file.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		
		// currentThreadTimeMillis counts this thread's CPU time, not wall time. Integer division
		// by 1000 gives whole seconds, so 1500 ms is logged as 1.
		long t = SystemClock.currentThreadTimeMillis();
		this.createDataBase();
		t = SystemClock.currentThreadTimeMillis() - t;
		Log.d("DATABASE CREATED", t/1000 + " seconds");
	}
	
	/**
	 * dbPath is concatenated directly with DB_NAME, so it must end with a path separator. For
	 * example "/data/x/" gives "/data/x/hunting.sqlite".
	 */
	public DataBaseHelper(Context context, String dbPath) {
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		
		// This replaces the static path for every instance, including the one held by getInstance.
		DB_PATH = dbPath;
		
		long t = SystemClock.currentThreadTimeMillis();
		this.createDataBase();
		t = SystemClock.currentThreadTimeMillis() - t;
		Log.d("DATABASE CREATED", t/1000 + " seconds");
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	private void createDataBase() {
		// The check must pass an actual open, not just find a file. A file at the path that SQLite
		// cannot open is treated as absent and overwritten by a fresh copy.
		boolean dbExist = checkDataBase();
 
		if (dbExist) {
			// do nothing - database already exist
			Log.e("DB", "exists");

		} else {
			// By calling this method and empty database will be created into
			// the default system path of your application
			// so we are gonna be able to overwrite that database with our
			// database.
			getReadableDatabase();
			// its connection is closed before the file is overwritten
			close();

			try {
				copyDataBase();
			} catch (IOException e) {
				// An IOException becomes an unchecked Error, so a failed copy makes the
				// constructor throw instead of leaving a half-working helper.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private static boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = DB_PATH + DB_NAME;
			// Checking that the file exists first means openDatabase is only tried on a file that
			// is present. NO_LOCALIZED_COLLATORS skips the locale collator setup when opening.
			if (new File(myPath).exists()) {
				checkDB = SQLiteDatabase.openDatabase(myPath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
		} catch (SQLiteException e) {
			// database does't exist yet.
		}
		if (checkDB != null) {
			checkDB.close();
		}
		// This is true only when the open succeeded. The handle has already been closed, so the
		// result is purely a yes or no.
		return checkDB != null;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException {
		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);
		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;
		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the stream, which ends the loop. Each write copies only
		// the bytes actually read, so a final partial chunk such as 300 of 1024 bytes is written
		// exactly.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		Log.e("DB", "copied");
		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * This must be called after construction and before any query. If the file is missing, no
	 * exception is thrown and myDataBase stays null.
	 */
	public void openDataBase() throws SQLException {
		// Open the database
		String myPath = DB_PATH + DB_NAME;
		if (new File(myPath).exists())
			myDataBase = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

	}

	@Override
	public synchronized void close() {

		// The handle opened directly in openDataBase is closed here as well as any connection the
		// parent helper opened.
		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	/**
	 * This is left empty because the schema and data come from the copied asset, not from SQL run
	 * here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * The version passed to the parent is fixed at 1, so there is no upgrade path to run.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public List<HuntingDataRow> getHuntingRows() {
		// from and to are SQL keywords, so the column names are bracketed. The ordering is on the
		// text of class.
		String query = "SELECT rowid,state,gameType,class,gameId, symbolId,[from],[to],remarks,lastupdatedate FROM hunting Order By class";
		List<HuntingDataRow> list = new ArrayList<HuntingDataRow>();
		try {
			// fetching all data from database
			Cursor cursor = myDataBase.rawQuery(query, null);
			// moveToFirst is false for an empty table, which leaves the list empty.
			if (cursor.moveToFirst()) {
				do {
					String state = cursor.getString(cursor
							.getColumnIndexOrThrow("state"));
					String gameType = cursor.getString(cursor
							.getColumnIndexOrThrow("gameType"));
					String classM = cursor.getString(cursor
							.getColumnIndexOrThrow("class"));
					// The ids are read as text and parsed. A non-numeric value throws
					// NumberFormatException, which the catch below does not handle.
					int gameId = Integer.parseInt(cursor.getString(cursor
							.getColumnIndexOrThrow("gameId")));
					int symbolId = Integer.parseInt(cursor.getString(cursor
							.getColumnIndexOrThrow("symbolId")));
					String from = cursor.getString(cursor
							.getColumnIndexOrThrow("from"));
					String to = cursor.getString(cursor
							.getColumnIndexOrThrow("to"));
					String remarks = cursor.getString(cursor
							.getColumnIndexOrThrow("remarks"));
					String lastUpdateDate = cursor.getString(cursor
							.getColumnIndexOrThrow("lastupdatedate"));

					HuntingDataRow obj = new HuntingDataRow(state, gameType,
							classM, gameId, symbolId, from, to, remarks,
							lastUpdateDate);
					// The validity flag and interval text are computed once, at load time, from
					// the row's own fields.
					obj.setDatesOK(Utils.isHuntingDatesOK(obj));							
					obj.setDateIntervalStr(Utils.getDateIntervalStr(obj));
					list.add(obj);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (final SQLiteDatabaseCorruptException e) {

		}

		// If a corruption exception occurs partway through, the rows read before it are still
		// returned.
		return list;
	}

	/**
	 * Reads columns by position from SELECT *, so the indices follow the table's declared column
	 * order given beside each argument. Only the row count is used, and it is logged.
	 */
	public void showRowsFromDatabase() {
		// Select All Query
		String selectQuery = "SELECT * FROM hunting";
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		List<HuntingDataRow> rows = new ArrayList<HuntingDataRow>();
		if (cursor.moveToFirst()) {
			do {
				HuntingDataRow row = new HuntingDataRow(
						cursor.getString(0), // state
						cursor.getString(1), // game
						cursor.getString(2), // class
						cursor.getInt(3), // game id
						cursor.getInt(4), // symbol id
						cursor.getString(5), // from
						cursor.getString(6), // to
						cursor.getString(7), // remarks
						cursor.getString(8)); // date
				rows.add(row);
			} while (cursor.moveToNext());
		}
		cursor.close();
		String data = "" + rows.size();
		Log.e("sizeData", data);

	}

	public List<HuntingDataRow> getAnimalsForCityAndGame(String cityName,
			String gameName) {
		// The values are bound as parameters. String.valueOf turns a null name into the text
		// "null", which then matches only a literal "null" value.
		String query = "SELECT rowid,state,gameType,class,gameId, symbolId,[from],[to],remarks,lastupdatedate FROM hunting where state=? "
				+ "AND gameType=?";
		List<HuntingDataRow> list = new ArrayList<HuntingDataRow>();
		try {
			// fetching all data from database
			Cursor cursor = myDataBase.rawQuery(query, new String[] {
					String.valueOf(cityName), String.valueOf(gameName) });

			if (cursor.moveToFirst()) {
				do {
					String state = cursor.getString(cursor
							.getColumnIndexOrThrow("state"));
					String gameType = cursor.getString(cursor
							.getColumnIndexOrThrow("gameType"));
					String classM = cursor.getString(cursor
							.getColumnIndexOrThrow("class"));
					int gameId = Integer.parseInt(cursor.getString(cursor
							.getColumnIndexOrThrow("gameId")));
					int symbolId = Integer.parseInt(cursor.getString(cursor
							.getColumnIndexOrThrow("symbolId")));
					String from = cursor.getString(cursor
							.getColumnIndexOrThrow("from"));
					String to = cursor.getString(cursor
							.getColumnIndexOrThrow("to"));
					String remarks = cursor.getString(cursor
							.getColumnIndexOrThrow("remarks"));
					String lastUpdateDate = cursor.getString(cursor
							.getColumnIndexOrThrow("lastupdatedate"));
					HuntingDataRow obj = new HuntingDataRow(state, gameType,
							classM, gameId, symbolId, from, to, remarks,
							lastUpdateDate);
					obj.setDatesOK(Utils.isHuntingDatesOK(obj));	
					obj.setDateIntervalStr(Utils.getDateIntervalStr(obj));
					list.add(obj);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (final SQLiteDatabaseCorruptException e) {
		}
		return list;
	}

	/**
	 * Returns the rows whose update date is later than the date kept in preferences, newest first.
	 */
	public List<HuntingDataRow> getNewHuntingRows() {
		String query = "SELECT rowid,state,gameType,class,gameId, symbolId,[from],[to],remarks,lastupdatedate FROM hunting ORDER BY lastupdatedate DESC";
		List<HuntingDataRow> list = new ArrayList<HuntingDataRow>();
		try {
			Cursor cursor = myDataBase.rawQuery(query, null);

			if (cursor.moveToFirst()) {
				do {
					String state = cursor.getString(cursor
							.getColumnIndexOrThrow("state"));
					String gameType = cursor.getString(cursor
							.getColumnIndexOrThrow("gameType"));
					String classM = cursor.getString(cursor
							.getColumnIndexOrThrow("class"));
					int gameId = Integer.parseInt(cursor.getString(cursor
							.getColumnIndexOrThrow("gameId")));
					int symbolId = Integer.parseInt(cursor.getString(cursor
							.getColumnIndexOrThrow("symbolId")));
					String from = cursor.getString(cursor
							.getColumnIndexOrThrow("from"));
					String to = cursor.getString(cursor
							.getColumnIndexOrThrow("to"));
					String remarks = cursor.getString(cursor
							.getColumnIndexOrThrow("remarks"));
					String lastUpdateDate = cursor.getString(cursor
							.getColumnIndexOrThrow("lastupdatedate"));
					HuntingDataRow hunt = new HuntingDataRow(state, gameType,
							classM, gameId, symbolId, from, to, remarks,
							lastUpdateDate);
					hunt.setDatesOK(Utils.isHuntingDatesOK(hunt));	
					hunt.setDateIntervalStr(Utils.getDateIntervalStr(hunt));
					Date dateFromDB = hunt.getUpdateDate();
					Date dateFromPrefs = PreferenceUtils.get()
							.getLastUpdateDate();

					// Rows without a parsed update date are skipped. If no date is stored, every
					// dated row counts as new. Otherwise compareTo must be greater than zero, so a
					// row updated on the stored date itself is not included.
					if (dateFromDB != null
							&& (dateFromPrefs == null || dateFromDB
									.compareTo(dateFromPrefs) > 0)) {
						list.add(hunt);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (final SQLiteDatabaseCorruptException e) {

		}
		return list;

	}

	private void NullStr(String str) {
		if (str != null) {
			str.equals("");
		}
	}

	/**
	 * Scans every row and keeps the latest date that parses. The DESC order is on the raw text,
	 * and the explicit comparison keeps the result independent of whether text order matches date
	 * order.
	 */
	public Date getLastUpdateDate() {
		Date realDate = null;
		String query = "SELECT lastupdatedate FROM hunting order by lastupdatedate desc";
		Cursor cursor = myDataBase.rawQuery(query, null);

		if (cursor.moveToFirst()) {
			do {
				String dateStr = cursor.getString(cursor
						.getColumnIndexOrThrow("lastupdatedate"));
				try {
					Date tmp = HuntingDataRow.SIMPLE_DATE_FORMAT_3.parse(dateStr);
					// The first date that parses is taken unconditionally, and later ones replace
					// it only when they are later. Strings that fail to parse are skipped by the
					// catch, and an empty table returns null.
					if (realDate == null
							|| (tmp != null && realDate.compareTo(tmp) < 0)) {
						realDate = tmp;
					}
				} catch (final Exception exception) {

				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return realDate;
	}

	/**
	 * Only the key columns and update date are read. from, to and remarks are filled with empty
	 * strings.
	 */
	public List<HuntingDataRow> getHuntingRowsForQuizFromStateId(String stateId) {

		String query = "SELECT state, gameType, class, gameId, symbolId, lastupdatedate FROM hunting where state =?";
		Cursor cursor = myDataBase.rawQuery(query,
				new String[] { String.valueOf(stateId) });

		List<HuntingDataRow> rows = new ArrayList<HuntingDataRow>();
		if (cursor.moveToFirst()) {
			do {
				String state = cursor.getString(cursor
						.getColumnIndexOrThrow("state"));
				String gameType = cursor.getString(cursor
						.getColumnIndexOrThrow("gameType"));
				String classM = cursor.getString(cursor
						.getColumnIndexOrThrow("class"));
				int gameId = Integer.parseInt(cursor.getString(cursor
						.getColumnIndexOrThrow("gameId")));
				int symbolId = Integer.parseInt(cursor.getString(cursor
						.getColumnIndexOrThrow("symbolId")));
				String lastUpdateDate = cursor.getString(cursor
						.getColumnIndexOrThrow("lastupdatedate"));
				HuntingDataRow row = new HuntingDataRow(state, gameType,
						classM, gameId, symbolId, "", "", "", lastUpdateDate);
				
				row.setDatesOK(Utils.isHuntingDatesOK(row));	
				row.setDateIntervalStr(Utils.getDateIntervalStr(row));
				
				// Matching goes through HuntingDataRow.equals. An entry equal to one already in
				// the list removes it, so a key seen twice ends up absent and one seen three times
				// ends up present.
				if (rows.contains(row)) {
					rows.remove(row);
				} else
					rows.add(row);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return rows;
	}

	/**
	 * Returns the from value of the first row matching all five key fields, or an empty string
	 * when none matches.
	 */
	public String getHuntStartDateStr(HuntingDataRow hData) {
		String startDate = "";

		String query = "SELECT * FROM hunting  where state =? and gameType =? and class =? and gameId =? and symbolId =?";

		Cursor cursor = myDataBase.rawQuery(query, new String[] {
				String.valueOf(hData.getState()),
				String.valueOf(hData.getGame()),
				String.valueOf(hData.getClassM()),
				String.valueOf(hData.getGameId()),
				String.valueOf(hData.getSymbolId()) });

		if (cursor.moveToFirst() && cursor.getCount() > 0) {
			 startDate = cursor.getString(cursor.getColumnIndex("from"));
		}

		if (cursor != null) {
			cursor.close();
		}
		return startDate;
	}

	/**
	 * This works like getHuntStartDateStr, but returns the to column.
	 */
	public String getHuntEndDateStr(HuntingDataRow hData) {
		String endDate = "";

		String query = "SELECT * FROM hunting  where state =? and gameType =? and class =? and gameId =? and symbolId =?";

		Cursor cursor = myDataBase.rawQuery(query, new String[] {
				String.valueOf(hData.getState()),
				String.valueOf(hData.getGame()),
				String.valueOf(hData.getClassM()),
				String.valueOf(hData.getGameId()),
				String.valueOf(hData.getSymbolId()) });

		if (cursor.moveToFirst() && cursor.getCount() > 0) {
			 endDate = cursor.getString(cursor.getColumnIndex("to"));
		}

		if (cursor != null) {
			cursor.close();
		}
		return endDate;
	}
	
	/**
	 * Looks up each input row by its five key fields and rebuilds it from the first full database
	 * match, including from, to and remarks. Inputs with no match are dropped, so the result can
	 * be shorter than the input, and it keeps the input order.
	 */
	public List<HuntingDataRow> getHuntingRowsForQuizFromHuntingRowsData(
			List<HuntingDataRow> rows) {
		List<HuntingDataRow> hunt = new ArrayList<HuntingDataRow>();
		for (int i = 0; i < rows.size(); i++) {
			String query = "SELECT * FROM hunting  where state =? and gameType =? and class =? and gameId =? and symbolId =?";

			Cursor cursor = myDataBase.rawQuery(query, new String[] {
					String.valueOf(rows.get(i).getState()),
					String.valueOf(rows.get(i).getGame()),
					String.valueOf(rows.get(i).getClassM()),
					String.valueOf(rows.get(i).getGameId()),
					String.valueOf(rows.get(i).getSymbolId()) });

			if (cursor.moveToFirst() && cursor.getCount() > 0) {

				String state = cursor.getString(cursor
						.getColumnIndexOrThrow("state"));
				String gameType = cursor.getString(cursor
						.getColumnIndexOrThrow("gameType"));
				String classM = cursor.getString(cursor
						.getColumnIndexOrThrow("class"));
				int gameId = Integer.parseInt(cursor.getString(cursor
						.getColumnIndexOrThrow("gameId")));
				int symbolId = Integer.parseInt(cursor.getString(cursor
						.getColumnIndexOrThrow("symbolId")));
				String from = cursor.getString(cursor
						.getColumnIndexOrThrow("from"));
				String to = cursor.getString(cursor
						.getColumnIndexOrThrow("to"));
				String remarks = cursor.getString(cursor
						.getColumnIndexOrThrow("remarks"));
				String lastUpdateDate = cursor.getString(cursor
						.getColumnIndexOrThrow("lastupdatedate"));
				HuntingDataRow obj = new HuntingDataRow(state, gameType,
						classM, gameId, symbolId, from, to, remarks,
						lastUpdateDate);
				obj.setDatesOK(Utils.isHuntingDatesOK(obj));	
				obj.setDateIntervalStr(Utils.getDateIntervalStr(obj));
				hunt.add(obj);
			}
			cursor.close();
		}

		return hunt;
	}

}
