/*
 * Shows a settings menu with four fixed entries: opening the collector chooser, resetting the
 * printer, logging out, and resetting the organization. Each of the last three first asks for
 * confirmation in a dialog, and only the "yes" callback changes anything. Printer reset clears two
 * printer preference files and marks the "meter" and "receipt" flags false. Logout clears the
 * user's session preferences and empties six local tables, then opens the user login screen.
 * Organization reset does everything logout does, also clears the company, collector and printer
 * preferences and the collector table, then opens the organization login screen. All of this work
 * runs on the UI thread.
 */
package quatatra.com.easyaccountingapp.Khanepani.Khanepani_setting;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import quatatra.com.easyaccountingapp.Db.CollectorDbhelper;
import quatatra.com.easyaccountingapp.Db.CustomerlistDbhelper;
import quatatra.com.easyaccountingapp.Db.MeterRangeDbhelper;
import quatatra.com.easyaccountingapp.Db.MeterReadingReportDbhelper;
import quatatra.com.easyaccountingapp.Db.ReceiptDetailDbhelper;
import quatatra.com.easyaccountingapp.Db.ReceiptReportDbhelper;
import quatatra.com.easyaccountingapp.Db.TotalDuesDbhelper;
import quatatra.com.easyaccountingapp.LoginSession.Activity_org_login;
import quatatra.com.easyaccountingapp.LoginSession.Activity_user_login;
import quatatra.com.easyaccountingapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Activity_khanepani_setting extends AppCompatActivity {
    /**
     * Used only by the organization reset; logout leaves collector_tb and the selected collector
     * in place.
     */
    CollectorDbhelper collectorDbhelper;
    ListView mlist;
    ProgressDialog progressDialog;
    Toolbar mToolbar;

    /**
     * Each of these helpers owns one local table that logout and the organization reset empty with
     * a plain DELETE.
     */
    MeterRangeDbhelper meterRangeDbhelper;
    MeterReadingReportDbhelper meterReadingReportDbhelper;
    ReceiptDetailDbhelper receiptDetailDbhelper;
    ReceiptReportDbhelper receiptReportDbhelper;
    TotalDuesDbhelper totalDuesDbhelper;
    CustomerlistDbhelper customerlistDbhelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_khanepani);
        progressDialog=new ProgressDialog(Activity_khanepani_setting.this);
        collectorDbhelper=new CollectorDbhelper(Activity_khanepani_setting.this);
        progressDialog.setMessage("On Process...Please wait");
        mToolbar=(Toolbar)findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_khanepani_setting.this.finish();
            }
        });
        mToolbar.setTitle("Setting");
        meterRangeDbhelper=new MeterRangeDbhelper(Activity_khanepani_setting.this);
        meterReadingReportDbhelper=new MeterReadingReportDbhelper(Activity_khanepani_setting.this);
        receiptDetailDbhelper=new ReceiptDetailDbhelper(Activity_khanepani_setting.this);
        receiptReportDbhelper=new ReceiptReportDbhelper(Activity_khanepani_setting.this);
        totalDuesDbhelper=new TotalDuesDbhelper(Activity_khanepani_setting.this);
        customerlistDbhelper=new CustomerlistDbhelper(Activity_khanepani_setting.this);
        mlist=(ListView)findViewById(R.id.list_view);
        // The order of these labels fixes the positions handled by the switch below (0 chooser, 1
        // printer, 2 logout, 3 organization); reordering or adding an entry means updating that
        // switch as well.
        String[] texts={"User Setting","Reset Printer","Logout","Reset Organization"};
        int[] images={R.drawable.ic_star,R.drawable.ic_star,R.drawable.ic_star,R.drawable.ic_star};
        List<HashMap<String, String>> hashMapList = new ArrayList<HashMap<String, String>>();
        // The bound 4 must match the lengths of texts and images, or indexing throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("listview_title",texts[i]);
            // SimpleAdapter binds a string to an ImageView by parsing it as a resource id, so the
            // drawable id is stored as its decimal text.
            hashMap.put("listview_image", Integer.toString(images[i]));
            hashMapList.add(hashMap);
        }
        // keys and ids pair by position: the image goes to imageViewFolderIcon and the title goes
        // to textViewFolderName.
        String[] keys = { "listview_image", "listview_title" };
        int[] ids = { R.id.imageViewFolderIcon, R.id.textViewFolderName };
        SimpleAdapter simpleAdapter = new SimpleAdapter(getBaseContext(), hashMapList,R.layout.layout_item_listview, keys, ids);
        mlist.setAdapter(simpleAdapter);
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the tapped row position, matching the index into texts.
                switch (i)
                {
                    case 0:
                        // The chooser downloads collectors by itself only while its "login" flag
                        // in chooseuser_session is false, so after the organization reset below it
                        // fetches again on opening.
                        startActivity(new Intent(Activity_khanepani_setting.this,Activity_khanepani_choose_user.class));
                        break;
                    case 1:
                        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_khanepani_setting.this);
                        builder.setMessage("Are you sure want to reset printer ?");
                        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // "printer_Abt" and "prrinter_session" are wiped completely;
                                // "Printer_runnig" keeps its other keys and only has "meter" and
                                // "receipt" forced to false.
                                SharedPreferences.Editor Editor_printer_Abt = getSharedPreferences("printer_Abt", 0).edit();
                                Editor_printer_Abt.clear();
                                // commit writes synchronously before returning, so the cleared
                                // values are on disk before the toast is shown.
                                Editor_printer_Abt.commit();
                                SharedPreferences.Editor Editor_printer_session = getSharedPreferences("prrinter_session",0).edit();
                                Editor_printer_session.clear();
                                Editor_printer_session.commit();
                                SharedPreferences.Editor Editor_Printer_runnig = getSharedPreferences("Printer_runnig", 0).edit();
                                Editor_Printer_runnig.putBoolean("meter", false);
                                Editor_Printer_runnig.putBoolean("receipt", false);
                                Editor_Printer_runnig.apply();
                                Toast.makeText(Activity_khanepani_setting.this,"Printer reset Succesfully.",Toast.LENGTH_SHORT).show();
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.create().show();
                        break;
                    case 2:
                        AlertDialog.Builder builder_logout = new AlertDialog.Builder(Activity_khanepani_setting.this);
                        builder_logout.setMessage("Are you sure want to logout ?");
                        builder_logout.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Logout clears only these preference files; company_session,
                                // collector_preference, chooseuser_session, checkbox_session,
                                // month_session and the printer files survive, so the same
                                // organization and collector remain after logging in again.
                                SharedPreferences.Editor Editor_User_session = getSharedPreferences("User_session", 0).edit();
                                Editor_User_session.clear();
                                Editor_User_session.commit();
                                SharedPreferences.Editor Editor_monthsession = getSharedPreferences("monthsession", 0).edit();
                                Editor_monthsession.clear();
                                Editor_monthsession.commit();
                                SharedPreferences.Editor Editor_UserInformation = getSharedPreferences("UserInformation", 0).edit();
                                Editor_UserInformation.clear();
                                Editor_UserInformation.commit();
                                SharedPreferences.Editor Editor_customerpledger_session = getSharedPreferences("customerpledger_session", 0).edit();
                                Editor_customerpledger_session.clear();
                                Editor_customerpledger_session.commit();
                                SharedPreferences.Editor Editor_receiptdetail_session = getSharedPreferences("receiptdetail_session",0).edit();
                                Editor_receiptdetail_session.clear();
                                Editor_receiptdetail_session.commit();
                                SharedPreferences.Editor Editor_totaldues_session = getSharedPreferences("totaldues_session",0).edit();
                                Editor_totaldues_session.clear();
                                Editor_totaldues_session.commit();
                                SharedPreferences.Editor Editor_meterrange_session = getSharedPreferences("meterrange_session",0).edit();
                                Editor_meterrange_session.clear();
                                Editor_meterrange_session.commit();
                                SharedPreferences.Editor Editor_printer_model = getSharedPreferences("printer_model",0).edit();
                                Editor_printer_model.clear();
                                Editor_printer_model.commit();
                                // Each table is opened, emptied and closed in turn without a
                                // transaction; if one DELETE throws, the tables before it are
                                // already empty and later preferences and tables are not reached.
                                SQLiteDatabase database_customerlist = customerlistDbhelper.getWritableDatabase();
                                database_customerlist.execSQL("Delete from customerlist_tb");
                                database_customerlist.close();

                                SQLiteDatabase database_totaldues = totalDuesDbhelper.getWritableDatabase();
                                database_totaldues.execSQL("Delete from totaldues_tb");
                                database_totaldues.close();

                                SQLiteDatabase database_receiptdetail = receiptDetailDbhelper.getWritableDatabase();
                                database_receiptdetail.execSQL("Delete from receiptdetail_tb");
                                database_receiptdetail.close();

                                SQLiteDatabase database_meterreadingreport = meterReadingReportDbhelper.getWritableDatabase();
                                database_meterreadingreport.execSQL("Delete from meterrptbill_tb");
                                database_meterreadingreport.close();

                                SQLiteDatabase database_receiptresport = receiptReportDbhelper.getWritableDatabase();
                                database_receiptresport.execSQL("Delete from receiptreport_tb");
                                database_receiptresport.close();
                                SQLiteDatabase database_meterrange = meterRangeDbhelper.getWritableDatabase();
                                database_meterrange.execSQL("Delete from meterrange_tb");
                                database_meterrange.close();

                                Intent in = new Intent(Activity_khanepani_setting.this, Activity_user_login.class);
                                // CLEAR_TASK together with NEW_TASK removes every activity in the
                                // task, so Back cannot return to screens that still show the
                                // cleared data.
                                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(in);
                                Activity_khanepani_setting.this.finish();


                            }
                        });
                        builder_logout.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder_logout.create().show();
                        break;
                    case 3:
                        AlertDialog.Builder builder_reset_organization = new AlertDialog.Builder(Activity_khanepani_setting.this);
                        builder_reset_organization.setMessage("Are you sure want to reset organization ?");
                        builder_reset_organization.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The organization reset clears every preference file that logout
                                // clears, plus company_session, month_session, checkbox_session,
                                // collector_preference, chooseuser_session, printer_Abt and
                                // prrinter_session; it does not touch "Printer_runnig".
                                SharedPreferences.Editor Editor_User_session = getSharedPreferences("User_session", 0).edit();
                                Editor_User_session.clear();
                                Editor_User_session.commit();
                                SharedPreferences.Editor Editor_company_session = getSharedPreferences("company_session", 0).edit();
                                Editor_company_session.clear();
                                Editor_company_session.commit();
                                SharedPreferences.Editor Editor_monthsession = getSharedPreferences("monthsession", 0).edit();
                                Editor_monthsession.clear();
                                Editor_monthsession.commit();
                                SharedPreferences.Editor Editor_printer_model = getSharedPreferences("printer_model", 0).edit();
                                Editor_printer_model.clear();
                                Editor_printer_model.commit();
                                SharedPreferences.Editor Editor_month_session = getSharedPreferences("month_session", 0).edit();
                                Editor_month_session.clear();
                                Editor_month_session.commit();
                                SharedPreferences.Editor edit_checkbx_session = getSharedPreferences("checkbox_session", 0).edit();
                                edit_checkbx_session.clear();
                                edit_checkbx_session.commit();
                                // The clear made here stays pending in this editor and is written
                                // by its commit further down, after meterrange_session has been
                                // committed.
                                SharedPreferences.Editor Editor_UserInformation = getSharedPreferences("UserInformation", 0).edit();
                                Editor_UserInformation.clear();
                                SharedPreferences.Editor Editor_meterrange_session = getSharedPreferences("meterrange_session",0).edit();
                                Editor_meterrange_session.clear();
                                Editor_meterrange_session.commit();
                                Editor_UserInformation.commit();
                                SharedPreferences.Editor Editor_customerpledger_session = getSharedPreferences("customerpledger_session", 0).edit();
                                Editor_customerpledger_session.clear();
                                Editor_customerpledger_session.commit();
                                SharedPreferences.Editor Editor_receiptdetail_session = getSharedPreferences("receiptdetail_session",0).edit();
                                Editor_receiptdetail_session.clear();
                                Editor_receiptdetail_session.commit();
                                SharedPreferences.Editor Editor_totaldues_session = getSharedPreferences("totaldues_session",0).edit();
                                Editor_totaldues_session.clear();
                                Editor_totaldues_session.commit();

                                // Removing collector_preference drops the selected collector, and
                                // clearing chooseuser_session resets the chooser's "login" flag so
                                // it downloads collectors the next time it opens.
                                SharedPreferences.Editor edit_collector_preference = getSharedPreferences("collector_preference",0).edit();
                                edit_collector_preference.clear();
                                edit_collector_preference.commit();
                                SharedPreferences.Editor edit_chooseuser_session = getSharedPreferences("chooseuser_session",0).edit();
                                edit_chooseuser_session.clear();
                                edit_chooseuser_session.commit();

                                SharedPreferences.Editor edit_printer_Abt = getSharedPreferences("printer_Abt",0).edit();
                                edit_printer_Abt.clear();
                                edit_printer_Abt.commit();
                                SharedPreferences.Editor Editor_prrinter_session = getSharedPreferences("prrinter_session",0).edit();
                                Editor_prrinter_session.clear();
                                Editor_prrinter_session.commit();

                                SQLiteDatabase database_customerlist = customerlistDbhelper.getWritableDatabase();
                                database_customerlist.execSQL("Delete from customerlist_tb");
                                database_customerlist.close();
                                // Only the organization reset empties collector_tb, matching the
                                // cleared collector preferences above.
                                SQLiteDatabase database_collector = collectorDbhelper.getWritableDatabase();
                                database_collector.execSQL("Delete from collector_tb");
                                database_collector.close();
                                SQLiteDatabase database_totaldues = totalDuesDbhelper.getWritableDatabase();
                                database_totaldues.execSQL("Delete from totaldues_tb");
                                database_totaldues.close();

                                SQLiteDatabase database_receiptdetail = receiptDetailDbhelper.getWritableDatabase();
                                database_receiptdetail.execSQL("Delete from receiptdetail_tb");
                                database_receiptdetail.close();

                                SQLiteDatabase database_meterreadingreport = meterReadingReportDbhelper.getWritableDatabase();
                                database_meterreadingreport.execSQL("Delete from meterrptbill_tb");
                                database_meterreadingreport.close();

                                SQLiteDatabase database_receiptresport = receiptReportDbhelper.getWritableDatabase();
                                database_receiptresport.execSQL("Delete from receiptreport_tb");
                                database_receiptresport.close();
                                SQLiteDatabase database_meterrange = meterRangeDbhelper.getWritableDatabase();
                                database_meterrange.execSQL("Delete from meterrange_tb");
                                database_meterrange.close();
                                // Goes back to the organization login with a cleared task, since
                                // the company id in company_session is now gone.
                                Intent in = new Intent(Activity_khanepani_setting.this, Activity_org_login.class);
                                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(in);
                                Activity_khanepani_setting.this.finish();

                            }
                        });
                        // "No" only closes the dialog, leaving all preferences and tables
                        // unchanged, as with the other two confirmations.
                        builder_reset_organization.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder_reset_organization.create().show();
                        break;

                }
            }
        });

    }
}
