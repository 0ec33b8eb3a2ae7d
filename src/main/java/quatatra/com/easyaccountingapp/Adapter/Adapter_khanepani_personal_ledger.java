/*
 * Shows personal ledger entries as rows of date, particulars, debit and credit, in the order of
 * the list given at construction. There is no filtering. The caller's list is read directly, so
 * changes to it appear once the list is told to redraw. getView binds each visible row from the
 * entry at its position and shades rows alternately.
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

import quatatra.com.easyaccountingapp.Class.PersonalLedgerInfo;
import quatatra.com.easyaccountingapp.R;

import java.util.ArrayList;

public class Adapter_khanepani_personal_ledger extends BaseAdapter {

    private ArrayList<PersonalLedgerInfo> allitems;
    private Context context;

    /**
     * No copy is taken: getCount and getView read the caller's list directly, so changes to its
     * contents show on the next redraw.
     */
    public Adapter_khanepani_personal_ledger(ArrayList<PersonalLedgerInfo> allitems, Context context) {
        this.allitems = allitems;
        this.context = context;
    }

    public int getCount() {
        return allitems.size();
    }

    public Object getItem(int i) {
        return allitems.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_item_personal_ledger, null);
        }

        final TextView date, particular, debit, credit;
        date = (TextView) view.findViewById(R.id.tv_date);
        particular = (TextView) view.findViewById(R.id.tv_parti);
        debit = (TextView) view.findViewById(R.id.tv_debit);
        credit = (TextView) view.findViewById(R.id.tv_credit);
        final LinearLayout ly = (LinearLayout) view.findViewById(R.id.ly);

        // Debit and credit are shown as the strings the entry returns, with no formatting or
        // totals here.
        PersonalLedgerInfo obj = allitems.get(position);
        date.setText(obj.getNepDate());
        particular.setText(obj.getParticulars());
        debit.setText(obj.getDebit());
        credit.setText(obj.getCredit());

        //set alternate color to list item
        if (position % 2 == 0) {
            // Even rows get the tinted background and odd rows get white. Text colour is set in
            // both branches because a recycled view keeps whatever was set on it last.
            ly.setBackgroundColor(Color.parseColor("#F8F8FF"));
            particular.setTextColor(Color.parseColor("#000000"));
            debit.setTextColor(Color.parseColor("#000000"));
            credit.setTextColor(Color.parseColor("#000000"));
            date.setTextColor(Color.parseColor("#000000"));
        } else {
            ly.setBackgroundColor(Color.parseColor("#FFFFFF"));
            debit.setTextColor(Color.parseColor("#000000"));
            particular.setTextColor(Color.parseColor("#000000"));
            credit.setTextColor(Color.parseColor("#000000"));
            date.setTextColor(Color.parseColor("#000000"));
        }

        return view;
    }

}
