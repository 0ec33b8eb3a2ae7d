/*
 * Checks an entered organization ID against a SOAP web service, then fetches that organization's
 * collector list, and on success opens the user login screen. A click on the login button checks
 * the field and the network, shows the shared progress dialog and starts the first task. On status
 * code "0" that task saves the company details and a company session flag in shared preferences,
 * then starts the second task. The second task refills the collector_tb table, stores the first
 * collector as the default and opens Activity_user_login on a cleared task stack. Both tasks read
 * the ID field themselves instead of taking parameters, and every end path dismisses the dialog.
 */
package quatatra.com.easyaccountingapp.LoginSession;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import quatatra.com.easyaccountingapp.Alert.Alert;
import quatatra.com.easyaccountingapp.AppUrl;
import quatatra.com.easyaccountingapp.CheckNetwork;
import quatatra.com.easyaccountingapp.Db.CollectorDbhelper;
import quatatra.com.easyaccountingapp.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Activity_org_login extends AppCompatActivity {
 /**
  * ID input field. Both tasks read its text again when they build their requests and save the
  * session, so what is sent and stored is the text at that later moment.
  */
 EditText morgid;
 Button mlogin;
 CollectorDbhelper dbhelper;
 /**
  * Shared by both tasks: shown on click, kept up across the chained calls, and dismissed on each
  * success, failure or exception path.
  */
 ProgressDialog progressDialog;
    String[] acnum;
    String[] name;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_org_login);
        mlogin = (Button) findViewById(R.id.btn_login);
        dbhelper = new CollectorDbhelper(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("On process...Please wait");
        morgid = (EditText) findViewById(R.id.et_orgid);
        mlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is rejected. Text made only of spaces still goes to the
                // server.
                if (morgid.getText().toString().isEmpty()) {
                    Toast.makeText(Activity_org_login.this, "Please enter organization ID", Toast.LENGTH_SHORT).show();
                    morgid.requestFocus();
                } else if (morgid.getText().toString().isEmpty()) {
                    Toast.makeText(Activity_org_login.this, "Please enter Id.", Toast.LENGTH_SHORT).show();
                }
                else {
                    if (CheckNetwork.isConnected(Activity_org_login.this)) {
                        progressDialog.show();
                        // Started with no arguments, because doInBackground reads morgid directly.
                        new khanepanicustomerlist().execute();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(Activity_org_login.this, "No Internet Connection !!!", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        findViewById(R.id.btn_forgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The forgot button only shows a one-button alert and does nothing else.
                Alert.alertwithonebutton(Activity_org_login.this, "Please contact to your service provider.");
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this activity and every activity below it in the same task, so the app
        // closes instead of going back. The key is then still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityCompat.finishAffinity(this);
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Runs the checkCompanyID call off the UI thread and hands the raw reply, or null, to
     * onPostExecute on the UI thread.
     */
    private class khanepanicustomerlist extends AsyncTask<String, Void, SoapObject> {
        private static final String NAMESPACE = "WebServices";
        private final String URL = AppUrl.mainurl;
        private String SOAP_ACTION = "WebServices/checkCompanyID";
        private final String METHOD_NAME = "checkCompanyID";
        HttpTransportSE androidHttpTransport;

        @Override
        protected SoapObject doInBackground(String... params) {

            SoapObject Request1;
            Request1 = new SoapObject(NAMESPACE, METHOD_NAME);
            // The service expects the ID under the property name comID.
            Request1.addProperty("comID", morgid.getText().toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Turns on ksoap2's .NET-compatible encoding for the request.
            envelope.dotNet = true;

            envelope.setOutputSoapObject(Request1);
            androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.debug = true;
            SoapObject response = null;
            try {
                // SOAP_ACTION, NAMESPACE and METHOD_NAME must match what the service declares, or
                // the call fails and the reply stays null.
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // Any transport or parse failure leaves response null. onPostExecute then says the
                // server could not be reached.
                response = (SoapObject) envelope.getResponse();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    // The reply is read by position: property 0 holds STATUS_CODE and MESSAGE, and
                    // property 1 holds the list of company records.
                    SoapObject root = (SoapObject) result.getProperty(0);
                    // The status is compared as text. Only "0" counts as success, and any other
                    // code goes to the else branch.
                    if (root.getProperty("STATUS_CODE").toString().equals("0")){
                        SoapObject resultRes = (SoapObject) result.getProperty(1);
                        for (int i = 0; i < resultRes.getPropertyCount(); i++) {
                            SoapObject rooot2 = (SoapObject) resultRes.getProperty(i);
                            // ksoap2 turns an empty element into the text "anyType{}", and each
                            // such field is stored as "-". For example, an empty companyPhone is
                            // saved as "-".
                            String cname = rooot2.getProperty("companyName").toString().equals("anyType{}") ? "-" : rooot2.getProperty("companyName").toString();
                            String cadd = rooot2.getProperty("companyAddress").toString().equals("anyType{}") ? "-" : rooot2.getProperty("companyAddress").toString();
                            String cphone = rooot2.getProperty("companyPhone").toString().equals("anyType{}") ? "-" : rooot2.getProperty("companyPhone").toString();
                            String clogo = rooot2.getProperty("companyLogoLink").toString().equals("anyType{}") ? "-" : rooot2.getProperty("companyLogoLink").toString();
                            String stype = rooot2.getProperty("softwareType").toString().equals("anyType{}") ? "-" : rooot2.getProperty("softwareType").toString();
                            String ouse = rooot2.getProperty("onlineOfflineUse").toString().equals("anyType{}") ? "-" : rooot2.getProperty("onlineOfflineUse").toString();

                            // These writes sit inside the loop, so with several records each
                            // preferences file ends up holding the last record's values.
                            SharedPreferences.Editor editor = getSharedPreferences("software_type", MODE_PRIVATE).edit();
                            editor.putString("software_type",stype);
                            editor.apply();

                            SharedPreferences.Editor editor1 = getSharedPreferences("CompanyInformation", MODE_PRIVATE).edit();
                            editor1.putString("companyName","" +cname);
                            editor1.putString("companyAddress",""+cadd);
                            editor1.putString("companyPhone",""+cphone);
                            editor1.putString("companyLogoLink",""+clogo);
                            editor1.putString("softwareType",""+stype);
                            editor1.putString("onlineOfflineUse",""+ouse);
                            editor1.apply();
                            SharedPreferences.Editor editor2 = getSharedPreferences("company_session", MODE_PRIVATE).edit();
                            // Saves the field text at the moment the reply arrives, together with
                            // the flag the splash screen checks to skip this screen.
                            editor2.putString("CompanyId", morgid.getText().toString());
                            editor2.putBoolean("login", true);
                            editor2.apply();

                        }
                        // The collector fetch starts only after a success reply, and the progress
                        // dialog stays visible until it finishes.
                        new readername().execute();

                    }
                    else {
                        // Both branches show "Invalid Login !". Only the "Empty data" message also
                        // clears CompanyInformation, and it uses commit so the clear is written at
                        // once.
                        if (!root.getProperty("MESSAGE").toString().equals("Empty data"))
                        {
                            progressDialog.dismiss();
                            morgid.requestFocus();
                            Toast.makeText(Activity_org_login.this, "Invalid Login !", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            SharedPreferences.Editor editor1 = getSharedPreferences("CompanyInformation", MODE_PRIVATE).edit();
                            editor1.clear();
                            editor1.commit();
                            morgid.requestFocus();
                            Toast.makeText(Activity_org_login.this, "Invalid Login !", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();

                        }
                    }
                } else {
                    // A null reply from a network or SOAP error closes the dialog and says so.
                    progressDialog.dismiss();
                    Toast.makeText(Activity_org_login.this, "Unable to connect to server.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                // Casts or lookups of missing properties on an unexpected reply land here, and the
                // exception message is shown as a toast.
                if (getApplicationContext() != null) {
                    Toast.makeText(Activity_org_login.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    morgid.requestFocus();
                    progressDialog.dismiss();
                }
            }

        }
    }
    /**
     * Second task: calls getKhanepaniReaderName with the same comID. It starts only from the first
     * task's success branch.
     */
    private class readername extends AsyncTask<String, Void, SoapObject> {
        private static final String NAMESPACE = "WebServices";
        private final String URL = AppUrl.mainurl;
        private String SOAP_ACTION = "WebServices/getKhanepaniReaderName";
        private final String METHOD_NAME = "getKhanepaniReaderName";
        HttpTransportSE androidHttpTransport;

        @Override
        protected SoapObject doInBackground(String... params) {

            SoapObject Request1;
            Request1 = new SoapObject(NAMESPACE, METHOD_NAME);
            Request1.addProperty("comID",morgid.getText().toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;

            envelope.setOutputSoapObject(Request1);
            androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.debug = true;
            SoapObject response = null;
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                response = (SoapObject) envelope.getResponse();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    // Same layout as the company reply: a status block at position 0 and a list at
                    // position 1.
                    SoapObject resultRes1 = (SoapObject) result.getProperty(0);
                    if (resultRes1.getProperty("STATUS_CODE").toString().equals("0") ) {
                        // Each entry in this list is a collector record with ID and Name
                        // properties.
                        SoapObject rooot2 = (SoapObject) result.getProperty(1);
                        SQLiteDatabase db = dbhelper.getWritableDatabase();
                        // The whole table is emptied before the inserts, so afterwards it holds
                        // only the collectors from this reply.
                        db.execSQL("Delete from collector_tb");
                        db.close();

                        String[] accountid = new String[rooot2.getPropertyCount()];
                        String[] aname = new String[rooot2.getPropertyCount()];

                        for (int i = 0; i < rooot2.getPropertyCount(); i++) {
                            SoapObject rooot1 = (SoapObject) rooot2.getProperty(i);

                            // An empty ID becomes "-1" and an empty Name becomes "-".
                            String CollectorId = rooot1.getProperty("ID").toString().equals("anyType{}") ? "-1" : rooot1.getProperty("ID").toString();
                            String code = rooot1.getProperty("Name").toString().equals("anyType{}") ? "-" : rooot1.getProperty("Name").toString();

                            accountid[i] = CollectorId;
                            aname[i] = code;

                            // Each row opens and closes its own database handle. The values are
                            // bound as ? parameters, not joined into the SQL text.
                            SQLiteDatabase db1 = dbhelper.getWritableDatabase();
                            db1.execSQL("insert into collector_tb(CID,name) values(?,?)", new Object[]{CollectorId, code});
                            db1.close();

                        }
                        // The first collector becomes the stored default. An empty list stores no
                        // default.
                        if (accountid.length > 0) {
                            SharedPreferences.Editor editor = getSharedPreferences("collector_preference", MODE_PRIVATE).edit();
                            editor.putString("ID",  accountid[0]);
                            // ID holds the first collector's server ID, while CID is always the
                            // literal "0". For example, records (7, "North") and (9, "South")
                            // store ID "7", collectorname "North" and CID "0".
                            editor.putString("CID",  "0");
                            editor.putString("collectorname",  aname[0]);

                            editor.apply();
                        }
                        Toast.makeText(Activity_org_login.this, "Login success", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Activity_org_login.this, Activity_user_login.class);
                        // NEW_TASK together with CLEAR_TASK makes user login the only activity in
                        // the task, so back cannot return to this screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        progressDialog.dismiss();
                    }
                     else {
                        // "Empty data" also empties collector_tb. Other failures leave it as it
                        // was and show the server's message. The company login flag stays set.
                        if (resultRes1.getProperty("MESSAGE").toString().equals("Empty data"))
                        {
                            progressDialog.dismiss();
                            SQLiteDatabase db = dbhelper.getWritableDatabase();
                            db.execSQL("Delete from collector_tb");
                            db.close();
                        }
                        else {
                            progressDialog.dismiss();
                            Toast.makeText(Activity_org_login.this, resultRes1.getProperty("MESSAGE").toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // A null reply only closes the dialog, with no message. The company session
                    // flag set by the first task stays set.
                    progressDialog.dismiss();

                }
            } catch (Exception ex) {
                if (getApplicationContext() != null) {
                    Toast.makeText(Activity_org_login.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        }
    }
}
