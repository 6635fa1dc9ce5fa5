/*
 * Shows the animal classes of one game for one city, sorted by class name, using rows passed in
 * the launching intent's bundle. Tapping a row opens a menu that can show the row's remarks, open
 * a state comparison of matching rows from JagdzeitenApp.rows (full version only), or mail an
 * error report built from city, game and class. Picking a date stores it in
 * JagdzeitenApp.selectedDate, recomputes each row's dates flag and rebuilds the adapter. The
 * adapter's items are the remark strings, kept index-aligned with the sorted row list.
 */
package com.obdevan.hunting;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevan.hunting.utils.AnimalDateSelector;
import com.obdevan.hunting.utils.ColorAlertDialog;
import com.obdevan.hunting.utils.HuntingDataRow;
import com.obdevan.hunting.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AnimalList extends BaseListActivity implements
		AdapterView.OnItemClickListener {
	private static final int DATE_DIALOG_ID = 0;
	private String game, city;
	/**
	 * Rows shown in the list, sorted by class name; position i here matches item i of the adapter.
	 */
	private ArrayList<HuntingDataRow> animals;
	/**
	 * Points at the most recently created instance; it is set in onCreate and never cleared here.
	 */
	public static AnimalList animallist_instance;
	private AnimalDateSelector btnDate;

	@Override
	public void onItemClick(final AdapterView<?> av, final View v, int indx, long id) {
		final AnimalsArrayAdapter adapter = (AnimalsArrayAdapter) ((ListView) av)
				.getAdapter();
		// The row comes from the adapter's own row list, while the item at the same position is
		// that row's remark string.
		final HuntingDataRow hdr = adapter.getAnimals().get(indx);
		final String remarks = (String) av.getItemAtPosition(indx);
		CharSequence[] menuItems;
		// The remarks entry is offered only for a non-empty remark, so the menu has either four or
		// three entries.
		if (remarks != null && !remarks.equalsIgnoreCase("")){
			menuItems = new CharSequence[] { "Wichtige Hinweise",
					"Bundeslandvergleich", "Fehler melden", "abbrechen" };
		}else{
			menuItems = new CharSequence[] { 
					"Bundeslandvergleich", "Fehler melden", "abbrechen" };
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("treffen Sie Ihre Auswahl");
		builder.setItems(menuItems, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// without remarks the menu lacks its first entry
				if (remarks == null || remarks.equalsIgnoreCase("")) {
					// For example, with no remark, tapping Bundeslandvergleich gives 0, which is
					// shifted to 1, so one switch serves both menus.
					which++;
				}
				switch (which) {
				case 0: // show game remarks
					showRemarks(remarks);
					break;

				case 1:
					// Without the full version only a notice dialog is shown, and its cancel
					// button just dismisses it.
					if (!JagdzeitenApp.FULL_VERSION) {
						ColorAlertDialog.Builder alertDialogBuilder = new ColorAlertDialog.Builder(
								new ContextThemeWrapper(AnimalList.this,
										R.style.StyleDialog));
						alertDialogBuilder
								.setTitle(paintText("Bitte kaufen Sie die Vollversion"))
								.setMessage(
										paintText("Die Anzeige des Bundeslandvergleichs ist nur in der Vollversion möglich."))
								.setNegativeButton(
										paintText(getString(R.string.cancel_)),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												if (dialog != null) {
													dialog.dismiss();
												}
											}
										}).show();
					} else {
						compareStates(hdr);
					}
					break;
				case 2: // send error message
					reportClicked(hdr.getClassM());
					break;
				case 3:
					dialog.dismiss();
					break;
				}
			}
		});
		AlertDialog menuDrop = builder.create();
		menuDrop.show();
	}

	/**
	 * Collects every row in JagdzeitenApp.rows that has the same game and class as animalRow,
	 * ignoring case, and hands them to ComparisonList with the class name and symbol id. It does
	 * nothing if the global rows are null or empty.
	 */
	protected void compareStates(HuntingDataRow animalRow) {
		if (JagdzeitenApp.rows == null || JagdzeitenApp.rows.isEmpty())
			return;
		final ArrayList<HuntingDataRow> list = new ArrayList<HuntingDataRow>();
		for (final HuntingDataRow hdr : JagdzeitenApp.rows) {
			if (hdr.getGame().equalsIgnoreCase(animalRow.getGame()) &&
					hdr.getClassM().equalsIgnoreCase(animalRow.getClassM())) {
				list.add(hdr);
			}
		}

		// The matches travel as a parcelable list inside a nested bundle under "bundle", with the
		// same keys this activity reads in onCreate.
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("animals", list);
		Intent i = new Intent(this, ComparisonList.class);
		i.putExtra("bundle", bundle);
		i.putExtra("animal_name", animalRow.getClassM());
		i.putExtra("symbol_id", animalRow.getSymbolId());
		startActivity(i);
		return;
	}
	/**
	 * Shows the remarks in a themed dialog with a single OK button; a null or empty remark shows
	 * nothing.
	 */
	private void showRemarks(String remarks) {
		if (remarks != null && !remarks.equalsIgnoreCase("")) {
			ColorAlertDialog.Builder alertDialogBuilder = new ColorAlertDialog.Builder(
					new ContextThemeWrapper(this, R.style.StyleDialog));

			alertDialogBuilder
					.setTitle(
							Html.fromHtml(paintText(getString(R.string.remarks)).toString()))
					.setMessage(
							paintText(remarks))
					.setNeutralButton(
							paintText(getString(R.string.ok)),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							}).show();
		}
	}
	@Override
	protected boolean isWindowTitleNeeded() {
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.animals);
		animallist_instance = this;
		ListView lstView = getListView();
		lstView.setItemsCanFocus(true);
		lstView.setOnItemClickListener(this);
		final TextView tvBack = (TextView)findViewById(R.id.tvBack);

		final Intent intent = getIntent();
		// With no intent the activity toasts and finishes, but the rest of onCreate still runs,
		// including the ad check and the back-button listener.
		if (intent == null) {
			makeCustomToast(this, getString(R.string.invalid_animal_data));
			finish();
		} else {
			Bundle bundle = intent.getBundleExtra("bundle");
			// The class loader must be set before parcelable HuntingDataRow values are read, or
			// unmarshalling them from the bundle can fail.
			bundle.setClassLoader(HuntingDataRow.class.getClassLoader());
			game = bundle.getString("game");
			TextView header = ((TextView) findViewById(R.id.animals_header));
			city = bundle.getString("city");
			// The city is wrapped in "##" tokens so setSpanBetweenTokens can style it with normal
			// weight at 0.75 size above the game name; city X and game Y give "##X##\nY".
			header.setText(setSpanBetweenTokens("##" + city + "##\n" + game,"##", new StyleSpan(Typeface.NORMAL),new RelativeSizeSpan(0.75f)));
			final Drawable img = getDrawableFromCityName(this, city);
			header.setCompoundDrawables(img, null, null, null);

			btnDate = (AnimalDateSelector) findViewById(R.id.btnDate);
			updateDate();

			animals = bundle.getParcelableArrayList("animals");

			// A missing list leaves the screen without an adapter and returns before the ad and
			// back-button setup below.
			if (animals == null) {
				Log.i("animallist", "animals null");
				return;
			}
			Comparator<HuntingDataRow> comparator = new Comparator<HuntingDataRow>() {

				@Override
				public int compare(HuntingDataRow lhs,
						HuntingDataRow rhs) {
					return lhs.getClassM().compareToIgnoreCase(
							rhs.getClassM());
				}
			};
			// Sorting comes before the remarks list is built, so remark i belongs to row i of
			// animals.
			Collections.sort(animals, comparator);
			List<String> remarks = new ArrayList<String>();
			for (HuntingDataRow hdr : animals) {
				remarks.add(hdr.getRemarks());
			}
			setListAdapter(new AnimalsArrayAdapter(this, animals,
					remarks));
		}
		if (!JagdzeitenApp.FULL_VERSION) {
			Global.showAdmob(this);
		}
		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Opens a mail chooser for an error report whose body is city/game/class plus a newline. With
	 * no mail app, the ActivityNotFoundException becomes a toast.
	 */
	public void reportClicked(String s) {
		final Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {  
				"support@huntapp.example"
		});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				"Fehlermeldung für das Huntapp.example App");
		emailIntent.putExtra(Intent.EXTRA_TEXT, city
				+ "/"
				+ game
				+ "/"
				+ s + "\n");
		try {
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this,
					"There are no email clients installed.",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Moves the date selector to now and applies it through the same path as a picked date.
	 */
	public void btnTodayClicked(View v) {
		Calendar now = Calendar.getInstance();
		btnDate.setDate(now);
		onDateSet(now);
	}

	public void onDateSet(final Calendar cal) {

		// Returns early when Utils.isMonthDayEquals matches cal with the stored date, so picking
		// the same day again rebuilds nothing.
		if (Utils.isMonthDayEquals(cal, JagdzeitenApp.selectedDate)) {
			return;
		}
		// The date is stored before the loops below recompute each row's flag.
		JagdzeitenApp.selectedDate = cal.getTime();
		Log.i("DATES", "started");
		// Every global row is re-flagged, not only this game's. The shown rows are re-flagged in
		// their own pass because they came from the intent bundle rather than from
		// JagdzeitenApp.rows.
		for (HuntingDataRow hdr : JagdzeitenApp.rows) {
			hdr.setDatesOK(Utils.isHuntingDatesOK(hdr));
		}
		Log.i("DATES", "finished");
		List<String> remarks = new ArrayList<String>();
		for (HuntingDataRow hdr : animals) {
			hdr.setDatesOK(Utils.isHuntingDatesOK(hdr));
			remarks.add(hdr.getRemarks());
		}
		// A new adapter is set rather than notifying the old one, so the list redraws with fresh
		// ok and error icons.
		setListAdapter(new AnimalsArrayAdapter(this, animals, remarks));
	}

	/**
	 * Writes the label prefix plus JagdzeitenApp.selectedDate formatted with the app's shared
	 * formatter; it is called only from onCreate.
	 */
	private void updateDate() {
		final String strDate = JagdzeitenApp.simpleDateFormat.format(JagdzeitenApp.selectedDate);
		btnDate.setText(getString(R.string.heute_ist_der) + strDate);
	}

}
