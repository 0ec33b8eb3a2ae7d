/*
 * Lists meter reading entries with name, account number and grand total on the total dues row
 * layout. A flag given at construction shows or hides the serial-number column. filter narrows the
 * caller's list by name prefix from the snapshot taken at construction and notifies the list.
 * getView then rebinds rows by their position in the narrowed list and numbers them from 1 when
 * the column is shown.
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

    public class Adapter_meter_reading_report extends BaseAdapter {

        private ArrayList<MeterReadingInfo> allitems = new ArrayList<>();
        private Context context;
        List<MeterReadingInfo> itemlist = null;
        Boolean visible;

        /**
         * visible is unboxed in getView, so passing null makes every bind throw a
         * NullPointerException. The caller's list is shown and rewritten by filter, while allitems
         * stays a fixed snapshot.
         */
        public Adapter_meter_reading_report(List<MeterReadingInfo> itemlist, Context ctx, Boolean visible) {
            this.itemlist = itemlist;
            this.context = ctx;
            this.allitems.addAll(itemlist);
            this.visible = visible;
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
         * Matches a name prefix without regard to case under the default locale. An empty query
         * restores all snapshot entries, so clearing a search after "ra" brings back every row in
         * snapshot order.
         */
        public void filter(String query) {
            query = query.toLowerCase(Locale.getDefault());
            itemlist.clear();
            if (query.length() == 0) {
                itemlist.addAll(allitems);
            } else {
                for (MeterReadingInfo e : allitems) {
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

            MeterReadingInfo obj = itemlist.get(position);
            name.setText(obj.getName());
            acnum.setText(obj.getAcno());
            balance.setText(obj.getGrandtotal());

            // Both branches set the visibility, so a recycled view always matches this adapter's
            // flag.
            if(visible) {
                snum.setVisibility(View.VISIBLE);
            }else{
                snum.setVisibility(View.GONE);
            }
            // The serial number is the position plus one in the current list, so after filtering
            // the first match shows 1. The text is set even when the column is hidden.
            snum.setText(String.valueOf(position+1));

            //set alternate color to list item
            if(position%2==0){
                // Even rows are tinted and odd rows are white. Text colours are set in both
                // branches because recycled views keep their earlier colours.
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
            public TextView name;
        }
}
