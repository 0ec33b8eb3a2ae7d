/*
 * Exercises the screen that lists stored meter readings and uploads them. It checks the list,
 * search, swipe-to-delete and the upload dialog against the local report table and the personal
 * ledger screen. The setup method logs in, sets month and collector preferences and stores bills;
 * open starts the screen and expects three rows from that data. The screen and list fields are set
 * by open, or directly in the scroll test, and the text and row helpers read them.
 */
package quatatra.com.easyaccountingapp.Khanepani.MeterReading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import quatatra.com.easyaccountingapp.AppTest;
import quatatra.com.easyaccountingapp.Class.MeterReadingInfo;
import quatatra.com.easyaccountingapp.Class.PersonalLedgerInfo;
import quatatra.com.easyaccountingapp.Db.MeterReadingReportDbhelper;
import quatatra.com.easyaccountingapp.R;
import quatatra.com.easyaccountingapp.Report.Khanepani.PersonalLedger.Activity_khanepani_personal_ledger;

import static android.support.v7.app.AlertDialog.BUTTON_NEGATIVE;
import static android.support.v7.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: upload meter readings. */
public class UploadTest extends AppTest {
    Activity screen;
    ListView list;

    @Before
    public void bills() {
        loggedIn();
        context.getSharedPreferences("monthsession", 0).edit().putString("month", "11").commit();
        context.getSharedPreferences("collector_preference", 0).edit().putString("ID", "2").commit();
        saveBills();
    }

    /** Job 8: the saved readings are listed with their total, searched, one is swiped away, the rest are sent and the service charges them. */
    @Test
    public void listSearchSwipeAndSendAll() {
        open();
        // 880.00 is the sum of the three stored rows. After the first row is deleted the total
        // drops to 530.00, so that row was worth 350.00.
        assertEquals("Total Amount : Rs 880.00", text(R.id.balance));
        search(screen, "kam");
        assertEquals("1002", row(0).getAcno());
        assertEquals(1, list.getAdapter().getCount());
        // The search is cleared before swiping, so position 0 is the first of all three rows
        // rather than of the filtered one.
        search(screen, "");
        swipe(list, 0);
        assertEquals("Are you sure want to delete ?", message());
        press(BUTTON_POSITIVE);
        assertEquals("Delete Successfully", toast());
        // The table's first row is now 1002, which shows that the swiped row was the one before
        // it.
        assertEquals("1002", saved(0).getAcno());
        assertEquals(2, new MeterReadingReportDbhelper(context).getreport().size());
        assertEquals("Total Amount : Rs 530.00", text(R.id.balance));

        click(screen.findViewById(R.id.btn_upload));
        // The delete-all box is left unticked, so the two uploaded rows stay listed.
        press(BUTTON_POSITIVE);
        assertEquals("Data uploaded successfully.", message());
        assertEquals(2, list.getAdapter().getCount());
        Activity ledger = ledger("1002");
        // The third ledger row is the charge this upload created for account 1002.
        PersonalLedgerInfo last = (PersonalLedgerInfo) ((ListView) ledger.findViewById(R.id.personallistview)).getAdapter().getItem(2);
        assertEquals("Water charge Falgun, bill no. 22 / 100.00", last.getParticulars() + " / " + last.getDebit());
        assertEquals("Balance : Rs 330.00", ((TextView) ledger.findViewById(R.id.tv_balance)).getText().toString());
        // Account 1001, whose row was deleted before the upload, is checked as well.
        assertEquals("Balance : Rs 175.00", ((TextView) ledger("1001").findViewById(R.id.tv_balance)).getText().toString());
    }

