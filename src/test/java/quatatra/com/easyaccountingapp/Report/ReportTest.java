/*
 * Taps the rows of the report menus and checks the activity each tap starts, in row order. Rows
 * without a screen must open Activity_nodatafound with the row's title in the title extra. The
 * numbers compared with eachRowOpensNoDataFound are the entry counts of those menus, so adding or
 * removing an entry changes them.
 */
package quatatra.com.easyaccountingapp.Report;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import quatatra.com.easyaccountingapp.AppTest;
import quatatra.com.easyaccountingapp.Activity_nodatafound;
import quatatra.com.easyaccountingapp.Report.Account.Activity_account_report;
import quatatra.com.easyaccountingapp.Report.Inventory.Activity_inventory_report;
import quatatra.com.easyaccountingapp.Report.Khanepani.Activity_khanepani_report;
import quatatra.com.easyaccountingapp.Report.Khanepani.PersonalLedger.Activity_khanepani_customer_pledger;
import quatatra.com.easyaccountingapp.Report.Khanepani.ReceiptDetail.Activity_khanepani_receipt_detail;
import quatatra.com.easyaccountingapp.Report.Khanepani.TotalDues.Activity_khanepani_total_dues;
import quatatra.com.easyaccountingapp.Report.MemberBilling.Activity_memberbilling_report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the report menus. */
public class ReportTest extends AppTest {

    /** Job 15: Report opens its four sub-menus; Daily Summary and every Account, Inventory and Member Billing entry open the placeholder with their title. */
    @Test
    public void reportMenusOpenSubMenusAndPlaceholders() {
        loggedIn();
        Activity report = start(Activity_report.class);
        // The array order must match the menu's row order: row 0 Account, 1 Inventory, 2
        // Khanepani, 3 Member Billing.
        Class<?>[] menus = {Activity_account_report.class, Activity_inventory_report.class, Activity_khanepani_report.class, Activity_memberbilling_report.class};
        for (int row = 0; row < menus.length; row++) {
            tapRow(report, row);
            assertEquals(menus[row], classOf(shadowOf(report).getNextStartedActivity()));
        }
        // Row 4 comes after the four sub-menus. tapRow gives back the tapped row's title, which
        // must equal the title extra sent to the placeholder.
        assertEquals("Daily Summary", tapRow(report, 4));
        Intent daily = shadowOf(report).getNextStartedActivity();
        assertEquals(Activity_nodatafound.class, classOf(daily));
        assertEquals("Daily Summary", daily.getStringExtra("title"));
        assertEquals(9, eachRowOpensNoDataFound(start(Activity_account_report.class)));
        assertEquals(6, eachRowOpensNoDataFound(start(Activity_inventory_report.class)));
        assertEquals(3, eachRowOpensNoDataFound(start(Activity_memberbilling_report.class)));
    }

    /** Job 15: the Khanepani report menu opens Personal Ledger, Total Dues and Receipt Detail. */
    @Test
    public void khanepaniReportMenuOpensItsThreeReports() {
        loggedIn();
        Activity menu = start(Activity_khanepani_report.class);
        Class<?>[] reports = {Activity_khanepani_customer_pledger.class, Activity_khanepani_total_dues.class, Activity_khanepani_receipt_detail.class};
        // The array order must match the menu's row order, so a reordered menu fails at the first
        // moved row.
        for (int row = 0; row < reports.length; row++) {
            tapRow(menu, row);
            assertEquals(reports[row], next(menu));
        }
    }
}
