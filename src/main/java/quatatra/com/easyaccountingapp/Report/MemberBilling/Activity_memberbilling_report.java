/*
 * Shows a report menu of three entries built with a SimpleAdapter from parallel title and icon
 * arrays. Tapping an entry opens Activity_nodatafound, passing the entry's label as the "title"
 * extra, and the back icon finishes the screen.
 */
package quatatra.com.easyaccountingapp.Report.MemberBilling;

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

public class Activity_memberbilling_report extends AppCompatActivity{

    Toolbar mToolbar;
    ListView mlist;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_report);

         mlist=(ListView)findViewById(R.id.list_view);
         mToolbar=(Toolbar)findViewById(R.id.toolbar);
         mToolbar.setTitle("Report");
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Titles and icons are matched by index, and that index is also the click position handled
        // in the switch below.
        String[] listitems = {"Personal Ledger", "Total Dues", "Receipt Detail"};
        int[] listitemicon = {R.drawable.ic_star,R.drawable.ic_star,R.drawable.ic_star};

        List<HashMap<String, String>> listitem_array = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < listitems.length; i++) {
            HashMap<String, String> hasMap = new HashMap<String, String>();
            hasMap.put("listview_title", listitems[i]);
            // The icon resource id is stored as a string; SimpleAdapter binds a string to an
            // ImageView by parsing it as a resource id.
            hasMap.put("listview_image", Integer.toString(listitemicon[i]));
            listitem_array.add(hasMap);
        }
        // keys and idops are paired by index: the image key binds to the icon view, the title key
        // to the text view.
        String[] keys = {"listview_image", "listview_title"};
        int[] idops = {R.id.imageViewFolderIcon, R.id.textViewFolderName};

        // Each map in listitem_array becomes one row of layout_item_listview.
        SimpleAdapter mAdapter = new SimpleAdapter(getBaseContext(), listitem_array, R.layout.layout_item_listview, keys, idops);
        mlist.setAdapter(mAdapter);

        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // All three cases open the same screen and differ only in the title extra; any
                // other position does nothing.
                switch (position)
                {
                    case 0:
                        Intent i=new Intent(Activity_memberbilling_report.this,Activity_nodatafound.class);
                        i.putExtra("title","Personal Ledger");
                        startActivity(i);
                        break;
                    case 1:
                        Intent intent=new Intent(Activity_memberbilling_report.this,Activity_nodatafound.class);
                        intent.putExtra("title","Total Dues");
                        startActivity(intent);
                        break;
                    case 2:
                        Intent in=new Intent(Activity_memberbilling_report.this,Activity_nodatafound.class);
                        in.putExtra("title","Receipt Detail");
                        startActivity(in);
                        break;
                }
            }
        });

    }
}
