package quatatra.com.easyaccountingapp;

import org.junit.Test;

import quatatra.com.easyaccountingapp.CreateAccount.Activity_create_account;
import quatatra.com.easyaccountingapp.Inventory.Activity_inventory;
import quatatra.com.easyaccountingapp.MemberBilling.Activity_memberbilling;

import static org.junit.Assert.assertEquals;

/** Job 17: menus whose entries have no screen yet. */
public class NoDataFoundTest extends AppTest {

    /** Job 17: every Create Account, Inventory and Member Billing entry opens the placeholder showing its title. */
    @Test
    public void menuEntriesOpenPlaceholderWithTheirTitle() {
        loggedIn();
        assertEquals(3, eachRowOpensNoDataFound(start(Activity_create_account.class)));
        assertEquals(3, eachRowOpensNoDataFound(start(Activity_inventory.class)));
        assertEquals(2, eachRowOpensNoDataFound(start(Activity_memberbilling.class)));
    }
}
