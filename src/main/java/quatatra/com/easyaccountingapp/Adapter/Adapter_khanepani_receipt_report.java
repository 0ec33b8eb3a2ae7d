/*
 * Lists receipt report entries with a serial number, name, receipt number and grand total, using
 * the total dues row layout. filter narrows the caller's list by name prefix from the snapshot
 * taken at construction and notifies the list. getView then numbers and binds rows by their
 * position in the narrowed list, so serial numbers start again from 1 after each filter.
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

import quatatra.com.easyaccountingapp.Class.ReceiptReportInfo;
import quatatra.com.easyaccountingapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Adapter_khanepani_receipt_report extends BaseAdapter {

    private ArrayList<ReceiptReportInfo> allitems = new ArrayList<>();
    private Context context;
    List<ReceiptReportInfo> itemlist = null;

    /**
     * The caller's list is kept as the shown list and is cleared by filter. allitems keeps the
     * entries present at construction.
     */
    public Adapter_khanepani_receipt_report(List<ReceiptReportInfo> itemlist, Context ctx) {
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
     * Matches a name prefix without regard to case under the default locale, so query "bi" keeps
     * "Bishnu". An empty query restores the whole snapshot.
     */
    public void filter(String query) {

        query = query.toLowerCase(Locale.getDefault());
        itemlist.clear();
        if (query.length() == 0) {
            itemlist.addAll(allitems);
        } else {
            for (ReceiptReportInfo e : allitems) {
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

        final TextView name,balance,acnum,snum;
        name = (TextView) view.findViewById(R.id.name);
        balance = (TextView) view.findViewById(R.id.balance);
        acnum = (TextView) view.findViewById(R.id.acnum);
        snum = (TextView) view.findViewById(R.id.sn);
        final LinearLayout ly = (LinearLayout) view.findViewById(R.id.ly);

        // The serial number is the position plus one, so the third row shown reads 3 whichever
        // entry it holds.
        snum.setText(String.valueOf(position+1));

        ReceiptReportInfo obj = itemlist.get(position);
        name.setText(obj.getName());
        // The view with id acnum shows the receipt number in this list, and the balance view shows
        // the grand total string.
        acnum.setText(obj.getReceiptno());
        balance.setText(obj.getGrandtotal());

        //set alternate color to list item
        if(position%2==0){
            // Even rows are tinted and odd rows are white. Text colours are set in both branches
            // because rows are recycled.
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