    /** Job 8 rules: offline and refused uploads keep the rows, also with "delete all" ticked, "No" brings a swiped row back, "delete all" empties the table yet sends every row, then nothing is left to send. */
    @Test
    public void offlineRefusedKeptAndDeleteAll() {
        // Company id 999 makes the upload come back with "Empty data" instead of success.
        context.getSharedPreferences("company_session", 0).edit().putString("CompanyId", "999").commit();
        open();
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline case.
        NetworkInfo connected = network.getActiveNetworkInfo();
        // A null active network is what the screen sees as no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        click(screen.findViewById(R.id.btn_upload));
        press(BUTTON_POSITIVE);
        assertEquals("No Internet Connection !!!", toast());
        shadowOf(network).setActiveNetworkInfo(connected);
        click(screen.findViewById(R.id.btn_upload));
        ((CheckBox) dialog().findViewById(R.id.checkbox)).setChecked(true);
        press(BUTTON_POSITIVE);
        assertEquals("Empty data", toast());

        // loggedIn runs again before reopening, and the upload that follows succeeds.
        loggedIn();
        open();
        swipe(list, 1);
        // Answering No puts the swiped row back, so all three rows remain.
        press(BUTTON_NEGATIVE);
        assertEquals(3, list.getAdapter().getCount());
        click(screen.findViewById(R.id.btn_upload));
        ((CheckBox) dialog().findViewById(R.id.checkbox)).setChecked(true);
        press(BUTTON_POSITIVE);
        assertEquals("Data uploaded successfully.", message());
        // With delete all ticked the table is emptied, yet 1004's ledger shows 200.00, its share
        // of the 880.00 total (880 - 350 - 330), so every row was sent first.
        assertEquals(0, new MeterReadingReportDbhelper(context).getreport().size());
        assertEquals("Total Amount : Rs 00.00", text(R.id.balance));
        assertEquals("Balance : Rs 200.00", ((TextView) ledger("1004").findViewById(R.id.tv_balance)).getText().toString());
        click(screen.findViewById(R.id.btn_upload));
        // With nothing stored, the button answers "No data found." instead of asking to upload.
        assertEquals("No data found.", message());
    }

    /** Job 8 rules: a row swiped after scrolling down is the one deleted. */
    @Test
    public void swipeAfterScrollingDeletesThatRow() {
        SQLiteDatabase db = new MeterReadingReportDbhelper(context).getWritableDatabase();
        for (int i = 10; i < 30; i++) {
            // Adds 20 rows with bill numbers 10 to 29 and accounts 2010 to 2029, giving 23 rows
            // with unique accounts.
            db.execSQL("insert into meterrptbill_tb(billno,nepDate,meterno,acnum,name,prevmonth,thismonth,totalunit,totalamt,duesamt,totalgrandamt) values(?,'2081/12/01','M',?,'Extra','0','1 unit','1','1.00','0.00','1.00')", new Object[]{i, "20" + i});
        }
        db.close();
        // Started without open, which would insist on exactly three rows.
        screen = start(Activity_upload_meter_reading.class);
        list = screen.findViewById(R.id.listviewitem);
        // The account is read at the position swipeScrolled returns, before the row is deleted.
        String acno = row(swipeScrolled(list)).getAcno();
        press(BUTTON_POSITIVE);
        // 23 rows less the one deleted.
        assertEquals(22, list.getAdapter().getCount());
        // Accounts are unique, so the absence of this account proves that exact row was deleted.
        assertTrue(new MeterReadingReportDbhelper(context).getreport().stream().noneMatch(r -> r.getAcno().equals(acno)));
    }

    /**
     * Idles so the list is loaded, then requires the three stored rows.
     */
    void open() {
        screen = start(Activity_upload_meter_reading.class);
        idle();
        list = screen.findViewById(R.id.listviewitem);
        assertEquals(3, list.getAdapter().getCount());
    }

    String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    MeterReadingInfo row(int position) {
        return (MeterReadingInfo) list.getAdapter().getItem(position);
    }

    /**
     * Reads the table, not the list, so it shows what deletion actually removed.
     */
    MeterReadingInfo saved(int position) {
        return new MeterReadingReportDbhelper(context).getreport().get(position);
    }

    /**
     * Starts the ledger screen for one account through the acnum extra and idles before returning
     * it.
     */
    static Activity ledger(String acnum) {
        Activity ledger = start(Activity_khanepani_personal_ledger.class, new Intent().putExtra("acnum", acnum));
        idle();
        return ledger;
    }
}
