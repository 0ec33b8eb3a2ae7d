/*
 * Exercises the screen that lists stored receipts and uploads them. It checks the list, search,
 * swipe-to-delete and the upload dialog against the local receipt table and the receipt detail
 * screen. The setup method logs in, sets month and collector preferences and inserts two receipts
 * directly; open starts the screen and expects both. today reads back what the detail screen lists
 * after an upload.
 */
package quatatra.com.easyaccountingapp.Khanepani.Receipt;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import quatatra.com.easyaccountingapp.AppTest;
import quatatra.com.easyaccountingapp.Class.ReceiptDetailInfo;
import quatatra.com.easyaccountingapp.Class.ReceiptReportInfo;
import quatatra.com.easyaccountingapp.Db.ReceiptReportDbhelper;
import quatatra.com.easyaccountingapp.R;
import quatatra.com.easyaccountingapp.Report.Khanepani.ReceiptDetail.Activity_khanepani_receipt_detail;

import static android.support.v7.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 11: upload receipts. */
public class UploadReceiptTest extends AppTest {
    Activity screen;
    ListView list;

    @Before
    public void receipts() {
        loggedIn();
        context.getSharedPreferences("monthsession", 0).edit().putString("month", "11").commit();
        context.getSharedPreferences("collector_preference", 0).edit().putString("ID", "2").commit();
        SQLiteDatabase db = new ReceiptReportDbhelper(context).getWritableDatabase();
        // Values follow the insert's column order: receipt number, meter, account, name, water
        // charge, other income and grand total; the flag is fixed at 1.
        for (String[] r : new String[][]{{"21", "M-5001", "1001", "Gopal Prasad Shrestha", "350.00", "25.00", "375.00"},
                {"22", "M-5002", "1002", "Kamala Devi Karki", "330.00", "20.00", "350.00"}}) {
            db.execSQL("insert into receiptreport_tb(recpno,date,meterno,acnum,name,watercharge,otherincome,grandtotal,flag) values(?,'2081/12/02',?,?,?,?,?,?,'1')", r);
        }
        db.close();
    }

    /** Job 11: the saved receipts are listed with their total, searched, one is swiped away, the rest are sent and show in today's receipt detail. */
    @Test
    public void listSearchSwipeAndSendAll() {
        open();
        // 375.00 + 350.00 = 725.00, the grand totals of both receipts.
        assertEquals("Total Amount : Rs 725.00", ((TextView) screen.findViewById(R.id.balance)).getText().toString());
        // "gop" leaves only Gopal Prasad Shrestha's receipt.
        search(screen, "gop");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1001", ((ReceiptReportInfo) list.getAdapter().getItem(0)).getAcnum());
        // The search is cleared first, so position 1 is the second stored receipt, 1002.
        search(screen, "");
        swipe(list, 1);
        press(BUTTON_POSITIVE);
        assertEquals("Delete Successfully", toast());
        // Only 1001 is left in the table, which confirms that 1002 was the row deleted.
        assertEquals("1001", new ReceiptReportDbhelper(context).getreceiptdetail().get(0).getAcnum());
        assertEquals(1, list.getAdapter().getCount());

        click(screen.findViewById(R.id.btn_upload));
        assertEquals("Are you sure want to send data to server ?", message());
        press(BUTTON_POSITIVE);
        assertEquals("Data uploaded successfully.", message());
        // Only the kept receipt reaches the detail list, with receipt number 21 and its 375.00
        // total.
        assertEquals("1001 Gopal Prasad Shrestha 21 375.00", today());
    }

    /** Job 11 rules: a refused upload keeps the receipts even with "delete all" ticked; then "delete all" empties the table yet sends every receipt, then nothing is left to send. */
    @Test
    public void refusedAndDeleteAll() {
        // Company id 999 leads to the refused "Empty data" answer.
        context.getSharedPreferences("company_session", 0).edit().putString("CompanyId", "999").commit();
        open();
        click(screen.findViewById(R.id.btn_upload));
        ((CheckBox) dialog().findViewById(R.id.checkbox)).setChecked(true);
        press(BUTTON_POSITIVE);
        assertEquals("Empty data", toast());
        // Both receipts stay even though delete all was ticked.
        assertEquals(2, new ReceiptReportDbhelper(context).getreceiptdetail().size());

        // loggedIn runs again before reopening, and the upload that follows succeeds.
        loggedIn();
        open();
        click(screen.findViewById(R.id.btn_upload));
        ((CheckBox) dialog().findViewById(R.id.checkbox)).setChecked(true);
        press(BUTTON_POSITIVE);
        assertEquals("Data uploaded successfully.", message());
        // Delete all empties the table, yet the detail list checked below shows both receipts, so
        // each was sent first.
        assertEquals(0, new ReceiptReportDbhelper(context).getreceiptdetail().size());
        assertEquals("Total Amount : Rs 00.00", ((TextView) screen.findViewById(R.id.balance)).getText().toString());
        assertEquals("1001 Gopal Prasad Shrestha 21 375.00, 1002 Kamala Devi Karki 22 350.00", today());
        click(screen.findViewById(R.id.btn_upload));
        // With nothing stored, the button reports "No data found." instead of asking to send.
        assertEquals("No data found.", message());
    }

    /** Job 11 rules: a row swiped after scrolling down is the one deleted. */
    @Test
    public void swipeAfterScrollingDeletesThatRow() {
        SQLiteDatabase db = new ReceiptReportDbhelper(context).getWritableDatabase();
        for (int i = 10; i < 30; i++) {
            // 20 extra receipts numbered 10 to 29, with accounts 2010 to 2029, make 22 rows with
            // unique accounts.
            db.execSQL("insert into receiptreport_tb(recpno,date,meterno,acnum,name,watercharge,otherincome,grandtotal,flag) values(?,'2081/12/02','M',?,'Extra','1.00','0.00','1.00','1')", new Object[]{i, "20" + i});
        }
        db.close();
        screen = start(Activity_khanepani_upload_receipt.class);
        list = screen.findViewById(R.id.listviewitem);
        String acnum = ((ReceiptReportInfo) list.getAdapter().getItem(swipeScrolled(list))).getAcnum();
        press(BUTTON_POSITIVE);
        // 22 rows less the deleted one.
        assertEquals(21, list.getAdapter().getCount());
        // Because accounts are unique, the absence of this one proves that the swiped row was
        // removed.
        assertTrue(new ReceiptReportDbhelper(context).getreceiptdetail().stream().noneMatch(r -> r.getAcnum().equals(acnum)));
    }

    /**
     * Idles so the list has loaded, then requires the two receipts from setup.
     */
    void open() {
        screen = start(Activity_khanepani_upload_receipt.class);
        idle();
        list = screen.findViewById(R.id.listviewitem);
        assertEquals(2, list.getAdapter().getCount());
    }

    /**
     * Joins each listed row as account, name, receipt number and amount, with rows separated by ",
     * " in the order the detail screen lists them.
     */
    static String today() {
        ListView rows = start(Activity_khanepani_receipt_detail.class).findViewById(R.id.customerlistview);
        idle();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            ReceiptDetailInfo r = (ReceiptDetailInfo) rows.getAdapter().getItem(i);
            shown.append(i == 0 ? "" : ", ").append(r.getAcnum() + " " + r.getName() + " " + r.getReceiptno() + " " + r.getAmount());
        }
        return shown.toString();
    }
}
