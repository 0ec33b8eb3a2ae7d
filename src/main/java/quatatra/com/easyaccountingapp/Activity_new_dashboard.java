/*
 * Builds the main menu as a list of seven titled rows, all with the same star icon, and starts the
 * matching screen when a row is tapped. onCreate turns the titles into one map per row, a
 * SimpleAdapter binds those maps to the row layout, and the click listener picks the screen by
 * tapped position alone. Row order is therefore the only link between a title and its screen.
 */
package quatatra.com.easyaccountingapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import quatatra.com.easyaccountingapp.CreateAccount.Activity_create_account;
import quatatra.com.easyaccountingapp.Inventory.Activity_inventory;
import quatatra.com.easyaccountingapp.Khanepani.Activity_khanepani_menu;
import quatatra.com.easyaccountingapp.Khanepani.Customer.Activity_khanepani_customer_list;
import quatatra.com.easyaccountingapp.Khanepani.Khanepani_setting.Activity_khanepani_setting;
import quatatra.com.easyaccountingapp.MemberBilling.Activity_memberbilling;
import quatatra.com.easyaccountingapp.Report.Activity_report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main menu shown after login. Every other screen is reached from here. It has no back arrow:
 * the screens before it finish themselves, so Back leaves the app.
 */
public class Activity_new_dashboard extends AppCompatActivity {
    Toolbar mToolbar;
    ListView mlist;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The report screen's layout is reused here, so it must provide both the toolbar and
        // list_view ids; if either lookup returns null, the next call on it throws
        // NullPointerException.
        setContentView(R.layout.layout_report);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Dashboard");
        mlist = (ListView) findViewById(R.id.list_view);

        // The switch below maps positions to these titles by index, so both change together.
        final String[] mTitle = {
                "Khanepani","Customer List","Report","Create Account","Inventory","Member Billing","Setting"
        };

        // Each row map holds the two keys named in the adapter's from array. For example, row 2
        // gets listview_title "Report" and listview_image set to the star drawable's resource id
        // written as text.
        List<Map<String, String>> data = new ArrayList<>();
        for (int i = 0; i < mTitle.length; i++) {
            Map<String, String> datum = new HashMap<>();
            datum.put("listview_title", mTitle[i]);
            // SimpleAdapter fills an ImageView from a string by parsing it as a resource id, which
            // is why the int id is stored as text.
            datum.put("listview_image", Integer.toString(R.drawable.ic_star));
            data.add(datum);
        }

        // The from and to arrays pair by index: listview_image goes to imageViewFolderIcon and
        // listview_title goes to textViewFolderName.
        SimpleAdapter mSchedule = new SimpleAdapter(getBaseContext(), data,
                R.layout.layout_item_listview,
                new String[]{"listview_image", "listview_title"}, new int[]{
                R.id.imageViewFolderIcon, R.id.textViewFolderName});
        mlist.setAdapter(mSchedule);
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter has one row per title, in array order, so position equals the index
                // in mTitle. For example, tapping "Inventory" gives 4 and opens
                // Activity_inventory. A position with no case starts nothing.
                switch (position){
                    case 0:
                        startActivity(new Intent(Activity_new_dashboard.this, Activity_khanepani_menu.class));
                        break;
                    case 1:
                        Intent intent = new Intent(Activity_new_dashboard.this, Activity_khanepani_customer_list.class);
                        // Any value other than "0" opens the list for browsing, not for picking.
                        intent.putExtra("noclick", "1");
                        startActivity(intent);
                        break;
                    case 2:
                        startActivity(new Intent(Activity_new_dashboard.this, Activity_report.class));
                        break;
                    case 3:
                        startActivity(new Intent(Activity_new_dashboard.this, Activity_create_account.class));
                        break;
                    case 4:
                        startActivity(new Intent(Activity_new_dashboard.this, Activity_inventory.class));
                        break;
                    case 5:
                        startActivity(new Intent(Activity_new_dashboard.this, Activity_memberbilling.class));
                        break;
                    case 6:
                        startActivity(new Intent(Activity_new_dashboard.this, Activity_khanepani_setting.class));
                        break;
                }
            }
        });
    }
}
