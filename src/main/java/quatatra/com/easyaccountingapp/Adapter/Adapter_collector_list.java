/*
 * Shows collector names in a list, narrows them with a case-insensitive substring search, and
 * records the tapped collector in the "collector_preference" shared preferences. filter rebuilds
 * the shown list from the copy taken at construction and asks the list to redraw. getView reads
 * the stored "CID" position to shade the matching row. A tap writes "ID", "CID" and
 * "collectorname" and then redraws, so the shading moves to the tapped row. The preference file
 * carries the selection from one redraw to the next.
 */
package quatatra.com.easyaccountingapp.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import quatatra.com.easyaccountingapp.Class.CollectorInfo;
import quatatra.com.easyaccountingapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the collector picker. The caller's list is the one shown and is rewritten by filter.
 * allitems holds a copy taken at construction, and every filter rebuilds from that copy.
 */
public class Adapter_collector_list extends BaseAdapter {

    private ArrayList<CollectorInfo> allitems = new ArrayList<>();
    private Context context;
    int mSelectedItem, selectedPosition = -1 ;
    List<CollectorInfo> itemlist = null;
    Boolean code = true;
    boolean[] checkState;

    /**
     * The caller's list is kept by reference as the shown list, and its current entries are copied
     * into allitems. Entries the caller adds later are not in the copy, so the next filter call
     * drops them.
     */
    public Adapter_collector_list(List<CollectorInfo> itemlist, Context ctx) {
        this.itemlist = itemlist;
        this.context = ctx;
        this.allitems.addAll(itemlist);
        checkState = new boolean[allitems.size()];
    }

    public int getCount() {
        return itemlist.size();
    }

    public Object getItem(int i) {
        return itemlist.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Rebuilds the shown list from allitems, keeping names that contain the query anywhere,
     * compared in lower case under the default locale. Example: query "Ram" becomes "ram" and
     * keeps both "Ram Bahadur" and "Sriram". An empty query restores every entry. A null query
     * throws before anything is cleared.
     */
    public void filter(String query) {

        query = query.toLowerCase(Locale.getDefault());
        // itemlist is the caller's own list, so clearing it here changes the caller's data too.
        itemlist.clear();
        // If the copy taken at construction is empty, the shown list stays empty whatever the
        // query.
        if (allitems.size() != 0) {
            if (query.length() != 0) {
                for (CollectorInfo list : allitems) {
                    if (list.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                        itemlist.add(list);
                    }

                }
            } else {
                itemlist.addAll(allitems);
            }

        }
        notifyDataSetChanged();

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_item_choose_user, null);
        }

        final TextView nametxt;
        nametxt = (TextView) view.findViewById(R.id.textView1);
        final LinearLayout ly = (LinearLayout) view.findViewById(R.id.title_template);
        // Views are recycled, so every bound value, including the background below, is set on each
        // call and not only when a view is inflated.
        nametxt.setText(itemlist.get(position).getName());

        // CID holds a row position, not a collector id, and defaults to "0", so the first row is
        // shaded when nothing has been saved yet. It is compared with the position in the current,
        // possibly filtered, list.
        SharedPreferences prefs = context.getSharedPreferences("collector_preference", Context.MODE_PRIVATE);
        int cid = Integer.valueOf(prefs.getString("CID","0"));
        if(position==cid){
            ly.setBackgroundColor(Color.parseColor("#41AAAAAA"));
        }
        else{
            // Resetting to white is needed because a recycled row may still carry the shading it
            // had at an earlier position.
            ly.setBackgroundColor(Color.WHITE);
        }


        // A new listener is set on every bind, so it refers to the position this row was last
        // bound to.
        ly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = context.getSharedPreferences("collector_preference", Context.MODE_PRIVATE).edit();
                editor.putString("ID",itemlist.get(position).getId());
                editor.putString("CID", String.valueOf(position));
                editor.putString("collectorname",itemlist.get(position).getName());
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the redraw below already reads the new CID.
                editor.apply();

                ly.setBackgroundColor(Color.parseColor("#41AAAAAA"));
                // Redrawing runs getView again for the visible rows, which turns the previously
                // shaded row back to white.
                notifyDataSetChanged();

            }
        });

        return view;
    }


}
