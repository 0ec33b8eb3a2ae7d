/*
 * Shows the account report menu: a toolbar with a back arrow and a list of nine report names, each
 * of which opens the no-data screen titled with that report. onCreate first wires the toolbar,
 * then builds one map per report from parallel title and icon arrays and binds them through a
 * SimpleAdapter to the shared row layout. It then registers a click listener that turns a list
 * position into a title. The switch repeats the titles as literals, so any rename or reordering in
 * mTitle has to be mirrored in the matching case.
 */
package quatatra.com.easyaccountingapp.Report.Account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import quatatra.com.easyaccountingapp.Activity_nodatafound;
import quatatra.com.easyaccountingapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_account_report extends AppCompatActivity {
    /**
     * Toolbar from the layout; it is given its title, back icon and click handler once in
     * onCreate.
     */
    Toolbar mToolbar;
    ListView mlist;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_account_report);
        mlist = findViewById(R.id.list_view);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Report");
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        // Tapping the navigation icon finishes this activity, returning to whichever activity
        // started it.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Row order here fixes list positions: index 0 is position 0, and so on up to "Vat Report"
        // at position 8.
        final String[] mTitle = {
                "Ledger","Voucher","Day Book","Trial Balance","Trading A/C",
                "P&L Account","Balance Sheet", "Cash Flow","Vat Report"
        };

        // One icon per title; this array must hold exactly as many entries as mTitle, since both
        // are read with the same index.
        final int mimage[] = {
                R.drawable.ic_star,R.drawable.ic_star,R.drawable.ic_star,R.drawable.ic_star,R.drawable.ic_star,
                R.drawable.ic_star,R.drawable.ic_star,R.drawable.ic_star,R.drawable.ic_star
        };

        // Build one row per menu entry
        List<Map<String, String>> data = new ArrayList<>();
        // The bound 9 has to match both array lengths; above it the loop throws
        // ArrayIndexOutOfBoundsException, and below it the trailing reports vanish from the list.
        for (int i = 0; i < 9; i++) {
            // Each row map must use the same keys listed in the adapter's from array, which pairs
            // them by position with the icon and text view ids.
            Map<String, String> datum = new HashMap<>();
            datum.put("listview_title",mTitle[i]);
            // The icon's int id is kept as a string; SimpleAdapter parses it back and calls
            // setImageResource on the row's ImageView.
            datum.put("listview_image", Integer.toString(mimage[i]));
            data.add(datum);
        }

        // Pass the list to the adapter
        SimpleAdapter mSchedule = new SimpleAdapter(getBaseContext(), data,
                R.layout.layout_item_listview,
                new String[]{"listview_image", "listview_title"}, new int[]{
                R.id.imageViewFolderIcon, R.id.textViewFolderName});
        // Set the adapter for the ListView
        mlist.setAdapter(mSchedule);
        // ListView Item OnClick Listener
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping the fourth row gives position 3 and opens the no-data
                // screen with the title "Trial Balance"; a position with no case does nothing.
                switch (position){
                    case 0:
                        Intent intent1 = new Intent(Activity_account_report.this, Activity_nodatafound.class);
                        intent1.putExtra("title", "Ledger");
                        startActivity(intent1);
                    break;
                    case 1:
                        Intent intent2 = new Intent(Activity_account_report.this, Activity_nodatafound.class);
                        intent2.putExtra("title", "Voucher");
                        startActivity(intent2);
                    break;
                    case 2:
                        Intent intent3 = new Intent(Activity_account_report.this, Activity_nodatafound.class);
                        intent3.putExtra("title", "Day Book");
                        startActivity(intent3);
                    break;
                    case 3:
                        Intent intent4 = new Intent(Activity_account_report.this, Activity_nodatafound.class);
                        intent4.putExtra("title", "Trial Balance");
                        startActivity(intent4);
                    break;
                    case 4:
                        Intent intent5 = new Intent(Activity_account_report.this, Activity_nodatafound.class);
                        intent5.putExtra("title", "Trading A/C");
                        startActivity(intent5);
                    break;
                    case 5:
                        Intent intent6 = new Intent(Activity_account_report.this, Activity_nodatafound.class);
                        intent6.putExtra("title", "P&L Account");
                        startActivity(intent6);
                    break;
                    case 6:
                        Intent intent7 = new Intent(Activity_account_report.this, Activity_nodatafound.class);
                        intent7.putExtra("title", "Balance Sheet");
                        startActivity(intent7);
                    break;
                    case 7:
                        Intent intent8 = new Intent(Activity_account_report.this, Activity_nodatafound.class);
                        intent8.putExtra("title", "Cash Flow");
                        startActivity(intent8);
                    break;
                    case 8:
                        Intent intent9 = new Intent(Activity_account_report.this, Activity_nodatafound.class);
                        intent9.putExtra("title", "Vat Report");
                        startActivity(intent9);
                    break;

                }

            }
        });

    }
}
