/*
 * Shows a report menu with three fixed entries and opens a separate report screen for the entry
 * the user taps. onCreate sets up the toolbar, whose back action finishes the screen. It then
 * turns two parallel arrays of titles and icon ids into a list of string maps and binds them to
 * the rows with a SimpleAdapter. The click listener maps the tapped row's position to the screen
 * it starts.
 */
package quatatra.com.easyaccountingapp.Report.Khanepani;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import quatatra.com.easyaccountingapp.R;
import quatatra.com.easyaccountingapp.Report.Khanepani.PersonalLedger.Activity_khanepani_customer_pledger;
import quatatra.com.easyaccountingapp.Report.Khanepani.ReceiptDetail.Activity_khanepani_receipt_detail;
import quatatra.com.easyaccountingapp.Report.Khanepani.TotalDues.Activity_khanepani_total_dues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Activity_khanepani_report extends AppCompatActivity {
    ListView mlist;
    Toolbar mToolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_report);
        mlist = (ListView) findViewById(R.id.list_view);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Khanepani Report");
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Titles and icons are parallel arrays: index i of each describes row i. That same index
        // is the position the click listener switches on.
        String[] folder_Names = {"Personal Ledger", "Total Dues", "Receipt Detail"};


        int[] folder_images = {R.drawable.ic_star, R.drawable.ic_star, R.drawable.ic_star};


        List<HashMap<String, String>> folderList = new ArrayList<HashMap<String, String>>();

        // The bound of 3 must match the length of both arrays, or indexing them throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 3; i++) {

            HashMap<String, String> hostname = new HashMap<String, String>();

            hostname.put("listview_title", folder_Names[i]);

            // SimpleAdapter is given string values, and for an ImageView a numeric string is
            // treated as a drawable resource id, so the id is stored as text.
            hostname.put("listview_image", Integer.toString(folder_images[i]));

            folderList.add(hostname);
        }


        // from and to pair up by index: "listview_image" feeds the icon view and "listview_title"
        // feeds the name view.
        String[] from = {"listview_image", "listview_title"};


        int[] to = {R.id.imageViewFolderIcon, R.id.textViewFolderName};


        SimpleAdapter simpleAdapter = new SimpleAdapter(getBaseContext(), folderList, R.layout.layout_item_listview, from, to);


        mlist.setAdapter(simpleAdapter);

        /**
         * Here we define onItemClickListener of ListView.
         *
         * So, we can able to read the item on which the user clicks.
         */

        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent goToNextActivity;


                // Positions follow the folder_Names order: 0 opens Personal Ledger, 1 opens Total
                // Dues and 2 opens Receipt Detail. Any other position does nothing.
                switch (position) {
                    case 0:

                        goToNextActivity = new Intent(Activity_khanepani_report.this, Activity_khanepani_customer_pledger.class);
                        startActivity(goToNextActivity);
                        break;


                    case 1:

                        goToNextActivity = new Intent(Activity_khanepani_report.this, Activity_khanepani_total_dues.class);
                        startActivity(goToNextActivity);
                        break;

                    case 2:

                        goToNextActivity = new Intent(Activity_khanepani_report.this, Activity_khanepani_receipt_detail.class);
                        startActivity(goToNextActivity);
                        break;

                }
            }
        });


    }
}
