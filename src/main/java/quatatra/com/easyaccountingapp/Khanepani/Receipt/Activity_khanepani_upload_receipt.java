/*
 * Lists the water receipt records stored in the local SQLite table, shows their summed grand
 * total, and uploads them all to a SOAP web service as one '#'-separated text payload. The upload
 * button opens a confirmation dialog; "yes" builds the payload into mydata, records the delete-all
 * checkbox in deleteall, and starts the background task. The task's result handler reads both
 * fields and, only on a success status, may wipe the table before reloading the screen. The list
 * field backs the display, the payload and the swipe-to-delete lookups, and each populate call
 * replaces it with a fresh read.
 */
package quatatra.com.easyaccountingapp.Khanepani.Receipt;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import quatatra.com.easyaccountingapp.Adapter.Adapter_khanepani_receipt_report;
import quatatra.com.easyaccountingapp.Alert.Alert;
import quatatra.com.easyaccountingapp.AppUrl;
import quatatra.com.easyaccountingapp.CheckNetwork;
import quatatra.com.easyaccountingapp.Class.ReceiptReportInfo;
import quatatra.com.easyaccountingapp.Db.ReceiptReportDbhelper;
import quatatra.com.easyaccountingapp.R;
import quatatra.com.easyaccountingapp.SwipeDismissListViewTouchListener;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Activity_khanepani_upload_receipt extends AppCompatActivity implements SearchView.OnQueryTextListener {
    ListView mlist;
    Adapter_khanepani_receipt_report adapter;
    ReceiptReportDbhelper mdb;
    /**
     * Reassigned by every populate call, so swipe positions and the upload payload always index
     * the rows from the most recent database read.
     */
    List<ReceiptReportInfo> list = new ArrayList<ReceiptReportInfo>();
    TextView mbalance;
    ProgressDialog progressDialog;
    /**
     * Written by generatetext on the UI thread before the task starts, then read by doInBackground
     * as the request property.
     */
    String mydata = "";
    String comid = "";
    /**
     * Month id from the "monthsession" preferences; generatetext turns it into the month name line
     * of the payload.
     */
    int monthid = 0;
    /**
     * Captured from the checkbox when the upload starts and read only after a success status, so a
     * failed upload never deletes anything.
     */
    boolean deleteall = false;
    /**
     * Sends mydata to the getKhanepaniDataReceived operation. It takes no execute arguments and
     * uses only the shared fields.
     */
    private class khanepanicustomerlist extends AsyncTask<String, Void, SoapObject> {
        private static final String NAMESPACE = "WebServices";
        private final String URL = AppUrl.mainurl;
        private String SOAP_ACTION = "WebServices/getKhanepaniDataReceived";
        private final String METHOD_NAME = "getKhanepaniDataReceived";
        HttpTransportSE androidHttpTransport;
        @Override
        protected SoapObject doInBackground(String... strings) {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("myData",mydata);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // ksoap2's flag for .NET-style services, which changes how the envelope is encoded.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return ((SoapObject) envelope.getResponse());
            } catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }
        }
        @Override
        protected void onPostExecute(SoapObject result) {
            super.onPostExecute(result);
            try{
                if(result!=null){
                    // The first child of the response carries STATUS_CODE and MESSAGE; the string
                    // "0" marks success, and any other code shows MESSAGE in a toast.
                    SoapObject object = (SoapObject) result.getProperty(0);
                    if (object.getProperty("STATUS_CODE").toString().equals("0")) {
                        if (deleteall) {
                            SQLiteDatabase db=mdb.getWritableDatabase();
                            // This removes every row in the table, and it runs only after the
                            // server accepted the upload.
                            db.execSQL("Delete from receiptreport_tb");
                            db.close();
                        }
                        // This reloads from the database so that, after a delete, the screen
                        // shows the empty-table state.
                        populate();
                        Alert.alertwithonebutton(Activity_khanepani_upload_receipt.this,"Data uploaded successfully.");
                        progressDialog.dismiss();
                    }
                    else {
                        progressDialog.dismiss();
                        Toast.makeText(Activity_khanepani_upload_receipt.this, object.getProperty("MESSAGE").toString(), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                }
                else {
                    progressDialog.dismiss();
                    Toast.makeText(Activity_khanepani_upload_receipt.this, "Unable to connect to server.", Toast.LENGTH_SHORT).show();
                }

            }
            catch (Exception ex){
                if(getApplicationContext() != null){
                    progressDialog.dismiss();
                    Toast.makeText(Activity_khanepani_upload_receipt.this, ex.getMessage(), Toast.LENGTH_SHORT).show();;
                }
            }
        }
    }
    Toolbar toolbar;

    TextView nodata;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_khanepani_receipt_report);
        mdb=new ReceiptReportDbhelper(this);
        SharedPreferences kharepani_monthshare= getSharedPreferences("monthsession", MODE_PRIVATE);
        // The month is stored as a string; a missing key falls back to "0", and a non-numeric
        // value would throw here.
        monthid= Integer.valueOf(kharepani_monthshare.getString("month","0"));

        mlist=findViewById(R.id.listviewitem);
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Uploading data...Please wait");
        progressDialog.setCancelable(false);
        mbalance=findViewById(R.id.balance);
        nodata=findViewById(R.id.btn_nodatafound);
        list=mdb.getreceiptdetail();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        SharedPreferences sp= getSharedPreferences("company_session", Context.MODE_PRIVATE);
        comid=sp.getString("CompanyId","0");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle("Receipt Report");
        findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the list loaded by the last read, so an empty table never opens the
                // confirmation dialog.
                if(list.size()>0) {
                    final View checkboxLayout = View.inflate(Activity_khanepani_upload_receipt.this, R.layout.checkbox, null);
                    final CheckBox dontShowAgain = (CheckBox) checkboxLayout.findViewById(R.id.checkbox);

                    dontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean bol) {

                        }
                    });

                    dontShowAgain.setText("Delete all receipt data");

                    AlertDialog.Builder builder = new AlertDialog.Builder(Activity_khanepani_upload_receipt.this);
                    builder.setMessage("Are you sure want to send data to server ?");
                    builder.setView(checkboxLayout);
                    builder.setCancelable(false);
                    builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // mydata is built from the list as it stands now; the optional
                            // delete runs only once the server has accepted it.
                            generatetext();
                            if (CheckNetwork.isConnected(Activity_khanepani_upload_receipt.this)) {
                                progressDialog.show();
                                // The checkbox is read only when "yes" is pressed, so its empty
                                // change listener above has no effect on the upload.
                                deleteall=dontShowAgain.isChecked();
                                new khanepanicustomerlist().execute();
                                populate();
                            } else {
                                Toast.makeText(Activity_khanepani_upload_receipt.this, "No Internet Connection !!!", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }
                else {
                    Alert.alertwithonebutton(Activity_khanepani_upload_receipt.this,"No data found.");
                }

            }
        });
       populate();
        swipetodelete();
    }
    void swipetodelete(){
        SwipeDismissListViewTouchListener touchListener =
                new SwipeDismissListViewTouchListener(
                        mlist,
                        new SwipeDismissListViewTouchListener.DismissCallbacks() {
                            @Override
                            public boolean canDismiss(int position) {
                                return true;
                            }

                            @Override
                            public void onDismiss(ListView listView, final int[] reverseSortedPositions) {
                                for (final int position : reverseSortedPositions) {
                                    // getChildAt indexes only on-screen children, so the adapter
                                    // position is shifted by the first visible position; the row
                                    // is just hidden until the dialog is answered.
                                    listView.getChildAt(position - listView.getFirstVisiblePosition()).setVisibility(View.GONE);

                                    // Each swiped position gets its own confirmation dialog, and
                                    // the database delete waits for "yes".
                                    AlertDialog.Builder builder=new AlertDialog.Builder(Activity_khanepani_upload_receipt.this);
                                    builder.setMessage("Are you sure want to delete ?");
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                        @Override

                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                // Deletes by account number, then rereads the table
                                                // so the list, adapter and total match the database.
                                                deletesingleentry(position);
                                                populate();
                                                Toast.makeText(Activity_khanepani_upload_receipt.this, "Delete Successfully", Toast.LENGTH_SHORT).show();

                                        }
                                    });
                                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Rebuilding the adapter recreates the row views,
                                            // which brings back the row hidden by the swipe.
                                            populate();
                                            dialogInterface.dismiss();
                                        }
                                    });
                                    builder.create().show();

                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
        mlist.setOnTouchListener(touchListener);
    }
    public void deletesingleentry(int position){
        SQLiteDatabase db = mdb.getWritableDatabase();
        // Removes every row whose acnum equals that of the entry at this index of list, not just
        // one row.
        db.execSQL("delete from receiptreport_tb where acnum=?", new Object[]{list.get(position).getAcnum()});
        db.close();
    }
    // Builds the '#'-separated upload payload sent to the web service
    void generatetext(){
        String collectorId="";
        SharedPreferences sp=getSharedPreferences("collector_preference",Context.MODE_PRIVATE);
        collectorId=sp.getString("ID","0");
        // Example: company "5", collector "12", month name M and one receipt (acnum A1, water
        // charge 200, other income 50, receipt R9) give
        // "5#ReceiptReading\n#12\n#M\n#A1#\n200#\n50#\nR9#\n".
        String text=comid+"";
        text=text+"#ReceiptReading"+"\n";
        text=text+"#"+collectorId+"\n";
        text=text+"#"+ AppUrl.getmonthname(monthid)+"\n";
        // Each record adds four lines in the fixed order account number, water charge, other
        // income, receipt number; with an empty list only the three header lines follow the
        // company id.
        for(int i=0;i<list.size();i++){
          text=text+"#"+list.get(i).getAcnum()+"#"+"\n";
          text=text+ list.get(i).getWatercrg()+"#"+"\n";
          text=text+ list.get(i).getOtherincome()+"#"+"\n";
          text=text+ list.get(i).getReceiptno()+"#"+"\n";
        }
        mydata=text;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Linking the SearchView to this activity's searchable info lets the SearchManager
        // configure it.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchItem != null) {
            SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setQueryHint("Search");
            searchView.setOnQueryTextListener(this);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnQueryTextListener(this);
        }
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onQueryTextChange(String s) {
        try{
            // The adapter is assigned only when populate finds rows, so searching an empty table
            // throws here and the catch below swallows it.
            adapter.filter(s);
        }
        catch (Exception ex){

        }
        // Returning false leaves the query change to the SearchView's default handling.
        return false;
    }
    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submission to the SearchView's default handling; filtering
        // already happens as the text changes.
        return false;
    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
    void populate(){
        list.clear();
        // Rereads every row, so the list, adapter and total are rebuilt from the database rather
        // than patched.
        list=mdb.getreceiptdetail();
        if(list.size()>0){
            mlist.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            // A new adapter is created on each reload, so any search filter applied to the
            // previous adapter is dropped.
            adapter=new Adapter_khanepani_receipt_report(list,this);
            mlist.setAdapter(adapter);
            try {
                double sum=0;
                for(int i=0;i<list.size();i++){
                    // Parsing with the English locale accepts grouping commas, e.g. "1,000" and
                    // "500.5" sum to 1500.5; one unparseable total aborts the loop and leaves the
                    // previous balance text.
                    sum+=NumberFormat.getInstance(Locale.ENGLISH).parse(list.get(i).getGrandtotal()).doubleValue();
                }
                // Two decimals, e.g. "1500.50" or "300.00".
                mbalance.setText("Total Amount : Rs " +new DecimalFormat("0.00").format(sum));
            }
            catch (Exception ex){
                Log.i("whatiserror",ex.getMessage());
            }

        }
        else {
            // The empty-table case shows a fixed zero total instead of running the sum.
            mbalance.setText("Total Amount : Rs "+ "00.00");
            mlist.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        }
    }
}
