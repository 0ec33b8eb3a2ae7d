/*
 * Shows the stored meter readings with their summed grand total and sends them to a SOAP web
 * service as one '#'-separated text. The upload button asks for confirmation with a delete-all
 * checkbox; on yes, generatetext builds the payload into the mydata field from the current list,
 * and the khanepanicustomerlist task posts it off the UI thread. The task's reply decides whether
 * the whole table is wiped, which happens only when the box was ticked and the server returned
 * status "0". Swiping a row away asks before deleting that account's readings, and every change
 * goes back through populate to reload rows, adapter and total.
 */
package quatatra.com.easyaccountingapp.Khanepani.MeterReading;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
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

import quatatra.com.easyaccountingapp.Adapter.Adapter_meter_reading_report;
import quatatra.com.easyaccountingapp.Alert.Alert;
import quatatra.com.easyaccountingapp.AppUrl;
import quatatra.com.easyaccountingapp.CheckNetwork;
import quatatra.com.easyaccountingapp.Class.MeterReadingInfo;
import quatatra.com.easyaccountingapp.Db.MeterReadingReportDbhelper;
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

public class Activity_upload_meter_reading extends AppCompatActivity implements SearchView.OnQueryTextListener {
    ListView mlist;
    TextView mbalance, nodata;
    Toolbar toolbar;
    Adapter_meter_reading_report adapter;
    List<MeterReadingInfo> list = new ArrayList<>();
    MeterReadingReportDbhelper mdb;
    ProgressDialog progressDialog;

