/*
 * Serves as the top report menu, listing five report areas and routing each tap to a screen.
 * Account, Inventory/Stock, Khanepani and Member Billing each start their own report activity with
 * no extras. Daily Summary opens the no-data screen with its title passed as the "title" extra.
 * onCreate sets up the toolbar first, then builds the rows from parallel arrays and binds them
 * with a SimpleAdapter before attaching the click listener.
 */
package quatatra.com.easyaccountingapp.Report;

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
import quatatra.com.easyaccountingapp.Report.Account.Activity_account_report;
import quatatra.com.easyaccountingapp.Report.Inventory.Activity_inventory_report;
import quatatra.com.easyaccountingapp.Report.Khanepani.Activity_khanepani_report;
import quatatra.com.easyaccountingapp.Report.MemberBilling.Activity_memberbilling_report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_report extends AppCompatActivity {
    Toolbar mToolbar;
    ListView mlist;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_report);
        mlist = findViewById(R.id.list_view);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Report");
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        // The back arrow ends this activity, so the user returns to the screen that launched the
        // report menu.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This order sets the list positions and must match the case order in the click switch:
        // "Account" is 0 and "Daily Summary" is 4.
        final String[] mTitle = {
                "Account","Inventory/Stock","Khanepani","Member Billing","Daily Summary"
        };

        final int mimage[] = {R.drawable.ic_star,R.drawable.ic_star,R.drawable.ic_star,R.drawable.ic_star,R.drawable.ic_star};

        // Build one row per menu entry
        List<Map<String, String>> data = new ArrayList<>();
        // The bound of 5 must equal both array lengths; a mismatch either throws
        // ArrayIndexOutOfBoundsException or hides rows.
        for (int i = 0; i < 5; i++) {
            Map<String, String> datum = new HashMap<>();
            datum.put("listview_title",mTitle[i]);
            // SimpleAdapter binds string values here, so the resource id is written as text; for
            // an ImageView it parses the text and sets that resource.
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
                // Only position 4 passes a title extra; the other four cases start their report
                // activity with a bare intent. For example, position 2 starts
                // Activity_khanepani_report.
                switch (position){
                    case 0:
                        Intent intent1 = new Intent(Activity_report.this, Activity_account_report.class);
                        startActivity(intent1);
                    break;
                    case 1:
                        Intent intent2 = new Intent(Activity_report.this, Activity_inventory_report.class);
                        startActivity(intent2);
                    break;
                    case 2:
                        Intent intent3 = new Intent(Activity_report.this, Activity_khanepani_report.class);
                        startActivity(intent3);
                    break;
                    case 3:
                        Intent intent4 = new Intent(Activity_report.this, Activity_memberbilling_report.class);
                        startActivity(intent4);
                    break;
                    case 4:
                        Intent intent5 = new Intent(Activity_report.this, Activity_nodatafound.class);
                        intent5.putExtra("title", "Daily Summary");
                        startActivity(intent5);
                    break;

                }

            }
        });
    }
}
