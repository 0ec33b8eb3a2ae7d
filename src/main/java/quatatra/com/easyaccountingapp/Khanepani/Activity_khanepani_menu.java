/*
 * Shows a two-row Khanepani menu, "Meter Reading" and "Receipt", built the same way as the other
 * menus. Parallel title and icon arrays become maps, and SimpleAdapter binds them to the shared
 * row layout. A tap starts the activity for that row without passing any extras.
 */
package quatatra.com.easyaccountingapp.Khanepani;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import quatatra.com.easyaccountingapp.Khanepani.MeterReading.Activity_khanepani_meter_reading;
import quatatra.com.easyaccountingapp.Khanepani.Receipt.Activity_khanepani_receipt;
import quatatra.com.easyaccountingapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Activity_khanepani_menu extends AppCompatActivity {
    Toolbar mToolbar;
    ListView mlist;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_khanepani);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mToolbar.setTitle("Khanepani");
        mlist = (ListView) findViewById(R.id.list_view);
        // The index of each title must match its case in the click switch, so both places change
        // together.
        String[] Listtitle = new String[] {
                "Meter Reading",
                "Receipt"
        };
        int[] listimage = new int[] {
                R.drawable.ic_star,
                R.drawable.ic_star
        };
        List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
        // The bound 2 equals the length of both arrays.
        for (int i = 0; i < 2; i++) {
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("listview_title", Listtitle[i]);
            // The resource id is stored as text because SimpleAdapter parses the string back into
            // a drawable id for the ImageView.
            hm.put("listview_image", Integer.toString(listimage[i]) );
            aList.add(hm);
        }
        String[] from = { "listview_image","listview_title" };
        int[] to = { R.id.imageViewFolderIcon,R.id.textViewFolderName};
        SimpleAdapter simpleAdapter = new SimpleAdapter(getBaseContext(), aList, R.layout.layout_item_listview, from, to);
        mlist.setAdapter(simpleAdapter);
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,long id) {
                // Index 0 opens meter reading and index 1 opens receipt, so tapping "Receipt"
                // gives i = 1.
                switch (i) {
                    case 0:
                        startActivity(new Intent(Activity_khanepani_menu.this, Activity_khanepani_meter_reading.class));
                        break;

                    case 1:
                         startActivity(new Intent(Activity_khanepani_menu.this, Activity_khanepani_receipt.class));
                        break;



                }
            }
        });
    }
}
