/*
 * Lets a collector pick an account that has a meter-reading bill, enter other income and see the
 * grand total, then save a receipt row to receiptreport_tb or print it on a paired Bluetooth
 * printer, saving it too when the checkbox is ticked. An account comes either from the
 * autocomplete list or from the bill report screen. Both paths fill recpno, meterno, watercharge,
 * acnum and name, set acc and clear session. Save and print refuse to run while session is true.
 * The printer socket lives in static fields, and the Printer_runnig preferences tell onCreate
 * whether to reconnect one second after start.
 */
package quatatra.com.easyaccountingapp.Khanepani.Receipt;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import quatatra.com.easyaccountingapp.Adapter.Adapter_receipt_reading;
import quatatra.com.easyaccountingapp.Alert.Alert;
import quatatra.com.easyaccountingapp.BluetoothPrint.Activity_bluetooth_device_list;
import quatatra.com.easyaccountingapp.Class.MeterReadingInfo;
import quatatra.com.easyaccountingapp.Db.MeterReadingReportDbhelper;
import quatatra.com.easyaccountingapp.Db.ReceiptReportDbhelper;
import quatatra.com.easyaccountingapp.DrawableClickListener;
import quatatra.com.easyaccountingapp.EnglishNumberToWords;
import quatatra.com.easyaccountingapp.Khanepani.Khanepani_setting.Activity_khanepani_choose_user;
import quatatra.com.easyaccountingapp.Khanepani.MeterReading.Activity_khanepani_bill_report;
import quatatra.com.easyaccountingapp.NepaliDate.DateUtils;
import quatatra.com.easyaccountingapp.R;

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

public class Activity_khanepani_receipt extends AppCompatActivity {
    /**
     * Receipt table helper. Where its Checkacno returns "1", save and print stop with "Member
     * already added." and the account number is drawn in red.
     */
    ReceiptReportDbhelper dbhelper;
    /**
     * motherincome is more than a label. Save and print treat it being empty as "no valid other
     * income", because the other income watcher blanks it whenever the typed text or the water
     * charge fails to parse.
     */
    TextView mmeterno,mwaterchrg,mgrandtotal,macnum,motherincome,mrecpno,mdate,mname,mtotnum,readby;
    AutoCompleteTextView maccountnumber;
    EditText otherincome;
    MeterReadingInfo meterReadingInfo;
    Toolbar toolbar;
    ProgressDialog progressDialog;

