/*
 * Shows a two-entry billing menu in a list and, on a tap, opens the no-data screen with the tapped
 * entry's title. onCreate builds one map per entry from two parallel arrays and hands the maps to
 * a SimpleAdapter that fills each row layout. It then installs a click listener that maps the list
 * position back to the same array index.
 */
package quatatra.com.easyaccountingapp.MemberBilling;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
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

public class Activity_memberbilling extends AppCompatActivity {
    /**
     * List view taken from the inflated layout; it is set in onCreate before the adapter and
     * listener are attached.
     */
    ListView mlist;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_memberbilling);
        mlist = findViewById(R.id.list_view);
        final String[] mTitle = {
                "Bill Generate","Receipt"
        };

        final int mimage[] = {R.drawable.ic_star,R.drawable.ic_star};

        // Build one row per menu entry
        List<Map<String, String>> data = new ArrayList<>();
        // The bound 2 must equal the length of both arrays; a larger value throws
        // ArrayIndexOutOfBoundsException, and a smaller one drops rows.
        for (int i = 0; i < 2; i++) {
            Map<String, String> datum = new HashMap<>();
            datum.put("listview_title",mTitle[i]);
            // The drawable id is stored as text because SimpleAdapter binds string values here;
            // for an ImageView it parses the string back to an int and sets it as an image
            // resource.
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
                // Position equals the array index used when building rows, so case 0 is "Bill
                // Generate" and case 1 is "Receipt"; any other position matches no case and does
                // nothing.
                switch (position){
                    case 0:
                        Intent intent1 = new Intent(Activity_memberbilling.this, Activity_nodatafound.class);
                            intent1.putExtra("title", mTitle[0]);
                        startActivity(intent1);
                        break;
                    case 1:
                        Intent intent2 = new Intent(Activity_memberbilling.this, Activity_nodatafound.class);
                        intent2.putExtra("title", mTitle[1]);
                        startActivity(intent2);
                        break;
                }
            }
        });
    }
}
