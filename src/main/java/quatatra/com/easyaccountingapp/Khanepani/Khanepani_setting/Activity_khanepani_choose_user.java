/*
 * Shows the collectors stored in the local collector_tb table and refreshes that table from a SOAP
 * web service. onCreate reads the company id and a "login" flag from shared preferences, then
 * downloads the list automatically only while that flag is false; the button downloads it on
 * demand. The background task sends the request, and onPostExecute on the UI thread replaces the
 * table rows. After a non-empty reply it also sets the flag and stores the first collector as the
 * selection, then calls populate to rebind the list from the table.
 */
package quatatra.com.easyaccountingapp.Khanepani.Khanepani_setting;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import quatatra.com.easyaccountingapp.Adapter.Adapter_collector_list;
import quatatra.com.easyaccountingapp.Alert.Alert;
import quatatra.com.easyaccountingapp.AppUrl;
import quatatra.com.easyaccountingapp.CheckNetwork;
import quatatra.com.easyaccountingapp.Class.CollectorInfo;
import quatatra.com.easyaccountingapp.Db.CollectorDbhelper;
import quatatra.com.easyaccountingapp.R;

import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Activity_khanepani_choose_user extends AppCompatActivity {
    ListView mlist;
    CollectorDbhelper dbhelper;
    ProgressDialog progressDialog;
    Toolbar mToolbar;
    /**
     * Company id from "company_session", defaulting to "0" when absent; sent as the comID
     * parameter of every request.
     */
    String comid;
    /**
     * True once a fetch has returned at least one collector; while true, opening the screen shows
     * the cached table without contacting the server.
     */
    Boolean onetime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_khanepani_choose_user);
        mlist=findViewById(R.id.mlist);
        progressDialog=new ProgressDialog(Activity_khanepani_choose_user.this);
        progressDialog.setMessage("On Process...Please wait");
        mToolbar=(Toolbar)findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_khanepani_choose_user.this.finish();
            }
        });

        dbhelper=new CollectorDbhelper(Activity_khanepani_choose_user.this);
        mToolbar.setTitle("Choose Collector");
        comid=getSharedPreferences("company_session",0).getString("CompanyId","0");
        onetime=getSharedPreferences("chooseuser_session",0).getBoolean("login",false);
        findViewById(R.id.btn_loaddata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CheckNetwork.isConnected(Activity_khanepani_choose_user.this))
                {
                    progressDialog.show();
                    new khanepanicustomerlist().execute();
                }else
                {

                    Alert.alertwithonebutton(Activity_khanepani_choose_user.this,"No Internet Connection !!!");
                }
                // Runs right after execute, before the task finishes, so it shows the current
                // table; rows from the new reply appear only when onPostExecute calls populate
                // again.
                populate();

            }
        });
        // First visit, or any visit after earlier fetches returned no collectors or failed: fetch
        // automatically.
        if(!onetime)
        {
            if(CheckNetwork.isConnected(Activity_khanepani_choose_user.this))
            {
                progressDialog.show();
                new khanepanicustomerlist().execute();
            }else
            {

                Alert.alertwithonebutton(Activity_khanepani_choose_user.this,"No Internet Connection !!!");
            }

        }
        populate();
    }
    /**
     * Rebuilds the adapter from the whole table on every call, so repeated calls are safe and
     * always reflect the latest rows.
     */
    void populate()
    {
        List<CollectorInfo> list=dbhelper.getcollectorlist();
        Adapter_collector_list adapter_collector_list=new Adapter_collector_list(list,Activity_khanepani_choose_user.this);
        mlist.setAdapter(adapter_collector_list);

    }
    //=========================================load collectors==========================================================================================
    private class   khanepanicustomerlist extends AsyncTask<String, Void, SoapObject> {
        private final String URL=AppUrl.mainurl;
        private static final String NAMESPACE = "WebServices";
        private final String METHOD_NAME = "getKhanepaniReaderName";
        private String SOAP_ACTION = "WebServices/"+METHOD_NAME;
        HttpTransportSE androidHttpTransport;

        /**
         * Runs off the UI thread and ignores params. Any network, parse or cast failure is caught
         * and turned into null, which onPostExecute reports as "Unable to connect to server."
         */
        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("comID", comid);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            // Tells ksoap2 to encode the request the way a .NET web service expects.
            envelope.dotNet = true;
            androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // A reply that is not a SoapObject throws ClassCastException here, which is caught
                // and yields null.
                SoapObject response = (SoapObject) envelope.getResponse();
                return response;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        /**
         * Expects property 0 to be a status table with STATUS_CODE and MESSAGE, and property 1 to
         * be a list of rows that each have ID and Name.
         */
        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    SoapObject table = (SoapObject)result.getProperty(0);
                    // STATUS_CODE "0" means success; any other code falls through to the MESSAGE
                    // checks.
                    if(table.getProperty("STATUS_CODE").toString().equals("0".toString()))
                    {
                        progressDialog.dismiss();
                        SoapObject list_table=(SoapObject)result.getProperty(1);
                        SQLiteDatabase database=dbhelper.getWritableDatabase();
                        // All old rows are deleted before inserting, so the table mirrors only the
                        // latest reply; there is no transaction, so a failure midway leaves a
                        // partial list.
                        database.execSQL("Delete from collector_tb");
                        database.close();
                        String[] string =new String[list_table.getPropertyCount()];
                        String[] string2=new String[list_table.getPropertyCount()];
                        for(int i = 0; i<list_table.getPropertyCount(); i++)
                        {
                            SoapObject agent_table=(SoapObject)list_table.getProperty(i);
                            // ksoap2 renders an empty element as "anyType{}"; such IDs become "-1"
                            // and such names become "-", so no row is stored with that text.
                            String id=(agent_table.getProperty("ID").toString().equals("anyType{}"))?"-1":agent_table.getProperty("ID").toString();
                            String name=(agent_table.getProperty("Name").toString().equals("anyType{}"))?"-":agent_table.getProperty("Name").toString();
                            string[i]=id;
                            string2[i]=name;
                            // Opens and closes the database once per row instead of once for the
                            // whole batch.
                            SQLiteDatabase db=dbhelper.getWritableDatabase();
                            db.execSQL("insert into collector_tb(CID,name) values(?,?)", new Object[]{id, name});
                            db.close();
                        }
                        // A reply with no collectors is treated as empty: the flag stays false and
                        // no collector is selected.
                        if(list_table.getPropertyCount()>0)
                        {
                            SharedPreferences.Editor editor=getSharedPreferences("chooseuser_session",0).edit();
                            editor.putBoolean("login",true);
                            editor.apply();
                            SharedPreferences.Editor editor_collector_preference=getSharedPreferences("collector_preference",0).edit();
                            // The first row becomes the selected collector on every successful
                            // non-empty fetch, overwriting any earlier choice; e.g. rows
                            // (5,"A"),(7,"B") store ID "5" and collectorname "A".
                            editor_collector_preference.putString("ID",string[0]);
                            editor_collector_preference.putString("CID","0");
                            editor_collector_preference.putString("collectorname",string2[0]);
                            editor_collector_preference.apply();
                        }
                        populate();

                    }else if(table.getProperty("MESSAGE").toString().equals("Empty data".toString()))
                    {
                        progressDialog.dismiss();
                        SQLiteDatabase database=dbhelper.getWritableDatabase();
                        database.execSQL("Delete from collector_tb");
                        database.close();
                        populate();
                    }
                    else
                    {
                        progressDialog.dismiss();
                        // Other server errors leave the table untouched and show the server's
                        // MESSAGE.
                        Toast.makeText(Activity_khanepani_choose_user.this,table.getProperty("MESSAGE").toString(),Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    progressDialog.dismiss();
                    Toast.makeText(Activity_khanepani_choose_user.this,"Unable to connect to server.",Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                // Parse failures such as a missing property land here; the dialog is dismissed
                // only inside this check.
                if(getApplicationContext()!=null)
                {
                    Toast.makeText(Activity_khanepani_choose_user.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }

        }
    }
}
