/*
 * Lists customer meter-reading records for a chosen month, caching them in a local SQLite table
 * that is refreshed from a SOAP web service. onCreate reads the saved month id, company id and a
 * one-time flag from shared preferences. If the flag is unset and the network is up, it runs
 * khanepanicustomerlist, which replaces customerlist_tb with the server rows and sets the flag.
 * populate then rebuilds the list from that table. A dialog lets the user refresh month names
 * through getMonthList, which rewrites month_tb, and reload customers for a picked month; the
 * search box filters the current adapter, and tapping a row opens that account's ledger.
 */
package quatatra.com.easyaccountingapp.Report.Khanepani.PersonalLedger;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import quatatra.com.easyaccountingapp.Adapter.Adapter_customer_list;
import quatatra.com.easyaccountingapp.AppUrl;
import quatatra.com.easyaccountingapp.CheckNetwork;
import quatatra.com.easyaccountingapp.Class.MeterReadingInfo;
import quatatra.com.easyaccountingapp.Db.CustomerlistDbhelper;
import quatatra.com.easyaccountingapp.Db.MonthDbhelper;
import quatatra.com.easyaccountingapp.R;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Activity_khanepani_customer_pledger extends AppCompatActivity implements SearchView.OnQueryTextListener {
    Toolbar toolbar;
    ProgressDialog progressDialog;
    TextView mnodatafound;
    ImageView mrefresh;
    ListView mlist;
    Spinner dialogspinner;
    CustomerlistDbhelper dbhelper;
    List<MeterReadingInfo> customerlist = new ArrayList<>();
    MonthDbhelper mdbhelper;
    /**
     * Month names read from month_tb, used as the spinner items in the month dialog; re-read in
     * onResume and after a month refresh.
     */
    ArrayList<String> list = new ArrayList<>();
    ArrayAdapter<String> dataAdapter;
    /**
     * Month id sent to the service as "monthOF". It starts from the "month" preference (default
     * "1") and is replaced when a month is confirmed in the dialog.
     */
    String monthid = "";
    /**
     * Company id sent as "comID" in both service calls; it is empty when no "CompanyId" preference
     * has been saved.
     */
    String Coopid = "";
    /**
     * True once a customer fetch has stored a result, so later launches show the cached table
     * instead of calling the service automatically.
     */
    Boolean onetime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_khanepani_customer_list);
        mdbhelper = new MonthDbhelper(this);
        list = mdbhelper.getmonth();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching data...Please Wait");
        SharedPreferences sp = getSharedPreferences("monthsession", Activity.MODE_PRIVATE);
        monthid = sp.getString("month", "1");
        SharedPreferences sp11 = getSharedPreferences("customerpledger_session", Activity.MODE_PRIVATE);
        onetime = sp11.getBoolean("status", false);
        SharedPreferences sph = getSharedPreferences("company_session", Activity.MODE_PRIVATE);
        Coopid = sph.getString("CompanyId", "");
        dbhelper = new CustomerlistDbhelper(this);
        customerlist = dbhelper.getcustomerlist();
        mlist = (ListView) findViewById(R.id.customerlistview);
        mrefresh = (ImageView) findViewById(R.id.btn_refresh);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mnodatafound = (TextView) findViewById(R.id.btn_nodatafound);

        // The automatic fetch runs only while the "status" flag is still false; after that, new
        // data comes only through the month dialog.
        if (!onetime) {
            if (CheckNetwork.isConnected(Activity_khanepani_customer_pledger.this)) {
                progressDialog.show();
                new khanepanicustomerlist().execute();
            } else {
                Toast.makeText(Activity_khanepani_customer_pledger.this, "No Internet Connection !!", Toast.LENGTH_SHORT).show();
            }
        }

        // populate runs at once with whatever the table already holds, so cached rows appear while
        // any fetch is running; the fetch calls populate again when it finishes.
        populate();
        findViewById(R.id.btn_loaddata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(Activity_khanepani_customer_pledger.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_alert_month);
                dialogspinner = (Spinner) dialog.findViewById(R.id.et_albumtittle);
                CardView plusALbum = (CardView) dialog.findViewById(R.id.fab);
                SharedPreferences time = getSharedPreferences("monthsession", Activity.MODE_PRIVATE);
                // "position" is the spinner index saved at the last confirmed load, so the dialog
                // reopens on the same month; it defaults to the first item.
                String selected_item = time.getString("position", "0");
                dataAdapter = new ArrayAdapter<String>(Activity_khanepani_customer_pledger.this, android.R.layout.simple_spinner_item, list);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                dialogspinner.setAdapter(dataAdapter);
                dialogspinner.setSelection(Integer.valueOf(selected_item));
                plusALbum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // This button refreshes the month names from the server through
                        // getMonthList, not the customer rows.
                        if (CheckNetwork.isConnected(Activity_khanepani_customer_pledger.this)) {
                            progressDialog.show();
                            new getMonthList().execute();
                        } else {
                            Toast.makeText(Activity_khanepani_customer_pledger.this, "No Internet Connection !!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Spinner myspinner = (Spinner) dialog.findViewById(R.id.et_albumtittle);
                        if (myspinner.getSelectedItem() != null) {
                            if (CheckNetwork.isConnected(Activity_khanepani_customer_pledger.this)) {
                                // The spinner shows month names, so the id to send is looked up in
                                // month_tb by the selected name. monthid must be set before
                                // execute, because doInBackground reads the field.
                                monthid = mdbhelper.getmonthID(myspinner.getSelectedItem().toString());
                                progressDialog.show();
                                // The month id and the spinner index are saved together, so the
                                // next launch and the next dialog both start from this month.
                                SharedPreferences.Editor editor = getSharedPreferences("monthsession", Activity.MODE_PRIVATE).edit();
                                editor.putString("month", monthid);
                                editor.putString("position", String.valueOf(myspinner.getSelectedItemPosition()));
                                editor.apply();
                                new khanepanicustomerlist().execute();

                                // The dialog closes as soon as the fetch starts; the result
                                // arrives later in onPostExecute, which updates the list.
                                dialog.dismiss();
                            } else {
                                Toast.makeText(Activity_khanepani_customer_pledger.this, "No Internet Connection !!!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(Activity_khanepani_customer_pledger.this, "No data found !!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle("Customer List");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search, menu);
        MenuItem searchViewItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // When the search item exists, its text changes are sent to onQueryTextChange on this
        // activity.
        if (searchViewItem != null) {
            SearchView searchView = (SearchView) searchViewItem.getActionView();
            searchView.setQueryHint("Search");
            searchView.setOnQueryTextListener(this);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnQueryTextListener(this);

        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on every text change.
        return false;
    }

    /**
     * Null until populate finds at least one row; each such populate replaces it with a new
     * adapter over the fresh list.
     */
    Adapter_customer_list myAdapter;

    @Override
    public boolean onQueryTextChange(String query) {
        // Any exception, including a null myAdapter before rows have loaded, is ignored, so typing
        // never stops the screen.
        try {
            myAdapter.filter(query);
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Fetches meter readings for Coopid and monthid on a background thread, then on the UI thread
     * replaces customerlist_tb with them and refreshes the list.
     */
    private class khanepanicustomerlist extends AsyncTask<String, Void, SoapObject> {
        private final String URL = AppUrl.mainurl;
        private static final String NAMESPACE = "WebServices";
        private final String METHOD_NAME = "getKhanepaniMeterReading";
        private String SOAP_ACTION = "WebServices/getKhanepaniMeterReading";
        HttpTransportSE androidHttpTransport;

        @Override
        protected SoapObject doInBackground(String... params) {

            SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
            soapObject.addProperty("comID", Coopid);
            soapObject.addProperty("monthOF", monthid);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // With dotNet set, ksoap2 encodes the request in the form .NET-style SOAP services
            // expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);

            androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.debug = true;
            SoapObject response = null;
            // Network and parse errors are only logged and turn into a null result. onPostExecute
            // then dismisses the progress dialog and says the fetch failed.
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                response = (SoapObject) envelope.getResponse();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            try {

                if (soapObject != null) {
                    // Property 0 of the response carries STATUS_CODE and MESSAGE, and property 1
                    // holds one child per record. A STATUS_CODE of "0" means the records are
                    // present.
                    SoapObject jsonObject = (SoapObject) soapObject.getProperty(0);
                    if (jsonObject.getProperty("STATUS_CODE").toString().equals("0")) {
                        SoapObject result = (SoapObject) soapObject.getProperty(1);
                        Toast.makeText(Activity_khanepani_customer_pledger.this, "API CALLED", Toast.LENGTH_SHORT).show();
                        SQLiteDatabase db = dbhelper.getWritableDatabase();
                        // The table is emptied before the inserts, so afterwards it holds only the
                        // rows for the requested month.
                        db.execSQL("Delete from customerlist_tb");
                        db.close();
                        for (int i = 0; i < result.getPropertyCount(); i++) {
                            SoapObject table = (SoapObject) result.getProperty(i);

                            // ksoap2 renders an empty element as "anyType{}", which is replaced
                            // here: a missing acID becomes "0000/00/00" and other missing fields
                            // become "-". For example, an empty billNo is stored as "-".
                            String S_acID = table.getProperty("acID").toString().equals("anyType{}") ? "0000/00/00" : table.getProperty("acID").toString();
                            String S_nepDate = table.getProperty("nepDate").toString().equals("anyType{}") ? "-" : table.getProperty("nepDate").toString();
                            String S_billNo = table.getProperty("billNo").toString().equals("anyType{}") ? "-" : table.getProperty("billNo").toString();
                            String S_pDues = table.getProperty("pDues").toString().equals("anyType{}") ? "-" : table.getProperty("pDues").toString();
                            String S_previousMeterNo = table.getProperty("previousMeterNo").toString().equals("anyType{}") ? "-" : table.getProperty("previousMeterNo").toString();
                            String S_Acno = table.getProperty("Acno").toString().equals("anyType{}") ? "-" : table.getProperty("Acno").toString();
                            String S_Name = table.getProperty("Name").toString().equals("anyType{}") ? "-" : table.getProperty("Name").toString();
                            String S_MeterNo = table.getProperty("MeterNo").toString().equals("anyType{}") ? "-" : table.getProperty("MeterNo").toString();
                            String S_areaName = table.getProperty("areaName").toString().equals("anyType{}") ? "-" : table.getProperty("areaName").toString();

                            String S_MeterReadBY = table.getProperty("MeterReadBY").toString().equals("anyType{}") ? "-" : table.getProperty("MeterReadBY").toString();


                            // Each record opens a writable database, inserts one row with bound
                            // parameters and closes it again.
                            SQLiteDatabase dbo = dbhelper.getWritableDatabase();
                            dbo.execSQL("insert into customerlist_tb(acID,nepDate,billNo,pDues,previousMeterNo,Acno,Name,MeterNo,areaName,MeterReadBY) " +
                                    "values(?,?,?,?,?,?,?,?,?,?)",
                                    new Object[]{S_acID, S_nepDate, S_billNo, S_pDues, S_previousMeterNo, S_Acno,
                                            S_Name, S_MeterNo, S_areaName, S_MeterReadBY});
                            dbo.close();


                            // The flag is written once per record, so in this branch it is set
                            // only when at least one record arrives.
                            SharedPreferences.Editor editor = getSharedPreferences("customerpledger_session", Activity.MODE_PRIVATE).edit();
                            editor.putBoolean("status", true);
                            editor.apply();
                        }
                        populate();
                        progressDialog.dismiss();
                    } else if (jsonObject.getProperty("MESSAGE").toString().equals("Empty data")) {
                        SharedPreferences.Editor editor = getSharedPreferences("customerpledger_session", Activity.MODE_PRIVATE).edit();
                        editor.putBoolean("status", true);
                        editor.apply();
                        SQLiteDatabase db = dbhelper.getWritableDatabase();
                        db.execSQL("Delete from customerlist_tb");
                        db.close();
                        populate();
                        progressDialog.dismiss();
                    } else {
                        Toast.makeText(Activity_khanepani_customer_pledger.this, jsonObject.getProperty("MESSAGE").toString(), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(Activity_khanepani_customer_pledger.this, "Unable to connect to server.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any exception thrown while reading the response or writing the table lands here;
                // the dialog is dismissed and the exception message is shown.
                if (getApplicationContext() != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(Activity_khanepani_customer_pledger.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reloads customerlist from customerlist_tb, then shows either the list with a new adapter and
     * click handler or the no-data view.
     */
    void populate() {
        customerlist.clear();
        customerlist = dbhelper.getcustomerlist();
        // With zero rows, only the views' visibility changes; the previous adapter and myAdapter
        // stay as they were.
        if (customerlist.size() > 0) {
            mlist.setVisibility(View.VISIBLE);
            mnodatafound.setVisibility(View.GONE);
            myAdapter = new Adapter_customer_list(customerlist, Activity_khanepani_customer_pledger.this);
            mlist.setAdapter(myAdapter);
            mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(Activity_khanepani_customer_pledger.this, Activity_khanepani_personal_ledger.class);
                    // The ledger screen receives the account number under the extra key "acnum".
                    // The click handler reads customerlist when clicked, so it uses the list from the
                    // latest populate.
                    intent.putExtra("acnum", customerlist.get(position).getAcno());
                    startActivity(intent);
                }
            });
        } else {
            mnodatafound.setVisibility(View.VISIBLE);
            mlist.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // month_tb is re-read each time the screen returns to the foreground, so the next dialog
        // gets current names. A dialog that is already open keeps the adapter it was built with.
        list = mdbhelper.getmonth();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Fetches the month names for the company, rewrites month_tb with them, and rebinds the open
     * dialog's spinner to the new list.
     */
    private class getMonthList extends AsyncTask<String, Void, SoapObject> {
        private final String URL = AppUrl.mainurl;
        private static final String NAMESPACE = "WebServices";
        private final String METHOD_NAME = "getKhanepaniMonthName";
        private String SOAP_ACTION = "WebServices/getKhanepaniMonthName";
        HttpTransportSE androidHttpTransport;

        @Override
        protected SoapObject doInBackground(String... params) {

            SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
            soapObject.addProperty("comID", Coopid);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);

            androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.debug = true;
            SoapObject response = null;
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                response = (SoapObject) envelope.getResponse();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            try {
                if (soapObject != null) {
                    SoapObject jsonObject = (SoapObject) soapObject.getProperty(0);
                    if (jsonObject.getProperty("STATUS_CODE").toString().equals("0")) {
                        SoapObject result = (SoapObject) soapObject.getProperty(1);
                        SQLiteDatabase db = mdbhelper.getWritableDatabase();
                        // The old months are deleted first, so month_tb ends up holding exactly
                        // the server's list.
                        db.execSQL("Delete from month_tb");
                        db.close();
                        for (int i = 0; i < result.getPropertyCount(); i++) {
                            SoapObject 	table = (SoapObject) result.getProperty(i);
                            // A missing ID is stored as "-1" and a missing name as "-"; getmonthID
                            // later looks up ids by these names.
                            String S_Mid = table.getProperty("ID").toString().equals("anyType{}") ? "-1" : table.getProperty("ID").toString();
                            String S_Mname = table.getProperty("Name").toString().equals("anyType{}") ? "-" : table.getProperty("Name").toString();
                            Log.i("dfdsfsdf", S_Mname);
                            SQLiteDatabase dbo = mdbhelper.getWritableDatabase();
                            dbo.execSQL("insert into month_tb(MID,MNAME) values(?,?)",
                                    new Object[]{S_Mid, S_Mname});
                            dbo.close();
                        }
                        // list is replaced by a fresh read of month_tb, and the spinner gets a new
                        // adapter over it. The selection therefore returns to the adapter's first
                        // item, not the saved "position".
                        list.clear();
                        list = mdbhelper.getmonth();
                        ArrayAdapter<String> myadapter = new ArrayAdapter<String>(Activity_khanepani_customer_pledger.this, android.R.layout.simple_spinner_item, list);
                        myadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // dialogspinner is the spinner of the most recently opened dialog. This
                        // task is only started from that dialog, so dialogspinner is set by then.
                        dialogspinner.setAdapter(myadapter);
                        Toast.makeText(Activity_khanepani_customer_pledger.this, "Data refreshed successfully.", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    } else if (jsonObject.getProperty("MESSAGE").toString().equals("Empty data")) {
                        // With "Empty data", the table, the list and the spinner are all emptied.
                        // Pressing create afterwards finds no selected item and shows "No data
                        // found !!!".
                        progressDialog.dismiss();
                        SQLiteDatabase db = mdbhelper.getWritableDatabase();
                        db.execSQL("Delete from month_tb");
                        db.close();
                        list.clear();
                        dialogspinner.setAdapter(new ArrayAdapter<String>(Activity_khanepani_customer_pledger.this, android.R.layout.simple_spinner_item, list));
                        Toast.makeText(Activity_khanepani_customer_pledger.this, jsonObject.getProperty("MESSAGE").toString(), Toast.LENGTH_SHORT).show();
                    } else {
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(Activity_khanepani_customer_pledger.this, "Unable to connect to server.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // The exception message is shown and the progress dialog dismissed; month_tb may
                // already be partly rewritten if the failure came during the inserts.
                if (getApplicationContext() != null) {
                    Toast.makeText(Activity_khanepani_customer_pledger.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        }
    }

}
