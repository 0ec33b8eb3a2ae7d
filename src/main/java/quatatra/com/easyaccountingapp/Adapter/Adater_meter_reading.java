package quatatra.com.easyaccountingapp.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import quatatra.com.easyaccountingapp.Class.MeterReadingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for the account number field. Typing keeps the accounts whose number starts with the
 * typed text; each row shows the name and account number, and picking one puts its account number
 * into the field.
 */
public class Adater_meter_reading extends ArrayAdapter<MeterReadingInfo> {
    int textViewResourceId;
    // Every account given at construction; the filter always chooses from this copy.
    List<MeterReadingInfo> items;

    public Adater_meter_reading(Context context, int resource, int textViewResourceId, List<MeterReadingInfo> items) {
        // The adapter shows a copy, so filtering never changes the caller's list.
        super(context, resource, textViewResourceId, new ArrayList<MeterReadingInfo>(items));
        this.textViewResourceId = textViewResourceId;
        this.items = new ArrayList<MeterReadingInfo>(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        MeterReadingInfo info = getItem(position);
        TextView name = (TextView) view.findViewById(textViewResourceId);
        name.setText(info.getName() + " (" + info.getAcno() + ")");
        return view;
    }

    @Override
    public Filter getFilter() {
        return acnoFilter;
    }

    Filter acnoFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((MeterReadingInfo) resultValue).getAcno();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<MeterReadingInfo> suggestions = new ArrayList<MeterReadingInfo>();
            if (constraint != null) {
                for (MeterReadingInfo info : items) {
                    if (info.getAcno().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(info);
                    }
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = suggestions;
            filterResults.count = suggestions.size();
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            clear();
            addAll((List<MeterReadingInfo>) results.values);
            notifyDataSetChanged();
        }
    };
}
