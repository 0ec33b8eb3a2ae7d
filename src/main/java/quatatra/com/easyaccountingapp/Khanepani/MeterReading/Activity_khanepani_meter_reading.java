/*
 * Records a customer's meter reading, prices it against up to six tariff bands, and saves or
 * prints the bill. A SOAP service fills customerlist_tb with a chosen month's customers, and the
 * account field is filled from its autocomplete list or, through onActivityResult, from the
 * customer list screen. Each edit of the unit field recomputes the band charges, partsum and Sum
 * in shared fields, which the save button and sendData read before inserting into meterrptbill_tb.
 * A static socket from perefeconnect or the device list screen carries the printed text, and
 * SharedPreferences keep month, checkbox, printer and reader state across launches.
 */
package quatatra.com.easyaccountingapp.Khanepani.MeterReading;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.print.PrintHelper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import quatatra.com.easyaccountingapp.Adapter.Adater_meter_reading;
import quatatra.com.easyaccountingapp.Alert.Alert;
import quatatra.com.easyaccountingapp.AppUrl;
import quatatra.com.easyaccountingapp.BluetoothPrint.Activity_bluetooth_device_list;
import quatatra.com.easyaccountingapp.CheckNetwork;
import quatatra.com.easyaccountingapp.Class.MeterRangeInfo;
import quatatra.com.easyaccountingapp.Class.MeterReadingInfo;
import quatatra.com.easyaccountingapp.Db.CustomerlistDbhelper;
import quatatra.com.easyaccountingapp.Db.MeterRangeDbhelper;
import quatatra.com.easyaccountingapp.Db.MeterReadingReportDbhelper;
import quatatra.com.easyaccountingapp.Db.MonthDbhelper;
import quatatra.com.easyaccountingapp.DrawableClickListener;
import quatatra.com.easyaccountingapp.EnglishNumberToWords;
import quatatra.com.easyaccountingapp.Khanepani.Customer.Activity_khanepani_customer_list;
import quatatra.com.easyaccountingapp.Khanepani.Khanepani_setting.Activity_khanepani_choose_user;
import quatatra.com.easyaccountingapp.NepaliDate.DateUtils;
import quatatra.com.easyaccountingapp.R;
import quatatra.com.easyaccountingapp.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Holds the chosen customer's bill values and the computed charges in plain fields that many
 * listeners share. A customer must be chosen, which sets bill, prevmonth and prevdues, before the
 * unit typed into mthisunit is priced. Save and print act on whatever those fields held at the
 * last recompute.
 */
public class Activity_khanepani_meter_reading extends AppCompatActivity {

    //variable declaration
    MeterReadingInfo meterReadingInfo;
    Toolbar mToolbar;
    AutoCompleteTextView maccountnumber;
    TextView mbill, mmeter, mac, mthismonth;
    TextView mname, mprevmonth, mprevdues, mtotal, mdate, mtotalunit, meterreadby;
    EditText mthisunit;
    TextView mtotalprice, mtotnum;
    TextView wmonth;
    /**
     * Supplies the tariff bands loaded into range. Its writable database is also where
     * khanepanicustomerlist deletes and inserts customerlist_tb rows.
     */
    MeterRangeDbhelper dbhelper;
    MonthDbhelper mdbhelper;
    /**
     * Collector ID and name from collector_preference, both defaulting to "0". readername is shown
     * on the form and printed on the bill.
     */
    String readername, readerid;
    ImageView img;
    Button mprint;
    /**
     * Set by getnepalidate: nepalidate is printed on the bill, and myear holds its first four
     * characters.
     */
    String nepalidate, myear;
    CheckBox check, ck_dues;
    /**
     * Report table helper: its Checkacno marks an account that has already been read, and popnum
     * counts its meterrptbill_tb rows.
     */
    MeterReadingReportDbhelper mdb;
    /**
     * Static, so a connected printer socket survives this activity being recreated. perefeconnect,
     * the device list result and mBTReceiver replace it, and it is set to null on disconnect or a
     * broken pipe.
     */
    static BluetoothSocket btsocket;
    /**
     * Stream that printText writes to; connect and sendData refresh it from btsocket.
     */
    static OutputStream btoutputstream;
    String date;
    Adater_meter_reading adapter_meter_reading;
    Boolean save = false;
    /**
     * Downloaded customer table; its Checkacno decides whether a typed account exists before save
     * or print go on.
     */
    CustomerlistDbhelper customerlistDbhelper;
    /**
     * Company ID sent as comID when customers are fetched. comid below is read from the same key,
     * but it defaults to "0" and goes to the month request.
     */
    String Coopid = "";
    /**
     * Header lines of the printed bill, read from CompanyInformation and upper-cased in sendData.
     */
    String companyName;
    String companyAddress;
    String companyPhone;
    /**
     * True once the device list screen has returned a socket. While btsocket is null it makes the
     * Bluetooth icon reconnect by name instead of opening the device list.
     */
    Boolean printer = false;
    /**
     * Band totals: partsum is the charges alone, and Sum is what save stores as the grand total.
     */
    double Sum = 0, partsum = 0;
    /**
     * Fields of the current customer, kept as strings. The "0" defaults keep Double.valueOf and
     * Integer.valueOf parseable before any customer is chosen.
     */
    String bill = "0", meterno = "0", prevmonth = "0", prevdues = "0", ac = "0", nme = "";
    /**
     * True when the account text no longer equals acc or the picker was cancelled. Save and print
     * refuse with an error while it is set.
     */
    Boolean session = false;
    /**
     * Set when the reader chooser opens, so that onResume rereads collector_preference once and
     * then clears it.
     */
    Boolean name = false;
    /**
     * Retry marker for perefeconnect: each bonded device whose name does not match sets it, a
     * successful connect clears it, and the catch block reads it.
     */
    Boolean status = false;
    Spinner month, dialogspinner;
    /**
     * Copies of the Printer_runnig flags taken at start; onCreate uses them to decide whether to
     * reconnect the printer on its own.
     */
    Boolean running_receipt = true, running_meter;
    /**
     * Slot n receives the band whose range id is "n", and ids outside 1 to 6 are ignored. Every
     * slot is reset before each recompute of the unit field.
     */
    double first = 0, from1 = 0, from2 = 0,from3=0,from4=0,from5=0,from6=0, sub = 0, to1 = 0, to2 = 0,to3=0,to4=0,to5=0,to6=0, rate1 = 0, rate2 = 0,rate3=0,rate4=0,rate5=0,rate6=0, charge1 = 0, charge2 = 0,charge3=0,charge4=0,charge5=0,charge6=0;
    /**
     * Account text of the customer last picked. Until one is picked it holds a fixed placeholder,
     * so ordinary typed text leaves session set.
     */
    String acc= "thisiscompletelyshit";

    //from ==> lower bound of the meter range
    //to  ==> upper bound of the meter range
    //rate ==> water rate of the range
    //charge ==> total amount of respective range
    //sub ==> total unit consumed
    //Sum ==> final total amount
    //partsum ==> total amount without dues
    //first ==> previous month unit
    //Coopid ==> Coop id
    //acc ==> account number holder variable

    ProgressDialog progressDialog;
    /**
     * Shown during the automatic reconnect at start. perefeconnect hides it after a connect, after
     * an empty bonded list or after an error.
     */
    ProgressBar progressBar;

    /**
     * Request code shared by the location and storage permission requests; the Bluetooth and
     * Bluetooth admin requests use their own numbers.
     */
    int REQUEST_PERMISSION_BLUETOOTH = 45;
    /**
     * Request code for the system prompt that turns Bluetooth on, raised from the icon tap.
     */
    int REQUEST_ENABLE_BT = 9;
    /**
     * Static list of devices seen by mBTReceiver, used only to skip devices that were already
     * reported.
     */
    private static ArrayAdapter<BluetoothDevice> btDevices;
    /**
     * Saved printer name and address from printer_Abt. perefeconnect matches pname against bonded
     * device names, and mBTReceiver matches padress against discovered devices.
     */
    String padress, pname;
    String printername;
    /**
     * Set by perefeconnect; the icon listener uses its own local adapter instead.
     */
    private static BluetoothAdapter mBluetoothAdapter;
    String  comid="";

    /**
     * Tariff bands, read once in onCreate, so edits to the range table show only after the
     * activity is created again.
     */
    ArrayList<MeterRangeInfo> range = new ArrayList<MeterRangeInfo>();

