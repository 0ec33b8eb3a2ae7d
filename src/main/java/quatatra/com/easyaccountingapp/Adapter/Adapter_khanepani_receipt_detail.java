/*
 * Shows receipt detail rows of account number, name, receipt number and amount, with a search by
 * name prefix. filter rebuilds the caller's list from the snapshot taken at construction and
 * notifies the list. getView then rebinds each visible row from its position in the narrowed list
 * and shades rows alternately.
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

import quatatra.com.easyaccountingapp.Class.ReceiptDetailInfo;
import quatatra.com.easyaccountingapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for receipt detail rows: account number, name, receipt number and amount. The caller's
 * list is filtered in place, and allitems keeps the construction-time entries.
 */
public class Adapter_khanepani_receipt_detail extends BaseAdapter {

    private ArrayList<ReceiptDetailInfo> allitems = new ArrayList<>();
    private Context context;
    List<ReceiptDetailInfo> itemlist = null;

    /**
     * The caller's list is shared as the shown list and its entries are snapshotted. The snapshot
     * does not change afterwards, so every filter result comes from the entries present at
     * construction.
     */
    public Adapter_khanepani_receipt_detail(List<ReceiptDetailInfo> itemlist, Context ctx) {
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
     * Matches a name prefix without regard to case under the default locale: query "ka" keeps
     * "Kamal" and drops "Ashok". An empty query brings back all snapshot entries in their original
     * order, and an empty snapshot yields an empty list.
     */
    public void filter(String query) {

        query = query.toLowerCase(Locale.getDefault());
        itemlist.clear();
        if (query.length() == 0) {
            itemlist.addAll(allitems);
        } else {
            for (ReceiptDetailInfo e : allitems) {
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
            view = mInflater.inflate(R.layout.layout_item_receipt_detail, null);
        }

        final TextView acnum, name, recpno, amount;
        acnum = (TextView) view.findViewById(R.id.acnum);
        name = (TextView) view.findViewById(R.id.name);
        recpno = (TextView) view.findViewById(R.id.recpno);
        amount = (TextView) view.findViewById(R.id.amount);

        final LinearLayout ly = (LinearLayout) view.findViewById(R.id.ly);

        // Amount and receipt number are shown as the strings the entry returns; nothing is
        // formatted or summed here.
        ReceiptDetailInfo obj = itemlist.get(position);
        acnum.setText(obj.getAcnum());
        name.setText(obj.getName());
        recpno.setText(obj.getReceiptno());
        amount.setText(obj.getAmount());

        //set alternate color to list item
        if (position % 2 == 0) {
            // Rows are shaded by the parity of their position. Both branches also set all four
            // text colours, so a recycled view never carries earlier styling.
            ly.setBackgroundColor(Color.parseColor("#F8F8FF"));
            acnum.setTextColor(Color.parseColor("#000000"));
            name.setTextColor(Color.parseColor("#000000"));
            recpno.setTextColor(Color.parseColor("#000000"));
            amount.setTextColor(Color.parseColor("#000000"));
        } else {
            ly.setBackgroundColor(Color.parseColor("#FFFFFF"));
            acnum.setTextColor(Color.parseColor("#000000"));
            name.setTextColor(Color.parseColor("#000000"));
            recpno.setTextColor(Color.parseColor("#000000"));
            amount.setTextColor(Color.parseColor("#000000"));
        }

        return view;
    }
}