    /**
     * Values of the picked bill, kept as strings. "0" and "" are the reset state after a save or
     * an empty pick. recpno may hold a decimal form such as "12.0", which later goes through a
     * double and is cast to int, giving 12. acc holds the account text at the moment of the pick,
     * and the account watcher compares the field against it.
     */
    String recpno="0",date="",meterno="0",acnum="0",name="",watercharge="0",acc="thisiscompletelyshit";
    ProgressBar progressBar;
    /**
     * Used only for the enable-Bluetooth prompt. onActivityResult acts on request codes 8960 and
     * 1, so this result changes nothing here.
     */
    int REQUEST_ENABLE_BT = 9;
    /**
     * Set when the reader icon opens the choose-user screen, so that onResume reloads the
     * collector once and then clears it.
     */
    Boolean bname=false;
   String readerid,readername;
    String companyName,companyAddress,companyPhone;
    MeterReadingReportDbhelper meterReadingReportDbhelper;
    ImageView img;
    String printername;
    /**
     * These four fields are static, so a socket connected by one instance of this screen is still
     * seen by the next one. The btsocket checks in onCreate and in the icon tap rely on that.
     */
    private static OutputStream btoutputstream;
    Boolean running_meter;
    private static BluetoothSocket btsocket;
    private static BluetoothAdapter mBluetoothAdapter;
    /**
     * Read from prrinter_session. It becomes true after a socket is adopted from the device list.
     * After that, an icon tap with no socket reconnects by the saved printer name instead of
     * opening the list again.
     */
    Boolean printer=false;
    int REQUEST_PERMISSION_BLUETOOTH=45;
    /**
     * Shared by perefeconnect and the discovery receiver. In perefeconnect, a failed connect
     * retries once only while this is false. Any non-matching bonded device visited earlier in the
     * loop sets it true, which then removes that retry.
     */
    Boolean status=false;
    /**
     * Saved printer name and address from printer_Abt, each "" when unset. perefeconnect matches
     * bonded devices by name; the receiver matches found devices by address.
     */
    String pname;
    String padress;
    private static ArrayAdapter<BluetoothDevice> btDevices;
    /**
     * session true means the shown bill does not belong to the typed account text. It starts
     * false, is set true by an empty pick, a changed account text, a cancelled report or a
     * finished save, and is cleared again by a pick.
     */
    Boolean session=false,save=false,running_receipt=true;
    /**
     * "Save on print" checkbox. Its state is kept in checkbox_session under receipt_save and
     * defaults to checked.
     */
    CheckBox check;
    /**
     * Reads the preferences, asks for permissions, decides whether to reconnect the printer, then
     * wires the pick, watcher, icon, print and save handlers. The date is filled before any pick
     * can copy it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_khanepani_print_receipt);
        check=findViewById(R.id.btn_ck);
        progressBar= findViewById(R.id.connect_progress_bar);
        readby = findViewById(R.id.meterreadby);
        mtotnum=findViewById(R.id.et_tot_entry );
        dbhelper = new ReceiptReportDbhelper(this);
        img = findViewById(R.id.btn_bluetooth);
        maccountnumber = findViewById(R.id.et_acno);
        toolbar = findViewById(R.id.toolbar);
        progressDialog =new ProgressDialog(this);
        progressDialog.setMessage("On Process...Please wait");
        progressDialog.setCancelable(false);
        mrecpno = findViewById(R.id.tv_custid);
        mdate = findViewById(R.id.tv_date);
        mmeterno =findViewById(R.id.tv_amt);
        macnum = findViewById(R.id.tv_status);
        mname = findViewById(R.id.tv_trans_id );
        mwaterchrg = findViewById(R.id.tv_prevdues );
        motherincome = findViewById(R.id.tv_trans_date);
        mgrandtotal  =(TextView)findViewById(R.id.tv_grandtotal);
        meterReadingReportDbhelper =new MeterReadingReportDbhelper(this);
        // Name and address of the printer to reconnect to. Both default to "", which matches no
        // normal device name or address.
        SharedPreferences sharedPreferences = getSharedPreferences("printer_Abt", Context.MODE_PRIVATE);
        pname = sharedPreferences.getString("name", "");
        padress = sharedPreferences.getString("adress", "");

        otherincome =findViewById(R.id.et_thisunit );
        printer = getSharedPreferences("prrinter_session", Context.MODE_PRIVATE).getBoolean("prntersession", false);
        SharedPreferences sharedPreferences2 =getSharedPreferences("collector_preference", Context.MODE_PRIVATE);
        // The collector's ID and name default to "0" until a collector is chosen. The name is
        // shown as the meter reader and printed on the receipt.
        readerid = sharedPreferences2.getString("ID", "0");
        readername= sharedPreferences2.getString("collectorname", "0");

        SharedPreferences sharedPreferences67 = getSharedPreferences("CompanyInformation", Context.MODE_PRIVATE);
        // Receipt header lines. An empty value prints as an empty line.
        companyName = sharedPreferences67.getString("companyName", "");
        companyAddress = sharedPreferences67.getString("companyAddress", "");
        companyPhone= sharedPreferences67.getString("companyPhone", "");
        printer = getSharedPreferences("prrinter_session", Context.MODE_PRIVATE).getBoolean("prntersession", false);

        SharedPreferences sharedPreferencesage = getSharedPreferences("Printer_runnig", Context.MODE_PRIVATE);
        // In this class, a connect sets receipt true and meter false, and a disconnect or broken
        // pipe clears both.
        running_meter =sharedPreferencesage.getBoolean("meter", false);
        running_receipt =sharedPreferencesage.getBoolean("receipt", false);

        // Each of the three permissions is checked and requested on its own, with its own request
        // code. When the platform says a rationale should be shown, only a toast appears and no
        // request is made for that permission.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Toast.makeText(this, "Permission must be granted to use the app.", Toast.LENGTH_SHORT).show();

            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        },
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

                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.BLUETOOTH
                        },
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

                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.BLUETOOTH_ADMIN
                        },
                        1225);
            }
        }


        // The four cases work out as follows. With receipt set and a connected socket, the icon
        // turns green. With receipt set and the socket null or disconnected, a reconnect runs.
        // With receipt clear but meter set, a reconnect also runs. With neither flag, the grey
        // icon is shown.
        if (running_receipt){
            if(btsocket!=null){
                Log.i("varchar","1");
                if (btsocket.isConnected()) {
                    Log.i("varchar","2");
                    img.setVisibility(View.VISIBLE);
                    img.setImageResource(R.drawable.ic_greenbluetooth);
                }
                else {
                    Log.i("varchar","3");
                    progressBar.setVisibility(View.VISIBLE);
                    // The Handler is made on the main thread, so perefeconnect runs there one
                    // second later, after onCreate has returned, while the progress bar is
                    // showing.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            perefeconnect();
                        }
                    }, 1000);
                }
            }else {
                Log.i("varchar","4");
                progressBar.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        perefeconnect();
                    }
                }, 1000);
            }
        }else {
            Log.i("varchar","5");
            if(running_meter){
                Log.i("varchar","6");
                progressBar.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        perefeconnect();
                    }
                }, 1000);
            }else {
                Log.i("varchar","7");
                img.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.ic_bluetooth);
            }
        }
        // Fills date now, because both pick paths copy it into mdate and every insert stores it.
        getnepalidate();
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
        toolbar.setTitle("Receipt");
        populateprinter();

        // bname tells onResume to reload the collector name chosen on the next screen.
        findViewById(R.id.ic_reader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bname=true;
                startActivity(new Intent(Activity_khanepani_receipt.this, Activity_khanepani_choose_user.class));
            }
        });
        // Fills the autocomplete list here and again in onResume, so bills added elsewhere appear
        // when the screen returns.
        populatetxt();
        SharedPreferences sharedPreferences554 =getSharedPreferences("checkbox_session", Context.MODE_PRIVATE);
        Boolean a= sharedPreferences554.getBoolean("receipt_save", true);
        // Set before the listener is attached, so restoring the saved state does not write it
        // back.
        check.setChecked(a);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each change is written at once, so the next time the screen opens it restores
                // the same choice.
                if (b){
                    SharedPreferences.Editor editor =getSharedPreferences("checkbox_session", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("receipt_save",true);
                    editor.apply();
                }else {
                    SharedPreferences.Editor editor =getSharedPreferences("checkbox_session", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("receipt_save",false);
                    editor.apply();
                }
            }
        });
        maccountnumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are MeterReadingInfo rows, so the clicked entry carries the
                // whole bill.
                meterReadingInfo =(MeterReadingInfo) parent.getItemAtPosition(position);
                if (meterReadingInfo !=null){
                    // acc is taken before setText(acnum) below. That setText fires the account
                    // watcher, which keeps the card visible and session false only when the new
                    // text equals acc.
                    acc=maccountnumber.getText().toString();
                    findViewById(R.id.cdview).setVisibility(View.VISIBLE);
                    otherincome.requestFocus();
                    otherincome.setText("");
                    mrecpno.setText(meterReadingInfo.getBillNo());
                    mmeterno.setText(meterReadingInfo.getMeterNo());
                    macnum.setText(meterReadingInfo.getAcno());
                    mname.setText(meterReadingInfo.getName());
                    mwaterchrg.setText("Rs "+meterReadingInfo.getGrandtotal());
                    mdate.setText(date);
                    readby.setText(readername);
                    recpno=meterReadingInfo.getBillNo();
                    session=false;
                    meterno=meterReadingInfo.getMeterNo();
                    watercharge=meterReadingInfo.getGrandtotal();
                    acnum=meterReadingInfo.getAcno();
                    name=meterReadingInfo.getName();
                    maccountnumber.setText(acnum);
                    // Red marks an account that already has a receipt, the same result that later
                    // blocks save and print.
                    String result = dbhelper.Checkacno(meterReadingInfo.getAcno());
                    if (result.equals("1")) {
                        macnum.setTextColor(Color.RED);
                    } else {
                        macnum.setTextColor(Color.BLUE);
                    }
                }else {
                    // An empty pick resets every bill value and sets session true, so save and
                    // print report an error until a real pick.
                    recpno="0";
                    meterno="0";
                    watercharge="0";
                    acnum="0";
                    session=true;
                    name="";
                    findViewById(R.id.cdview).setVisibility(View.GONE);
                    mrecpno.setText("");
                    mmeterno.setText("");
                    macnum.setText("");
                    mname.setText("");
                    mname.setText("");
                    mwaterchrg.setText("");
                }
            }
        });



        // Ties the card and session to the typed text. Any edit that makes the text differ from
        // acc hides the card and sets session true. Typing the same account back shows it again
        // and clears session.
        maccountnumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(acc.equals(maccountnumber.getText().toString())){
                    if (save){
                        findViewById(R.id.cdview).setVisibility(View.GONE);
                    }
                    findViewById(R.id.cdview).setVisibility(View.VISIBLE);
                    session=false;
                }else {
                    findViewById(R.id.cdview).setVisibility(View.GONE);
                    session=true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A tap on the right-hand drawable opens the bill report for request 1. Its result fills
        // the bill in onActivityResult.
        maccountnumber.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(maccountnumber) {
            @Override
            public boolean onDrawableClick() {
                Intent i = new Intent(Activity_khanepani_receipt.this, Activity_khanepani_bill_report.class);
                startActivityForResult(i,1);
                return true;
            }
        });

        otherincome.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Grand total is the picked water charge plus the typed other income. Example:
                // charge "250" and input "12.5" show Rs 12.50 and Rs 262.50. Clearing the field,
                // or text that is not yet a number such as a lone ".", blanks both labels.
                if(s.length()!=0){
                    try {
                        double mtemchrg =Double.valueOf(otherincome.getText().toString());
                        // watercharge is "0" after a reset, so the total then equals the other
                        // income. A charge read from the database that is not a number lands in
                        // the catch below.
                        double watchrg=Double.valueOf(watercharge);
                        double totalre=watchrg+mtemchrg;
                        motherincome.setText("Rs "+new DecimalFormat("0.00").format(mtemchrg));
                        mgrandtotal.setText("Rs "+new DecimalFormat("0.00").format(totalre));
                    } catch (NumberFormatException ex) {
                        motherincome.setText("");
                        mgrandtotal.setText("");
                    }
                }else {
                    motherincome.setText("");
                    mgrandtotal.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Activity_khanepani_receipt.this, Activity_khanepani_upload_receipt.class));
            }
        });
        // What a tap does depends on the state. With no adapter it shows a toast. With Bluetooth
        // off it asks to enable it. With a connected socket it offers to disconnect. With a dead
        // socket, or no socket but a saved printer session, it reconnects by name. Otherwise
        // connect() opens the device list.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local adapter shadows the static field; perefeconnect is what sets the
                // static one.
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                if (mBluetoothAdapter == null) {
                    Toast.makeText(Activity_khanepani_receipt.this, "Device does not support printer.", Toast.LENGTH_SHORT).show();
                }else {
                    if(!mBluetoothAdapter.isEnabled()){
                        Intent enableBluetooth = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // The result comes back through onActivityResult, which takes a socket
                        // only from the device list's request.
                        startActivityForResult(enableBluetooth, REQUEST_ENABLE_BT);
                    }else {
                        if(btsocket!=null){
                            Log.i("Socketwala","1");
                            if (btsocket.isConnected()) {
                                Log.i("Socketwala","2");
                                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_khanepani_receipt.this);
                                builder.setMessage("Are you sure want to disconnect printer ?");
                                builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        try{
                                            if(btsocket!=null){
                                                // After closing, the socket is set to null and both
                                                // running flags are cleared, so a later onCreate
                                                // shows the grey icon without reconnecting.
                                                // prrinter_session stays true, so the next tap
                                                // reconnects by the saved name.
                                                btsocket.close();
                                                img.setImageResource(R.drawable.ic_bluetooth);
                                                status=false;
                                                btsocket =null;
                                                SharedPreferences.Editor editor =getSharedPreferences("Printer_runnig", Context.MODE_PRIVATE).edit();
                                                editor.putBoolean("meter",false);
                                                editor.putBoolean("receipt",false);
                                                editor.apply();
                                                Toast.makeText(Activity_khanepani_receipt.this, "Printer disconnected successfully.", Toast.LENGTH_SHORT).show();
                                            }
                                        }catch(IOException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });

                                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alert11 = builder.create();
                                alert11.show();
                            }
                            else {
                                // The dialog is not cancelable. perefeconnect dismisses it on a
                                // successful connect and on its exception path.
                                progressDialog.show();
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        perefeconnect();

                                    }
                                }, 1000);

                                // The receiver adopts the device list's socket when a found device
                                // has the saved address. It is unregistered in onDestroy.
                                IntentFilter actionFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                                registerReceiver(mBTReceiver, actionFoundFilter );
                            }
                        }else {
                            Log.i("Socketwala","3");
                            if (printer){
                                Log.i("Socketwala","4");
                                progressDialog.show();
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        perefeconnect();
                                    }
                                }, 1000);
                                IntentFilter actionFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                                registerReceiver(mBTReceiver, actionFoundFilter );
                            }else {

                                Log.i("Socketwala","5");
                                connect();
                            }
                        }
                    }
                }
            }
        });
        findViewById(R.id.btn_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Print runs the same checks as save, in the same order. It also needs a socket,
               // which may be stale; a write error is then reported by sendData itself.
               if (maccountnumber.getText().toString().isEmpty()){
                   Toast.makeText(Activity_khanepani_receipt.this, "Please enter account number.", Toast.LENGTH_SHORT).show();
                   maccountnumber.requestFocus();
               }else if(motherincome.getText().toString().isEmpty()){
                   // The other income label is blank while the field is empty or not a number.
                   Toast.makeText(Activity_khanepani_receipt.this, "Please enter other income.", Toast.LENGTH_SHORT).show();
                   otherincome.requestFocus();
               }else {
                   // "1" from the meter-reading helper means a bill exists for this account. Any
                   // other result is shown as not found.
                   if (meterReadingReportDbhelper.Checkacno(maccountnumber.getText().toString()).equals("1")){
                       String a = dbhelper.Checkacno(maccountnumber.getText().toString());
                       if (a .equals("1")) {
                           Alert.alertwithonebutton(Activity_khanepani_receipt.this,"Member already added.");
                       }else if (session){
                           // As in save: the shown values do not belong to the typed account.
                           Toast.makeText(Activity_khanepani_receipt.this, "Error Occured !!! ", Toast.LENGTH_SHORT).show();
                       }else {
                           // Only checks for null, so a socket that has dropped still reaches
                           // sendData. There the write fails and the broken-pipe path resets the
                           // state.
                           if(btsocket!=null){
                               AlertDialog.Builder builder = new AlertDialog.Builder(Activity_khanepani_receipt.this);
                               builder.setMessage("Are you sure want to print data ?");
                               builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int id) {
                                       try{
                                           sendData();
                                       }catch(IOException ex) {
                                           Toast.makeText(Activity_khanepani_receipt.this, "Please connect to printer while priniting.", Toast.LENGTH_SHORT).show();
                                       }
                                   }
                               });

                               builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int id) {
                                       dialog.dismiss();
                                   }
                               });
                               AlertDialog alert11 = builder.create();
                               alert11.show();
                           }else {
                               Toast.makeText(Activity_khanepani_receipt.this, "Please connect to printer.", Toast.LENGTH_SHORT).show();
                           }

                       }
                   }else {
                       maccountnumber.requestFocus();
                       Toast.makeText(Activity_khanepani_receipt.this, "Account number not found.", Toast.LENGTH_SHORT).show();
                   }
               }

            }
        });
        // Save stores the row without printing and then clears the whole form, unlike print, which
        // leaves the bill on screen.
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (maccountnumber.getText().toString().isEmpty()){
                    Toast.makeText(Activity_khanepani_receipt.this, "Please enter account number.", Toast.LENGTH_SHORT).show();
                    maccountnumber.requestFocus();
                }else if(motherincome.getText().toString().isEmpty()){
                    Toast.makeText(Activity_khanepani_receipt.this, "Please enter other income.", Toast.LENGTH_SHORT).show();
                    otherincome.requestFocus();
                }else {
                    if (meterReadingReportDbhelper.Checkacno(maccountnumber.getText().toString()).equals("1")){
                        String a = dbhelper.Checkacno(maccountnumber.getText().toString());
                        if (a .equals("1")) {
                            Alert.alertwithonebutton(Activity_khanepani_receipt.this,"Member already added.");
                        }else {
                            if (session){
                                Toast.makeText(Activity_khanepani_receipt.this, "Error Occured !!! ", Toast.LENGTH_SHORT).show();
                            }else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_khanepani_receipt.this);
                                builder.setMessage("Are you sure want to save data ?");
                                builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // These parses succeed because a non-empty other income
                                        // label means both the field text and watercharge last
                                        // parsed as numbers, and a pick always clears the field
                                        // before the charge changes.
                                        double d2=Double.valueOf(recpno);
                                        double a=Double.valueOf(otherincome.getText().toString());
                                        double b=Double.valueOf(watercharge)+Double.valueOf(otherincome.getText().toString());

                                        SQLiteDatabase sqLiteDatabase = dbhelper.getWritableDatabase();
                                        // The values are passed as bind arguments, and the flag
                                        // column is the literal '1' on every row inserted by this
                                        // class.
                                        String mystring = "insert into receiptreport_tb(recpno,date,meterno,acnum,name,watercharge,otherincome,grandtotal,flag) values(?,?,?,?,?,?,?,?,'1')";

                                        // Worked example: recpno "12.0", charge "250" and income
                                        // "12.5" store "12", "250", "12.50" and "262.50". The
                                        // charge is stored as it was read, without reformatting.
                                        sqLiteDatabase.execSQL(mystring, new Object[]{
                                                String.valueOf ((int) d2),
                                                String.valueOf(date),
                                                String.valueOf(meterno),
                                                String.valueOf(acnum),
                                                String.valueOf(name),
                                                String.valueOf(watercharge),
                                                new DecimalFormat("0.00").format(a),
                                                new DecimalFormat("0.00").format(b)
                                        });
                                        sqLiteDatabase.close();
                                        // Refreshes the entry count from the table just written.
                                        popnum();
                                        recpno="0";
                                        meterno="0";
                                        watercharge="0";
                                        // session=true blocks another save of the cleared form.
                                        // Clearing the account text below fires its watcher, which
                                        // hides the card again, and clearing the income blanks
                                        // both totals.
                                        save=true;
                                        acnum="0";
                                        session=true;
                                        name="";
                                        findViewById(R.id.cdview).setVisibility(View.GONE);
                                        mrecpno.setText("");
                                        mmeterno.setText("");
                                        macnum.setText("");
                                        mname.setText("");
                                        mname.setText("");
                                        mwaterchrg.setText("");
                                        maccountnumber.setText("");
                                        otherincome.setText("");
                                        Toast.makeText(Activity_khanepani_receipt.this, "Added Successfully", Toast.LENGTH_SHORT).show();

                                    }
                                });

                                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alert11 = builder.create();
                                alert11.show();

                            }

                        }
                    }else {
                        maccountnumber.requestFocus();
                        Toast.makeText(Activity_khanepani_receipt.this, "Account number not found.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    void populateprinter(){
        // Loads the saved printer model into printername.
        SharedPreferences sharedPreferences = getSharedPreferences("printer_model", Context.MODE_PRIVATE);
        printername = sharedPreferences.getString("printermodel", "");
    }
    public void getnepalidate(){
        // Today's date is formatted as yyyy/MM/dd, which zero-pads month and day. Year, month and
        // day can therefore be cut at fixed positions 0-4, 5-7 and 8-10. The three numbers go to
        // DateUtils.getNepaliDate, and date keeps String.valueOf of its result.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        String formattedDate = df.format(c);
        String ayear = formattedDate.substring(0,4);
        String amonth = formattedDate.substring(5,7);
        String adateS = formattedDate.substring(8,10);
        int ayear1 = Integer.valueOf(ayear);
        int amonth2 = Integer.valueOf(amonth);
        int adate2 = Integer.valueOf(adateS);
        quatatra.com.easyaccountingapp.NepaliDate.Date nepaliDate = new quatatra.com.easyaccountingapp.NepaliDate.Date(ayear1,amonth2,adate2);
        date =String.valueOf(DateUtils.getNepaliDate(nepaliDate));
    }
    void popnum(){
        // Counts rows by fetching the whole table, then shows the count. It runs after each insert
        // and on every resume.
        SQLiteDatabase sqILiteDatabase = dbhelper.getReadableDatabase();

        String mystring = "SELECT  * FROM receiptreport_tb";
        Cursor cursor = sqILiteDatabase.rawQuery(mystring, null);
        int count = cursor.getCount();
        mtotnum.setText("Total No. of Entry : "+String.valueOf(count));
        cursor.close();
    }
    protected void connect() {

        // With no socket, the device list opens for request 8960, and onActivityResult adopts its
        // socket. With a socket, only its output stream is cached, and a failure leaves
        // btoutputstream null.
        if (btsocket== null) {
            Intent serverIntent = new Intent(getApplicationContext(), Activity_bluetooth_device_list.class);
            startActivityForResult(serverIntent, 8960);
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
     * Reconnects by name. It drops the old socket reference, walks the bonded devices, and
     * connects to any whose name equals pname. The connect blocks on the calling thread, which is
     * the main thread when a Handler posts it. On success the icon turns green and the running
     * flags become receipt true, meter false.
     */
    void perefeconnect(){
        Log.i("mmno",pname);
        try{
            btsocket=null;
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> bluetooth = mBluetoothAdapter.getBondedDevices();
            // With no bonded devices, only the icon and progress bar are reset; no toast is shown.
            if (bluetooth.size() > 0) {
                Log.i("yeha","5");
                for (BluetoothDevice device1 : bluetooth) {
                    Log.i("dev",device1.getName());
                    if (device1.getName().equals(pname)) {
                        Log.i("ramlal","go");
                        // The socket is made for a fixed service UUID with the insecure call,
                        // which does not require an authenticated link. connect() throws
                        // IOException when the device cannot be reached.
                        btsocket = device1.createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
                        btsocket.connect();
                        status=false;
                        if (btsocket.isConnected()) {
                            Log.i("ramlal","dear");
                            Toast.makeText(Activity_khanepani_receipt.this, "Printer connected successfully.", Toast.LENGTH_SHORT).show();
                            img.setVisibility(View.VISIBLE);
                            img.setImageResource(R.drawable.ic_greenbluetooth);
                            progressDialog.dismiss();
                            SharedPreferences.Editor editor =getSharedPreferences("Printer_runnig", Context.MODE_PRIVATE).edit();
                            editor.putBoolean("meter",false);
                            editor.putBoolean("receipt",true);
                            editor.apply();
                            progressBar.setVisibility(View.GONE);
                        }
                    }else {
                        status=true;

                    }
                }
            }else {
                img.setVisibility(View.VISIBLE);
                Log.i("yeha","3");
                img.setImageResource(R.drawable.ic_bluetooth);
                progressBar.setVisibility(View.GONE);
            }

        }catch (Exception ex){
            // Any exception, including one from a device with a null name, first resets the icon
            // and hides the progress bar.
            img.setImageResource(R.drawable.ic_bluetooth);
            progressBar.setVisibility(View.GONE);
            Log.i("dearbro123",String.valueOf(ex.getMessage()));
            // Non-null here means a matching device was found and connect() threw. While status is
            // false, the method sets it and calls itself once more. Once status is true, it
            // reports "Device not found." and resets status.
            if(btsocket!=null){
                // A close error on the failed socket is ignored, because the reference is dropped
                // right after.
                try {
                    btsocket.close();
                } catch (IOException closing) {
                }
                btsocket=null;
                Log.i("ramlal","here");
                progressDialog.dismiss();
                Log.i("dearbro",String.valueOf(ex.getMessage()));
                if(!status){
                    status=true;
                    perefeconnect();
                }else {
                    img.setVisibility(View.VISIBLE);
                    img.setImageResource(R.drawable.ic_bluetooth);
                    Toast.makeText(this, "Device not found.", Toast.LENGTH_SHORT).show();
                    status=false;
                }
            }
            // These lines run on every failure, including after a nested retry has already
            // returned.
            progressBar.setVisibility(View.GONE);
            progressDialog.dismiss();
            Log.i("yeha","2");
            Log.i("dearbro",String.valueOf(ex.getMessage()));
        }
    }
    /**
     * For each found device not yet recorded, whose address equals the saved one, it adopts the
     * device list's static socket and sets status true. Recording the device makes later
     * broadcasts for it do nothing. Devices with other addresses are not recorded, and any
     * exception is dropped.
     */
    private final BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
        @SuppressLint("ResourceType")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                try {
                    if (btDevices==null) {
                        // Created once and used only to test whether a device was already seen; it
                        // is never attached to a view.
                        btDevices = new ArrayAdapter<>(Activity_khanepani_receipt.this, android.R.id.text1);
                    }
                    Log.i("ramlal", String.valueOf(device));

                    if (btDevices.getPosition(device) < 0) {
                        if (device.getAddress().equals(padress)) {
                            btsocket = Activity_bluetooth_device_list.getSocket();
                            status=true;
                            Log.i("it running dude","yeah");

                            btDevices.add(device);
                        }


                    }
                }catch (Exception ex){

                }


            }
        }
    };
    void populatetxt (){

        // Both branches set an adapter with threshold 1, so suggestions appear after one typed
        // character. With no meter readings, the list is simply empty.
        List<MeterReadingInfo> meterReadingInfoList = meterReadingReportDbhelper.getreport();
        if (meterReadingInfoList.size() > 0) {
            Adapter_receipt_reading placeholderAdapter_receipt_reading = new Adapter_receipt_reading(this, R.layout.custcontview, R.id.ccontName, meterReadingInfoList);
            maccountnumber.setAdapter(placeholderAdapter_receipt_reading);
            maccountnumber.setThreshold(1);
        }else {
            List<MeterReadingInfo> emptyList= new ArrayList<MeterReadingInfo>();
            Adapter_receipt_reading placeholderAdapter_receipt_reading = new Adapter_receipt_reading(this, R.layout.custcontview, R.id.ccontName, emptyList);
            maccountnumber.setAdapter(placeholderAdapter_receipt_reading);
            maccountnumber.setThreshold(1);
        }

    }
    public String wordFirstCap(String str) {
        // Splits the trimmed text on single spaces, skips empty pieces and upper-cases the first
        // letter of each word. Example: "one  hundred" splits into "one", "" and "hundred" and
        // becomes "One Hundred". The space goes after every piece but the last, and the last is
        // never empty after trim.
        String words[]=str.trim().split(" ");
        StringBuilder ret = new StringBuilder();
        for(int i=0;i<words.length;i++) {
            if(words[i].trim().length()>0) {
                Log.e("words[i].trim", "" + words[i].trim().charAt(0));
                ret.append(Character.toUpperCase(words[i].trim().charAt(0)));
                ret.append(words[i].trim().substring(1));
                if(i<words.length-1) {
                    ret.append(' ');
                }
            }
        }
        return ret.toString();
    }
    void sendData() throws IOException {

        try {
            // Builds the receipt text line by line, with 32-dash rules and upper-cased lines, and
            // writes it as UTF-8 bytes. If the box is ticked, it then inserts the same row as the
            // save button. The on-screen fields are not cleared.
            btoutputstream = btsocket.getOutputStream();
            String msg ="";

            msg += companyName.toUpperCase() + "\n";
            msg += "\n";
            msg += companyAddress.toUpperCase();
            msg += "\n";
            msg += "\n";
            msg += companyPhone.toUpperCase();
            msg += "\n";
            msg += "\n";


            msg += "--------------------------------";
            msg += "\n";

            msg +="CUSTOMER RECEIPT";
            msg+="\n";

            msg += "--------------------------------";
            msg += "\n";
            msg += "\n";
            // Example: recpno "12.0" prints as 12. A reset recpno of "0" cannot reach here, since
            // session then blocks print.
            msg += ("Receipt no. : "+String.valueOf ((int) Double.parseDouble(recpno))).toUpperCase();
            msg += "\n";
            msg += "\n";
            msg += ("Date : "+ date).toUpperCase();
            msg += "\n";
            msg += "\n";
            msg += ("Meter no. : "+ meterno).toUpperCase();
            msg += "\n";
            msg += "\n";
            msg += ("A/c no. : "+ acnum).toUpperCase();
            msg += "\n";
            msg += "\n";
            msg += ("Name : "+ name).toUpperCase();
            msg += "\n";
            msg += "\n";
            msg += ("Water Charge : Rs "+ watercharge).toUpperCase();
            msg += "\n";
            msg += "\n";
            // Parses cleanly because print runs only when the other income label is filled.
            double mother=Double.valueOf(otherincome.getText().toString());
            msg += ("Other Income : Rs "+ new DecimalFormat("0.00").format(mother)).toUpperCase();
            msg += "\n";
            msg += "\n";

            msg += "--------------------------------";
            double watchrg=Double.valueOf(watercharge);
            // Example: charge "250" and income "12.5" give a grand total of 262.50.
            double grandtotal=watchrg+Double.valueOf(otherincome.getText().toString());
            msg += "\n";
            msg += "\n";
            msg += ("Grand Total : Rs "+new DecimalFormat("0.00").format(grandtotal)).toUpperCase();
            msg += "\n";
            msg += "\n";
            // The int cast drops the fraction, so 262.50 is written in words from 262.
            msg += ("In Word Total : Rs "+wordFirstCap(EnglishNumberToWords.convert((int) grandtotal))+" Only").toUpperCase();
            msg += "\n";
            msg += "\n";
            msg += ("Meter Read By : "+readername).toUpperCase();
            msg += "\n";
            msg += "\n";
            msg += "\n";
            msg += "\n";
            msg += "\n";
            msg += "\n";
            // Every line is upper-cased on its own before this, so the whole message is in
            // capitals.
            byte[] bs = msg.getBytes("UTF-8");
            btoutputstream.write(bs);
            if ( btoutputstream != null) { //if receipt check box is checked save receipt
                if (check.isChecked()){
                    // Same insert and formatting as the save button. After it, Checkacno returns
                    // "1" for this account, so printing it again is refused with "Member already
                    // added."
                    double d2=Double.valueOf(recpno);
                    double a=Double.valueOf(otherincome.getText().toString());
                    double b=Double.valueOf(watercharge)+Double.valueOf(otherincome.getText().toString());

                    SQLiteDatabase sqLiteDatabase = dbhelper.getWritableDatabase();
                    String mystring = "insert into receiptreport_tb(recpno,date,meterno,acnum,name,watercharge,otherincome,grandtotal,flag) values(?,?,?,?,?,?,?,?,'1')";

                    sqLiteDatabase.execSQL(mystring, new Object[]{
                            String.valueOf ((int) d2),
                            String.valueOf(date),
                            String.valueOf(meterno),
                            String.valueOf(acnum),
                            String.valueOf(name),
                            String.valueOf(watercharge),
                            new DecimalFormat("0.00").format(a),
                            new DecimalFormat("0.00").format(b)
                    });
                    sqLiteDatabase.close();
                    save=true;
                    // Refreshes the entry count after the printed receipt is stored.
                    popnum();
                }
            }

        } catch (Exception ex) {
            // Only a "Broken pipe" message resets the socket, icon and running flags. Any other
            // error is shown as it is.
            if ("Broken pipe".equals(ex.getMessage())){
                // With the socket null, the next icon tap reconnects by name or opens the device
                // list instead of offering to disconnect.
                btsocket =null;
                img.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.ic_bluetooth);
                SharedPreferences.Editor editor =getSharedPreferences("Printer_runnig", Context.MODE_PRIVATE).edit();
                editor.putBoolean("meter",false);
                editor.putBoolean("receipt",false);
                editor.apply();
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(this, String.valueOf(ex.getMessage()), Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * Handles the device list (8960) and the bill report (1). Other request codes, such as the
     * enable-Bluetooth prompt, change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the device list's result (request 8960) hands over its socket, which is adopted
        // and marked as this screen's connection.
        try {
                // The && short-circuits, so for any other request code the static socket is not
                // replaced by the list's socket.
                if (requestCode==8960 && (btsocket =Activity_bluetooth_device_list.getSocket())!=null){
                    status=true;
                    img.setImageResource(R.drawable.ic_greenbluetooth);
                    // Marks a printer session, so later taps with no socket reconnect by the saved
                    // name.
                    SharedPreferences.Editor editor =getSharedPreferences("prrinter_session", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("prntersession",true);
                    editor.apply();

                    SharedPreferences.Editor editor1 =getSharedPreferences("Printer_runnig", Context.MODE_PRIVATE).edit();
                    editor1.putBoolean("meter",false);
                    editor1.putBoolean("receipt",true);
                    editor1.apply();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {

                // Clearing the income first blanks both totals before the new charge is read.
                otherincome.setText("");
                otherincome.requestFocus();
                findViewById(R.id.cdview).setVisibility(View.VISIBLE);
                String acnumS = data.getStringExtra("acnum");
                String nameS = data.getStringExtra("name");
                String mystring = "select * from meterrptbill_tb where acnum=? and name = ?  ";
                MeterReadingReportDbhelper placeholderDbhelper5 = new MeterReadingReportDbhelper(this);
                SQLiteDatabase sqLiteDatabase5 = placeholderDbhelper5.getReadableDatabase();
                Cursor cursor5 = sqLiteDatabase5.rawQuery(mystring, new String[]{String.valueOf(acnumS), String.valueOf(nameS)});
                // acc is set before setText so the account watcher sees a match, keeps the card
                // shown and leaves session false.
                acc=acnumS;

                maccountnumber.setText(acnumS);
                // When several bill rows match account and name, the last row read wins. With
                // none, the earlier recpno, meterno and watercharge stay, and their "0" defaults
                // then display.
                while (cursor5.moveToNext()){
                    recpno=cursor5.getString(cursor5.getColumnIndex("billno"));
                    meterno=cursor5.getString(cursor5.getColumnIndex("meterno"));
                    watercharge=cursor5.getString(cursor5.getColumnIndex("totalgrandamt"));
                }
                acnum=acnumS;
                name=nameS;
                readby.setText(readername);
                session=false;
                // A decimal receipt number such as "12.0" displays as 12.
                double d=Double.valueOf(recpno);
                mrecpno.setText(String.valueOf ((int)d));
                mmeterno.setText(meterno);
                mwaterchrg.setText("Rs "+watercharge);
                macnum.setText(acnum);
                // Red when a receipt already exists for this account, blue otherwise.
                String result = dbhelper.Checkacno(acnumS);
                if (result.equals("1")) {
                    macnum.setTextColor(Color.RED);
                } else {
                    macnum.setTextColor(Color.BLUE);
                }
                // The field was cleared above, so the grand total starts as the raw water charge
                // until income is typed.
                if (otherincome.getText().toString().isEmpty()){
                    mgrandtotal.setText("Rs "+watercharge);
                }
                mdate.setText(date);
                mname.setText(name);
                cursor5.close();
                sqLiteDatabase5.close();
            }
            else if (resultCode == RESULT_CANCELED) {
                // A cancelled report sets session true, so save and print report an error until a
                // new pick.
                session=true;
                findViewById(R.id.cdview).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        // Reloads the suggestions, entry count and printer model on each return, for example from
        // the upload or choose-user screen. The collector is reloaded only when the reader icon
        // started that trip.
        super.onResume();
        populatetxt();
        popnum();
        populateprinter();
        if(bname){
            SharedPreferences sharedPreferences = getSharedPreferences("collector_preference", Context.MODE_PRIVATE);
            readerid= sharedPreferences.getString("ID", "0");
            readername = sharedPreferences.getString("collectorname", "0");
            readby.setText(readername);
            bname=false;
        }
    }

    /**
     * Releases the discovery receiver that printer icon taps register.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(mBTReceiver);
        } catch (IllegalArgumentException ex) {
            // Never registered: no tap reconnected.
        }
    }
}
