/*
 * Shows the rows with recent updates, newest first, each with its state, game, class and update
 * date. onCreate loads the rows under the app's database lock, retrying once with an explicit
 * database path on an SQLite error. It then sorts them and binds them to NewAnimalsArrayAdapter
 * together with a parallel list of remarks. Tapping a row loads all rows for that state and game,
 * merges them with DuplicationCheck and starts AnimalList with them in a bundle. compareStates
 * opens a cross-state comparison of one class, and reportClicked opens a prefilled email report.
 */
package com.obdevan.hunting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.obdevan.hunting.utils.ColorAlertDialog;
import com.obdevan.hunting.utils.HuntingDataRow;
import com.obdevan.hunting.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class NewAnimalList extends BaseListActivity implements AdapterView.OnItemClickListener {


    private static final String CITY = "city";
    /**
     * Rows loaded in onCreate and sorted in place; the adapter shows this same list, so its
     * positions match the list's.
     */
    private ArrayList<HuntingDataRow> animals;

    /**
     * Set in onCreate; onDestroy clears it only while it still points at this instance, so a newer
     * instance stays referenced.
     */
    public static NewAnimalList animallist_instance;

    @Override
    protected boolean isWindowTitleNeeded() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView listV = (ListView) parent;
        NewAnimalsArrayAdapter adapter = (NewAnimalsArrayAdapter) listV.getAdapter();
        // The adapter's row list is the sorted list, so the position maps straight to the tapped
        // row.
        HuntingDataRow h = adapter.getAnimals().get(position);

        ArrayList<HuntingDataRow> tmpAnimals = null;
        // The helper is opened, queried and closed while holding DB_LOCK, so no other holder of
        // the lock uses the database meanwhile.
        synchronized (JagdzeitenApp.DB_LOCK) {
            DataBaseHelper mDbHelper = new DataBaseHelper(this);
            mDbHelper.openDataBase();

            tmpAnimals = (ArrayList<HuntingDataRow>) mDbHelper.getAnimalsForCityAndGame(h.getState(), h.getGame());
            mDbHelper.close();
        }

        // The rows come fresh from the query, so the in-place merging does not touch the rows
        // shown in this list.
        tmpAnimals = DuplicationCheck(tmpAnimals);

        Bundle bundle = new Bundle();
        bundle.putString("game", h.getGame());
        bundle.putString("city", h.getState());
        // AnimalList receives the game name, the city name and the merged rows inside a bundle
        // stored under the key "bundle".
        bundle.putParcelableArrayList("animals", tmpAnimals);

        Intent iGame = new Intent(this, AnimalList.class);
        iGame.putExtra("bundle", bundle);
        startActivity(iGame);
    }

    /**
     * Applies the same merging as GamesArrayAdapter: rows of one class with differing interval
     * texts are joined, one row is kept for each other class, and equal rows are removed through a
     * HashSet, which loses the input order.
     */
    private ArrayList<HuntingDataRow> DuplicationCheck(ArrayList<HuntingDataRow> rows){

        ArrayList<HuntingDataRow> animals = new ArrayList<>();
        ArrayList<HuntingDataRow> finalAnimals = new ArrayList<>();

        animals.clear();
        finalAnimals.clear();

        // Two rows or fewer skip merging, so two rows of the same class with different intervals
        // both stay.
        if (rows.size()>2) {
            for (int i=0; i<rows.size(); i++) {
                for (int j=0; j<rows.size(); j++) {
                    if(i != j){
                        if(rows.get(i)!=null && rows.get(j)!=null){
                            if(rows.get(i).getClassM().toString().equals(rows.get(j).getClassM().toString())){

                                boolean alreadyMerged = Utils.containsOtherRowOfClass(animals, rows.get(i));
                                // Row i is kept unchanged when its interval text already contains
                                // row j's.
                                if(rows.get(i).getDateIntervalStr().indexOf(rows.get(j).getDateIntervalStr().toString())>=0
                                        && !alreadyMerged){
                                    animals.add(rows.get(i));
                                }else if(rows.get(j).getDateIntervalStr().indexOf(rows.get(i).getDateIntervalStr().toString())<0
                                        && !alreadyMerged){

                                    // h is the very object rows.get(i), so the appended interval
                                    // shows up in later comparisons. With rows A and B of one
                                    // class, A becomes "P\nQ", and the pair B,A then finds Q
                                    // inside it and adds nothing.
                                    HuntingDataRow h = rows.get(i);

                                    h.setClassM(rows.get(i).getClassM().toString());
                                    h.setDateIntervalStr(rows.get(i).getDateIntervalStr() + "\n"+ rows.get(j).getDateIntervalStr().toString());

                                    // The merged row's dates count as OK if either row's dates are
                                    // OK.
                                    if(rows.get(j).isDatesOK()) {
                                        h.setDatesOK(rows.get(j).isDatesOK());
                                    }else{
                                        h.setDatesOK(rows.get(i).isDatesOK());
                                    }

                                    h.setGame(rows.get(i).getGame());
                                    h.setGameId(rows.get(i).getGameId());
                                    h.setState(rows.get(i).getState());
                                    h.setEndDateAsString(rows.get(i).getEndDateAsString().toString());
                                    h.setEndDate2AsString(rows.get(j).getEndDateAsString().toString());
                                    h.setStartDateAsString(rows.get(i).getStartDateAsString().toString());
                                    h.setStartDate2AsString(rows.get(j).getStartDateAsString().toString());
                                    h.setSymbolId(rows.get(i).getSymbolId());

                                    animals.add(h);
                                }
                            }else{
                                // The first row met for each class is added, and later rows of
                                // that class are skipped.
                                if(!animals.contains(rows.get(i))){

                                    boolean ignoreElementListByClassM = false;
                                    for(int k= 0; k<animals.size(); k++) {
                                        if(animals.get(k).getClassM().toString().equals(rows.get(i).getClassM().toString())){
                                            ignoreElementListByClassM = true;
                                        }
                                    }

                                    if(ignoreElementListByClassM==false) {
                                        animals.add(rows.get(i));
                                    }

                                }
                            }
                        }
                    }
                }
            }
            rows = animals;
        }

        // Duplicates are judged by HuntingDataRow's equals and hashCode.
        Set<HuntingDataRow> hashSet = new HashSet<>(rows);
        Iterator<HuntingDataRow> iter2 = hashSet.iterator();
        while (iter2.hasNext()) {
            finalAnimals.add(iter2.next());
        }

        return finalAnimals;

    }

    /**
     * Gathers every globally loaded row whose game and class match h's, ignoring case, including
     * rows of other states and h's own. It opens ComparisonList with them plus the class name and
     * symbol id. Nothing happens when no global rows are loaded.
     */
    protected void compareStates(HuntingDataRow h) {
        if(JagdzeitenApp.rows==null || JagdzeitenApp.rows.isEmpty()) {
            return;
        }

        ArrayList<HuntingDataRow> tmpAnimals = new ArrayList<HuntingDataRow>();

        for(HuntingDataRow row: JagdzeitenApp.rows) {
            if(row.getGame().equalsIgnoreCase(h.getGame()) &&
                    row.getClassM().equalsIgnoreCase(h.getClassM())) {
                tmpAnimals.add(row);
            }

        }

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("animals", tmpAnimals);

        Intent intent = new Intent(this, ComparisonList.class);
        intent.putExtra("bundle", bundle);
        intent.putExtra("animal_name", h.getClassM());
        intent.putExtra("symbol_id", h.getSymbolId());
        startActivity(intent);
    }

    /**
     * Shows the remarks in a themed dialog whose single OK button dismisses it; null or empty
     * remarks show nothing.
     */
    private void showRemarks(String remarks) {
        if (remarks == null || remarks.equalsIgnoreCase("")) return;

        Context context =  new ContextThemeWrapper(this, R.style.StyleDialog);
        ColorAlertDialog.Builder builder1 = new ColorAlertDialog.Builder(context);
        builder1.setTitle(Html.fromHtml(paintText(getString(R.string.remarks)).toString()));
        builder1.setMessage(paintText(remarks));
        builder1.setNeutralButton(
                paintText(getString(R.string.ok)),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder1.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_animals);
        animallist_instance = this;

        ListView lv = getListView();
        // Lets focusable views inside a row take focus.
        lv.setItemsCanFocus(true);
        lv.setOnItemClickListener(this);

        try {

            synchronized (JagdzeitenApp.DB_LOCK) {
                DataBaseHelper mDbHelper = new DataBaseHelper(this);
                mDbHelper.openDataBase();

                animals = (ArrayList<HuntingDataRow>) mDbHelper.getNewHuntingRows();
                mDbHelper.close();
            }
        } catch (SQLiteException e) {
            // The second attempt opens the database at this absolute path; a failure here leaves
            // onCreate with the exception.
            DataBaseHelper mDbHelper = new DataBaseHelper(this,
                    "/data/data/com.jagdzeiten.hunting/databases/hunting.sqlite");
            mDbHelper.openDataBase();
            animals = (ArrayList<HuntingDataRow>) mDbHelper.getNewHuntingRows();
            mDbHelper.close();
        }

        // Without rows the adapter is never set and no ad is added.
        if (animals == null) {
            Log.i("animallist", "animals null");
            return;
        }

        // newest updates first
        Collections.sort(animals, new Comparator<HuntingDataRow>() {
            // Compares second to first, which sorts by descending update date, so a later update
            // comes before an earlier one.
            public int compare(HuntingDataRow o1, HuntingDataRow o2) {
                Date first = o1.getUpdateDate();
                Date second = o2.getUpdateDate();

                return second.compareTo(first);
            }
        });

        // Holds one remark per row in the sorted order; the adapter counts its items by this list
        // and reads rows from animals at the same position.
        List<String> remarks = new ArrayList<>();
        for (HuntingDataRow h : animals) {
            remarks.add(h.getRemarks());
        }

        NewAnimalsArrayAdapter adapter = new NewAnimalsArrayAdapter(this, animals, remarks);
        setListAdapter(adapter);

        if (! JagdzeitenApp.FULL_VERSION) {
            Global.showAdmob(this);
        }
    }


    @Override
    protected void onDestroy() {
        // a finished list is not kept by the static reference
        if (animallist_instance == this) {
            animallist_instance = null;
        }
        super.onDestroy();
    }

    /**
     * Starts a chooser for apps that handle message/rfc822, filled with the recipient, a subject
     * and a body of the row's state, game and class. A toast appears instead when no app can take
     * the intent.
     */
    public void reportClicked(HuntingDataRow h) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@wildkalender.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Fehlermeldung f\u00fcr das Wildkalender.example App");
        String message = h.getState() + "/" + h.getGame() + "/" + h.getClassM() +"\n";
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(NewAnimalList.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Public and taking a View, so a layout can bind it as a click handler.
     */
    public void onBackPress(View v) {
        onBackPressed();
    }
}
