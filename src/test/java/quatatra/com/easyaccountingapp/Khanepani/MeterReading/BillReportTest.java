/*
 * Checks the bill report built from the bills saved before each test: the list with its total, the
 * return of a tapped bill's account number and name as the screen's result, and delete all. One
 * test also opens the report the way the receipt screen does, through the icon at the right of its
 * account field, and passes the result back to fill the receipt's customer card.
 */
package quatatra.com.easyaccountingapp.Khanepani.MeterReading;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import quatatra.com.easyaccountingapp.AppTest;
import quatatra.com.easyaccountingapp.Db.MeterReadingReportDbhelper;
import quatatra.com.easyaccountingapp.Khanepani.Receipt.Activity_khanepani_receipt;
import quatatra.com.easyaccountingapp.R;

import static android.support.v7.app.AlertDialog.BUTTON_NEGATIVE;
import static android.support.v7.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: bill report. */
public class BillReportTest extends AppTest {

    /**
     * Runs before each test, so both tests start logged in with the same three bills.
     */
    @Before
    public void bills() {
        loggedIn();
        saveBills();
    }

    /** Job 10: the saved bills are listed with their total; a tapped bill hands its account back, also to the receipt's list icon. */
    @Test
    public void listTotalAndTapHandsAccountBack() {
        Activity report = start(Activity_khanepani_bill_report.class);
        assertEquals(3, rows(report).getAdapter().getCount());
        // 880.00 is the sum of the three saved bills, shown after "Rs" with two decimals.
        assertEquals("Total Amount : Rs 880.00", text(report, R.id.balance));
        // Position 1 with a null view is enough for the report to return account 1002.
        rows(report).performItemClick(null, 1, 1);
        assertTrue(report.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
        assertEquals("1002 Kamala Devi Karki", handed(report));

        Activity receipt = start(Activity_khanepani_receipt.class);
        TextView acno = receipt.findViewById(R.id.et_acno);
        // An ACTION_UP one pixel inside the field's right edge, at half its height, lands on the
        // field's icon; it must start the bill report for a result.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, acno.getWidth() - 1, acno.getHeight() / 2f, 0);
        acno.dispatchTouchEvent(up);
        ShadowActivity.IntentForResult pick = shadowOf(receipt).getNextStartedActivityForResult();
        assertEquals(Activity_khanepani_bill_report.class, classOf(pick.intent));
        // Starting the report with the receipt's own intent means the search and the tap run in
        // whatever mode the receipt asks for.
        report = start(Activity_khanepani_bill_report.class, pick.intent);
        search(report, "dip");
        rows(report).performItemClick(null, 0, 0);
        assertEquals("1004 Dipak Raj Joshi", handed(report));
        // Passing the report's result code and intent to the receipt, then idling, fills and shows
        // the customer card for account 1004.
        shadowOf(receipt).receiveResult(pick.intent, shadowOf(report).getResultCode(), shadowOf(report).getResultIntent());
        idle();
        assertEquals(View.VISIBLE, receipt.findViewById(R.id.cdview).getVisibility());
        assertEquals("1004 24 M-5004 Rs 200.00 Rs 200.00", text(receipt, R.id.tv_status) + " " + text(receipt, R.id.tv_custid) + " "
                + text(receipt, R.id.tv_amt) + " " + text(receipt, R.id.tv_prevdues) + " " + text(receipt, R.id.tv_grandtotal));
    }

    /** Job 10 rules: "No" keeps the bills, delete all removes every bill even while a search shows fewer, then there is nothing to delete. */
    @Test
    public void deleteAll() {
        Activity report = start(Activity_khanepani_bill_report.class);
        click(report.findViewById(R.id.btn_delete));
        assertEquals("Are you sure want to delete all data ??", message());
        press(BUTTON_NEGATIVE);
        // The search is applied before deleting, so the test shows that delete all ignores the
        // filter.
        search(report, "kam");
        assertEquals(1, rows(report).getAdapter().getCount());
        click(report.findViewById(R.id.btn_delete));
        press(BUTTON_POSITIVE);
        // Counts the bills in the database rather than in the list, so the filtered view cannot
        // hide any that are left.
        assertEquals(0, new MeterReadingReportDbhelper(context).getreport().size());
        // An empty total is shown as "Rs 00.00", with two zeros before the point.
        assertEquals("Total Amount : Rs 00.00", text(report, R.id.balance));
        assertEquals(View.VISIBLE, report.findViewById(R.id.btn_nodatafound).getVisibility());
        click(report.findViewById(R.id.btn_delete));
        // A delete with nothing left answers with a message dialog instead of a confirm.
        assertEquals("No data found.", message());
    }

    static ListView rows(Activity report) {
        return report.findViewById(R.id.listviewitem);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String handed(Activity report) {
        Intent result = shadowOf(report).getResultIntent();
        return result.getStringExtra("acnum") + " " + result.getStringExtra("name");
    }
}
