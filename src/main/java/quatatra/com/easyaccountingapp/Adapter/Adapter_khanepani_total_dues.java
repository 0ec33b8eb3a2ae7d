/*
 * Lists total dues with name, account number, and balance followed by its type, on the shared
 * total dues row layout with its serial column hidden. filter narrows the caller's list by name
 * prefix from the snapshot taken at construction and notifies the list. getView then rebinds each
 * visible row from the narrowed list.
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

import quatatra.com.easyaccountingapp.Class.TotalDuesInfo;
import quatatra.com.easyaccountingapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for total dues: name, account number and balance with its type. The caller's list is
 * filtered in place, and allitems keeps the entries captured at construction.
 */
public class Adapter_khanepani_total_dues extends BaseAdapter {

    private ArrayList<TotalDuesInfo> allitems = new ArrayList<>();
    private Context context;
    List<TotalDuesInfo> itemlist = null;

    /**
     * The caller's list is shown and rewritten by filter, while the snapshot in allitems is fixed
     * at construction.
     */
    public Adapter_khanepani_total_dues(List<TotalDuesInfo> itemlist, Context ctx) {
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
     * Keeps entries whose lower-cased name begins with the lower-cased query: query "Ma" keeps
     * "Manoj" but not "Kamal". An empty query puts back every snapshot entry in its original
     * order.
     */
    public void filter(String query) {

        query = query.toLowerCase(Locale.getDefault());
        itemlist.clear();
        if (query.length() == 0) {
            itemlist.addAll(allitems);
        } else {
            for (TotalDuesInfo e : allitems) {
                if (e.getName().toLowerCase(Locale.getDefault()).startsWith(query)) {
                    itemlist.add(e);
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
            view = mInflater.inflate(R.layout.layout_item_total_dues, null);
        }

        final TextView name,balance,acnum;
        name = (TextView) view.findViewById(R.id.name);
        balance = (TextView) view.findViewById(R.id.balance);
        acnum = (TextView) view.findViewById(R.id.acnum);
        final LinearLayout ly = (LinearLayout) view.findViewById(R.id.ly);

        // The row layout has a serial-number view. It is hidden on every bind, recycled views
        // included, so this list shows no numbering.
        view.findViewById(R.id.sn).setVisibility(View.GONE);

        TotalDuesInfo obj = itemlist.get(position);
        name.setText(obj.getName());
        acnum.setText(obj.getAcnum());
        // Balance and type are joined with a single space, and string concatenation shows a null
        // part as the text "null".
        balance.setText(obj.getBalance()+" "+obj.getType());

        //set alternate color to list item
        if(position%2==0){
            // Rows are shaded by the parity of their position. Text colours are reset in both
            // branches because a recycled view keeps its earlier colours.
            ly.setBackgroundColor(Color.parseColor("#F8F8FF"));
            name.setTextColor(Color.parseColor("#000000"));
            acnum.setTextColor(Color.parseColor("#000000"));
            balance.setTextColor(Color.parseColor("#000000"));
        }
        else{
            ly.setBackgroundColor(Color.parseColor("#FFFFFF"));
            name.setTextColor(Color.parseColor("#000000"));
            acnum.setTextColor(Color.parseColor("#000000"));
            balance.setTextColor(Color.parseColor("#000000"));
        }

        return view;
    }

    public static class ViewHolder {
        public TextView balance, acnum;
        LinearLayout linear;
        public TextView name;
    }


}
