/*
 * Lists receipts for one Nepali date and caches them in the receiptdetail_tb table through
 * ReceiptDetailDbhelper. onCreate works out today's Nepali date as the default for the date kept
 * in "date_session", then shows the cached rows at once through populate. khanepanicustomerlist
 * sends the stored date to the getKhanepaniReportReceiptDetail SOAP method. It runs in two cases:
 * when the "login" flag in "receiptdetail_session" is still unset, and whenever the filter dialog
 * is confirmed. On success it replaces the table contents, sets the flag and calls populate again.
 * The search box filters the adapter that populate creates.
 */
package quatatra.com.easyaccountingapp.Report.Khanepani.ReceiptDetail;

import android.app.Dialog;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import quatatra.com.easyaccountingapp.Adapter.Adapter_khanepani_receipt_detail;
import quatatra.com.easyaccountingapp.AppUrl;
import quatatra.com.easyaccountingapp.CheckNetwork;
import quatatra.com.easyaccountingapp.Class.ReceiptDetailInfo;
import quatatra.com.easyaccountingapp.Db.ReceiptDetailDbhelper;
import quatatra.com.easyaccountingapp.NepaliDate.DateUtils;
import quatatra.com.easyaccountingapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Activity_khanepani_receipt_detail extends AppCompatActivity implements SearchView.OnQueryTextListener{
    Toolbar toolbar;
    TextView mnodatafound;
    ListView mlist;
    String date;
    ProgressDialog progressDialog;
    Adapter_khanepani_receipt_detail myAdapter;
    /**
     * Rows on screen. populate replaces this with a fresh read of the table on every call.
     */
    List<ReceiptDetailInfo> list = new ArrayList<>();
    ReceiptDetailDbhelper dbhelper;
    /**
     * onetime holds the stored "login" flag. nepdate is today's Nepali date as text, set by
     * getnepalidate.
     */
    Boolean onetime;String nepdate;
    String Coopid="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_khanepani_receipt_detail);
        mlist=(ListView) findViewById(R.id.customerlistview);
        SharedPreferences prefs = getSharedPreferences("receiptdetail_session", MODE_PRIVATE);
        onetime = prefs.getBoolean("login", false);
        // Must run before date_session is read, because nepdate is the fallback when no date has
        // been stored.
        getnepalidate();
        SharedPreferences prefs1 = getSharedPreferences("date_session", MODE_PRIVATE);
        // date is sent as nepDate. It is kept across launches, so the last filtered date is reused
        // rather than today's.
        date=prefs1.getString("date",nepdate);
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so it stays up until a branch of onPostExecute dismisses
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Fetching Data...Please Wait");
        dbhelper=new ReceiptDetailDbhelper(this);
        mnodatafound=(TextView)findViewById(R.id.nodatafound) ;
        list = dbhelper.getreceiptdetail();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        Coopid = getSharedPreferences("company_session", MODE_PRIVATE).getString("CompanyId","");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // Makes the toolbar host the options menu, where onCreateOptionsMenu adds the search view.
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setTitle("Receipt Detail");
        findViewById(R.id.btn_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(Activity_khanepani_receipt_detail.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_alert_filter_receipt);
                EditText mdatee = (EditText) dialog.findViewById(R.id.et_albumtittle);
                // Re-reads the stored date so the field shows the last date saved, not just the
                // value from onCreate.
                SharedPreferences prefs = getSharedPreferences("date_session", MODE_PRIVATE);
                date=prefs.getString("date",nepdate);
                mdatee.setText(date);
                dialog.findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        EditText mdatee = (EditText) dialog.findViewById(R.id.et_albumtittle);
                        // Only empty input is rejected. No format check is made, so any non-empty
                        // text is stored and sent as nepDate.
                        if (mdatee.getText().toString().isEmpty()) {

                            Toast.makeText(Activity_khanepani_receipt_detail.this, "Please enter Date", Toast.LENGTH_SHORT).show();
                            mdatee.requestFocus();
                        } else {
                            if (CheckNetwork.isConnected(Activity_khanepani_receipt_detail.this)) {
                                date = mdatee.getText().toString();
                                // The date is saved before the task starts, so it is both this
                                // request's value and the default next time.
                                SharedPreferences.Editor editor = getSharedPreferences("date_session", MODE_PRIVATE).edit();
                                editor.putString("date", date);
                                editor.apply();
                                new khanepanicustomerlist().execute();
                                progressDialog.show();
                                dialog.dismiss();
                            } else {
                                // Without a connection the dialog stays open so the user can
                                // retry.
                                Toast.makeText(Activity_khanepani_receipt_detail.this, "No Internet Connection!!", Toast.LENGTH_SHORT).show();
                            }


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


        // Fetch from the server until the first successful load has been stored locally
        if (!onetime) {
            if (CheckNetwork.isConnected(this)) {
                progressDialog.show();
            }
            // The task starts even when CheckNetwork reports no connection; only the progress
            // dialog is skipped. The populate below runs before any result arrives, so cached
            // rows, if any, appear first.
            new khanepanicustomerlist().execute();
        }


        populate();

    }
    /**
     * Formats today's Gregorian date as yyyy/MM/dd and cuts it at fixed positions: characters 0 to
     * 4 give the year, 5 to 7 the month and 8 to 10 the day. Integer.valueOf drops a leading zero,
     * so a month of "07" becomes 7.
     */
    public void getnepalidate() {

        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        String formattedDate = df.format(currentTime);
        String yearr = formattedDate.substring(0, 4);
        String monthh = formattedDate.substring(5, 7);
        String dayy = formattedDate.substring(8, 10);
        int year = Integer.valueOf(yearr);
        int month = Integer.valueOf(monthh);
        int day = Integer.valueOf(dayy);

        quatatra.com.easyaccountingapp.NepaliDate.Date date = new quatatra.com.easyaccountingapp.NepaliDate.Date(year, month, day);
        // nepdate holds the string form of whatever DateUtils.getNepaliDate returns. That text
        // becomes the default request date.
        nepdate = String.valueOf((DateUtils.getNepaliDate(date)));

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The null check on the item covers a menu without action_search. Without that item, no
        // search view is set up.
        getMenuInflater().inflate(R.menu.search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        if (item != null) {
            SearchView searchView = (SearchView) item.getActionView();
            searchView.setQueryHint("Search");
            searchView.setOnQueryTextListener(this);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnQueryTextListener(this);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Filters on every keystroke. myAdapter exists only after populate has found rows. Before that
     * the call throws and the exception is ignored. Returning false leaves default handling to the
     * SearchView.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            myAdapter.filter(newText);
        } catch (Exception ex) {

        }
        return false;
    }
    /**
     * Reads the table on every call. It builds a new adapter each time, so any search filter
     * starts again from the full list.
     */
    void populate(){
        list.clear();
        list=dbhelper.getreceiptdetail();
        if(list.size()!=0) {
            mlist.setVisibility(View.VISIBLE);
            mnodatafound.setVisibility(View.GONE);
            myAdapter = new Adapter_khanepani_receipt_detail(list, this);
            mlist.setAdapter(myAdapter);}
        else {
            mlist.setVisibility(View.GONE);
            mnodatafound.setVisibility(View.VISIBLE);


        }
    }

    /**
     * Runs the SOAP request off the UI thread and hands the response object, or null, to
     * onPostExecute.
     */
    private class khanepanicustomerlist extends AsyncTask<String,Void,SoapObject> {

        private static final String NAMESPACE = "WebServices";

        private final String URL= AppUrl.mainurl;

        private String SOAP_ACTION="WebServices/getKhanepaniReportReceiptDetail";

        private final String METHOD_NAME = "getKhanepaniReportReceiptDetail";

        HttpTransportSE androidHttpTransport;

        @Override
        protected SoapObject doInBackground(String... params) {

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("comID",Coopid);
            // Sends the stored date text exactly as typed or defaulted, with no conversion.
            request.addProperty("nepDate",date);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject response = (SoapObject) envelope.getResponse();

                return response;
            } catch (Exception e) {
                e.printStackTrace();

            }
            // For a null result, onPostExecute only dismisses the progress dialog, so the cached
            // rows stay on screen.
            return null;
        }

        @Override
        protected void onPostExecute(SoapObject s) {
            super.onPostExecute(s);
            try {
                if (s!= null) {

                    // The header is at property 0, holding STATUS_CODE and MESSAGE, and the
                    // receipt rows are at property 1.
                    SoapObject headerobj = (SoapObject) s.getProperty(0);
                    String status = headerobj.getProperty("STATUS_CODE").toString();

                    if (status.equals("0")) {



                        SoapObject obj = (SoapObject) s.getProperty(1);
                        SQLiteDatabase db = dbhelper.getWritableDatabase();
                        // Empties the table before inserting, so it holds only the receipts from
                        // the latest successful response.
                        db.execSQL("Delete from receiptdetail_tb");
                        db.close();
                        for (int i = 0; i < obj.getPropertyCount(); i++) {
                            SoapObject nestedobj=(SoapObject)obj.getProperty(i);

                            String name,amount,acnum,receNo;

                            // ksoap2 renders an empty element as "anyType{}". Each field is then
                            // stored as "-".
                            if(nestedobj.getProperty("Acno").toString().equals("anyType{}")){
                                acnum = "-";

                            }
                            else{
                                acnum=nestedobj.getProperty("Acno").toString();

                            }

                            if(nestedobj.getProperty("Name").toString().equals("anyType{}")){
                                name = "-";

                            }
                            else{
                                name=nestedobj.getProperty("Name").toString();

                            }

                            if(nestedobj.getProperty("receNo").toString().equals("anyType{}")){
                                receNo = "-";

                            }
                            else{
                                receNo=nestedobj.getProperty("receNo").toString();

                            }

                            if(nestedobj.getProperty("Amount").toString().equals("anyType{}")){
                                amount = "-";

                            }
                            else{
                                amount=nestedobj.getProperty("Amount").toString();

                            }

                            SQLiteDatabase db1 = dbhelper.getWritableDatabase();
                            // Values bind by position: receNo to recpno, then name, amount and
                            // acnum. Each row opens and closes its own writable database.
                            db1.execSQL("insert into receiptdetail_tb(recpno,name,amount,acnum) values(?,?,?,?)", new Object[]{receNo, name, amount, acnum});
                            db1.close();


                        }

                        // The flag is set only after every row has been stored. An exception
                        // midway skips this, so onetime stays false and the next launch fetches
                        // again.
                        SharedPreferences.Editor onceshow = getSharedPreferences("receiptdetail_session", MODE_PRIVATE).edit();
                        onceshow.putBoolean("login", true);
                        onceshow.apply();
                        populate();

                        progressDialog.dismiss();
                    }
                    else {
                        String reason = headerobj.getProperty("MESSAGE").toString();
                        // On an exact "Empty data" message the table is cleared, so rows from an
                        // earlier date are not shown for this one.
                        if (reason.equals("Empty data")) {
                            progressDialog.dismiss();
                            SQLiteDatabase db1 = dbhelper.getWritableDatabase();
                            db1.execSQL("Delete from receiptdetail_tb");
                            db1.close();
                            populate();
                        }
                        else

                        {
                            progressDialog.dismiss();
                            // Any other message is shown as a toast. The table is left untouched,
                            // so the earlier rows stay visible.
                            Toast.makeText(Activity_khanepani_receipt_detail.this, reason, Toast.LENGTH_SHORT).show();

                        }

                    }

                } else {

                    // A null result only closes the progress dialog and shows no message.
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                // An exception shows its message in a toast and closes the progress dialog.
                if (getApplicationContext() != null) {
                    Toast.makeText(Activity_khanepani_receipt_detail.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();

                }
            }

        }

    }

}
