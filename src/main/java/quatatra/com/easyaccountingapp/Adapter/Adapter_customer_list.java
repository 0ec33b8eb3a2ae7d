/*
 * Shows customers as rows of name and account number with alternating background shades, and
 * narrows the rows by name prefix. filter clears the caller's list, refills it from allitems and
 * notifies the list, so getView rebinds each visible row by its position in the narrowed list.
 */
package quatatra.com.easyaccountingapp.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import quatatra.com.easyaccountingapp.Class.MeterReadingInfo;
import quatatra.com.easyaccountingapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter listing customers by name and account number. filter narrows the caller's list, and
 * allitems keeps the full set captured at construction.
 */
public class Adapter_customer_list extends BaseAdapter {

    private ArrayList<MeterReadingInfo> allitems = new ArrayList<>();
    private Context context;
    List<MeterReadingInfo> itemlist = null;

    /**
     * The caller's list becomes the shown list and is cleared by filter. allitems is a snapshot,
     * so entries the caller adds afterwards vanish on the next filter.
     */
    public Adapter_customer_list(List<MeterReadingInfo> itemlist, Context ctx) {
        this.itemlist = itemlist;
        this.context = ctx;
        this.allitems.addAll(itemlist);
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
     * Keeps names that start with the query, ignoring case under the default locale: query "Sa"
     * keeps "Sagar" but not "Hasan". An empty query restores every snapshot entry, and an empty
     * snapshot leaves the list empty.
     */
    public void filter(String query) {
        query = query.toLowerCase(Locale.getDefault());
        itemlist.clear();
        if (allitems.size() != 0) {
            if (query.length() == 0) {
                itemlist.addAll(allitems);
            }
            else
            {
                for (MeterReadingInfo e : allitems) {
                    if (e.getName().toLowerCase(Locale.getDefault()).startsWith(query)) {
                        itemlist.add(e);
                    }
                }
            }

        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_item_customer_list, null);
        }

        final TextView nameTxt, acnoTxt;
        nameTxt = (TextView) view.findViewById(R.id.tv_name);
        acnoTxt = (TextView) view.findViewById(R.id.tv_acnum);
        final LinearLayout ly = (LinearLayout) view.findViewById(R.id.ly);

        // Rows are recycled views, so each field and colour is reassigned here for the entry now
        // at this position.
        MeterReadingInfo obj = itemlist.get(position);
        nameTxt.setText(obj.getName());
        acnoTxt.setText(obj.getAcno());

        //set alternate color to list item
        if (position % 2 == 0) {
            // Even positions get the tinted background and odd positions get white. Both branches
            // also set black text, so a reused view never keeps another row's colours.
            ly.setBackgroundColor(Color.parseColor("#F8F8FF"));
            nameTxt.setTextColor(Color.parseColor("#000000"));
            acnoTxt.setTextColor(Color.parseColor("#000000"));
        } else {
            ly.setBackgroundColor(Color.parseColor("#FFFFFF"));
            nameTxt.setTextColor(Color.parseColor("#000000"));
            acnoTxt.setTextColor(Color.parseColor("#000000"));
        }

        return view;
    }


}
