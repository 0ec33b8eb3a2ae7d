/*
 * Shows the inventory report menu: six inventory report names in a list under a toolbar with a
 * back arrow, each opening the no-data screen titled with the tapped report. onCreate reuses the
 * general report layout, which must therefore contain both the toolbar and list view ids read
 * here. Rows are built from parallel title and icon arrays and bound through a SimpleAdapter. The
 * click listener then converts the list position into the matching title literal.
 */
package quatatra.com.easyaccountingapp.Report.Inventory;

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

public class Activity_inventory_report extends AppCompatActivity {
    /**
     * Toolbar from layout_report; it is titled "Report" and given a back icon in onCreate.
     */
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
        // Pressing the back icon finishes this activity and returns to the screen that started it,
        // such as the report menu.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The index in this array is the list position the switch below tests: "Product Ledger" is
        // 0 and "Order List" is 5.
        final String[] mTitle = {
                "Product Ledger","Sales Summary","Purchase Summary","Total Stock","Invoice","Order List"
        };

        final int mimage[] = {R.drawable.ic_star,R.drawable.ic_star,R.drawable.ic_star,R.drawable.ic_star,R.drawable.ic_star,R.drawable.ic_star};

        // Build one row per menu entry
        List<Map<String, String>> data = new ArrayList<>();
        // The bound 6 has to match both array lengths, or the loop throws
        // ArrayIndexOutOfBoundsException or leaves rows out.
        for (int i = 0; i < 6; i++) {
            Map<String, String> datum = new HashMap<>();
            datum.put("listview_title",mTitle[i]);
            // The icon id goes in as a string; SimpleAdapter turns it back into an int and sets it
            // as the ImageView's resource.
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

                // The case literals repeat mTitle rather than reading it, so both must change
                // together. For example, position 4 opens the no-data screen titled "Invoice", and
                // positions outside 0–5 match no case.
                switch (position){
                    case 0:
                        Intent intent = new Intent(Activity_inventory_report.this, Activity_nodatafound.class);
                        intent.putExtra("title", "Product Ledger");
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent(Activity_inventory_report.this, Activity_nodatafound.class);
                        intent1.putExtra("title", "Sales Summary");
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(Activity_inventory_report.this, Activity_nodatafound.class);
                        intent2.putExtra("title", "Purchase Summary");
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(Activity_inventory_report.this, Activity_nodatafound.class);
                        intent3.putExtra("title", "Total Stock");
                        startActivity(intent3);
                        break;
                    case 4:
                        Intent intent4 = new Intent(Activity_inventory_report.this, Activity_nodatafound.class);
                        intent4.putExtra("title", "Invoice");
                        startActivity(intent4);
                        break;
                    case 5:
                        Intent intent5 = new Intent(Activity_inventory_report.this, Activity_nodatafound.class);
                        intent5.putExtra("title", "Order List");
                        startActivity(intent5);
                        break;

                }

            }
        });

    }
}
