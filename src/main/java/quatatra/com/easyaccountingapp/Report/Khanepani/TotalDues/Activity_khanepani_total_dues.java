/*
 * Shows the total-dues report for the company id kept in the "company_session" preferences,
 * reading its rows from a local SQLite table through TotalDuesDbhelper. populate() rebuilds the
 * list adapter from that table and sums the balances into the total label. The background SOAP
 * task calls getKhanepaniReportTotalDues; on status "0" it replaces every row in totaldues_tb,
 * sets the "login" flag in "totaldues_session" and calls populate() again. On first open (flag
 * false) with a connection the fetch starts on its own; after that it runs only from the refresh
 * button, and typing in the search view filters the current adapter.
 */
package quatatra.com.easyaccountingapp.Report.Khanepani.TotalDues;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import quatatra.com.easyaccountingapp.Adapter.Adapter_khanepani_total_dues;
import quatatra.com.easyaccountingapp.AppUrl;
import quatatra.com.easyaccountingapp.CheckNetwork;
import quatatra.com.easyaccountingapp.Class.TotalDuesInfo;
import quatatra.com.easyaccountingapp.Db.TotalDuesDbhelper;
import quatatra.com.easyaccountingapp.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Activity_khanepani_total_dues extends AppCompatActivity implements SearchView.OnQueryTextListener {

    ProgressDialog progressDialog;
    TotalDuesDbhelper dbhelper;
    /**
     * The "login" flag from "totaldues_session"; it becomes true only after a status "0" fetch has
     * stored rows, so later visits skip the automatic fetch and show the cached table.
     */
    Boolean onetime;
    TextView mbalance;
    ListView mlist;
    TextView mnodatafound;
    /**
     * populate() swaps this for a new list from the helper each time, and the adapter is built on
     * that new instance.
     */
    ArrayList<TotalDuesInfo> list=new ArrayList<>();
    /**
     * Stays null until populate() finds at least one row; search changes made before then throw
     * and are swallowed in onQueryTextChange.
     */
    Adapter_khanepani_total_dues myAdapter;
    /**
     * Sent as the comID SOAP property; an empty string when the company id was never saved.
     */
    String Coopid="";
    Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_khanepani_total_dues);

        mlist=(ListView)findViewById(R.id.listviewitem);
        mbalance=(TextView)findViewById(R.id.balance);
        SharedPreferences preferences = getSharedPreferences("totaldues_session", Context.MODE_PRIVATE);
        onetime = preferences.getBoolean("login", false);
        SharedPreferences preferences1 =getSharedPreferences("company_session", Context.MODE_PRIVATE);
        Coopid=preferences1.getString("CompanyId","");

        progressDialog = new ProgressDialog(this);

        progressDialog.setMessage("Fetching Data...Please Wait");
        progressDialog.setCancelable(false);

        dbhelper = new TotalDuesDbhelper(this);
        toolbar=(Toolbar)findViewById(R.id.toolbar);

        mnodatafound=(TextView)findViewById(R.id.btn_nodatafound);
        list=dbhelper.gettotaldues();


        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle("Total Dues");
        findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckNetwork.isConnected(Activity_khanepani_total_dues.this))
                {
                    new khanepanicustomerlist().execute();
                    progressDialog.show();
                    // Runs at once with the old table contents, before the task finishes;
                    // onPostExecute calls populate() again once new rows are stored.
                    populate();
                }
                else
                {
                    Toast.makeText(Activity_khanepani_total_dues.this,"No Internet Connection",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Fetch from the server only on the first visit; afterwards the local table is used
        if (!onetime)
        {
            if (CheckNetwork.isConnected(this))
            {
                // The dialog is not cancelable, so it stays up until onPostExecute dismisses it.
                progressDialog.show();
                new khanepanicustomerlist().execute();
            }
        }
        // Runs straight away with whatever is cached, so on first visit the empty state shows
        // until the task repopulates.
        populate();


    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        if (item != null) {
            SearchView searchView = (SearchView) item.getActionView();
            searchView.setQueryHint("Search");
            searchView.setOnQueryTextListener(Activity_khanepani_total_dues.this);
            searchView.setSearchableInfo(searchManager.
                    getSearchableInfo(getComponentName()));
            searchView.setOnQueryTextListener(this);
        }
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onQueryTextSubmit(String query) {

        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // Filtering works on the adapter built by the last populate(); any failure, including
            // a null adapter, is ignored.
            myAdapter.filter(newText);
        }catch (Exception r){}
        return false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * doInBackground builds a SOAP 1.1 request with comID and returns the response, or null on any
     * exception; onPostExecute then handles it on the UI thread.
     */
    private class khanepanicustomerlist extends AsyncTask<String, Void, SoapObject> {
        private final String URL = AppUrl.mainurl;
        private final String NAMESPACE = "WebServices";
        private final String METHOD_NAME = "getKhanepaniReportTotalDues";
        private String SOAP_ACTION = "WebServices/getKhanepaniReportTotalDues";

        HttpTransportSE androidHttpTransport;
        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("comID",Coopid);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Tells ksoap2 to encode the envelope the way .NET web services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject response = (SoapObject) envelope.getResponse();
                return response;
            } catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }
        }
        @Override
        protected void onPostExecute(SoapObject soapFields) {
            super.onPostExecute(soapFields);
            try {
                if (soapFields != null) {
                    // The response is read as property 0 holding STATUS_CODE and MESSAGE, and
                    // property 1 holding one SoapObject per account row.
                    SoapObject constdata = (SoapObject) soapFields.getProperty(0);
                    Object propertyconstdata = constdata.getProperty("STATUS_CODE");
                    String code = propertyconstdata.toString();
                    if (code.equals("0"))
                    {
                        SoapObject dates = (SoapObject) soapFields.getProperty(1);
                        Toast.makeText(Activity_khanepani_total_dues.this,"API CALLED",Toast.LENGTH_SHORT).show();
                        SQLiteDatabase database = dbhelper.getWritableDatabase();
                        // Clearing first makes the table mirror this response; without it each
                        // refresh would add duplicate rows.
                        database.execSQL("Delete from totaldues_tb");
                        database.close();
                        for (int i = 0; i < dates.getPropertyCount(); i++) {

                            SoapObject object1 = (SoapObject) dates.getProperty(i);
                            // Empty SOAP values arrive as "anyType{}"
                            String balance = object1.getProperty("balance").toString().equals("anyType{}") ? "0.00" : object1.getProperty("balance").toString();
                            String acnum = object1.getProperty("Acno").toString().equals("anyType{}") ? "-" : object1.getProperty("Acno").toString();
                            String name = object1.getProperty("Name").toString().equals("anyType{}") ? "-" : object1.getProperty("Name").toString();
                            String type = object1.getProperty("drcr").toString().equals("anyType{}") ? "-" : object1.getProperty("drcr").toString();


                            // A writable database is opened and closed again for every inserted
                            // row.
                            SQLiteDatabase database1=dbhelper.getWritableDatabase();
                            database1.execSQL("insert into totaldues_tb(acnum,balance,name,type)"
                                    +" values(?,?,?,?)",
                                    new Object[]{acnum, balance, name, type});
                            database1.close();
                        }
                        // The flag is set only in this branch, so a "No data Found" reply or a
                        // failure leaves the automatic fetch on for the next visit.
                        SharedPreferences preferences = getSharedPreferences("totaldues_session", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("login", true);
                        editor.apply();
                        populate();
                        progressDialog.dismiss();

                    }
                    else if (constdata.getProperty("MESSAGE").toString().equals("No data Found"))
                    {
                        progressDialog.dismiss();
                        SQLiteDatabase database = dbhelper.getWritableDatabase();
                        database.execSQL("Delete from totaldues_tb");
                        database.close();
                        populate();
                    }
                    else
                    {
                        // Any other status leaves the cached table and the list as they were.
                        progressDialog.dismiss();
                    }

                }
                else
                {
                    progressDialog.dismiss();
                    Toast.makeText(Activity_khanepani_total_dues.this,"Unable to connect to server.",Toast.LENGTH_SHORT).show();
                }

            } catch (Exception exception) {
                // Reached when a cast or a missing property in the response throws; the exception
                // message is shown as a toast.
                if (getApplicationContext() != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(Activity_khanepani_total_dues.this,exception.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }

    }
    /**
     * Re-reads all rows from the table, binds a new adapter and sets the total label, or shows the
     * empty state when there are no rows.
     */
    void populate() {
        // Empties the previous list, which the current adapter still holds, before it is replaced
        // by a fresh read.
        list.clear();
        list=dbhelper.gettotaldues();
        if (list.size() >0) {
            mlist.setVisibility(View.VISIBLE);
            mnodatafound.setVisibility(View.GONE);
            myAdapter=new Adapter_khanepani_total_dues(list,Activity_khanepani_total_dues.this);
            mlist.setAdapter(myAdapter);

            double total=0;
            try
            {
                for(int i=0;i<list.size();i++)
                {
                    // Parsing with English rules means "1,250.50" yields 1250.5; a balance that
                    // cannot be parsed throws, stops the sum and leaves the label with its earlier
                    // text.
                    total+=NumberFormat.getInstance(Locale.ENGLISH).parse(list.get(i).getBalance()).doubleValue();
                }
                // Two fixed decimals: 1250.5 shows as "1250.50".
                mbalance.setText("Total Balance : Rs "+new DecimalFormat("0.00").format(total));
            }
            catch (Exception e)
            {
                Log.i("whatiserror",e.getMessage());
            }
        }
        else
        {
            // The empty state: the list is hidden, the no-data view is shown and the total uses
            // this fixed text.
            mbalance.setText("Total Balance : Rs 00.00");
            mlist.setVisibility(View.GONE);
            mnodatafound.setVisibility(View.VISIBLE);
        }
    }
}
