/*
 * Shows the hunting games of one state, named by the "city" intent extra, as a list grouped from
 * database rows and ordered either by name or by whether each game is open on the selected date.
 * ReadTask fills the shared cache JagdzeitenApp.rows from the database when needed, keeps the rows
 * of this state, folds consecutive rows of the same game and class into one row, and builds
 * JagdzeitenApp.sortedSet, which maps each game name to its rows. onPostExecute then sets the list
 * adapter in the order stored under the "alphabeticalOrder" preference. The sort icon and the sort
 * menu entry switch between the two comparators and store the choice. Tapping a game merges its
 * rows by class and starts AnimalList with them. onResume and date changes run ReadTask again when
 * the selected day differs.
 */
package com.obdevan.hunting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevan.hunting.utils.CustomProgressDialog;
import com.obdevan.hunting.utils.GameDateSelector;
import com.obdevan.hunting.utils.HuntingDataRow;
import com.obdevan.hunting.utils.PreferenceUtils;
import com.obdevan.hunting.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class GameList extends BaseListActivity implements AdapterView.OnItemClickListener  {
    /**
     * Set in onCreate to the most recently created instance.
     */
    public static GameList gamelist_instance;
	/**
	 * State name from the intent; ReadTask compares row states with it both as given and with
	 * hyphens turned into spaces.
	 */
	private String city;
	private GameDateSelector btnDate;
	private static final int DATE_DIALOG_ID = 0;
	private ImageView ivMenu;
	/**
	 * Date the list was last read for; null until the first onResume, which uses that to start the
	 * first ReadTask.
	 */
	private Date localDate ;
	private static final String CITY = "city";
	/**
	 * Preference key whose value "true" means the list is shown by name and "false" means it is
	 * shown by availability.
	 */
	private static final String AlphabeticalOrderTrue="alphabeticalOrder";
	/**
	 * Created in onCreate on the main thread, so runnables posted from the sort worker thread
	 * touch the list there.
	 */
	Handler handler ;
	/**
	 * Its icon shows the order a click would switch to, as set by setIvSortTypeIcon.
	 */
	private ImageView ivSortType;
	private PreferenceUtils pref ;
	
	
	/*
	 * opens the animal list of the selected game
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
        // Without FULL_VERSION, a tap on an odd position opens the store page instead and no list
        // is opened.
        if (!JagdzeitenApp.FULL_VERSION  && (position % 2) == 1) {
    		openFullVersionOnMarket(); 
			return;
		}
		String item = (String)parent.getItemAtPosition(position);
     
		
		// Stays null when no game name in sortedSet matches the tapped text, ignoring case;
		// AnimalList then gets a null "animals" extra.
		ArrayList<HuntingDataRow> mAnimalRows = null;
		Bundle bundle = new Bundle();
	 
		for (MyEntry entry : JagdzeitenApp.sortedSet){
			
			if (entry.getKey().equalsIgnoreCase(item)) {
				
				 
				 
	 
					// If more than one key matches, the last one iterated wins.
					mAnimalRows = DuplicationCheck(entry.getValue());
	 
			}
			
		}
		bundle.putString("game", item);
		bundle.putString(CITY, city);
        bundle.putParcelableArrayList("animals", mAnimalRows);
		/* Change position to animal list */
		Intent myIntent = new Intent(GameList.this, AnimalList.class);
		myIntent.putExtra("bundle", bundle);
        startActivity(myIntent);	
 
				
	}
	
	/***
	 * function checks if in the same time two dates are in one group -> they should be put into one 
	 */
	private ArrayList<HuntingDataRow>  DuplicationCheck(ArrayList<HuntingDataRow> listHuntingDataRows){
		// Merges rows of the same class into one row with several intervals, then drops repeated
		// row references through a HashSet. Lists with two rows or fewer skip the merging and only
		// pass through the set, so two rows of one class stay apart there. The rows passed in are
		// the objects held in sortedSet, so a merge changes them in place.
		ArrayList<HuntingDataRow>  mAnimalRows ;
		/*check duplicates and concat dates, for example gams Geiss&Bock  */
		mAnimalRows = new ArrayList<HuntingDataRow>();
		ArrayList<HuntingDataRow>  mAnimalRowsUnique = new ArrayList<HuntingDataRow>();
		mAnimalRows.clear();
	 
		mAnimalRowsUnique.clear();
		// Every ordered pair (i, j) with i != j is visited, so each pair of same-class rows is
		// seen twice, once from each side.
		if (listHuntingDataRows.size() > 2) {
			for (int i=0;i<listHuntingDataRows.size();i++){
				for (int j=0;j<listHuntingDataRows.size();j++){
					if ((i!=j)&&(listHuntingDataRows.get(i)!=null) &&(listHuntingDataRows.get(j)!=null) ){
						if (listHuntingDataRows.get(i).getClassM().toString().equals(listHuntingDataRows.get(j).getClassM().toString()))   {

							// Row i already holds row j's interval, also at the very start; a row
							// merged into another row of its class is not added or merged again.
							boolean alreadyMerged = Utils.containsOtherRowOfClass(mAnimalRows, listHuntingDataRows.get(i));
							if (	listHuntingDataRows.get(i).getDateIntervalStr().indexOf(
								listHuntingDataRows.get(j).getDateIntervalStr().toString())>=0
									&& !alreadyMerged) {
								mAnimalRows.add(listHuntingDataRows.get(i) ) ;
							}else { 
								// Worked trace: rows A "a" and C "c" of one class. For i=A, j=C,
								// neither string contains the other, so A becomes "a\nc" and is
								// added. For i=C, j=A, "c" does not contain "a\nc", and "a\nc"
								// does contain "c", so nothing is added and C is dropped.
								if (	listHuntingDataRows.get(j).getDateIntervalStr().indexOf(
										listHuntingDataRows.get(i).getDateIntervalStr().toString())<0
										&& !alreadyMerged){
								
									// item is row i itself, so setters that copy i's own values
									// leave it unchanged. What changes is the joined interval, the
									// second start and end taken from row j, and datesOK, which
									// ends up true if either row's is true.
									HuntingDataRow item = listHuntingDataRows.get(i);
									item.setClassM( listHuntingDataRows.get(i).getClassM().toString());
									item.setDateIntervalStr ( listHuntingDataRows.get(i).getDateIntervalStr()+"\n"+listHuntingDataRows.get(j).getDateIntervalStr().toString());
									if (listHuntingDataRows.get(j).isDatesOK()) item.setDatesOK(listHuntingDataRows.get(j).isDatesOK());
									else item.setDatesOK(listHuntingDataRows.get(i).isDatesOK());
									item.setGame(listHuntingDataRows.get(i).getGame());
									item.setGameId(listHuntingDataRows.get(i).getGameId());
									item.setState(listHuntingDataRows.get(i).getState());
									item.setEndDateAsString(listHuntingDataRows.get(i).getEndDateAsString().toString());
									item.setEndDate2AsString(listHuntingDataRows.get(j).getEndDateAsString().toString());
									item.setStartDateAsString(listHuntingDataRows.get(i).getStartDateAsString().toString());
									item.setStartDate2AsString(listHuntingDataRows.get(j).getStartDateAsString().toString());
									 
									item.setSymbolId(listHuntingDataRows.get(i).getSymbolId());
									mAnimalRows.add(item);
									 
								}
							}
						}else {
							// Rows of a different class are added once, and only if no row of
							// their class is already in the result.
							if (mAnimalRows.contains(listHuntingDataRows.get(i))==false){
								boolean bIsPresent = false;
								for (int k=0 ; k<mAnimalRows.size();k++) {
									if (mAnimalRows.get(k).getClassM().toString().equals(listHuntingDataRows.get(i).getClassM().toString())){
										bIsPresent = true;
									}
								}
								if (bIsPresent == false){
									mAnimalRows.add(listHuntingDataRows.get(i));
									 
								}
							//else can not add
							}
						}
					}

				}
			}
			// The merged list replaces the input only on this path.
			listHuntingDataRows= mAnimalRows;
		}
		/*Unique*/
		Set<HuntingDataRow> uniqueRows = new HashSet<HuntingDataRow>(listHuntingDataRows);

		for (HuntingDataRow row : uniqueRows) {
			mAnimalRowsUnique.add(row);
		}
		return mAnimalRowsUnique;
	}
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		 
		// Only the sort entry is handled here; handleSort(MenuItem) runs on a new thread and posts
		// its adapter change back through handler.
		if (item.getItemId() != R.id.sort) {
			return super.onOptionsItemSelected(item);
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				handleSort(item);
			}

		}).start();

		return true;
	}
	/**
	 * Loads and groups the rows on a background thread while a spinner dialog is shown, and fills
	 * the list in onPostExecute on the UI thread.
	 */
	class ReadTask extends AsyncTask<Void,Void,Void> {
		Activity activity;
		CustomProgressDialog readDialog;
		private ArrayList<HuntingDataRow> mAnimalRows;
		public ReadTask(Activity _activity) {
			this.activity = _activity;
			readDialog = new CustomProgressDialog(activity,
					R.style.StyleDialog);

			// Back-dismissing the dialog cancels the task, so onPostExecute does not run and the
			// list stays unfilled; the orientation is given back here then.
			final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					ReadTask.this.cancel(true);
					restoreOrientation();
				}
			};

			// An empty cache forces the next ReadTask to read the database again. It is a new list,
			// so the cancelled task may go on iterating the old one.
			final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (JagdzeitenApp.rows != null) {
						JagdzeitenApp.rows = new ArrayList<HuntingDataRow>();
					}
				}
			};
			readDialog.setOnDismissListener(dismissListener);
			readDialog.setOnCancelListener(cancelListener);
		}

		@Override
		protected Void doInBackground(Void... arg) {
			Log.e("GAMELIST READTASK","doinbackground enter");
			// The database is read only when the cache is missing or empty, or when dataUpdated is
			// set; the flag is cleared before the read. Otherwise the cached rows, as changed by
			// earlier runs, are grouped again.
			if(JagdzeitenApp.rows == null || JagdzeitenApp.rows.isEmpty() || dataUpdated) {
				dataUpdated = false;
				// Holding DB_LOCK keeps this read from overlapping with other code that opens the
				// database under the same lock.
				synchronized (JagdzeitenApp.DB_LOCK) {
					DataBaseHelper dbHelper = new DataBaseHelper(activity);
					dbHelper.openDataBase();
					JagdzeitenApp.rows = (ArrayList<HuntingDataRow>) dbHelper
							.getHuntingRows();
					dbHelper.close();

					Log.e("GAMELIST READTASK","data read from file started");
				}
			}

			mAnimalRows = new ArrayList<HuntingDataRow>();
			HuntingDataRow previousHuntingDataRow = null;
			// A fresh set ordered by game name; any set left by an earlier run or sort is
			// replaced.
			JagdzeitenApp.sortedSet = new TreeSet<MyEntry>(comparator_alphabetic);

			for (Iterator<HuntingDataRow> iterator = JagdzeitenApp.rows.iterator(); iterator
					.hasNext();) {
				HuntingDataRow row = iterator.next();
				String state = row.getState();
				// Example: city "a-b" matches a state of "a b" or "A-B", since both comparisons
				// ignore case.
				if ((state != null)
						&& ((state.equalsIgnoreCase(city.replace('-', ' ')) || (state
								.equalsIgnoreCase(city))))) {
					// a row without game ends the reading
					if ((row.getGame() == null)||(row.getGame().equalsIgnoreCase(""))) {
						break;
					}
					// Looks up the game's list by exact, case-sensitive key with a linear scan of
					// the set.
					mAnimalRows = null;
					// search for entry with key equal to hunting game
					for (MyEntry entry : JagdzeitenApp.sortedSet) {
						if (entry.getKey().equals(row.getGame())) {
							mAnimalRows = entry.getValue();
							break;
						}
					}
					// we haven't entry with key equal to hunting game, create
					// it and put to set
					if (mAnimalRows == null) {
						mAnimalRows = new ArrayList<HuntingDataRow>();
						MyEntry entry = new MyEntry(row.getGame(), mAnimalRows);
						JagdzeitenApp.sortedSet.add(entry);
					}
					// previousHuntingDataRow is the last row of this state seen, so only rows that
					// follow each other directly in the cache are folded.
					if ((previousHuntingDataRow != null)
							&& (previousHuntingDataRow.getGame()
									.equalsIgnoreCase(row.getGame()))
							&& (previousHuntingDataRow.getClassM()
									.equalsIgnoreCase(row.getClassM()))) { // if
																			// we
																			// have
																			// the
																			// same
																			// class
						previousHuntingDataRow.setStartDate2AsString(row
								.getStartDateAsString());
						previousHuntingDataRow.setEndDate2AsString(row
								.getEndDateAsString());
						previousHuntingDataRow.setDateIntervalStr(Utils
								.getDateIntervalStr(previousHuntingDataRow));
						previousHuntingDataRow.setDatesOK(Utils
								.isHuntingDatesOK(previousHuntingDataRow));
						// The folded row is also taken out of JagdzeitenApp.rows, so the cache
						// keeps only the merged row for later runs and for AnimalList.
						iterator.remove();
					} else {
						mAnimalRows.add(row);
					}
					previousHuntingDataRow = row;
				}
			}
			// After the loop mAnimalRows is the list of the last game handled, or the empty list
			// from the start when no row matched the state.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (readDialog != null) {
				readDialog.dismiss();
			}
			restoreOrientation();
			// An empty result shows the no-data toast and leaves the current adapter as it is.
			if ((mAnimalRows == null) || (mAnimalRows.isEmpty())) {
				makeCustomToast(GameList.this,
						 getString(R.string.this_city_has_no_valid_hunting_data));
				return;
			}
			final ArrayList<String>  huntingGames = new ArrayList<String>();
			// "false" re-sorts by availability; any other stored value keeps the name order the
			// set was built in.
			String alphabeticString =(String)pref.getParam(AlphabeticalOrderTrue,"true");
			if (alphabeticString.equals("false")){
				ArrayList<MyEntry> list = new ArrayList<GameList.MyEntry>(JagdzeitenApp.sortedSet);
				Collections.sort(list, comparator);
				JagdzeitenApp.sortedSet = new TreeSet<MyEntry>(list);
				 
				  
				for (MyEntry entry : JagdzeitenApp.sortedSet) {
					huntingGames.add(entry.getKey());
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						setListAdapter(new GamesArrayAdapter(GameList.this,
								JagdzeitenApp.sortedSet,huntingGames));

						((GamesArrayAdapter) getListAdapter())
								.notifyDataSetChanged();
					}
				});
				setIvSortTypeIcon("false");
			}else {
		// Name order: the game names are copied in the set's iteration order and the adapter is
		// set right away, since this already runs on the UI thread.
		for (MyEntry entry : JagdzeitenApp.sortedSet) {
			huntingGames.add(entry.getKey());
		}
		setListAdapter(new GamesArrayAdapter(activity, JagdzeitenApp.sortedSet,huntingGames));
		setIvSortTypeIcon("true");}
		}

		@Override
		protected void onPreExecute() {
			// Orientation stays fixed while the dialog and task refer to this activity; restored
			// in onPostExecute or when the dialog is dismissed.
			lockOrientation();
			readDialog.setIndeterminate(true);
			readDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			readDialog.setTitle(paintText(activity.getString(R.string.please_wait)));
			readDialog.setMessage(paintText(activity.getString(R.string.reading_hunting_data)));
			readDialog.show();
		}

	}


	/** variables for managing sorted treeset.
	 **/
	class MyEntry implements Map.Entry<String,ArrayList<HuntingDataRow>>, Comparable<MyEntry> {
		
		/**
		 * Key is a game name and value is that game's rows within the selected state; ReadTask
		 * adds rows to the value after the entry is created.
		 */
		public MyEntry(String key, ArrayList<HuntingDataRow> animalRows) {
			this.key = key;
			this.value=animalRows;
		}

		private String key;
		private ArrayList<HuntingDataRow> value;
		
		@Override
		public ArrayList<HuntingDataRow> setValue(ArrayList<HuntingDataRow> object) {
			ArrayList<HuntingDataRow> mOldVal = this.value;
			this.value = object;
			return mOldVal;
		}
		
		@Override
		public String getKey() {
			return key;
		}
		
		@Override
		public ArrayList<HuntingDataRow> getValue() {
			return value;
		}
		/* different entries never compare equal, so a TreeSet built from a sorted list keeps its order */
		@Override
		public int compareTo(MyEntry obj) {
			return this.hashCode()==obj.hashCode()?0:1;}
	}
	
	
	/**
	 * String.compareTo is case-sensitive, so capitalised names sort before lowercase ones.
	 */
	private static final Comparator <MyEntry> comparator_alphabetic = new Comparator<MyEntry>() {
		@Override
		public int compare(MyEntry lval, MyEntry rval) {

			return lval.key.compareTo(rval.key);
		}
	};

	private static final Comparator<MyEntry> comparator = new Comparator<GameList.MyEntry>() {
		@Override
		public int compare(MyEntry miLeft, MyEntry miRight) {
			ArrayList<HuntingDataRow> list1 = miLeft.getValue();
			ArrayList<HuntingDataRow> list2 = miRight.getValue();
			Utils.GAME_STATE left = Utils.checkAvailability(list1);
			Utils.GAME_STATE right = Utils.checkAvailability(list2);
			// GAME_STATE order puts ALL_OK before SOME_OK before NONE_OK, so games open on the
			// selected date come first; ties fall back to the game name.
			int compare =  left.compareTo(right);
			if(compare==0)
			{
				compare = miLeft.getKey().compareTo(miRight.getKey());
				// Two entries with the same state and name still return 1, so no two different
				// entries compare as equal during the sort.
				if(compare==0) return 1;
				else return compare;
			}
			else return compare;
		}
	};

	 



	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.games);
		pref = new PreferenceUtils(this);
		gamelist_instance = this;
		handler = new Handler();
		ListView view = getListView();
		view.setItemsCanFocus(true);
		view.setOnItemClickListener(this);
        /* Get the Intent that started this Activity */
        final Intent i = getIntent();
        // With no intent the toast is shown and finish is requested, but the code below still
        // runs.
        if (i == null) {
        	makeCustomToast(GameList.this, getString(R.string.invalid_city));
        	finish();
        }else {
	        /* Get data from the Intent */
	        city  = i.getStringExtra(CITY);
	        TextView tv = (TextView) findViewById(R.id.games_header);
	        TextView tvBack =(TextView) findViewById(R.id.tvBack);
	        ImageView iv = (ImageView) findViewById(R.id.iv_games_header);
	        ivSortType = (ImageView) findViewById(R.id.ivSortType);	        
	        tv.setText(city);
			// From API 16 the city logo is set as the header image background; before that it is
			// passed to setCompoundDrawables on the title text.
			Drawable logo = getDrawableFromCityName(this, city);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				iv.setBackground(logo);
			else
				tv.setCompoundDrawables(logo, null, null, null);
	        btnDate = (GameDateSelector) findViewById(R.id.btnDate);
	         
			ivMenu = (ImageView) findViewById(R.id.ivMenu);
			 
			ivMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent(GameList.this,
							SettingActivity.class);
					startActivity(myIntent);

				}
			});
			// Runs on the UI thread; handleSort switches away from the order stored now.
			ivSortType.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String alphabeticString =(String)pref.getParam(AlphabeticalOrderTrue,"true");
					handleSort(alphabeticString);
				}
			});
			tvBack.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		                Intent intent = new Intent();
		                intent.setClass(GameList.this, StateList.class);
		                startActivity(intent);   
		                // On API 16 and later finishAffinity closes this activity and those below
		                // it in the task, so Back does not return to them.
		                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		                    finishAffinity();
		                else
		                    finish();
		            }
				
			});
        }    
        if (!JagdzeitenApp.FULL_VERSION)
        	Global.showAdmob(this);
	}	
	
	
	private void handleSort(final String alphabeticString) {
		// alphabeticString names the order shown now: "true" switches to availability order and
		// stores "false"; "false" or any other value switches to name order and stores "true".
		if (alphabeticString.equals("true")){
			ArrayList<MyEntry> list = new ArrayList<GameList.MyEntry>(JagdzeitenApp.sortedSet);
			Collections.sort(list, GameList.comparator);
			JagdzeitenApp.sortedSet = new TreeSet<MyEntry>(list);
			final ArrayList<String>  huntingGames = new ArrayList<String>();
			for (MyEntry entry : JagdzeitenApp.sortedSet) {
				huntingGames.add(entry.getKey());
			}
			handler.post(new Runnable() {

				@Override
				public void run() {
					setListAdapter(new GamesArrayAdapter(GameList.this,
							JagdzeitenApp.sortedSet,huntingGames));

					((GamesArrayAdapter) getListAdapter())
							.notifyDataSetChanged();
				}
			});
			pref.setParam(AlphabeticalOrderTrue, "false");
			setIvSortTypeIcon("false");
		}else if (alphabeticString.equals("false")){
			ArrayList<MyEntry> list = new ArrayList<GameList.MyEntry>(JagdzeitenApp.sortedSet);
			Collections.sort(list, GameList.comparator_alphabetic);
			JagdzeitenApp.sortedSet = new TreeSet<MyEntry>(list);
			final ArrayList<String>  huntingGames = new ArrayList<String>();
			for (MyEntry entry : JagdzeitenApp.sortedSet) {
				huntingGames.add(entry.getKey());
			}
			handler.post(new Runnable() {

				@Override
				public void run() {
					setListAdapter(new GamesArrayAdapter(GameList.this,
							JagdzeitenApp.sortedSet,huntingGames));

					((GamesArrayAdapter) getListAdapter())
							.notifyDataSetChanged();
				}
			});
			pref.setParam(AlphabeticalOrderTrue, "true");
			setIvSortTypeIcon("true");
		}else{
			ArrayList<MyEntry> list = new ArrayList<GameList.MyEntry>(JagdzeitenApp.sortedSet);
			Collections.sort(list, GameList.comparator_alphabetic);
			JagdzeitenApp.sortedSet = new TreeSet<MyEntry>(list);
			final ArrayList<String>  huntingGames = new ArrayList<String>();
			for (MyEntry entry : JagdzeitenApp.sortedSet) {
				huntingGames.add(entry.getKey());
			}
			handler.post(new Runnable() {

				@Override
				public void run() {
					setListAdapter(new GamesArrayAdapter(GameList.this,
							JagdzeitenApp.sortedSet,huntingGames));

					((GamesArrayAdapter) getListAdapter())
							.notifyDataSetChanged();
				}
			});
			pref.setParam(AlphabeticalOrderTrue, "true");
			setIvSortTypeIcon("true");
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The sort entry offers the order not shown, also after the sort icon or a stored choice.
		boolean alphabetic = pref.getParam(AlphabeticalOrderTrue, "true").equals("true");
		// handleSort(MenuItem) tells the modes apart by these exact titles, ignoring case, so both
		// places must use the same text.
		menu.findItem(R.id.sort).setTitle(alphabetic ? "Sortieren nach Freigabe" : "Alphabetisch sortieren")
				.setIcon(alphabetic ? R.drawable.ic_menu_color_sort : android.R.drawable.ic_menu_sort_alphabetically);
		return super.onPrepareOptionsMenu(menu);
	}

	private void handleSort(final MenuItem item) {
		// The mode is read from the current menu title, which onPrepareOptionsMenu sets from the
		// stored choice and the posted runnable swaps after each sort.
		if (item.getTitle().toString().equalsIgnoreCase("Sortieren nach Freigabe")){
			
			// Runs on the worker thread; sortedSet is replaced here and handed to the new adapter
			// in the posted runnable.
			ArrayList<MyEntry> list = new ArrayList<GameList.MyEntry>(JagdzeitenApp.sortedSet);
			Collections.sort(list, GameList.comparator);
			JagdzeitenApp.sortedSet = new TreeSet<MyEntry>(list);
			final ArrayList<String>  huntingGames = new ArrayList<String>();
			for (MyEntry entry : JagdzeitenApp.sortedSet) {
				huntingGames.add(entry.getKey());
			}
			// The title and icon are swapped inside the posted runnable, so they change together
			// with the list on the UI thread.
			handler.post(new Runnable() {

				@Override
				public void run() {
					setListAdapter(new GamesArrayAdapter(GameList.this,
							JagdzeitenApp.sortedSet,huntingGames));

					((GamesArrayAdapter) getListAdapter())
							.notifyDataSetChanged();
					item.setTitle("Alphabetisch sortieren");
					item.setIcon(android.R.drawable.ic_menu_sort_alphabetically);
				}
			});
			
			pref.setParam(AlphabeticalOrderTrue, "false");
			setIvSortTypeIcon("false");
		}else{
			ArrayList<MyEntry> list = new ArrayList<GameList.MyEntry>(JagdzeitenApp.sortedSet);
			Collections.sort(list, GameList.comparator_alphabetic);
			JagdzeitenApp.sortedSet = new TreeSet<MyEntry>(list);
			final ArrayList<String>  huntingGames = new ArrayList<String>();
			for (MyEntry entry : JagdzeitenApp.sortedSet) {
				huntingGames.add(entry.getKey());
			}
			handler.post(new Runnable() {

				@Override
				public void run() {
					setListAdapter(new GamesArrayAdapter(GameList.this,
							JagdzeitenApp.sortedSet,huntingGames));

					((GamesArrayAdapter) getListAdapter())
							.notifyDataSetChanged();
					item.setTitle("Sortieren nach Freigabe");
					item.setIcon(R.drawable.ic_menu_color_sort);
				}
			});
			
			pref.setParam(AlphabeticalOrderTrue, "true");
			setIvSortTypeIcon("true");
			
		}
		
		
	}
	@Override
	protected void onResume() {
		// The first resume records the shared selected date and reads the list.
		if(localDate == null) {
			localDate = JagdzeitenApp.selectedDate;
			new ReadTask(this).execute();
		} else if(!Utils.isMonthDayEquals(JagdzeitenApp.selectedDate, localDate)) {
			// A later resume reads again only when Utils.isMonthDayEquals reports that the shared
			// date differs from localDate.
			new ReadTask(this).execute();
		}
		updateDate();
		super.onResume();
	}
	/**
	 *  function sets the icon of the sort type button (Alphabetic or Freigabe)
	 */
private void setIvSortTypeIcon(final String isalphabeticString){
	runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			// "true" means name order is shown, so the availability icon is set as the next
			// choice; any other value sets the alphabetical icon.
			if (isalphabeticString.equals("true")){
				ivSortType.setBackgroundResource(R.drawable.ic_color_filters);
			}else  {
				ivSortType.setBackgroundResource(android.R.drawable.ic_menu_sort_alphabetically);
			}
		}
	});
}

	/**
	 * Sets today's date on the selector and applies it through onDateSet, which does nothing if
	 * today is already selected.
	 */
	public void btnTodayClicked(View v){

		Calendar now = Calendar.getInstance();
		btnDate.setDate(now);
		onDateSet(now);
	}


	public void onDateSet( Calendar newDate) {
		// Picking a day equal to the current selection causes no reread.
		if(Utils.isMonthDayEquals(newDate, JagdzeitenApp.selectedDate))
			return;
		this.localDate = newDate.getTime();
		JagdzeitenApp.selectedDate = newDate.getTime();

		Log.i("DATES", "started");

		// Recomputes each cached row's datesOK for the new date before regrouping;
		// JagdzeitenApp.rows must not be null here.
		for(HuntingDataRow row : JagdzeitenApp.rows) {
			row.setDatesOK(Utils.isHuntingDatesOK(row));
		}

		// With the cache filled, this ReadTask regroups the cached rows without reading the
		// database again, unless dataUpdated is set.
		new ReadTask(GameList.this).execute();
	}

	private void updateDate() {
		String dateStr = JagdzeitenApp.simpleDateFormat
				.format(JagdzeitenApp.selectedDate);

		btnDate.setText(getString(R.string.heute_ist_der) + dateStr);
	}

	 	protected void openFullVersionOnMarket() {

		final Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the full version's store listing through the market: URI scheme.
		intent.setData(Uri
				.parse("market://details?id=com.jagdzeiten.hunting"));
		startActivity(intent);
	}
	
 
	@Override
	protected boolean isWindowTitleNeeded() {
		return false;
	}
}