    /**
     * mydata holds the payload built by generatetext and read by the upload task; comid is the
     * company id that starts that payload.
     */
    String mydata = "", comid = "";
    /**
     * Month index from preferences; generatetext turns it into a month name through
     * AppUrl.getmonthname.
     */
    int monthid = 0;
    /**
     * Copied from the dialog checkbox when an upload starts and read by onPostExecute once the
     * server replies.
     */
    boolean deleteall = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_upload_meter_reading);

        // The month is stored as text; Integer.valueOf throws if it holds anything but a whole
        // number, so onCreate relies on a numeric value or the "0" default.
        monthid = Integer.valueOf(getSharedPreferences("monthsession", MODE_PRIVATE)
                .getString("month", "0"));

        mlist = (ListView) findViewById(R.id.listviewitem);

        mbalance = (TextView) findViewById(R.id.balance);

        progressDialog = new ProgressDialog(this);

        progressDialog.setMessage("Uploading data...Please wait");

        progressDialog.setCancelable(false);

        mdb = new MeterReadingReportDbhelper(this);

        // Filled here so list is set before populate empties and reloads it.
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

        comid = getSharedPreferences("company_session", MODE_PRIVATE)
                .getString("CompanyId", "0");

        populate();


        findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the rows from the last populate, so an empty table gets the "No data
                // found." alert instead of the upload dialog.
                if (list.size() > 0) {

                    View ch = View.inflate(Activity_upload_meter_reading.this, R.layout.checkbox, null);
                    final CheckBox checkBox = (CheckBox) ch.findViewById(R.id.checkbox);
                    // The box's state is read when yes is pressed rather than tracked on each
                    // change.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        }
                    });
                    checkBox.setText("Delete all meter reading data");

                    AlertDialog.Builder dailogbox = new AlertDialog.Builder(Activity_upload_meter_reading.this);
                    dailogbox.setMessage("Are you sure want to send data to server ?");
                    dailogbox.setView(ch);
                    // Not cancelable, so the dialog closes only through yes or No.
                    dailogbox.setCancelable(false);
                    dailogbox.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The payload is built from the rows as they stand now; the box
                            // deletes them only once the server has accepted them.
                            generatetext();


                            // Without a connection nothing is sent and every row stays in the
                            // table.
                            if (CheckNetwork.isConnected(Activity_upload_meter_reading.this)) {
                                progressDialog.show();
                                // Stored before the task starts so onPostExecute can read it when
                                // the reply arrives.
                                deleteall = checkBox.isChecked();
                                new khanepanicustomerlist().execute();

                                // Runs right after the task starts, before any reply, so the list
                                // still shows every row; the refresh after a successful upload
                                // happens in onPostExecute.
                                populate();

                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(Activity_upload_meter_reading.this, "No Internet Connection !!!", Toast.LENGTH_SHORT).show();
                            }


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
                    Alert.alertwithonebutton(Activity_upload_meter_reading.this, "No data found.");
                }
            }
        });



        swipetodelete();
    }

    void swipetodelete() {

        SwipeDismissListViewTouchListener touchListener =
                new SwipeDismissListViewTouchListener(mlist,
                        new SwipeDismissListViewTouchListener.DismissCallbacks() {
                            @Override
                            public boolean canDismiss(int position) {
                                // Every row may be swiped away; the actual deletion waits for the
                                // confirmation below.
                                return true;
                            }

                            @Override
                            public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                                for (final int position : reverseSortedPositions) {
                                    // Subtracting the first visible position turns the adapter
                                    // position into an index among the on-screen children: with
                                    // row 10 at the top, position 12 is child 2. The row is hidden
                                    // at once while the dialog waits.
                                    listView.getChildAt(position - listView.getFirstVisiblePosition()).setVisibility(View.GONE);

                                    AlertDialog.Builder dialogBox = new AlertDialog.Builder(Activity_upload_meter_reading.this);
                                    dialogBox.setMessage("Are you sure want to delete ?");
                                    dialogBox.setCancelable(false);
                                    dialogBox.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Deletes by position in the list from the last
                                            // populate, then populate reloads so the row is gone
                                            // from both table and screen.
                                            deletesingleentry(position);

                                            populate();

                                            Toast.makeText(Activity_upload_meter_reading.this, "Delete Successfully", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                    dialogBox.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Declining rebuilds the adapter, which brings back
                                            // the row that was hidden when swiped.
                                            populate();
                                            dialog.dismiss();
                                        }
                                    });
                                    dialogBox.create().show();

                                }
                                // Runs as soon as the dialogs are shown, before the user answers;
                                // the populate call in each answer does the lasting refresh.
                                adapter.notifyDataSetChanged();

                            }

                        });

        mlist.setOnTouchListener(touchListener);
    }

    public void deletesingleentry(int poss) {

        SQLiteDatabase sql = mdb.getWritableDatabase();

        // Every row whose acnum equals this entry's account number is removed, so several readings
        // for one account go together; the value is passed as a bound argument.
        sql.execSQL("delete from meterrptbill_tb where acnum=?", new Object[]{list.get(poss).getAcno()});
        sql.close();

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

            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnQueryTextListener(this);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextChange(String text) {
        try {
            // No adapter exists when populate found no rows, so the catch absorbs the failed
            // filter call in that case.
            adapter.filter(text);
        } catch (Exception e) {
        }
        return false;

    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }


    // Builds the '#'-separated payload sent to the server
    void generatetext() {
        // The collector id comes from "collector_preference", defaulting to "0" when none is
        // saved.
        String cid = getSharedPreferences("collector_preference", MODE_PRIVATE)
                .getString("ID", "0");

        // Each call rebuilds mydata from scratch: three header lines with company id, collector id
        // and month name, then three lines per row for account number, this month's units and
        // total amount, each closed by '#'. For company 5, collector 12 and one row A1 with 40
        // units and total 500, the text is "5#MeterReading\n#12\n#<month>\n#A1#\n40#\n500#\n".
        mydata = comid+"#MeterReading\n";
        mydata += "#" + cid + "\n";
        mydata += "#" + AppUrl.getmonthname(monthid) + "\n";
        for (int i = 0; i < list.size(); i++) {
            mydata += "#" + list.get(i).getAcno() + "#\n";
            mydata += list.get(i).getThismonthunit() + "#\n";
            // The payload carries getTotalamt, while the on-screen total sums getGrandtotal.
            mydata += list.get(i).getTotalamt() + "#\n";
        }

        Log.i("heroo", mydata);
    }


    void populate() {

        // Empties the previously fetched list before the field is pointed at a fresh query result.
        list.clear();

        list = mdb.getreport();

        if (list.size() > 0) {
            mlist.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            adapter = new Adapter_meter_reading_report(list, this, true);
            mlist.setAdapter(adapter);
            double val = 0;
            try {

                // Grand totals are parsed with English number rules; one empty or unparseable
                // value stops the loop and the label keeps its earlier text.
                for (int i = 0; i < list.size(); i++) {
                    val += NumberFormat.getInstance(Locale.ENGLISH).parse(list.get(i).getGrandtotal()).doubleValue();
                }


                // Always two decimals, so a sum of 1550.5 shows as 1550.50.
                mbalance.setText("Total Amount : Rs " + new DecimalFormat("0.00").format(val));

            } catch (Exception e) {
                Log.i("whatiserror", e.getMessage());
            }


        } else {
            // With no rows the label is reset directly, so a total from before a deletion does not
            // linger.
            mbalance.setText("Total Amount : Rs 00.00");
            mlist.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Sends mydata to the getKhanepaniDataReceived SOAP operation: doInBackground makes the call
     * off the UI thread, and onPostExecute, back on the UI thread, reads the status and updates
     * the table, the list and the progress dialog.
     */
    private class khanepanicustomerlist extends AsyncTask<String, Void, SoapObject> {
        private final String URL = AppUrl.mainurl;
        private static final String NAMESPACE = "WebServices";
        private String SOAP_ACTION = "WebServices/getKhanepaniDataReceived";
        private final String METHOD_NAME = "getKhanepaniDataReceived";
        HttpTransportSE androidHttpTransport;

        @Override
        protected SoapObject doInBackground(String... strings) {
            SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
            Request.addProperty("myData", mydata);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Makes ksoap2 write the request in the form .NET-style services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Request);
            androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // Any network or SOAP error returns null. onPostExecute then closes the dialog and
                // says the server could not be reached.
                return (SoapObject) envelope.getResponse();
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(SoapObject sp) {
            super.onPostExecute(sp);

            try {
                if (sp != null) {

                    // The reply's first property is an object carrying STATUS_CODE and MESSAGE; a
                    // missing property or a different shape throws and lands in the catch below,
                    // which shows the exception message.
                    SoapObject Secondsp = (SoapObject) sp.getProperty(0);

                    // STATUS_CODE "0" counts as success; any other code shows the server's MESSAGE
                    // and leaves the rows in place.
                    if (Secondsp.getProperty("STATUS_CODE").toString().equals("0")) {
                        if (deleteall) {
                            // Deleting all readings happens only when the box is ticked, and only
                            // after the server accepted them.
                            SQLiteDatabase db = mdb.getWritableDatabase();
                            db.execSQL("Delete from meterrptbill_tb");
                            db.close();
                        }
                        // Reloads after the optional wipe, so the screen shows either no rows or
                        // the rows just sent.
                        populate();

                        Alert.alertwithonebutton(Activity_upload_meter_reading.this, "Data uploaded successfully.");

                        progressDialog.dismiss();
                    } else {
                        Toast.makeText(Activity_upload_meter_reading.this, Secondsp.getProperty("MESSAGE").toString(), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }


                } else {
                    progressDialog.dismiss();
                    Toast.makeText(Activity_upload_meter_reading.this, "Unable to connect to server.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                if (getApplicationContext() != null) {
                    progressDialog.dismiss();
                    Toast.makeText(Activity_upload_meter_reading.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

}
