/*
 * Autocomplete adapter that ranks a fixed list of strings against typed text. The constructor
 * copies the full list into allItems. suggestionFilter scores every entry on the filter's worker
 * thread, sorts by score and keeps the best 30. publishResults then swaps the adapter's contents
 * for them on the UI thread. getView shows each entry in an inflated or recycled row, and sets the
 * text only when the row root is a TextView.
 */
package app.startup.listing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SearchAdapter extends ArrayAdapter {

    public Context context;
    public int layoutId;

    /**
     * Copy of the original strings; every search scores from this copy, so earlier results never
     * narrow later searches.
     */
    public List<String> allItems;
    /**
     * The same list handed to the superclass; clear() and add() in publishResults change it, and
     * getView reads rows from it.
     */
    public List<String> items;
    public List<String> filteredItems;



    public SearchAdapter(Context ctx, int layoutResourceId, List<String> objects) {
        super(ctx, layoutResourceId, 0, objects);
        this.context = ctx;
        this.layoutId = layoutResourceId;
        this.items = objects;
        this.allItems = new ArrayList<>(objects);
        this.filteredItems = new ArrayList<>();
    }


    @Override
    public Filter getFilter() {
        return suggestionFilter;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows are inflated only when no view is offered for recycling.
            v = inflater.inflate(layoutId, parent, false);
        }

        String item = items.get(position);
        if (item != null && v instanceof TextView) {
            ((TextView)v).setText(item);
        }

        return v;
    }



    public Filter suggestionFilter = new Filter() {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns empty results with count 0, which publishResults ignores,
            // so the shown list stays as it was.
            if (constraint != null) {
                filteredItems = new ArrayList<>();
                ArrayList<Suggestion> suggestions = new ArrayList<>();

                Locale locale = Locale.ENGLISH;

                // Every entry is scored and kept, even at 0 points, so a non-empty allItems always
                // yields up to 30 results.
                for (String item : allItems) {
                    String key = constraint.toString();
                    int points = 0;

                    if (item != null && key != null) {
                        String lowerKey = key.toLowerCase(locale);

                        // A case-sensitive substring match wins outright with 10000 points; any
                        // other entry gets the fuzzy score computed below.
                        if (item.contains(key)) {               /********* Filter for suggestion ***********/
                            points = 10000;
                        }
                        else {
                            // longest matching run of the previous start position
                            int prevSeries = 0;

                            // For each start i the key is laid against the item from i, one
                            // character at a time. Each run of 3 or more matches adds 5 times its
                            // current length. Then, when the previous start's best run is at least
                            // min and that run plus this start's best run reach max, the key
                            // length times 50 is added. For key abcd and item xabcz: i=1 matches
                            // abc (+15, then +200), and i=2 gets +200 from the run of 3 at i=1,
                            // total 415.
                            for (int i = 0; i < item.length(); i++) {
                                int j = i;
                                int k = 0;
                                int maxSeries = 0;
                                int thisSeries = 0;

                                while (k < lowerKey.length() && j < item.length()) {

                                    // Item characters are compared as they are against the
                                    // lower-cased key.
                                    if (item.charAt(j) == lowerKey.charAt(k)) {
                                        thisSeries = thisSeries + 1;

                                        if (thisSeries > 2) {
                                            points = (points + (thisSeries * 5));
                                        }

                                        if (maxSeries < thisSeries) {
                                            maxSeries = thisSeries;
                                        }
                                    }
                                    else {
                                        thisSeries = 0;
                                    }
                                    k = k + 1;
                                    j = j + 1;
                                }

                                // Both thresholds truncate toward zero: a key of length 4 gives
                                // min 0 and max 2, and one of length 10 gives 2 and 7.
                                int min = (int) (((float)key.length()/100)*20);
                                int max = (int) (((float)key.length()/100)*70);

                                if (min <= prevSeries && max <= (prevSeries+maxSeries)) {
                                    points = points + (key.length()*50);
                                }
                                prevSeries = maxSeries;
                            }
                        }
                    }
                    else {
                        points = 0;
                    }


                    Suggestion s = new Suggestion(item, points);
                    suggestions.add(s);
                }

                // Sorts by falling points through Suggestion.compareTo; Collections.sort is
                // stable, so equal scores keep allItems order.
                Collections.sort(suggestions);

                for (int i = 0; i < suggestions.size() && i < 30; i++) {
                    filteredItems.add(suggestions.get(i).text);
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredItems;
                filterResults.count = filteredItems.size();
                return filterResults;
            }
            else {
                return new FilterResults();
            }
        }


        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((String)resultValue);
        }


        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // values is the filteredItems list built in performFiltering.
            List<String> filterList = (ArrayList<String>) results.values;
            if (results.count > 0) {
                // Replaces the shown entries with the ranked suggestions; notifyDataSetChanged
                // runs after each add.
                clear();
                for (String x : filterList) {
                    add(x);
                    notifyDataSetChanged();
                }
            }
        }
    };



    /********** Inner Classes **********/


    public class Suggestion implements Comparable {
        public String text = null;
        public int points = 0;


        public Suggestion(String text, int points) {
            this.text = text;
            this.points = points;
        }


        @Override
        public int compareTo(Object o) {
            Suggestion s = (Suggestion) o;
            // Subtracting this score from the other's orders higher scores first: an entry at
            // 10000 sorts before one at 415.
            return (s.points-this.points);
        }
    }
}
