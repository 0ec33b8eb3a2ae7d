/*
 * Checks, starting logged in, that each dashboard row, tapped in order, shows the expected title
 * and starts the expected screen, and that the started screen stays open when launched with that
 * same intent. The titles and the screen classes are two parallel arrays indexed by row, so adding
 * or reordering a row means changing both at the same position.
 */
package quatatra.com.easyaccountingapp;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import quatatra.com.easyaccountingapp.CreateAccount.Activity_create_account;
import quatatra.com.easyaccountingapp.Inventory.Activity_inventory;
import quatatra.com.easyaccountingapp.Khanepani.Activity_khanepani_menu;
import quatatra.com.easyaccountingapp.Khanepani.Customer.Activity_khanepani_customer_list;
import quatatra.com.easyaccountingapp.Khanepani.Khanepani_setting.Activity_khanepani_setting;
import quatatra.com.easyaccountingapp.MemberBilling.Activity_memberbilling;
import quatatra.com.easyaccountingapp.Report.Activity_report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the dashboard opens every screen nothing else starts. */
public class DashboardTest extends AppTest {

    /** Job 4: each row opens its screen; Customer List opens for browsing (noclick "1"). */
    @Test
    public void eachRowOpensItsScreen() {
        loggedIn();
        Activity dashboard = start(Activity_new_dashboard.class);
        String[] titles = {"Khanepani", "Customer List", "Report", "Create Account", "Inventory", "Member Billing", "Setting"};
        Class<?>[] screens = {Activity_khanepani_menu.class, Activity_khanepani_customer_list.class, Activity_report.class,
                Activity_create_account.class, Activity_inventory.class, Activity_memberbilling.class, Activity_khanepani_setting.class};
        for (int row = 0; row < screens.length; row++) {
            assertEquals(titles[row], tapRow(dashboard, row));
            Intent intent = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(screens[row], classOf(intent));
            // Only row 1, the customer list, is checked for the noclick extra; the other rows are
            // not checked for any extras.
            if (row == 1) assertEquals("1", intent.getStringExtra("noclick"));
            // Launching again with the captured intent, extras included, catches a screen that
            // finishes itself straight away on what the dashboard sends it.
            assertFalse(start(classOf(intent).asSubclass(Activity.class), intent).isFinishing());
        }
    }
}
