/*
 * Fills a list of game names in which each row shows the game's picture, its name and a colour
 * tint for how many of its hunting periods are open. The constructor turns the sorted set of
 * name-to-rows entries into a hash map. getView looks up the rows for the name at its position and
 * merges rows of the same class through DuplicationCheck. It takes the first merged row's symbol
 * id for the picture and passes the whole list to checkAvailability for the tint. In the free
 * version odd rows also get a styled purchase line built by spanText.
 */
package com.obdevan.hunting;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevan.hunting.utils.HuntingDataRow;
import com.obdevan.hunting.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;

public class GamesArrayAdapter extends BaseArrayAdapter {

    SortedSet<GameList.MyEntry> sortedSet;
    /**
     * Maps a game name to its rows and is filled once in the constructor; if two entries share a
     * key, the later one in iteration order wins.
     */
    Map<String,ArrayList<HuntingDataRow>>map;
    SortedMap<String,ArrayList< HuntingDataRow>>mapCityToAnimals;
    /**
     * Backing list of the adapter: position indexes it, and its names are the keys into map.
     */
    List<String> games;
    private final Activity ctx;

    public GamesArrayAdapter(Activity ctx, SortedSet<GameList.MyEntry> sortedSet, List<String> games) {
        super(ctx, R.layout.games_row, games);
        this.ctx = ctx;
        this.sortedSet = sortedSet;
        this.games = games;
        map = new HashMap<String,ArrayList<HuntingDataRow>>();
        for (Map.Entry<String,ArrayList<HuntingDataRow>> entry :sortedSet) {
            map.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Joins rows of one class whose interval texts differ into a single row and keeps one row for
     * each other class, then drops equal rows through a HashSet, so the returned order is not the
     * input order. With two rows or fewer no merging happens and only the HashSet step runs.
     * Example: rows A and B of class X with intervals P and Q, neither text containing the other,
     * and C of class Y. The pair A,B appends Q to A, giving "P\nQ", and pair B,A then finds Q
     * inside A's text, so B is dropped; pair C,A adds C; the result is A and C.
     */
    private ArrayList<HuntingDataRow> DuplicationCheck(ArrayList<HuntingDataRow> rows){

        ArrayList<HuntingDataRow> animals = new ArrayList<>();
        ArrayList<HuntingDataRow> finalAnimals = new ArrayList<>();

        animals.clear();
        finalAnimals.clear();

        if (rows.size()>2) {
            for (int i=0; i<rows.size(); i++) {
                for (int j=0; j<rows.size(); j++) {
                    if(i != j){
                        if(rows.get(i)!=null && rows.get(j)!=null){
                            if(rows.get(i).getClassM().toString().equals(rows.get(j).getClassM().toString())){

                                // indexOf >= 0 means row j's interval text occurs inside row i's;
                                // a row already merged into another row of its class is not added or
                                // merged again.
                                boolean alreadyMerged = Utils.containsOtherRowOfClass(animals, rows.get(i));
                                if(rows.get(i).getDateIntervalStr().indexOf(rows.get(j).getDateIntervalStr().toString())>=0
                                        && !alreadyMerged){
                                    animals.add(rows.get(i));
                                }else if(rows.get(j).getDateIntervalStr().indexOf(rows.get(i).getDateIntervalStr().toString())<0
                                        && !alreadyMerged){

                                    // h is the same object as rows.get(i), so the row in the input
                                    // list changes too, and later pairs compare against the merged
                                    // text.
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
                                    // The first start and end dates come from row i, the second
                                    // ones from row j.
                                    h.setEndDate2AsString(rows.get(j).getEndDateAsString().toString());
                                    h.setStartDateAsString(rows.get(i).getStartDateAsString().toString());
                                    h.setStartDate2AsString(rows.get(j).getStartDateAsString().toString());
                                    h.setSymbolId(rows.get(i).getSymbolId());

                                    animals.add(h);
                                }
                            }else{
                                // A row of a different class is added only if no row of its class
                                // is in animals yet, so the first row met for each class wins.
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

        // Equal rows are judged by HuntingDataRow's equals and hashCode.
        Set<HuntingDataRow> hashSet = new HashSet<>(rows);
        Iterator<HuntingDataRow> iter2 = hashSet.iterator();
        while (iter2.hasNext()) {
            finalAnimals.add(iter2.next());
        }

        return finalAnimals;
    }

    /**
     * Holds a row's views so that a recycled row, found again through getTag, skips the
     * findViewById lookups.
     */
    static class ViewHolder {
        public ImageView imageViewAnimal;
        public TextView textViewMain;
    }

    /**
     * The tint choice, computed by checkAvailability from the rows' dates.
     */
    enum GAME_STATE {
        SOME_OK,
        ALL_OK,
        NONE_OK;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent ) {
        ViewHolder viewHolder;

        if (view == null) {
            LayoutInflater inflator = ctx.getLayoutInflater();
            view = inflator.inflate(R.layout.games_row, null, true);
            viewHolder = new ViewHolder();
            viewHolder.imageViewAnimal = (ImageView) view.findViewById(R.id.animal_image);
            viewHolder.textViewMain = (TextView) view.findViewById(R.id.animal_game_name);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The first merged row is read next, so the game's entry in map must yield at least one
        // row.
        ArrayList<HuntingDataRow> gameRows = DuplicationCheck(map.get(games.get(position).toString()));
        HuntingDataRow h = gameRows.get(0);
        int symbolId = h.getSymbolId();
        // A result of 0 from Utils falls back to the app icon.
        int res = Utils.getPictureIdFromSymbolId(ctx, symbolId);
        if(res != 0) {
            viewHolder.imageViewAnimal.setImageResource(res);
        } else {
            viewHolder.imageViewAnimal.setImageResource(R.drawable.icon);
        }

        if (JagdzeitenApp.FULL_VERSION) {
            viewHolder.textViewMain.setText(games.get(position));
        } else {
            // every second row also advertises the full version
            if(position%2==1){
                viewHolder.textViewMain.setText(spanText(games.get(position).toString()).append(Html.fromHtml(context.getString(R.string.buy_full_version))));
            }else {
                viewHolder.textViewMain.setText(games.get(position));
            }
        }

        GAME_STATE gameState = checkAvailability(gameRows);
        // SRC_ATOP paints the colour only over the picture's opaque pixels: light green when all
        // rows are open, light red when none are, yellow otherwise.
        if(gameState.compareTo(GAME_STATE.ALL_OK)==0) {
            viewHolder.imageViewAnimal.setColorFilter(Color.parseColor("#CCFFCC"), PorterDuff.Mode.SRC_ATOP);
        }else if(gameState.compareTo(GAME_STATE.NONE_OK)==0){
            viewHolder.imageViewAnimal.setColorFilter(Color.parseColor("#FFAEAE"), PorterDuff.Mode.SRC_ATOP);
        }else{
            viewHolder.imageViewAnimal.setColorFilter(Color.parseColor("#FFFF7F"), PorterDuff.Mode.SRC_ATOP);
        }
        return view;
    }


    /**
     * Sets one flag for each outcome of Utils.isHuntingDatesOK across the rows. Both flags set
     * gives SOME_OK, and an empty list, with neither flag set, also gives SOME_OK.
     */
    private static GAME_STATE checkAvailability(ArrayList<HuntingDataRow> rows ) {
        boolean avail = false;
        boolean notavail = false;
        for(HuntingDataRow h : rows) {
            if(Utils.isHuntingDatesOK(h)) {
                avail = true;
            } else {
                notavail = true;
            }
        }
        if(avail == true && notavail == false) {
            return GAME_STATE.ALL_OK;
        } else if (avail == false && notavail == true) {
            return GAME_STATE.NONE_OK;
        } else {
            return GAME_STATE.SOME_OK;
        }
    }

    /**
     * Returns the game name plus a newline, so appended text starts on its own line. The whole
     * text, newline included, is white, normal style and 16 density-independent pixels.
     */
    private SpannableStringBuilder spanText(String g){
        CharSequence sB = g + "\n";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(sB);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), 0 /* start */, sB.length() /* end */, 0 /* flags */);
        stringBuilder.setSpan(new StyleSpan(Typeface.NORMAL), 0, sB.length(), 0);
        stringBuilder.setSpan(new AbsoluteSizeSpan(16, true), 0, sB.length(), 0);
        return stringBuilder;
    }
}
