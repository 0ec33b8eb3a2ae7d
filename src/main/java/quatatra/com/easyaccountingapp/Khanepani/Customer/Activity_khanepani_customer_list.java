/*
 * Lists Khanepani customers cached in customerlist_tb and refreshes that table from the
 * getKhanepaniMeterReading SOAP service for a chosen month. onCreate reads the company id and a
 * one-time status flag from shared preferences, and it fetches at once only while that flag is
 * false. The load button opens a month picker that saves its choice to "monthsession" and starts
 * the same fetch. The fetch task replaces every cached row, sets the flag and calls populate,
 * which rebuilds the list from the database. When session is "0", tapping a customer returns its
 * account number and name to the calling activity.
 */
package quatatra.com.easyaccountingapp.Khanepani.Customer;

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
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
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

public class Activity_khanepani_customer_list extends AppCompatActivity  implements android.support.v7.widget.SearchView.OnQueryTextListener {

    ListView mlist;
    Adapter_customer_list myAdapter;
    List<MeterReadingInfo> customerlist;
    CustomerlistDbhelper dbhelper;
    MonthDbhelper mdbhelper;
    TextView mnodatafound;
    ProgressDialog progressDialog;
    ImageView mrefresh;
    /**
     * Sent as monthOF; it holds "1" until the month dialog sets it, so the automatic fetch in
     * onCreate requests month "1".
     */
    String monthid = "1";
    Bundle extras;
    Toolbar toolbar;
    /**
     * Read from the "CompanyId" key of company_session and sent as comID; it is empty when nothing
     * was saved there.
     */
    String Coopid = "";
    /**
     * Becomes true once a fetch succeeds or the server answers "Empty data"; while true, onCreate
     * skips the automatic fetch.
     */
    Boolean onetime;
    /**
     * Month names from MonthDbhelper that feed the picker spinner.
     */
    ArrayList<String> lst = new ArrayList<String>();
    /**
     * Decides the row-tap behaviour: only "0" returns a result, and it stays "0" when the intent
     * carries no extras.
     */
    String session = "0";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_khanepani_customer_list);

        extras = getIntent().getExtras();
        if (extras != null) {
            session = extras.getString("noclick");
        }

        mdbhelper = new MonthDbhelper(Activity_khanepani_customer_list.this);
        lst = mdbhelper.getmonth();

        dbhelper = new CustomerlistDbhelper(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching data...Please wait");
        mlist = (ListView) findViewById(R.id.customerlistview);
        // This first load is replaced by populate at the end of onCreate and again in onResume.
        customerlist = dbhelper.getcustomerlist();
        mrefresh = (ImageView) findViewById(R.id.btn_refresh);
        mnodatafound = (TextView) findViewById(R.id.btn_nodatafound);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setTitle("Customer List");


        SharedPreferences shared_acc_creation_session = getSharedPreferences("company_session", MODE_PRIVATE);
        Coopid = (shared_acc_creation_session.getString("CompanyId", ""));

        SharedPreferences customerpledger_session = Activity_khanepani_customer_list.this.getSharedPreferences("customerpledger_session", 0);
        onetime= customerpledger_session.getBoolean("status", false);

        findViewById(R.id.btn_loaddata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(Activity_khanepani_customer_list.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_alert_month);
                final Spinner spinner = (Spinner) dialog.findViewById(R.id.et_albumtittle);
                SharedPreferences monthsession = getSharedPreferences("monthsession", 0);
                // The saved position is stored as text; the default "0" preselects the first
                // month, and Integer.valueOf turns it back into an index.
                String position= monthsession.getString("position", "0");
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(Activity_khanepani_customer_list.this, android.R.layout.simple_spinner_item, lst);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                spinner.setSelection(Integer.valueOf(position));
                dialog.findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Spinner mspinner = (Spinner) dialog.findViewById(R.id.et_albumtittle);
                        // When the device is offline, only a toast appears and the dialog stays
                        // open, so the user can retry.
                        if (CheckNetwork.isConnected(Activity_khanepani_customer_list.this)) {
                            // The visible month name is mapped back to its id through
                            // MonthDbhelper before it is saved and sent.
                            monthid = mdbhelper.getmonthID(mspinner.getSelectedItem().toString());
                            progressDialog.show();
                            SharedPreferences monthsession = Activity_khanepani_customer_list.this.getSharedPreferences("monthsession", 0);

                            // Both the id and the spinner position are saved, so the next time the
                            // dialog opens it preselects the same month.
                            SharedPreferences.Editor editor = monthsession.edit();
                            editor.putString("month", monthid);
                            editor.putString("position", String.valueOf(mspinner.getSelectedItemPosition()));
                            editor.apply();
                            // The progress dialog is shown before the task runs; each branch of
                            // onPostExecute dismisses it.
                            new khanepanicustomerlist().execute();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(Activity_khanepani_customer_list.this, "No Internet Connection !!!", Toast.LENGTH_SHORT).show();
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


        // The automatic fetch runs only until a response sets the status flag; after that, the
        // user must use the load button.
        if (!onetime) {
            if (CheckNetwork.isConnected(this)) {
                progressDialog.show();
                new khanepanicustomerlist().execute();
            } else {
                Toast.makeText(this, "No Internet Connection !!!", Toast.LENGTH_SHORT).show();

            }
        }
        // The cached rows are shown right away; when the fetch finishes it calls populate again
        // with the new data.
        populate();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);


        // Associate searchable configuration with the SearchView
        MenuItem item = menu.findItem(R.id.action_search);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Text changes in the search view go to onQueryTextChange, which filters the adapter.
        if (item != null) {
            SearchView searchView = (SearchView) item.getActionView();
            searchView.setQueryHint("Search");
            searchView.setOnQueryTextListener(Activity_khanepani_customer_list.this);
            item.expandActionView();
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnQueryTextListener(Activity_khanepani_customer_list.this);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; filtering happens while typing
        // instead.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        try {
            // myAdapter stays null until populate finds at least one row, and the catch absorbs
            // the exception from typing into an empty list.
            myAdapter.filter(newText);
        } catch (Exception e) {
        }
        return false;

    }

    /**
     * Reloads the month names and customer rows from the database and builds a fresh adapter on
     * each call. An empty table hides the list and shows the no-data view instead.
     */
    void populate() {
        lst = mdbhelper.getmonth();
        customerlist.clear();
        customerlist = dbhelper.getcustomerlist();
        if (customerlist.size() > 0) {
            mlist.setVisibility(View.VISIBLE);
            mnodatafound.setVisibility(View.GONE);
            myAdapter = new Adapter_customer_list(customerlist, this);
            mlist.setAdapter(myAdapter);
            mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // For example, tapping position 2 returns the third customer's "acnum" and
                    // "name" with RESULT_OK and closes the screen. Any other session value ignores
                    // taps.
                    switch (session){
                        case "0":
                            Intent intent = new Intent();
                            intent.putExtra("acnum",customerlist.get(position).getAcno());
                            intent.putExtra("name", customerlist.get(position).getName());
                            setResult(RESULT_OK,intent);
                            finish();
                            break;
                    }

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
        // Rereads the table on every return to this screen, so rows written by other screens
        // appear.
        populate();
    }

    /**
     * doInBackground makes the network call on a worker thread, and onPostExecute handles the
     * result on the UI thread, where it writes the database and updates views.
     */
    private class khanepanicustomerlist extends AsyncTask<String, Void, SoapObject> {
        private static final String NAMESPACE = "WebServices";
        private final String URL = AppUrl.mainurl;
        private final String METHOD_NAME = "getKhanepaniMeterReading";
        private String SOAP_ACTION = "WebServices/getKhanepaniMeterReading";
        HttpTransportSE androidHttpTransport;

        @Override
        protected SoapObject doInBackground(String... strings) {
            // The request carries two properties: the company id as comID and the chosen month id
            // as monthOF.
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            Request.addProperty("comID", Coopid);
            Request.addProperty("monthOF", monthid);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // This flag makes ksoap2 use the encoding it applies for .NET web services.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Request);
            androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return (SoapObject) envelope.getResponse();
            } catch (Exception exception) {
                exception.printStackTrace();
                // Any transport or parse failure ends as null, and onPostExecute then closes the
                // progress dialog and says the server could not be reached.
                return null;
            }
        }

        @Override
        protected void onPostExecute(SoapObject soapObject) {
            super.onPostExecute(soapObject);
            try {

                if (soapObject != null) {

                    // Property 0 of the response is a status block with STATUS_CODE and MESSAGE,
                    // and property 1 holds the rows. A STATUS_CODE of "0" means rows were
                    // returned.
                    SoapObject ad = (SoapObject) soapObject.getProperty(0);
                    if (ad.getProperty("STATUS_CODE").toString().equals("0")) {
                        SoapObject obj = (SoapObject) soapObject.getProperty(1);
                        SQLiteDatabase db = dbhelper.getWritableDatabase();
                        // The whole table is cleared before inserting, so the cache holds only the
                        // most recently fetched month.
                        db.execSQL("Delete from customerlist_tb");
                        db.close();
                        for (int i = 0; i < obj.getPropertyCount(); i++) {
                            SoapObject dt;
                            dt = (SoapObject) obj.getProperty(i);
                            // ksoap2 turns an empty element into "anyType{}". Number-like fields
                            // fall back to "0" and the text fields Name, areaName and MeterReadBY
                            // fall back to "-", so a customer without a bill number is stored with
                            // billNo "0".
                            String acID = (dt.getProperty("acID").toString().equals("anyType{}")) ? "0" : dt.getProperty("acID").toString();
                            String nepDate = (dt.getProperty("nepDate").toString().equals("anyType{}")) ? "0" : dt.getProperty("nepDate").toString();
                            String billNo = (dt.getProperty("billNo").toString().equals("anyType{}")) ? "0" : dt.getProperty("billNo").toString();
                            String pDues = (dt.getProperty("pDues").toString().equals("anyType{}")) ? "0" : dt.getProperty("pDues").toString();
                            String previousMeterNo = (dt.getProperty("previousMeterNo").toString().equals("anyType{}")) ? "0" : dt.getProperty("previousMeterNo").toString();
                            String Acno = (dt.getProperty("Acno").toString().equals("anyType{}")) ? "0" : dt.getProperty("Acno").toString();
                            String Name = (dt.getProperty("Name").toString().equals("anyType{}")) ? "-" : dt.getProperty("Name").toString();
                            String MeterNo = (dt.getProperty("MeterNo").toString().equals("anyType{}")) ? "0" : dt.getProperty("MeterNo").toString();
                            String areaName = (dt.getProperty("areaName").toString().equals("anyType{}")) ? "-" : dt.getProperty("areaName").toString();
                            String MeterReadBY = (dt.getProperty("MeterReadBY").toString().equals("anyType{}")) ? "-" : dt.getProperty("MeterReadBY").toString();


                            // The database is opened and closed once for each inserted row.
                            db = dbhelper.getWritableDatabase();
                            db.execSQL("insert into customerlist_tb(acID,nepDate,billNo,pDues,previousMeterNo,Acno,Name,MeterNo,areaName,MeterReadBY) values(?,?,?,?,?,?,?,?,?,?)",
                                    new Object[]{acID, nepDate, billNo, pDues, previousMeterNo, Acno, Name, MeterNo, areaName, MeterReadBY});
                            db.close();

                            // The status flag is set inside the loop, so a success response with
                            // zero rows leaves it false and the next onCreate fetches again.
                            SharedPreferences customerpledger_session = Activity_khanepani_customer_list.this.getSharedPreferences("customerpledger_session", 0);
                            SharedPreferences.Editor editor = customerpledger_session.edit();
                            editor.putBoolean("status", true);
                            editor.apply();

                        }
                        populate();
                        progressDialog.dismiss();
                    } else if (ad.getProperty("MESSAGE").toString().equals("Empty data")) {
                        SharedPreferences customerpledger_session = Activity_khanepani_customer_list.this.getSharedPreferences("customerpledger_session", 0);
                        SharedPreferences.Editor editor = customerpledger_session.edit();
                        editor.putBoolean("status", true);
                        editor.apply();
                        Toast.makeText(Activity_khanepani_customer_list.this, "No data found.", Toast.LENGTH_SHORT).show();
                        SQLiteDatabase db = dbhelper.getWritableDatabase();
                        db.execSQL("Delete from customerlist_tb");
                        db.close();
                        populate();
                        progressDialog.dismiss();
                    } else {
                        // For any other status, the server's MESSAGE is shown and the cached rows
                        // stay as they were.
                        Toast.makeText(Activity_khanepani_customer_list.this, ad.getProperty("MESSAGE").toString(), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(Activity_khanepani_customer_list.this, "Unable to connect to server.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // This handles, for example, a missing property or a ClassCastException when a
                // property is not a SoapObject. The exception's message is shown as a toast.
                if (getApplicationContext() != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(Activity_khanepani_customer_list.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
