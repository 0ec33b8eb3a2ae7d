/*
 * Shows a screen listing three account-creation choices, Account, Main Group and Sub Group, each
 * with a star icon. onCreate builds one map per row and hands the maps to a SimpleAdapter, which
 * copies the title text and icon into each row view. A click listener then opens
 * Activity_nodatafound and passes the chosen row's title as the "title" extra. The toolbar's back
 * icon finishes this screen.
 */
package quatatra.com.easyaccountingapp.CreateAccount;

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

public class Activity_create_account extends AppCompatActivity{
    ListView mlist;
    Toolbar mToolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_create_account);

        mToolbar=findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mToolbar.setTitle("Create Account");


        mlist = findViewById(R.id.list_view);
        // The arrays below are parallel: index i of listViewTitle, listViewImage and the case in
        // the click switch all describe the same row. Adding a row means extending each of them in
        // step.
        String[] listViewTitle    = new String[]{ "Account", "Main Group", "Sub Group"};

        int[] listViewImage = new int[]{R.drawable.ic_star,R.drawable.ic_star,R.drawable.ic_star};

        List<Map<String, String>> listItemList = new ArrayList<>();

        for(int i = 0; i < listViewTitle.length; i++)
        {
            final Map<String, String> listItemMap = new HashMap<>();
            listItemMap.put("listview_title", listViewTitle[i]);
            // The drawable id is stored as a string because SimpleAdapter binds from string
            // values. For an ImageView it parses that string back to an int and uses it as an
            // image resource.
            listItemMap.put("listview_image", Integer.toString(listViewImage[i]));
            listItemList.add(listItemMap);
        }

        // Keys and view ids pair by position: listview_image goes to imageViewFolderIcon and
        // listview_title goes to textViewFolderName.
        String[] listViewFromMapKey = new String[]{"listview_image", "listview_title"};

        int[] listViewToIDMap = new int[]{R.id.imageViewFolderIcon, R.id.textViewFolderName};

        final SimpleAdapter simpleAdapter = new SimpleAdapter(getBaseContext(), listItemList, R.layout.layout_item_listview, listViewFromMapKey, listViewToIDMap);

        mlist.setAdapter(simpleAdapter);
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions follow the order of listViewTitle, so position 1 opens the screen
                // titled Main Group; any other position does nothing.
                switch (position){
                    case 0:
                        Intent intent=new Intent(Activity_create_account.this, Activity_nodatafound.class);
                        intent.putExtra("title","Account");
                        startActivity(intent);
                        break;
                    case 1:
                        intent=new Intent(Activity_create_account.this, Activity_nodatafound.class);
                        intent.putExtra("title","Main Group");
                        startActivity(intent);
                        break;
                    case 2:
                        intent=new Intent(Activity_create_account.this, Activity_nodatafound.class);
                        intent.putExtra("title","Sub Group");
                        startActivity(intent);
                        break;
                }
            }
        });

    }
}
