/*
 * Shows a fixed three-row Inventory menu, with each row pairing the same star icon with a title.
 * Two parallel arrays are turned into a list of maps, which SimpleAdapter binds to the shared row
 * layout. Tapping a row opens Activity_nodatafound and passes the row's title as the "title"
 * extra.
 */
package quatatra.com.easyaccountingapp.Inventory;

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

public class Activity_inventory extends AppCompatActivity {
    Toolbar mToolbar;
    ListView mlist;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_inventory);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mToolbar.setTitle("Inventory");
        mlist = (ListView) findViewById(R.id.list_view);
        // Listtitle, listimage and the click switch below all depend on the same row order, so
        // reordering one means reordering the other two.
        String[] Listtitle = new String[] {
                "New Items",
                "Purchase",
                "Sales"
        };
        int[] listimage = new int[] {
                R.drawable.ic_star,
                R.drawable.ic_star,
                R.drawable.ic_star
        };
        List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
        // The bound 3 equals the array lengths; a larger bound would throw
        // ArrayIndexOutOfBoundsException at the fourth pass.
        for (int i = 0; i < 3; i++) {
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("listview_title", Listtitle[i]);
            // SimpleAdapter binds a String to an ImageView by parsing it as a drawable resource
            // id, so the id is stored as its decimal text.
            hm.put("listview_image", Integer.toString(listimage[i]) );
            aList.add(hm);
        }
        // from and to pair by index: the image key fills imageViewFolderIcon and the title key
        // fills textViewFolderName.
        String[] from = { "listview_image","listview_title" };
        int[] to = { R.id.imageViewFolderIcon,R.id.textViewFolderName};
        SimpleAdapter simpleAdapter = new SimpleAdapter(getBaseContext(), aList, R.layout.layout_item_listview, from, to);
        mlist.setAdapter(simpleAdapter);
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,long id) {
                // i is the tapped row's index, so tapping the second row gives i = 1 and opens the
                // screen titled "Purchase"; any index outside 0 to 2 does nothing.
                switch (i) {
                    case 0:
                        Intent in0 = new Intent(Activity_inventory.this, Activity_nodatafound.class);
                        in0.putExtra("title", "New Items");
                        startActivity(in0);
                        break;
                    case 1:
                        Intent in1 = new Intent(Activity_inventory.this, Activity_nodatafound.class);
                        in1.putExtra("title", "Purchase");
                        startActivity(in1);
                        break;
                    case 2:
                        Intent in2 = new Intent(Activity_inventory.this, Activity_nodatafound.class);
                        in2.putExtra("title", "Sales");
                        startActivity(in2);
                        break;
                }
            }
        });

    }
}
