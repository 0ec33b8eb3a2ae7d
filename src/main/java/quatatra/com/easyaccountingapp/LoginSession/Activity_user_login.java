/*
 * Runs the user sign-in screen for a company that was picked earlier, and chains three SOAP calls
 * on background tasks. A valid form starts khanepanilogin, which stores the returned user row in
 * preferences. It then starts meterrange, which refills meterrange_tb. That in turn starts
 * getMonthList, which refills month_tb and opens the dashboard. All three requests send the same
 * comid, read in onCreate from the company_session preferences, and share one ProgressDialog. The
 * dialog is shown once per attempt and dismissed by whichever step ends the chain. Back navigation
 * clears the stored session preferences and returns to Activity_org_login.
 */
package quatatra.com.easyaccountingapp.LoginSession;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import quatatra.com.easyaccountingapp.Activity_new_dashboard;
import quatatra.com.easyaccountingapp.AppUrl;
import quatatra.com.easyaccountingapp.CheckNetwork;
import quatatra.com.easyaccountingapp.Db.MeterRangeDbhelper;
import quatatra.com.easyaccountingapp.Db.MonthDbhelper;
import quatatra.com.easyaccountingapp.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Activity_user_login extends AppCompatActivity {

    EditText muserid,mpassword;
    TextView mname;
    Toolbar mToolbar;
    Button mlogin;
    CircleImageView img;
    /**
     * comid holds CompanyId from company_session, defaulting to "0" when absent, and is read only
     * in onCreate. Every SOAP request sends it as comID, so a company change made while this
     * screen stays open is not picked up.
     */
    ProgressDialog progressDialog;String comid;
    /**
     * mdbhelper owns month_tb, written only by getMonthList; meterRangeDbhelper below owns
     * meterrange_tb, written only by meterrange.
     */
    MonthDbhelper mdbhelper;
    MeterRangeDbhelper meterRangeDbhelper;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_login);
        mdbhelper = new MonthDbhelper(this);
        muserid=(EditText)findViewById(R.id.et_user);
        meterRangeDbhelper = new MeterRangeDbhelper(this);
        mToolbar=(Toolbar)findViewById(R.id.toolbar);
        mname=(TextView) findViewById(R.id.name);
        // One dialog instance is reused for every attempt; show() is called on click and each
        // terminal branch of the task chain calls dismiss().
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("On process...Please wait");img=(CircleImageView)findViewById(R.id.img);
        mpassword=(EditText)findViewById(R.id.et_pwd);
        mlogin=(Button)findViewById(R.id.btn_login);
        mToolbar.setNavigationIcon(R.drawable.bback);
        // The toolbar arrow drops the company session and goes back to organisation login;
        // finish() removes this screen so Back cannot return to it.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 is MODE_PRIVATE; unlike onBackPressed, this path leaves User_session
                // untouched.
                SharedPreferences.Editor c_editor = getSharedPreferences("company_session", 0).edit();
                c_editor.clear();
                c_editor.commit();
                startActivity(new Intent(Activity_user_login.this,Activity_org_login.class));
                finish();
            }
        });
        mlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure; for example user "u1" with an
                // empty password shows only the password toast and focuses that field.
                if(muserid.getText().toString().isEmpty())
                {
                    Toast.makeText(Activity_user_login.this, "Please enter username.", Toast.LENGTH_SHORT).show();
                    muserid.requestFocus();
                }else if(mpassword.getText().toString().isEmpty())
                {
                    Toast.makeText(Activity_user_login.this, "Please enter password.", Toast.LENGTH_SHORT).show();
                    mpassword.requestFocus();
                }
                else {
                    // Without a connection no task starts; dismiss() is called even though the
                    // dialog was not shown on this path.
                    boolean isConnected = CheckNetwork.isConnected(Activity_user_login.this);
                    if (isConnected == true) {
                        progressDialog.show();
                        // A new task object is created per click because an AsyncTask instance can
                        // execute only once.
                        khanepanilogin background_task = new khanepanilogin();
                        background_task.execute();
                    }
                    else {
                        progressDialog.dismiss();
                        muserid.requestFocus();
                        Toast.makeText(Activity_user_login.this, "No Internet Connection !!!",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Missing keys fall back to "0", so the header would show "0" and Picasso would be asked
        // to load "0" as the logo path.
        SharedPreferences sharedpreferences = getSharedPreferences("CompanyInformation", Context.MODE_PRIVATE);
        String  com_logo= sharedpreferences.getString("companyLogoLink", "0");
        String com_name = sharedpreferences.getString("companyName", "0");
        mname.setText(com_name);
        SharedPreferences sh2 = getSharedPreferences("company_session", Context.MODE_PRIVATE);
        comid = sh2.getString("CompanyId", "0");
        // Picasso loads the logo asynchronously; fit() waits until the image view has been
        // measured and scales the image to it.
        Picasso.with(this).load(com_logo).fit().into(img);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        final SharedPreferences.Editor editor = getSharedPreferences("User_session",MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
        //------------Company Session Remove----------------------
        final SharedPreferences.Editor c_editor = getSharedPreferences("company_session",MODE_PRIVATE).edit();
        c_editor.clear();
        c_editor.commit();
        startActivity(new Intent(Activity_user_login.this,Activity_org_login.class)); finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityCompat.finishAffinity(Activity_user_login.this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends comID, userID and userPWD to checkCustomerID. The reply is read as property 0, a
     * header holding STATUS_CODE and MESSAGE, and property 1, a list of user rows. Success starts
     * meterrange; every failure path ends the attempt with an "Invalid Login !" toast.
     */
    private class khanepanilogin extends AsyncTask<String,Void,SoapObject>
    {
        HttpTransportSE androidHttpTransport;
        private final String URL = AppUrl.mainurl;
        private final String NAMESPACE = "WebServices";
        /**
         * The SOAP action is the namespace joined to the method name, giving
         * "WebServices/checkCustomerID".
         */
        private String SOAP_ACTION = NAMESPACE+"/checkCustomerID";
        private final String METHOD_NAME = "checkCustomerID";

        @Override
        protected SoapObject doInBackground(String... strings) {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("comID", comid);
            request.addProperty("userID", muserid.getText().toString());
            request.addProperty("userPWD",mpassword.getText().toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet = true tells ksoap2 to format the envelope for a .NET-style service.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.debug = true;
            try
            {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // A reply that is not a SoapObject throws ClassCastException here and also ends up
                // as null.
                SoapObject response = (SoapObject)envelope.getResponse();
                return response;

            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                return  null;
            }
        }
        /**
         * Runs on the UI thread. A header or row missing an expected property throws, and the
         * catch below shows the exception message instead of the generic toast.
         */
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            try
            {
                if(result!=null)
                {
                    SoapObject soap_master = (SoapObject) result.getProperty(0);
                    String status_code = soap_master.getProperty("STATUS_CODE").toString();
                    // Only the exact string "0" counts as success; any other code falls through to
                    // the MESSAGE check.
                    if(status_code.equals("0")){
                        SoapObject soap_detials = (SoapObject) result.getProperty(1);
                        // Every row writes to the same UserInformation and User_session keys, so
                        // with several rows the last row's values remain. One meterrange task is
                        // started after the rows. Zero rows is refused as an invalid login.
                        for (int i = 0; i < soap_detials.getPropertyCount(); i++)
                        {
                            SoapObject soap_product = (SoapObject) soap_detials.getProperty(i);
                            Object property_acno= soap_product.getProperty("Acno");
                            // Each field whose text is "anyType{}" gets a fixed default: Acno
                            // becomes "0000/00/00" and the rest become "-". For example, a row
                            // with Name "anyType{}" and ID "17" stores Name "-" and UserId "17".
                            String acno;if(property_acno.toString().equals("anyType{}")){acno="0000/00/00";}else{acno=property_acno.toString();}
                            Object property_name= soap_product.getProperty("Name");
                            String name;if(property_name.toString().equals("anyType{}")){name="-";}else{name=property_name.toString();}
                            Object property_address= soap_product.getProperty("Address");
                            String address;if(property_address.toString().equals("anyType{}")){address="-";}else{address=property_address.toString();}
                            Object property_phone= soap_product.getProperty("Phone");
                            String phone;if(property_phone.toString().equals("anyType{}")){phone="-";}else{phone=property_phone.toString();}
                            Object property_mobile= soap_product.getProperty("Mobile");
                            String mobile;if(property_mobile.toString().equals("anyType{}")){mobile="-";}else{mobile=property_mobile.toString();}
                            Object property_id= soap_product.getProperty("ID");
                            String id;if(property_id.toString().equals("anyType{}")){id="-";}else{id=property_id.toString();}
                            Object property_access= soap_product.getProperty("AccessType");
                            String access;if(property_access.toString().equals("anyType{}")){access="-";}else{access=property_access.toString();}
                            // apply() writes asynchronously. User_session is marked login=true
                            // here, before meterrange and getMonthList have run, so a later
                            // failure in those steps leaves it set.
                            SharedPreferences.Editor editor1 = getSharedPreferences("UserInformation", MODE_PRIVATE).edit();
                            editor1.putString("Acno",acno);
                            editor1.putString("Name",name);
                            editor1.putString("Address",address);
                            editor1.putString("Phone",phone);
                            editor1.putString("Mobile",mobile);
                            editor1.putString("ID",id);
                            editor1.putString("AccessType",access);
                            editor1.apply();
                            final SharedPreferences.Editor editor = getSharedPreferences("User_session",MODE_PRIVATE).edit();
                            editor.putString("UserId",id);
                            editor.putBoolean("login", true);
                            editor.apply();
                        }
                        // The row count is checked only after the loop, so zero rows store nothing
                        // and end as an invalid login.
                        if (soap_detials.getPropertyCount() > 0) {
                            meterrange background_task = new meterrange();
                            background_task.execute();
                        } else {
                            Toast.makeText(Activity_user_login.this, "Invalid Login !", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }else
                    {
                        Object property_msg = soap_master.getProperty("MESSAGE");
                        // A "No data Found" message also clears the CompanyInformation
                        // preferences, removing the logo link and name shown in the header; other
                        // messages only show the toast and refocus.
                        if(property_msg.toString().equals("No data Found")){
                            SharedPreferences pref = getSharedPreferences("CompanyInformation", Context.MODE_PRIVATE);
                            Toast.makeText(Activity_user_login.this, "Invalid Login !", Toast.LENGTH_SHORT).show();
                            final SharedPreferences.Editor c_editor = pref.edit();
                            c_editor.clear();
                            c_editor.commit();
                            muserid.requestFocus();
                            progressDialog.dismiss();
                        }
                        else{
                            Toast.makeText(Activity_user_login.this, "Invalid Login !", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            muserid.requestFocus();
                        }
                    }
                }else
                {
                    muserid.requestFocus();
                    Toast.makeText(Activity_user_login.this, "Invalid Login !", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
            catch (Exception ef)
            {
                // The catch dismisses the dialog and shows the exception text only while an
                // application context is available.
                if(getApplicationContext()!=null)
                {muserid.requestFocus();
                    Toast.makeText(Activity_user_login.this, ef.getMessage(), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Last step of the chain. It asks getKhanepaniMonthName for the company's months, replaces
     * month_tb with the rows returned and then opens Activity_new_dashboard. Only the success
     * branch navigates; every other path just dismisses the dialog and leaves the user on this
     * screen.
     */
    private class getMonthList extends AsyncTask<String,Void,SoapObject>
    {
        HttpTransportSE androidHttpTransport;
        private final String URL = AppUrl.mainurl;
        private final String NAMESPACE = "WebServices";
        private String SOAP_ACTION = NAMESPACE+"/getKhanepaniMonthName";
        private final String METHOD_NAME = "getKhanepaniMonthName";

        @Override
        protected SoapObject doInBackground(String... strings) {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("comID", comid);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.debug = true;
            try
            {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject response = (SoapObject)envelope.getResponse();
                return response;

            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                return  null;
            }
        }
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            try
            {
                if(result!=null)
                {
                    SoapObject soap_master = (SoapObject) result.getProperty(0);
                    Object property = soap_master.getProperty("STATUS_CODE");
                    String status_code =property.toString();
                    if(status_code.equals("0")){
                        SoapObject soap_detials = (SoapObject) result.getProperty(1);
                        SQLiteDatabase sq = mdbhelper.getWritableDatabase();
                        // The table is emptied before any insert so it mirrors the reply; a
                        // success with zero rows leaves month_tb empty and still opens the
                        // dashboard.
                        sq.execSQL("Delete from month_tb");
                        sq.close();

                        for (int i = 0; i < soap_detials.getPropertyCount(); i++)
                        {
                            SoapObject soap_product = (SoapObject) soap_detials.getProperty(i);

                            Object property_mid= soap_product.getProperty("ID");
                            String mid;
                            // A month whose ID text is "anyType{}" is stored as "-1", and one
                            // whose Name text is "anyType{}" is stored as "-".
                            if(property_mid.toString().equals("anyType{}"))
                            { mid = "-1";}
                            else{ mid = property_mid.toString(); }

                            Object property_mname = soap_product.getProperty("Name");
                            String mname;
                            if(property_mname.toString().equals("anyType{}"))
                            { mname = "-"; }
                            else{ mname = property_mname.toString();}
                            // A writable database is opened and closed for each row, so each
                            // insert stands alone; with twelve rows, a failure at row 8 leaves
                            // rows 1 to 7 in the table and reaches the catch.
                            SQLiteDatabase s1 = mdbhelper.getWritableDatabase();
                            s1.execSQL("insert into month_tb(MID,MNAME) values(?,?)", new Object[]{mid, mname});
                            s1.close();
                        }
                        Intent intent = new Intent(Activity_user_login.this, Activity_new_dashboard.class);
                        // CLEAR_TOP with NEW_TASK starts the dashboard; this activity is not
                        // finished explicitly here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        Toast.makeText(Activity_user_login.this, "Login success", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    } else
                    {
                        Object property_msg = soap_master.getProperty("MESSAGE");
                        // On "Empty data" the stale months are deleted but no dashboard opens and
                        // no toast is shown, the same as any other non-success message.
                        if(property_msg.toString().equals("Empty data")){
                            progressDialog.dismiss();
                            SQLiteDatabase sq = mdbhelper.getWritableDatabase();
                            sq.execSQL("Delete from month_tb");
                            sq.close();
                        }
                        else{
                            progressDialog.dismiss();
                        }
                    }
                }else
                {
                    progressDialog.dismiss();
                }
            }
            catch (Exception ef)
            {
                if(getApplicationContext()!=null)
                {
                    Toast.makeText(Activity_user_login.this, ef.getMessage(), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Second step, run only after a successful login. It asks getKhanepaniMeterCalculationRange
     * for the company's ranges, replaces meterrange_tb and then starts getMonthList. The dialog
     * stays visible across that hand-off.
     */
    private class meterrange extends AsyncTask<String,Void,SoapObject>
    {
        HttpTransportSE androidHttpTransport;
        private final String URL = AppUrl.mainurl;
        private final String NAMESPACE = "WebServices";
        private String SOAP_ACTION = NAMESPACE+"/getKhanepaniMeterCalculationRange";
        private final String METHOD_NAME = "getKhanepaniMeterCalculationRange";

        @Override
        protected SoapObject doInBackground(String... strings) {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("comID", comid);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.debug = true;
            try
            {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject response = (SoapObject)envelope.getResponse();
                return response;

            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                return  null;
            }
        }
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            try
            {
                if(result!=null)
                {
                    SoapObject soap_master = (SoapObject) result.getProperty(0);
                    Object property = soap_master.getProperty("STATUS_CODE");
                    String status_code =property.toString();
                    if(status_code.equals("0")){
                        SoapObject soap_detials = (SoapObject) result.getProperty(1);
                        SQLiteDatabase db = meterRangeDbhelper.getWritableDatabase();
                        // Old ranges are deleted before the loop, so the table holds only rows
                        // from this reply, or none when the list is empty.
                        db.execSQL("Delete from meterrange_tb");
                        db.close();
                        for (int i = 0; i < soap_detials.getPropertyCount(); i++)
                        {
                            SoapObject soap_product = (SoapObject) soap_detials.getProperty(i);
                            Object property_id= soap_product.getProperty("ID");
                            String id;
                            // A range whose ID text is "anyType{}" is stored as "0"; the bounds
                            // and rate are stored as "-" in the same case.
                            if(property_id.toString().equals("anyType{}")){ id="0";

                            }else{ id=property_id.toString(); }
                            Object property_mfrom = soap_product.getProperty("meterFrom");
                            String mfrom;
                            if(property_mfrom.toString().equals("anyType{}"))
                            { mfrom = "-"; }
                            else{ mfrom = property_mfrom.toString(); }
                            Object property_mupto = soap_product.getProperty("meterUpto");
                            String mupto;
                            if(property_mupto.toString().equals("anyType{}"))
                            { mupto = "-"; }
                            else{ mupto = property_mupto.toString(); }
                            Object property_mrate = soap_product.getProperty("meterRate");
                            String mrate;
                            if(property_mrate.toString().equals("anyType{}"))
                            { mrate = "-"; }
                            else{ mrate = property_mrate.toString(); }
                            SQLiteDatabase db1 = meterRangeDbhelper.getWritableDatabase();
                            // Reply fields map to columns as ID to id, meterFrom to mfrom,
                            // meterUpto to mto and meterRate to rate, all bound as strings.
                            db1.execSQL("insert into meterrange_tb(id,mfrom,mto,rate) values(?,?,?,?)", new Object[]{id, mfrom, mupto, mrate});
                            db1.close();
                        }
                        // getMonthList starts only from this success branch, so an error code, a
                        // null reply or an exception here ends the chain without opening the
                        // dashboard.
                        getMonthList task = new getMonthList();
                        task.execute();
                    } else
                    {
                        Object property_msg = soap_master.getProperty("MESSAGE");
                        // "Empty data" also clears meterrange_tb; any other message keeps the
                        // existing ranges and only dismisses the dialog.
                        if(property_msg.toString().equals("Empty data")){
                            SQLiteDatabase db = meterRangeDbhelper.getWritableDatabase();
                            db.execSQL("Delete from meterrange_tb");
                            db.close();
                            progressDialog.dismiss();
                        }
                        else{
                            progressDialog.dismiss();
                        }
                    }
                }else
                {
                    progressDialog.dismiss();
                }
            }
            catch (Exception ef)
            {
                // A parse failure shows the exception message and dismisses the dialog.
                Toast.makeText(Activity_user_login.this, ef.getMessage(), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }
    }

}