    /**
     * Binds views, restores preferences, wires every listener and may start a printer reconnect.
     * lst is loaded before popmon binds it to the spinner, and this order keeps that true.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_khanepani_meter_reading);
        mdbhelper=new MonthDbhelper(this);
        // Month names from month_tb, loaded before popmon binds them to the main spinner and
        // before either month dialog can open.
        lst = mdbhelper.getmonth();
        //variable initialization
        progressDialog = new ProgressDialog(this);
        SharedPreferences companysession = getSharedPreferences("company_session", 0);
        // The month list request sends this ID; it is "0" when no company is stored.
        comid = companysession.getString("CompanyId", "0");
        Log.i("FDsfsdf",comid);
        progressBar=(ProgressBar)findViewById(R.id. connect_progress_bar);
        ck_dues = (CheckBox) findViewById(R.id.btn_dues);
        mtotnum = (TextView) findViewById(R.id.et_tot_entry);
        // One non-cancelable dialog is shared by the network tasks and the printer connects, so
        // each path that shows it must dismiss it.
        progressDialog.setMessage("On Process...Please wait");
        progressDialog.setCancelable(false);
        check = (CheckBox) findViewById(R.id.btn_ck);
        wmonth = (TextView) findViewById(R.id.month);
        month = (Spinner) findViewById(R.id.spn_month);
        meterreadby = (TextView) findViewById(R.id.meterreadby);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        img = (ImageView) findViewById(R.id.btn_bluetooth);
        dbhelper = new MeterRangeDbhelper(this);
        maccountnumber = (AutoCompleteTextView) findViewById(R.id.et_acno);
        mdb = new MeterReadingReportDbhelper(this);
        customerlistDbhelper = new CustomerlistDbhelper(this);
        mtotal = (TextView) findViewById(R.id.tv_totalprices);
        mthisunit = (EditText) findViewById(R.id.et_thisunit);
        mdate = (TextView) findViewById(R.id.tv_date);
        mtotalprice = (TextView) findViewById(R.id.tv_grandtotal);
        mprint = (Button) findViewById(R.id.btn_print);

        range = dbhelper.getmeterrangelist();

        mbill = (TextView) findViewById(R.id.tv_custid);
        mmeter = (TextView) findViewById(R.id.tv_amt);
        mac = (TextView) findViewById(R.id.tv_status);

        mname = (TextView) findViewById(R.id.tv_trans_id);
        mprevmonth = (TextView) findViewById(R.id.tv_prevdues);
        mthismonth = (TextView) findViewById(R.id.tv_trans_date);
        mtotalunit = (TextView) findViewById(R.id.tv_trans_status7);

        mprevdues = (TextView) findViewById(R.id.tv_totalprice);
        // Opens the month dialog. Its refresh card reloads month names from the server, and its
        // create button saves the picked month and then downloads that month's customers. The
        // refresh icon below opens an identical dialog.
        wmonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(Activity_khanepani_meter_reading.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.layout_alert_month);

                 // Kept in a field so that getMonthList can rebind this dialog's spinner when its
                 // reply arrives.
                 dialogspinner = (Spinner) dialog.findViewById(R.id.et_albumtittle);
                CardView mrefresh=(CardView)dialog.findViewById(R.id.fab);
                SharedPreferences sharedPreferences = getSharedPreferences("monthsession", 0);
                // Last confirmed position from monthsession, which is a different file from the
                // month_session that the main spinner writes.
                String positon= sharedPreferences.getString("position","0");

                dataAdapter = new ArrayAdapter(Activity_khanepani_meter_reading.this, android.R.layout.simple_spinner_item, lst);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                dialogspinner.setAdapter(dataAdapter);
                // Restores the last confirmed month; position "0" is the first entry.
                dialogspinner.setSelection(Integer.valueOf(positon));

                mrefresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CheckNetwork.isConnected(Activity_khanepani_meter_reading.this)) {
                            progressDialog.show();
                            // getMonthList replaces month_tb and then rebinds dialogspinner; its
                            // onPostExecute dismisses progressDialog.
                            new getMonthList().execute();
                        } else {
                            Toast.makeText(Activity_khanepani_meter_reading.this, "No Internet Connection !!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                dialog.findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Spinner month = (Spinner) dialog.findViewById(R.id.et_albumtittle);
                        // The selected item is null when month_tb is empty, so there is nothing to
                        // download.
                        if(month.getSelectedItem()!=null) {
                            if (CheckNetwork.isConnected(Activity_khanepani_meter_reading.this)) {
                                // monthid must be set before khanepanicustomerlist starts, because
                                // its doInBackground sends it as monthOF.
                                monthid = mdbhelper.getmonthID(month.getSelectedItem().toString());
                                progressDialog.show();

                                SharedPreferences sharedPreferences = getSharedPreferences("monthsession", 0);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // Both keys go to monthsession: month drives populatemonth's
                                // label, and position reselects this entry the next time a dialog
                                // opens.
                                editor.putString("month", monthid);
                                editor.putString("position",String.valueOf(month.getSelectedItemPosition()));
                                editor.apply();
                                // The download runs in the background, so the two calls after it
                                // show the new month name at once but rebuild the autocomplete
                                // from the old rows. onPostExecute rebuilds it again once the
                                // table has been replaced.
                                new khanepanicustomerlist().execute();
                                populatemonth();
                                populatedittxt();
                                dialog.dismiss();
                            } else {
                                Toast.makeText(Activity_khanepani_meter_reading.this, "No Internet Connection !!!", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(Activity_khanepani_meter_reading.this, "No data found !!", Toast.LENGTH_SHORT).show();
                        }



                    }
                });
                dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

        /* check for required permission*/

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Each permission is asked for separately. When the system reports that a rationale
            // should be shown, only a toast appears and no request is made.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Toast.makeText(this, "Permission must be granted to use the app.", Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_PERMISSION_BLUETOOTH);
            }
        }

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "Permission must be granted to use the app.", Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION_BLUETOOTH);
            }
        }

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.BLUETOOTH)) {
                Toast.makeText(this, "Permission must be granted to use the app.", Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH},
                        122);
            }
        }

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_ADMIN)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.BLUETOOTH_ADMIN)) {
                Toast.makeText(this, "Permission must be granted to use the app.", Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_ADMIN},
                        1225);
            }
        }

        SharedPreferences sh = getSharedPreferences("printer_Abt", 0);
        pname = sh.getString("name", "");
        padress = sh.getString("adress", "");

        // Binds the main spinner to lst and reselects the position stored in month_session.
        popmon();
        SharedPreferences running_shd = getSharedPreferences("Printer_runnig", 0);
        // meter is set when this screen connected the printer, and both flags are cleared on
        // disconnect or on a broken pipe.
        running_meter = running_shd.getBoolean("meter", false);
        running_receipt = running_shd.getBoolean("receipt", false);
        //company coop id
        SharedPreferences sharedPreferences2 = getSharedPreferences("company_session", 0);
        Coopid = sharedPreferences2.getString("CompanyId", "");
        //get company information
        SharedPreferences sharedPreferencec = getSharedPreferences("CompanyInformation", 0);
        companyName = sharedPreferencec.getString("companyName", "");
        companyAddress = sharedPreferencec.getString("companyAddress", "");
        companyPhone = sharedPreferencec.getString("companyPhone", "");

        //get printer status
        SharedPreferences sharedPreferences1 = getSharedPreferences("prrinter_session", 0);
        printer = sharedPreferences1.getBoolean("prntersession", false);

        // Shows the month id stored in monthsession and colours the label by whether any customers
        // have been downloaded.
        populatemonth();

        SharedPreferences sharedPreferences = getSharedPreferences("collector_preference", 0);
        readerid = sharedPreferences.getString("ID", "0");
        readername = sharedPreferences.getString("collectorname", "0");

        // Opens the reader chooser; the name flag makes onResume pick up the new reader.
        findViewById(R.id.ic_reader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = true;
                startActivity(new Intent(Activity_khanepani_meter_reading.this, Activity_khanepani_choose_user.class));
            }
        });
        //creates toolbar
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbar.setTitle("Meter Reading");
        SharedPreferences sh_Pref = getSharedPreferences("printer_model", 0);
        printername = sh_Pref.getString("printermodel", "");


        //Get shared Prefernce for checkbox toogle
        SharedPreferences checkbox = getSharedPreferences("checkbox_session", 0);
        // Both boxes default to checked when nothing has been saved.
        Boolean dues = checkbox.getBoolean("meter_dues", true);
        Boolean auto = checkbox.getBoolean("meter_save", true);
        check.setChecked(auto);
        ck_dues.setChecked(dues);

        // A checked dues box shows the dues row and is labelled "Show Dues"; an unchecked box
        // hides the row and is labelled "Hide Dues".
        if(dues)
        {
            findViewById(R.id.ly_dues).setVisibility(View.VISIBLE);
            ck_dues.setText("Show Dues");
        }else {
            findViewById(R.id.ly_dues).setVisibility(View.GONE);
            ck_dues.setText("Hide Dues");
        }
        populatedittxt();
        popnum();

        // Tapping the field's right drawable opens the customer list with request code 1; the
        // chosen account comes back in onActivityResult.
        maccountnumber.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(maccountnumber) {
            @Override
            public boolean onDrawableClick() {
                Intent intent = new Intent(Activity_khanepani_meter_reading.this, Activity_khanepani_customer_list.class);
                startActivityForResult(intent, 1);
                return true;
            }
        });
        // Same dialog and same behaviour as the month label's click above.
        findViewById(R.id.ic_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(Activity_khanepani_meter_reading.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.layout_alert_month);


                dialogspinner = (Spinner) dialog.findViewById(R.id.et_albumtittle);
                CardView mrefresh=(CardView)dialog.findViewById(R.id.fab);
                SharedPreferences sharedPreferences = getSharedPreferences("monthsession", 0);
                String positon= sharedPreferences.getString("position","0");

                dataAdapter = new ArrayAdapter(Activity_khanepani_meter_reading.this, android.R.layout.simple_spinner_item, lst);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                dialogspinner.setAdapter(dataAdapter);
                dialogspinner.setSelection(Integer.valueOf(positon));

                mrefresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CheckNetwork.isConnected(Activity_khanepani_meter_reading.this)) {
                            progressDialog.show();
                            new getMonthList().execute();
                        } else {
                            Toast.makeText(Activity_khanepani_meter_reading.this, "No Internet Connection !!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                dialog.findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Spinner month = (Spinner) dialog.findViewById(R.id.et_albumtittle);
                        if(month.getSelectedItem()!=null) {
                            if (CheckNetwork.isConnected(Activity_khanepani_meter_reading.this)) {
                                monthid = mdbhelper.getmonthID(month.getSelectedItem().toString());
                                progressDialog.show();

                                SharedPreferences sharedPreferences = getSharedPreferences("monthsession", 0);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("month", monthid);
                                editor.putString("position",String.valueOf(month.getSelectedItemPosition()));
                                editor.apply();
                                new khanepanicustomerlist().execute();
                                populatemonth();
                                populatedittxt();
                                dialog.dismiss();
                            } else {
                                Toast.makeText(Activity_khanepani_meter_reading.this, "No Internet Connection !!!", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(Activity_khanepani_meter_reading.this, "No data found !!", Toast.LENGTH_SHORT).show();
                        }



                    }
                });
                dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
        // Reconnects at start in two cases: this screen held the printer and the socket is missing
        // or dropped, or the receipt flag is set. Then perefeconnect runs after a one-second delay
        // with the progress bar shown. A live socket only turns the icon green, and with no flag
        // set the grey icon is shown.
        if (running_meter) {
            if (btsocket != null) {
                if (btsocket.isConnected()) {
                    img.setVisibility(View.VISIBLE);
                    img.setImageResource(R.drawable.ic_greenbluetooth);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    // Posted to the main thread, where btsocket.connect inside perefeconnect
                    // blocks until it succeeds or fails.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            perefeconnect();
                        }
                    }, 1000);

                }

            } else {
                progressBar.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        perefeconnect();
                    }
                }, 1000);

            }
        } else if (running_receipt) {
            progressBar.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    perefeconnect();
                }
            }, 1000);

        } else {
            img.setVisibility(View.VISIBLE);
            img.setImageResource(R.drawable.ic_bluetooth);
        }
        // Only stores the chosen position in month_session. The printed month is read from this
        // spinner, while downloads use the month id saved by the dialog.
        month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                SharedPreferences shared_month = getSharedPreferences("month_session", 0);
                SharedPreferences.Editor editor = shared_month.edit();
                editor.putString("position", String.valueOf(month.getSelectedItemPosition()));

                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //checkbox onCheckedChangeListener
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Persists the auto-save choice; sendData reads the box after printing to decide
            // whether to insert the row too.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //saves the checkbox state in the shared preference

                    SharedPreferences sharedPreferences = getSharedPreferences("checkbox_session", 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("meter_save", true);
                    editor.apply();

                } else {
                    SharedPreferences sharedPreferences = getSharedPreferences("checkbox_session", 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("meter_save", false);
                    editor.apply();

                }
            }
        });


        // Toggling the dues box recomputes Sum at once from the current charges, so the grand
        // total follows without retyping the unit. partsum is unaffected.
        ck_dues.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //saves sharedpreference setting also sets the checkbox value to true

                    SharedPreferences sharedPreferences = getSharedPreferences("checkbox_session", 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("meter_dues", true);
                    editor.apply();
                    ck_dues.setText("Show Dues");
                    //sets the total amount including dues
                    DecimalFormat f = new DecimalFormat("0.00");
                    // Sets Sum, which save stores as totalgrandamt, from the charges and dues.
                    // sendData builds its own total from the charges and this box.
                    Sum = charge1+charge2+charge3+charge4+charge5+charge6 + Double.valueOf(prevdues);
                    mtotalprice.setText("Rs " + f.format(Sum));
                    findViewById(R.id.ly_dues).setVisibility(View.VISIBLE);
                    //shows the previous month dues

                } else {
                    //saves sharedpreference setting also sets the checkbox value to false
                    SharedPreferences sharedPreferences = getSharedPreferences("checkbox_session", 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("meter_dues", false);
                    editor.apply();
                    ck_dues.setText("Hide Dues");
                    //sets the total amount without adding dues
                    DecimalFormat f = new DecimalFormat("0.00");
                    Sum = charge1+charge2+charge3+charge4+charge5+charge6;
                    mtotalprice.setText("Rs " + f.format(Sum));
                    findViewById(R.id.ly_dues).setVisibility(View.GONE);
                    //hides the dues
                }

            }
        });
        // Runs after the dropdown has already put the item's text in the field. That text change
        // fired the account watcher against the old acc and set session. This handler then sets
        // acc to that text, shows the card and clears session.
        maccountnumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                meterReadingInfo = (MeterReadingInfo) parent.getItemAtPosition(position);
                if (meterReadingInfo!= null) {

                    acc=maccountnumber.getText().toString();
                    //fills the form with the data of the selected customer

                    findViewById(R.id.cdview).setVisibility(View.VISIBLE);
                    mthisunit.requestFocus();
                    mthisunit.setText("");
                    mbill.setText(meterReadingInfo.getBillNo());
                    mdate.setText(meterReadingInfo.getNepDate());
                    mmeter.setText(meterReadingInfo.getMeterNo());
                    mac.setText(meterReadingInfo.getAcno());
                    mname.setText(meterReadingInfo.getName());
                    mprevmonth.setText(meterReadingInfo.getPreviousMeterNo()+" unit");
                    // pDues is parsed as a number; the download stores "0" for an empty value.
                    double dues=Double.valueOf(meterReadingInfo.getpDues());
                    DecimalFormat f = new DecimalFormat("0.00");
                    mprevdues.setText("Rs " +f.format(dues));
                    bill = meterReadingInfo.getBillNo();
                    meterno = meterReadingInfo.getMeterNo();
                    // These copies, not the text views, are what the unit watcher, save and
                    // sendData use.
                    prevmonth = meterReadingInfo.getPreviousMeterNo();
                    date = meterReadingInfo.getNepDate();
                    prevdues = meterReadingInfo.getpDues();
                    ac = meterReadingInfo.getAcno();
                    nme = meterReadingInfo.getName();
                    session = false;

                    //compares account number with earlier entered data
                    if (mdb.Checkacno(meterReadingInfo.getAcno()).equals("1")) {
                        mac.setTextColor(Color.RED);
                    } else {
                        mac.setTextColor(Color.BLUE);
                    }
                    meterreadby.setText(readername);
                } else {
                    //display nothing if account number is not found from the database
                    findViewById(R.id.cdview).setVisibility(View.GONE);

                    // A null item hides the card and sets session, so save and print refuse.
                    mbill.setText("");
                    mdate.setText("");
                    mmeter.setText("");
                    mac.setText("");
                    session = true;
                    mname.setText("");
                    mprevmonth.setText("");
                    mprevdues.setText("");
                }
            }
        });
       // Any edit that makes the text differ from acc hides the card and sets session; typing it
       // back to acc restores both.
       maccountnumber.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
               if(acc.equals(maccountnumber.getText().toString())){
                   findViewById(R.id.cdview).setVisibility(View.VISIBLE);
                   session = false;
               }else {
                   session = true;
                   findViewById(R.id.cdview).setVisibility(View.GONE);

               }


           }

           @Override
           public void afterTextChanged(Editable s) {

           }
       });
       findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               startActivity(new Intent(Activity_khanepani_meter_reading.this,Activity_upload_meter_reading.class));
           }
       });

        // Recomputes the bill on every edit: beforeTextChanged zeroes every band, charge and
        // total, then onTextChanged prices the new text from scratch.
        mthisunit.addTextChangedListener(new TextWatcher() {
            //textwatcher for this month unit
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                //In this method we initialize all the varialbe to there original value

                from1 = 0;
                from2 = 0;
                from3 = 0;
                from4 = 0;
                from5 = 0;
                from6= 0;
                sub = 0;
                to1 = 0;
                to2 = 0;
                to3= 0;
                to4 = 0;
                to5 = 0;
                to6 = 0;
                charge1 = 0;
                charge2 = 0;
                charge3 = 0;
                charge4 = 0;
                charge5 = 0;
                charge6 = 0;
                rate1 = 0;
                rate2 = 0;
                rate3 = 0;
                rate4 = 0;
                rate5 = 0;
                rate6 = 0;
                partsum = 0;
                Sum = 0;
                first =  0;
                mtotalprice.setText("");
                mtotal.setText("");
                mthismonth.setText("");
                mtotalunit.setText("");

            }

            @SuppressLint("SetTextI18n")
            @Override

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Prices only when both the unit and the account text are non-empty. prevmonth and
                // prevdues are those of the last chosen customer, or "0" before any choice.
                if (s.length()!=0&&(maccountnumber.getText().toString().length()!=0)) {
                   //if text is entered into  this month unit and account number is entered
                   // this code calculates the total amount of this unit with the range rates

                    mthismonth.setText(mthisunit.getText().toString() + " unit");

                    first = 0;
                    if (prevmonth.isEmpty()) {
                        first = 0;
                    } else {
                        // prevmonth is parsed as an int, while the unit text below is parsed as a
                        // double.
                        first = Integer.valueOf(prevmonth);
                    }
                    // sub is the consumption; e.g. a reading of 150 after 120 gives 30.
                    sub = Double.valueOf(mthisunit.getText().toString())-first;

                    for(MeterRangeInfo mt:range){
                        String id = mt.getId();
                        if (id.equals("1")) {
                            from1 = Double.valueOf(mt.getFrom());
                            to1 = Double.valueOf(mt.getTo());
                            rate1 = Double.valueOf(mt.getRate());

                        }
                        if (id.equals("2")) {
                            from2 = Double.valueOf(mt.getFrom());
                            to2 = Double.valueOf(mt.getTo());
                            rate2 = Double.valueOf(mt.getRate());

                        }
                        if (id.equals("3")) {
                            from3 = Double.valueOf(mt.getFrom());
                            to3 = Double.valueOf(mt.getTo());
                            rate3 = Double.valueOf(mt.getRate());

                        }
                        if (id.equals("4")) {
                            from4 = Double.valueOf(mt.getFrom());
                            to4 = Double.valueOf(mt.getTo());
                            rate4 = Double.valueOf(mt.getRate());

                        }
                        if (id.equals("5")) {
                            from5 = Double.valueOf(mt.getFrom());
                            to5 = Double.valueOf(mt.getTo());
                            rate5 = Double.valueOf(mt.getRate());

                        }
                        if (id.equals("6")) {
                            from6 = Double.valueOf(mt.getFrom());
                            to6 = Double.valueOf(mt.getTo());
                            rate6 = Double.valueOf(mt.getRate());

                        }


                    }

                    // Zero consumption still costs charge1 = rate1, the same flat amount as the
                    // first band.
                    if (sub == 0) {
                        charge1 = rate1;

                    } else {
                        // Bands 1 to 6 are priced here. If sub falls in no band, every charge
                        // stays 0: above to6, negative, or a fraction between one band's to and
                        // the next band's from.
                        if (sub >=from1&&sub<=to1) {
                            // Band 1 charges rate1 once, as a flat amount and not per unit. Each
                            // higher band adds its rate times the units above the previous band's
                            // to. E.g. band 1 to 10 at 100, band 2 from 11 to 20 at 15, band 3
                            // from 21 to 30 at 20, with sub 25: charge1 = 100, charge2 = (20 − 10)
                            // × 15 = 150, charge3 = (25 − 20) × 20 = 100, total 350.
                            charge1 =rate1;


                        } else if (sub >=from2 &&sub<=to2) {
                            charge1 =rate1;
                            // Units above to1 are charged at rate2; e.g. sub 14 with to1 10 and
                            // rate2 15 gives 60.
                            charge2 = ((sub - to1)*rate2);

                        } else if (sub >=from3 &&sub<=to3) {
                            charge1 = rate1;
                            charge2 =    ((to2 - to1)*rate2);
                            charge3 = ((sub - to2)*rate3);

                        } else if (sub >=from4 &&sub<=to4) {
                            charge1 = rate1;
                            charge2 =    ((to2 - to1)*rate2);
                            charge3 =    ((to3 - to2)*rate3);
                            charge4 = ((sub - to3)*rate4);

                        } else if (sub >=from5 &&sub<=to5) {
                            charge1 = rate1;
                            charge2 =    ((to2 - to1)*rate2);
                            charge3 =    ((to3 - to2)*rate3);
                            charge4 =    ((to4 - to3)*rate4);
                            charge5 = ((sub - to4)*rate5);

                        } else if (sub >=from6 &&sub<=to6) {
                            charge1 = rate1;
                            charge2 =    ((to2 - to1)*rate2);
                            charge3 =    ((to3 - to2)*rate3);
                            charge4 =    ((to4 - to3)*rate4);
                            charge5 =    ((to5 - to4)*rate5);
                            charge6 = ((sub - to5)*rate6);

                        }
                    }
                    // The cast drops any fraction, so 12.7 is shown and stored as 12 unit.
                    mtotalunit.setText(String.valueOf((int) sub) + " unit");
                    partsum = charge1+charge2+charge3+charge4+charge5+charge6;
                    if (ck_dues.isChecked()) {

                        // Dues are added only while the box is checked; e.g. charges of 350 plus
                        // dues of 40 give 390, while partsum stays 350.
                        Sum = charge1+charge2+charge3+charge4+charge5+charge6 + Double.valueOf(prevdues);
                    } else {
                        Sum = charge1+charge2+charge3+charge4+ charge5+ charge6;

                    }
                    DecimalFormat f = new DecimalFormat("0.00");
                    // The line total shows the charges without dues, whatever the dues box says.
                    mtotal.setText("Rs " +f.format(charge1+charge2+charge3+charge4+charge5+charge6));
                    DecimalFormat f1 = new DecimalFormat("0.00");
                    mtotalprice.setText("Rs " + f1.format(Sum));
                } else {
                    // An empty unit or account clears every value and total, so save and print
                    // then stop at the "this month unit" check.
                    from1 = 0;
                    from2 = 0;
                    from3 = 0;
                    from4 = 0;
                    from5 = 0;
                    from6= 0;
                    sub = 0;
                    to1 = 0;
                    to2 = 0;
                    to3= 0;
                    to4 = 0;
                    to5 = 0;
                    to6 = 0;
                    rate1 = 0;
                    rate2 = 0;
                    rate3 = 0;
                    rate4 = 0;
                    rate5 = 0;
                    rate6 = 0;
                    charge1 = 0;
                    charge2 = 0;
                    charge3 = 0;
                    charge4 = 0;
                    charge5 = 0;
                    charge6 = 0;
                    first =  0;
                    partsum = 0;
                    Sum = 0;

                    mtotalprice.setText("");
                    mtotal.setText("");
                    mthismonth.setText("");
                    mtotalunit.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same checks as save, then a connected printer socket is required before asking to
        // print.
        mprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //this methods prints the value entered

                //if the account number column is empty display relevant alert message

                if (maccountnumber.getText().toString().isEmpty()) {
                    Toast.makeText(Activity_khanepani_meter_reading.this, "Please enter account number.", Toast.LENGTH_SHORT).show();
                    maccountnumber.requestFocus();

                } else if (mthismonth.getText().toString().isEmpty()) {
                    Toast.makeText(Activity_khanepani_meter_reading.this, "Please enter this month unit.", Toast.LENGTH_SHORT).show();
                    mthismonth.requestFocus();
                } else if (Integer.valueOf(mthisunit.getText().toString()) < Integer.valueOf(prevmonth)) {
                    Toast.makeText(Activity_khanepani_meter_reading.this, "This month unit cannot be less than previous month.", Toast.LENGTH_SHORT).show();
                } else if (customerlistDbhelper.Checkacno(maccountnumber.getText().toString()).equals("1")) {
                    if (mdb.Checkacno(maccountnumber.getText().toString()).equals("1")) {
                        Alert.alertwithonebutton(Activity_khanepani_meter_reading.this, "Member already added.");

                    } else if (session) {
                        // As in save: the account text no longer matches the picked customer.
                        Toast.makeText(Activity_khanepani_meter_reading.this, "Error Occured !!! ", Toast.LENGTH_SHORT).show();
                    } else {
                        //if member is not added and socket is not null and socket is connected

                        if (btsocket != null ) {

                            if (btsocket.isConnected()) {
                                //a alert button is displayed to get the report of generated data from the form
                                AlertDialog.Builder alert = new AlertDialog.Builder(Activity_khanepani_meter_reading.this);
                                alert.setMessage("Are you sure want to print data ?");
                                // sendData runs on the main thread. It writes to the socket and,
                                // when auto-save is checked, inserts the row.
                                alert.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                        try {
                                            sendData();
                                        } catch (IOException e) {
                                            Toast.makeText(Activity_khanepani_meter_reading.this, "Please connect to printer while priniting.", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });

                                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alertDialog = alert.create();
                                alertDialog.show();


                            } else {
                                Toast.makeText(Activity_khanepani_meter_reading.this, "Please connect to printer.", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(Activity_khanepani_meter_reading.this, "Please connect to printer.", Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    //if account number is not found display an alert with this message

                    maccountnumber.requestFocus();
                    Toast.makeText(Activity_khanepani_meter_reading.this, "Account number not found.", Toast.LENGTH_SHORT).show();
                }

            }
        });


        //Used for connecting to printer
        img.setOnClickListener(new View.OnClickListener() {
            // Printer icon: without a Bluetooth adapter it only warns, and with Bluetooth off it
            // asks to turn it on. A connected socket is offered for disconnect. A dropped socket,
            // or no socket with the printer flag set, reconnects by name after a one-second delay.
            // Otherwise connect opens the device list.
            @Override
            public void onClick(View v) {
                //this method is used to check for bluetooth device function.
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter == null) {
                    Toast.makeText(Activity_khanepani_meter_reading.this, "Device does not support printer.", Toast.LENGTH_SHORT).show();
                } else {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBlueTooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBlueTooth, REQUEST_ENABLE_BT);
                    } else {


                        if (btsocket != null) {
                            Log.i("Socketwala", "1");
                            if (btsocket.isConnected()) {
                                Log.i("Socketwala", "2");
                                //asks before disconnecting the printer
                                AlertDialog.Builder alert = new AlertDialog.Builder(Activity_khanepani_meter_reading.this);
                                alert.setMessage("Are you sure want to disconnect printer ?");
                                alert.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            if (btsocket != null) {
                                                // Closing the socket and clearing both running flags
                                                // stops the next start of this screen from
                                                // reconnecting.
                                                btsocket.close();
                                                btsocket = null;
                                                img.setImageResource(R.drawable.ic_bluetooth);

                                                SharedPreferences sharedPreferences = getSharedPreferences("Printer_runnig", 0);
                                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                                editor.putBoolean("meter", false);
                                                editor.putBoolean("receipt", false);
                                                editor.apply();
                                                Toast.makeText(Activity_khanepani_meter_reading.this, "Printer disconnected successfully.", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }


                                    }
                                });

                                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alertDialog = alert.create();
                                alertDialog.show();
                            } else {
                                //shows the progress dialog while connecting
                                progressDialog.show();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        perefeconnect();
                                    }
                                }, 1000);

                                IntentFilter if_BtFound = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                                registerReceiver(mBTReceiver, if_BtFound);
                            }


                        } else {
                            Log.i("Socketwala", "3");
                            if (printer) {
                                Log.i("Socketwala", "4");
                                progressDialog.show();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        perefeconnect();
                                    }
                                }, 1000);
                                //registerReceiver method for connecting to the printer
                                IntentFilter if_BtFound = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                                registerReceiver(mBTReceiver, if_BtFound);
                            } else {
                                Log.i("Socketwala", "5");
                                // With no socket and no earlier device list result, connect opens
                                // the device list with request 8960.
                                connect();
                            }

                        }
                    }
                }
            }
        });
        //save button
        //if the data is entered properly and the account number column the following method is called
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               /*
                the session value prevents saving when the account number was edited after selection
               */
                if (maccountnumber.getText().toString().isEmpty()) {
                    maccountnumber.requestFocus();
                    Toast.makeText(Activity_khanepani_meter_reading.this, "Please enter account number.", Toast.LENGTH_SHORT).show();
                } else if (mthismonth.getText().toString().isEmpty()) {
                    mthismonth.requestFocus();
                    Toast.makeText(Activity_khanepani_meter_reading.this, "Please enter this month unit.", Toast.LENGTH_SHORT).show();
                } else if (Integer.valueOf(mthisunit.getText().toString()) < Integer.valueOf(prevmonth)) {
                    Toast.makeText(Activity_khanepani_meter_reading.this, "This month unit cannot be less than previous month.", Toast.LENGTH_SHORT).show();
                } else if (customerlistDbhelper.Checkacno(maccountnumber.getText().toString()).equals("1")) {
                    if (mdb.Checkacno(maccountnumber.getText().toString()).equals("1")) {
                        //checks for repeated account number and displays alert with message
                        Alert.alertwithonebutton(Activity_khanepani_meter_reading.this, "Member already added.");
                    } else {
                        if (session) {
                            //relevant error occured if some error occured
                            Toast.makeText(Activity_khanepani_meter_reading.this, "Error Occured !!! ", Toast.LENGTH_SHORT).show();
                        } else {
                            //saves the data of account number into the database
                            AlertDialog.Builder alert = new AlertDialog.Builder(Activity_khanepani_meter_reading.this);
                            alert.setMessage("Are you sure want to save data ?");
                            alert.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    //converts the values before saving
                                    double db = Double.valueOf(bill);
                                    double ds = Double.valueOf(partsum);
                                    double pd = Double.valueOf(prevdues);
                                    SQLiteDatabase db1 = mdb.getWritableDatabase();
                                    // bill is stored without its fraction, so "105.0" becomes
                                    // "105". Sum carries dues only if the box was checked at the
                                    // last recompute, and partsum and prevdues are stored as
                                    // two-decimal strings.
                                    db1.execSQL("insert into meterrptbill_tb(billno,nepDate,meterno,acnum,name,prevmonth,thismonth,totalunit,totalamt,duesamt,totalgrandamt) values(?,?,?,?,?,?,?,?,?,?,?)",
                                            new Object[]{String.valueOf((int) db), date, meterno, ac, nme, prevmonth, mthismonth.getText().toString(), String.valueOf((int) sub), new DecimalFormat("0.00").format(ds), new DecimalFormat("0.00").format(pd), new DecimalFormat("0.00").format(Sum)});
                                    db1.close();
                                    popnum();
                                    findViewById(R.id.cdview).setVisibility(View.GONE);
                                    // Clearing the account fires its watcher, which sets session
                                    // and hides the card. Clearing the unit zeroes all charges, so
                                    // a second save needs a new customer.
                                    maccountnumber.setText("");
                                    mthisunit.setText("");
                                    maccountnumber.requestFocus();
                                    mbill.setText("");
                                    mdate.setText("");
                                    mmeter.setText("");
                                    mac.setText("");
                                    mname.setText("");
                                    mprevmonth.setText("");
                                    mprevdues.setText("");

                                    Toast.makeText(Activity_khanepani_meter_reading.this, "Added Successfully", Toast.LENGTH_SHORT).show();
                                }
                            });

                            alert.setNegativeButton("No", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alertDialog = alert.create();
                            alertDialog.show();
                        }
                    }
                } else {
                    maccountnumber.requestFocus();
                    Toast.makeText(Activity_khanepani_meter_reading.this, "Account number not found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Sets nepalidate and myear for the printed bill; onResume repeats this.
        getnepalidate();

    }

    /**
     * Rebuilds the account autocomplete from customerlist_tb, using an empty list when the table
     * has no rows. A threshold of 1 shows suggestions from the first character. It also refreshes
     * the entry count and the month label.
     */
    void populatedittxt() {
        ArrayList<MeterReadingInfo> autolist = new ArrayList<MeterReadingInfo>();
        autolist.clear();
        CustomerlistDbhelper customerlistDbhelper= new CustomerlistDbhelper(this);

        List<MeterReadingInfo> coopmemberlist = customerlistDbhelper.getcustomerlist();
        if(coopmemberlist.size()>0){
             adapter_meter_reading = new Adater_meter_reading(this, R.layout.custcontview, R.id.ccontName, coopmemberlist);

            maccountnumber.setAdapter(adapter_meter_reading);
            maccountnumber.setThreshold(1);


        }else{
             adapter_meter_reading = new Adater_meter_reading(this, R.layout.custcontview, R.id.ccontName, autolist);

            maccountnumber.setAdapter(adapter_meter_reading);
            maccountnumber.setThreshold(1);
        }
        popnum();
        populatemonth();
    }

    /**
     * Counts the rows of meterrptbill_tb by reading all of them through a cursor, then shows the
     * number.
     */
    void popnum() {
        //get the total number of entries
        SQLiteDatabase db = mdb.getReadableDatabase();
        String selectQuery = "SELECT  * FROM meterrptbill_tb";
        Cursor cursor = db.rawQuery(selectQuery, null);

        int count = cursor.getCount();

        mtotnum.setText("Total No. of Entry : " + String.valueOf(count));
        cursor.close();
    }

    /**
     * Without a socket, opens the device list for request 8960. With one, stores its output stream
     * in btoutputstream, which stays null if getOutputStream fails.
     */
    protected void connect() {
        if (btsocket == null) {
            Intent BTIntent = new Intent(getApplicationContext(), Activity_bluetooth_device_list.class);
            this.startActivityForResult(BTIntent, 8960);
        } else {
            OutputStream opstream = null;
            try {
                opstream = btsocket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            btoutputstream = opstream;
        }
    }

    /**
     * Connects to the saved printer by name. Each bonded device whose name equals pname gets an
     * insecure RFCOMM socket on a fixed service UUID, followed by a blocking connect on the
     * calling thread. Success turns the icon green, dismisses the progress views and sets meter
     * true, receipt false. An empty bonded set shows the grey icon. Any exception closes and drops
     * any socket and may retry once as described below. That includes the one thrown when the
     * device has no adapter.
     */
    void perefeconnect() {
        Log.i("mmno", pname);
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            final Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

            if (pairedDevices.size() > 0) {

                Log.i("yeha", "5");
                for (BluetoothDevice device : pairedDevices) {
                    Log.i("dev", device.getName());
                    // A non-matching device sets status true; a later match resets it to false
                    // only after its connect returns.
                    if (device.getName().equals(pname)) {
                        // Each match replaces btsocket, so when several bonded devices share the
                        // name, the last one to connect is kept.
                        btsocket = device.createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));


                        Log.i("yeha", "4");
                        btsocket.connect();
                        status = false;
                        if (btsocket.isConnected()) {
                            Toast.makeText(Activity_khanepani_meter_reading.this, "Printer connected successfully.", Toast.LENGTH_SHORT).show();

                            img.setVisibility(View.VISIBLE);
                            img.setImageResource(R.drawable.ic_greenbluetooth);
                            progressDialog.dismiss();
                            SharedPreferences sharedPreferences = getSharedPreferences("Printer_runnig", 0);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("meter", true);
                            editor.putBoolean("receipt", false);
                            editor.apply();
                            progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        status = true;


                    }
                }


            } else {


                img.setVisibility(View.VISIBLE);
                Log.i("yeha", "3");
                progressDialog.dismiss();
                img.setImageResource(R.drawable.ic_bluetooth);
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {

            img.setImageResource(R.drawable.ic_bluetooth);
            progressBar.setVisibility(View.GONE);

            Log.i("dearbro123", String.valueOf(e.getMessage()));
            if (btsocket != null) {
                try {
                    btsocket.close();
                } catch (IOException closing) {
                }
                btsocket = null;
                Log.i("ramlal", "here");
                progressDialog.dismiss();
                Log.i("dearbro", String.valueOf(e.getMessage()));
                // status still holds what earlier devices in this pass set. false, when no
                // mismatched device came before the one that failed, starts one more full scan
                // with status set, so that a second failure ends it. true shows "Device not
                // found." and resets the flag.
                if (!status) {
                    status = true;
                    perefeconnect();
                } else {
                    img.setVisibility(View.VISIBLE);
                    img.setImageResource(R.drawable.ic_bluetooth);

                    Toast.makeText(this, "Device not found.", Toast.LENGTH_SHORT).show();
                    status = false;
                }

            }
            // Every exception ends with the progress bar hidden and the dialog dismissed,
            // including after a nested retry.
            progressBar.setVisibility(View.GONE);
            progressDialog.dismiss();
            Log.i("yeha", "2");
            Log.i("dearbro", String.valueOf(e.getMessage()));
        }
    }


    /**
     * Binds the main spinner to the current lst and reselects the month_session position, which is
     * "0" when none was saved.
     */
    void popmon() {
        SharedPreferences month_sharedPreferences = getSharedPreferences("month_session", 0);
        String position = month_sharedPreferences.getString("position", "0");
        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lst);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        month.setAdapter(adapter);
        month.setSelection(Integer.valueOf(position));
    }

    /**
     * Formats the device's current date as yyyy/MM/dd and slices year, month and day at fixed
     * offsets 0–4, 5–7 and 8–10. DateUtils converts them to the Nepali calendar, and myear takes
     * the first four characters of that date's string form.
     */
    public void getnepalidate() {
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        String formattedDate = df.format(c);
        Log.i("dfdsfs", formattedDate);
        String year = formattedDate.substring(0, 4);
        String month = formattedDate.substring(5, 7);
        String day = formattedDate.substring(8, 10);
        int y = Integer.valueOf(year);
        int mtxt = Integer.valueOf(month);
        int dtxt = Integer.valueOf(day);


        quatatra.com.easyaccountingapp.NepaliDate.Date date = new quatatra.com.easyaccountingapp.NepaliDate.Date(y, mtxt, dtxt);

        nepalidate = String.valueOf(DateUtils.getNepaliDate(date));
        Log.i("hellodear", nepalidate);
        myear = nepalidate.substring(0, 4);

    }

    /**
     * Compresses the bitmap as JPEG at quality 70 and returns the resulting bytes.
     */
    public byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        return stream.toByteArray();
    }

    /**
     * Decodes the logo drawable and writes Utils.decodeBitmap's bytes to the printer through
     * printText. A null bitmap or any error is only logged.
     */
    public void printPhoto(int img) {
        try {

            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo_icon);
            if (bmp != null)
            {
                byte[] command = Utils.decodeBitmap(bmp);

                printText(command);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    /**
     * Writes raw bytes to btoutputstream; an IOException is logged and not rethrown.
     */
    private void printText(byte[] msg) {
        try {
            btoutputstream.write(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //capitalizes the first letter of each word
    public String wordFirstCap(String str) {
        // Splits on single spaces, so runs of spaces give empty words, which are skipped, and the
        // rest are rejoined with one space; "two  hundred five" becomes "Two Hundred Five".
        String[] words = str.trim().split(" ");
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            if (words[i].trim().length() > 0) {
                Log.e("words[i].trim",""+words[i].trim().charAt(0));
                ret.append(Character.toUpperCase(words[i].trim().charAt(0)));
                ret.append(words[i].trim().substring(1));
                if (i < words.length - 1) {
                    ret.append(' ');
                }
            }
        }
        return ret.toString();
    }

    /**
     * Builds the whole receipt as one string with a blank line after each field and writes it as
     * UTF-8 bytes to the socket's stream. When auto-save is checked, it then inserts the same row
     * as the save button. Exceptions are caught here and shown as a toast, and a failed write
     * skips the insert.
     */
    void sendData() throws IOException {
        String printReport = "";
        try {
            PrintHelper printHelper = new PrintHelper(Activity_khanepani_meter_reading.this);
            // Taken from the static socket on each call, so a socket replaced by a reconnect is
            // the one used.
            btoutputstream = btsocket.getOutputStream();

            //builds the bill text
            printReport += companyName.toUpperCase() + "\n";
            printReport += "\n";
            printReport += companyAddress.toUpperCase();
            printReport += "\n";
            printReport += "\n";
            printReport += companyPhone.toUpperCase();
            printReport += "\n";
            printReport += "\n";
            printReport += "--------------------------------";
            printReport += "\n";
            printReport += "KHANEPANI BILL";
            printReport += "\n";
            printReport += "--------------------------------";
            printReport += "\n";
            printReport += "\n";
            // The printed month is the main spinner's current entry, not necessarily the month
            // whose customers were downloaded.
            printReport += ("Month of. : " + month.getSelectedItem().toString()).toUpperCase();
            printReport += "\n";
            printReport += "\n";
            // A bill such as "105.0" prints as 105.
            printReport += ("Bill no. : " + String.valueOf((int) Double.parseDouble(bill))).toUpperCase();
            printReport += "\n";
            printReport += "\n";
            printReport += ("Printed Date : " + nepalidate).toUpperCase();
            printReport += "\n";
            printReport += "\n";
            printReport += ("Meter no. : " + meterno).toUpperCase();
            printReport += "\n";
            printReport += "\n";
            printReport += ("A/c no. : " + ac).toUpperCase();
            printReport += "\n";
            printReport += "\n";
            printReport += ("Name : " + nme).toUpperCase();
            printReport += "\n";
            printReport += "\n";
            printReport += ("Previous month unit : " + prevmonth + " unit").toUpperCase();
            printReport += "\n";
            printReport += "\n";
            printReport += ("This month unit :  " + mthismonth.getText().toString()).toUpperCase();
            printReport += "\n";
            printReport += "\n";
            printReport += ("Total unit : " + String.valueOf((int) sub) + " unit").toUpperCase();
            printReport += "\n";
            printReport += "\n";
            double dd = Double.valueOf(partsum);
            printReport += ("Total Amount : Rs " + new DecimalFormat("0.00").format(dd)).toUpperCase();
            printReport += "\n";
            printReport += "\n";
            // The dues line appears only while the box is checked, which matches whether d below
            // includes dues.
            if (ck_dues.isChecked()) {
                double pd = Double.valueOf(prevdues);
                printReport += ("Dues Amount : Rs " + new DecimalFormat("0.00").format(pd)).toUpperCase();
                printReport += "\n";
                printReport += "\n";

            }

            double d;
            if (ck_dues.isChecked()) {
                d = charge1+charge2+charge3+charge4+charge5+charge6 + Double.valueOf(prevdues);

            } else {
                d = charge1+charge2+charge3+charge4+charge5+charge6;
            }

            printReport += "--------------------------------";
            printReport += "\n";
            printReport += "\n";
            printReport += ("Grand Total : Rs " + new DecimalFormat("0.00").format(d)).toUpperCase();
            printReport += "\n";
            printReport += "\n";
            // The words cover whole rupees only, so a total of 390.75 is spelled as 390.
            printReport += ("In Word Total : Rs " + wordFirstCap(EnglishNumberToWords.convert((int) d)) + " Only").toUpperCase();
            printReport += "\n";
            printReport += "\n";
            printReport += ("Meter Read By : " + readername).toUpperCase();
            printReport += "\n";
            printReport += "\n";
            printReport += "\n";
            printReport += "\n";
            printReport += "\n";
            printReport += "\n";
            Log.i("hiddd",printReport);
            byte[] printByte = printReport.getBytes("UTF-8");
            btoutputstream.write(printByte);
            //save database
            if (btoutputstream != null && check.isChecked()) {
                // Same row as the save button stores. It runs only when auto-save is checked; print
                // has made the session check that save makes.
                double db = Double.valueOf(bill);
                double ds = Double.valueOf(partsum);
                double pd = Double.valueOf(prevdues);

                SQLiteDatabase db1 = mdb.getWritableDatabase();
                db1.execSQL("insert into meterrptbill_tb(billno,nepDate,meterno,acnum,name,prevmonth,thismonth,totalunit,totalamt,duesamt,totalgrandamt) values(?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{String.valueOf((int) db), date, meterno, ac, nme, prevmonth, mthismonth.getText().toString(), String.valueOf((int) sub), new DecimalFormat("0.00").format(ds), new DecimalFormat("0.00").format(pd), new DecimalFormat("0.00").format(Sum)});
                db1.close();
                popnum();

            }

        } catch (Exception e) {
            Log.i("varcharr", String.valueOf(e.getMessage()));
            // Only this exact message clears the static socket and both running flags. The icon
            // turns grey and the next tap reconnects. Any other error is shown as it is.
            if ("Broken pipe".equals(e.getMessage())) {
                btsocket = null;
                img.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.ic_bluetooth);
                SharedPreferences sharedPreferences = getSharedPreferences("Printer_runnig", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("meter", false);
                editor.putBoolean("receipt", false);
                editor.apply();
                Toast.makeText(Activity_khanepani_meter_reading.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(Activity_khanepani_meter_reading.this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles two results. The device list (request 8960) hands over a socket, and the customer
     * list (request 1) returns acnum and name, which fill the form from customerlist_tb.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Only the device list's result (request 8960) hands over its socket, which replaces
            // btsocket; a non-null one marks this screen as holding the printer.
            if (requestCode == 8960 && (btsocket = Activity_bluetooth_device_list.getSocket()) != null) {
                img.setImageResource(R.drawable.ic_greenbluetooth);
                SharedPreferences sharedPreferences = getSharedPreferences("prrinter_session", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // prntersession true makes later icon taps reconnect by name while the socket is
                // null.
                editor.putBoolean("prntersession", true);
                editor.apply();
                SharedPreferences sharedPreferences1 = getSharedPreferences("Printer_runnig", 0);
                SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                editor1.putBoolean("meter", true);
                editor1.putBoolean("receipt", false);
                editor1.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK)//data has ac,name which is needed to populate the fields
            {


                save = true;
                mthisunit.setText("");
                mthisunit.requestFocus();
                findViewById(R.id.cdview).setVisibility(View.VISIBLE);
                // acnum and name select the customer row. When several rows match, the last one's
                // values remain; when none match, the previous customer's values stay.
                String acno = data.getStringExtra("acnum");
                String name = data.getStringExtra("name");

                String selectmem_query = "select * from customerlist_tb where Acno=? and Name = ?  ";
                CustomerlistDbhelper customerlistDbhelper = new CustomerlistDbhelper(this);
                SQLiteDatabase db1 = customerlistDbhelper.getReadableDatabase();
                Cursor c1 = db1.rawQuery(selectmem_query, new String[]{String.valueOf(acno), String.valueOf(name)});

                while (c1.moveToNext()) {
                    bill = c1.getString(c1.getColumnIndex("billNo"));
                    meterno = c1.getString(c1.getColumnIndex("MeterNo"));
                    prevmonth = c1.getString(c1.getColumnIndex("previousMeterNo"));
                    date = c1.getString(c1.getColumnIndex("nepDate"));
                    prevdues = c1.getString(c1.getColumnIndex("pDues"));

                }
                ac = acno;
                nme = name;
                // acc is set before setText, so the account watcher sees a match and leaves
                // session clear; the session = false below repeats that.
                acc= acno;
                maccountnumber.setText(acno);

                // bill and prevdues must be numeric strings here; the download stores "0" for
                // empty ones.
                double db = Double.valueOf(bill);
                double ds = Double.valueOf(prevdues);
                mbill.setText(String.valueOf((int) db));
                mdate.setText(date);
                mmeter.setText(meterno);
                mac.setText(acno);
                session = false;
                mname.setText(name);
                img.setImageResource(R.drawable.ic_bluetooth);
                meterreadby.setText(readername);
                if (mdb.Checkacno(acno).equals("1")) {
                    mac.setTextColor(Color.RED);
                } else {
                    mac.setTextColor(Color.BLUE);
                }

                mprevmonth.setText(prevmonth+" unit");
                mprevdues.setText("Rs " + new DecimalFormat("0.00").format(ds));

                c1.close();
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled pick marks the form stale and hides the card.
                session = true;
                findViewById(R.id.cdview).setVisibility(View.GONE);


            }

        }


    }

    /**
     * Reads the month id from monthsession, defaulting to "1", and shows its name. The label is
     * blue when customerlist_tb has rows and red when it is empty.
     */
    void populatemonth() {
        SharedPreferences month_sharedPreferences = getSharedPreferences("monthsession", 0);
        String monthid = month_sharedPreferences.getString("month", "1");
        wmonth.setText(mdbhelper.getmonthname(monthid));
        if(customerlistDbhelper.getcustomerlist().size()!=0){
            wmonth.setTextColor(Color.parseColor("#3498db"));
        }else {
            wmonth.setTextColor(Color.RED);
        }



    }



    /**
     * On return from any screen: rebuilds the autocomplete, rereads month names into lst, rereads
     * the reader once after the chooser and refreshes the Nepali date.
     */
    @Override
    protected void onResume() {
        super.onResume();
        populatedittxt();
        // Only the month dialogs, which bind lst when they open, see this new list; the main
        // spinner keeps the adapter it got from popmon.
        lst = mdbhelper.getmonth();

        if (name) {
            SharedPreferences sharedPreferences = getSharedPreferences("collector_preference", 0);
            readerid = sharedPreferences.getString("ID", "0");
            readername = sharedPreferences.getString("collectorname", "0");

            meterreadby.setText(readername);
            name = false;
        }

        getnepalidate();
    }

    /**
     * Releases the discovery receiver that printer icon taps register.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(mBTReceiver);
        } catch (IllegalArgumentException e) {
            // Never registered: no tap reconnected.
        }
    }

    /**
     * Initialised at declaration, so it exists before onCreate first reads month_tb into it.
     */
    ArrayList<String> lst=new ArrayList<>();
    /**
     * Adapter of the month dialog that was opened last.
     */
    ArrayAdapter<String> dataAdapter;
    /**
     * Downloads the customers of monthid for Coopid from the getKhanepaniMeterReading SOAP method
     * and replaces customerlist_tb with them. Property 0 of the reply carries STATUS_CODE and
     * MESSAGE, and property 1 carries the rows.
     */
    private class khanepanicustomerlist extends AsyncTask<String, Void, SoapObject> {
        HttpTransportSE androidHttpTransport;
        private static final String NAMESPACE = "WebServices";
        private final String URL = AppUrl.mainurl;
        private String SOAP_ACTION = "WebServices/getKhanepaniMeterReading";
        private final String METHOD_NAME = "getKhanepaniMeterReading";


        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject Request = new SoapObject(NAMESPACE, "getKhanepaniMeterReading");
            Request.addProperty("comID", Coopid);
            Request.addProperty("monthOF", monthid);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 encode the request the way .NET services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Request);


            androidHttpTransport = new HttpTransportSE(URL);
            // debug keeps the raw request and reply on the transport object.
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(SOAP_ACTION,
                        envelope);
                SoapObject response = (SoapObject) envelope.getResponse();

                return response;
            } catch (Exception exception) {
                exception.printStackTrace();
                // Any network or parse failure returns null, and onPostExecute then only dismisses
                // the dialog.
                return null;
            }

        }

        @Override
        protected void onPostExecute(SoapObject results) {
            super.onPostExecute(results);

            try {

                if (results != null) {
                    SoapObject obj = (SoapObject) results.getProperty(0);
                    // STATUS_CODE "0" is success. Any other code with MESSAGE "Empty data" clears
                    // the local customers, and other messages are only shown.
                    if (!obj.getProperty("STATUS_CODE").toString().equals("0")) {
                        if (obj.getProperty("MESSAGE").toString().equals("Empty data")) {
                            SharedPreferences customerpledgerStatus = getSharedPreferences("customerpledger_session", 0);
                            SharedPreferences.Editor editor = customerpledgerStatus.edit();
                            editor.putBoolean("status", true);
                            editor.apply();
                            Toast.makeText(Activity_khanepani_meter_reading.this, "No data found.", Toast.LENGTH_SHORT).show();
                            SQLiteDatabase db = dbhelper.getWritableDatabase();
                            // Clears the customers because the month has none. populatedittxt then
                            // rebuilds from the empty table, and an empty adapter is set again
                            // explicitly.
                            db.execSQL("Delete from customerlist_tb");
                            db.close();
                            populatedittxt();
                            ArrayList<MeterReadingInfo> emptyList = new ArrayList<MeterReadingInfo>();

                            adapter_meter_reading = new Adater_meter_reading(Activity_khanepani_meter_reading.this, R.layout.custcontview, R.id.ccontName, emptyList);

                            maccountnumber.setAdapter(adapter_meter_reading);
                            maccountnumber.setThreshold(1);
                            progressDialog.dismiss();
                            Log.i("cccva", "vvva");
                        } else {
                            Toast.makeText(Activity_khanepani_meter_reading.this, "var" + obj.getProperty("MESSAGE").toString(), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    } else {
                        // On success the table is emptied first, so rows of the previous month do
                        // not mix with the new ones.
                        SoapObject data = (SoapObject) results.getProperty(1);
                        SQLiteDatabase db = dbhelper.getWritableDatabase();
                        db.execSQL("Delete from customerlist_tb");
                        db.close();
                        for (int i = 0; i < data.getPropertyCount(); i++) {
                            SoapObject data1 = (SoapObject) data.getProperty(i);
                            // ksoap2 renders an empty element as "anyType{}"; such values become
                            // "0", or "-" for the text columns.
                            String acID = data1.getProperty("acID").toString().equals("anyType{}") ? "0" : data1.getProperty("acID").toString();
                            String nepDate = data1.getProperty("nepDate").toString().equals("anyType{}") ? "0" : data1.getProperty("nepDate").toString();
                            String billNo = data1.getProperty("billNo").toString().equals("anyType{}") ? "0" : data1.getProperty("billNo").toString();
                            String pDues = data1.getProperty("pDues").toString().equals("anyType{}") ? "0" : data1.getProperty("pDues").toString();
                            String previousMeterNo = data1.getProperty("previousMeterNo").toString().equals("anyType{}") ? "0" : data1.getProperty("previousMeterNo").toString();
                            String Acno = data1.getProperty("Acno").toString().equals("anyType{}") ? "0" : data1.getProperty("Acno").toString();
                            String Name = data1.getProperty("Name").toString().equals("anyType{}") ? "-" : data1.getProperty("Name").toString();
                            String MeterNo = data1.getProperty("MeterNo").toString().equals("anyType{}") ? "0" : data1.getProperty("MeterNo").toString();
                            String areaName = data1.getProperty("areaName").toString().equals("anyType{}") ? "-" : data1.getProperty("areaName").toString();
                            String MeterReadBY = data1.getProperty("MeterReadBY").toString().equals("anyType{}") ? "-" : data1.getProperty("MeterReadBY").toString();

                            // Each row opens, writes and closes the database on its own.
                            SQLiteDatabase db1 = dbhelper.getWritableDatabase();
                            db1.execSQL("insert into customerlist_tb(acID,nepDate,billNo,pDues,previousMeterNo,Acno,Name,MeterNo,areaName,MeterReadBY) values(?,?,?,?,?,?,?,?,?,?)",
                                    new Object[]{acID, nepDate, billNo, pDues, previousMeterNo, Acno, Name, MeterNo, areaName, MeterReadBY});
                            db1.close();
                            // Marks customers as downloaded in customerpledger_session; the flag
                            // is written once per row.
                            SharedPreferences customerpledgerStatus = getSharedPreferences("customerpledger_session", 0);
                            SharedPreferences.Editor editor = customerpledgerStatus.edit();
                            editor.putBoolean("status", true);
                            editor.apply();

                        }
                        populatedittxt();
                        populatemonth();
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.dismiss();
                }

            } catch (Exception e) {
                // Any exception, such as a missing property or an unexpected cast, dismisses the
                // dialog and shows its message.
                if (getApplicationContext() != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(Activity_khanepani_meter_reading.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Downloads month names for comid from getKhanepaniMonthName, replaces month_tb and rebinds
     * the open dialog's spinner. ID defaults to "-1" and Name to "-" when a value is empty.
     */
    private class getMonthList extends AsyncTask<String, Void, SoapObject> {
        HttpTransportSE androidHttpTransport;
        private static final String NAMESPACE = "WebServices";
        private final String URL = AppUrl.mainurl;
        private String SOAP_ACTION = "WebServices/getKhanepaniMonthName";
        private final String METHOD_NAME = "getKhanepaniMonthName";

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject Request = new SoapObject(NAMESPACE, "getKhanepaniMonthName");
            Request.addProperty("comID", comid);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Request);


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

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(SoapObject results) {
            super.onPostExecute(results);

            try {
                if (results != null) {
                    SoapObject obj = (SoapObject) results.getProperty(0);
                    // Status "0" replaces the table with the rows from the reply.
                    if (obj.getProperty("STATUS_CODE").toString().equals("0")) {
                        SoapObject data = (SoapObject) results.getProperty(1);
                        SQLiteDatabase db = mdbhelper.getWritableDatabase();
                        db.execSQL("Delete from month_tb");
                        db.close();
                        for (int i = 0; i < data.getPropertyCount(); i++) {
                            SoapObject data1         = (SoapObject) data.getProperty(i);
                            String id = data1.getProperty("ID").toString().equals("anyType{}")? "-1" : data1.getProperty("ID").toString();
                            String name = data1.getProperty("Name").toString().equals("anyType{}") ? "-" : data1.getProperty("Name").toString();

                            Log.i("dfdsfsdf",name);
                            SQLiteDatabase db1 = mdbhelper.getWritableDatabase();
                            db1.execSQL("insert into month_tb(MID,MNAME) values(?,?)", new Object[]{id, name});
                            db1.close();
                        }
                        // The old list is emptied and lst is replaced by a fresh read; the main
                        // spinner is not rebound here.
                        lst.clear();
                        lst=mdbhelper.getmonth();
                        ArrayAdapter adapter = new ArrayAdapter(Activity_khanepani_meter_reading.this, android.R.layout.simple_spinner_item, lst);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // dialogspinner is the spinner of the most recently opened month dialog.
                        dialogspinner.setAdapter(adapter);
                        Toast.makeText(Activity_khanepani_meter_reading.this, "Data refreshed successfully.", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    } else if (obj.getProperty("MESSAGE").toString().equals("Empty data")) {
                        // Empty data clears month_tb but leaves the open dialog's spinner as it
                        // was.
                        progressDialog.dismiss();
                        SQLiteDatabase db = mdbhelper.getWritableDatabase();
                        db.execSQL("Delete from month_tb");
                        db.close();
                        Toast.makeText(Activity_khanepani_meter_reading.this,  obj.getProperty("MESSAGE").toString(), Toast.LENGTH_SHORT).show();

                    } else {
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.dismiss();
                }

            } catch (Exception e) {
                if (getApplicationContext() != null) {
                    Toast.makeText(Activity_khanepani_meter_reading.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Month id sent as monthOF. It starts at "1" and changes only when a month dialog's create
     * button runs, apart from the id that populatemonth reads from monthsession.
     */
    String monthid = "1";



    /**
     * Handles discovered-device broadcasts. Each device not yet in btDevices is added, and when
     * its address equals the saved padress, btsocket is taken from the device list screen's
     * getSocket. Exceptions are swallowed.
     */
    private final BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
        @SuppressLint("ResourceType")
        @Override
        public void onReceive(Context context, Intent intent) {

            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                try {
                    if (btDevices == null) {
                        // Used only as a list with getPosition for duplicate checks; it is not
                        // bound to any view in this class.
                        btDevices = new ArrayAdapter<BluetoothDevice>(Activity_khanepani_meter_reading.this, android.R.id.text1);
                    }
                    if (btDevices.getPosition(device) < 0) {
                        if (device.getAddress().equals(padress)) {
                            btsocket = Activity_bluetooth_device_list.getSocket();
                        }
                        btDevices.add(device);
                    }
                } catch (Exception e) {
                }

            }
        }
    };
}
