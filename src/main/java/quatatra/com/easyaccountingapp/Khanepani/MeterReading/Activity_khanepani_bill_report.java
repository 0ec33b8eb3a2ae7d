/*
 * Lists the stored meter-reading bill rows read through MeterReadingReportDbhelper, shows the sum
 * of their grand totals, and lets the user filter, pick or wipe them. onCreate wires the views and
 * calls populate, which reloads the rows, rebuilds the adapter and recomputes the total; the
 * delete-all button refreshes through populate too. Text typed in the toolbar search field is
 * passed to the adapter's filter. Tapping a row ends the screen and hands its account number and
 * name back to the caller as the activity result.
 */
package quatatra.com.easyaccountingapp.Khanepani.MeterReading;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import quatatra.com.easyaccountingapp.Adapter.Adapter_meter_reading_report;
import quatatra.com.easyaccountingapp.Alert.Alert;
import quatatra.com.easyaccountingapp.Class.MeterReadingInfo;
import quatatra.com.easyaccountingapp.Db.MeterReadingReportDbhelper;
import quatatra.com.easyaccountingapp.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Activity_khanepani_bill_report extends AppCompatActivity implements SearchView.OnQueryTextListener {
    ListView mlist;
    TextView mbalance, nodata;
    Toolbar toolbar;
    Adapter_meter_reading_report adapter;
    /**
     * Holds the rows from the last populate call; the click handlers index into whatever list this
     * field holds at the moment of the tap.
     */
    List<MeterReadingInfo> list = new ArrayList<>();
    MeterReadingReportDbhelper mdb;
    ProgressDialog progressDialog;

    String mydata = "", comid = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_khanepani_bill_report);

        mlist = (ListView) findViewById(R.id.listviewitem);

        mbalance = (TextView) findViewById(R.id.balance);

        progressDialog = new ProgressDialog(this);

        progressDialog.setMessage("Uploading data...Please wait");

        progressDialog.setCancelable(false);

        mdb = new MeterReadingReportDbhelper(this);

        // Loaded here so the field is filled before populate, which empties this list and queries
        // again.
        list = mdb.getreport();

        nodata = (TextView) findViewById(R.id.btn_nodatafound);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle("Bill Report");

        // Read from the "company_session" preferences, falling back to "0" when no company id has
        // been saved.
        comid = getSharedPreferences("company_session", MODE_PRIVATE)
                .getString("CompanyId", "0");

        populate();

        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the rows from the last populate, so an already emptied table gets
                // the "No data found." alert instead of a confirmation.
                if (list.size() > 0) {

                    AlertDialog.Builder dailogbox = new AlertDialog.Builder(Activity_khanepani_bill_report.this);
                    dailogbox.setMessage("Are you sure want to delete all data ??");
                    dailogbox.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Removes every row of meterrptbill_tb in one statement; populate then
                            // reloads from the emptied table and switches to the empty-state view.
                            SQLiteDatabase db = mdb.getWritableDatabase();
                            db.execSQL("Delete from meterrptbill_tb");
                            db.close();
                            populate();
                        }
                    });
                    dailogbox.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dailogbox.create().show();

                } else {
                    Alert.alertwithonebutton(Activity_khanepani_bill_report.this, "No data found.");
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        if (searchItem != null) {
            SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setQueryHint("Search");
            searchView.setOnQueryTextListener(this);
            // Expanding the action view opens the search field as soon as the menu is built,
            // instead of showing only the icon.
            searchItem.expandActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnQueryTextListener(this);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextChange(String text) {
        try {
            // The adapter is created only when populate found rows, so with an empty table there
            // is nothing to filter and the catch absorbs the failed call.
            adapter.filter(text);
        } catch (Exception e) {
        }
        // Returning false lets SearchView carry on with its default handling of the change.
        return false;

    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submission to SearchView, which uses the searchable info set in
        // onCreateOptionsMenu.
        return false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }


    void populate() {

        // Empties the previously fetched list before the field is pointed at a fresh query result.
        list.clear();

        list = mdb.getreport();

        if (list.size() > 0) {
            mlist.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            // A new adapter is built on every refresh so the ListView shows the latest query
            // result.
            adapter = new Adapter_meter_reading_report(list, this, true);
            mlist.setAdapter(adapter);
            double val = 0;
            try {

                for (int i = 0; i < list.size(); i++) {
                    // Each row's grand total is parsed with English number rules, so "1,250.50"
                    // gives 1250.5. Rows "1,250.50" and "300" show "Total Amount : Rs 1550.50". If
                    // any row is empty or unparseable, the loop stops, and the label keeps its
                    // previous text.
                    val += NumberFormat.getInstance(Locale.ENGLISH).parse(list.get(i).getGrandtotal()).doubleValue();
                }


                // DecimalFormat("0.00") always prints two decimals, so a sum of 1250 shows as
                // 1250.00 and 0.333 as 0.33.
                mbalance.setText("Total Amount : Rs " + new DecimalFormat("0.00").format(val));

            } catch (Exception e) {
                Log.i("whatiserror", e.getMessage());
            }

            mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    // The account number and name go back under the keys "acnum" and "name";
                    // position indexes the list field as filled by the latest populate.
                    intent.putExtra("acnum", list.get(position).getAcno());
                    intent.putExtra("name", list.get(position).getName());

                    setResult(RESULT_OK, intent);
                    finish();

                }
            });

        } else {
            // With no rows the label is reset directly, which also replaces a total left over from
            // before a delete-all.
            mbalance.setText("Total Amount : Rs 00.00");
            mlist.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        }

    }


}
