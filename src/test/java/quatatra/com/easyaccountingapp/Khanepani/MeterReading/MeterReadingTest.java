/*
 * Drives meter reading from start to finish through the base class helpers: load a month, choose a
 * reader, pick an account, type this month's reading, save and confirm, then read the saved rows
 * back. The expected amounts follow one tariff: up to 10 units costs Rs 100, and units 11 to 20,
 * 21 to 30, 31 to 40, 41 to 50 and 51 to 60 cost 15, 20, 25, 30 and 35 each. The grand total adds
 * the account's dues unless they are hidden.
 */
package quatatra.com.easyaccountingapp.Khanepani.MeterReading;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import quatatra.com.easyaccountingapp.Khanepani.Khanepani_setting.Activity_khanepani_choose_user;
import quatatra.com.easyaccountingapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeterReadingTest extends MeterReadingScreen {

    // Job 6: month dialog, customers from the service, reader chosen, account typed, reading priced, saved, counted.
    @Test
    public void readingIsPricedAndSaved() throws Exception {
        open();
        loadMonth(true);
        assertEquals("Data refreshed successfully.", toast());
        assertEquals("Falgun", shown(R.id.month));
        // Once a month is loaded, the month label is shown in this blue.
        assertEquals(Color.parseColor("#3498db"), view(R.id.month).getCurrentTextColor());
        click(a.findViewById(R.id.ic_reader));
        Activity chooser = start(next(a).asSubclass(Activity_khanepani_choose_user.class));
        // Taps the second reader's row in the chooser; the pause and resume that follow let the
        // meter screen show that reader.
        click(((ListView) chooser.findViewById(R.id.mlist)).getChildAt(1).findViewById(R.id.title_template));
        screen.pause().resume();
        pick("1001");
        // Picking 1001 fills customer id 21, the previous reading of 120 units and dues of Rs
        // 175.00.
        assertEquals(Arrays.asList("21", "1001", "Gopal Prasad Shrestha", "120 unit", "Rs 175.00", "Sita Kumari Rai"),
                Arrays.asList(shown(R.id.tv_custid), shown(R.id.tv_status), shown(R.id.tv_trans_id),
                        shown(R.id.tv_prevdues), shown(R.id.tv_totalprice), shown(R.id.meterreadby)));
        type(view(R.id.et_thisunit), "145");
        // 145 minus the previous 120 is 25 units: 100 for the first 10, 150 for the next 10 and
        // 100 for the last 5 make 350, and the dues of 175 bring it to 525.
        assertEquals("25 unit Rs 350.00 Rs 525.00", shown(R.id.tv_trans_status7) + " " + shown(R.id.tv_totalprices)
                + " " + shown(R.id.tv_grandtotal));
        click(a.findViewById(R.id.btn_save));
        yes();
        assertEquals("Added Successfully", toast());
        // The reading is stored with its " unit" suffix, while the previous month's reading is
        // stored as the bare number.
        assertEquals(Collections.singletonList("21|1001|Gopal Prasad Shrestha|120|145 unit|25|350.00|175.00|525.00"), saved());
        assertEquals("Total No. of Entry : 1", shown(R.id.et_tot_entry));
        // After a save the entry count goes up and the customer card is hidden again.
        assertFalse(visible(R.id.cdview));
    }

    // Issues 5, 9: the tiered charge at both edges of bands 1-6; the dues box toggled after a reading sets the saved total.
    @Test
    public void chargeFollowsEverySixBands() throws Exception {
        open();
        loadMonth(false);
        pick("1001");
        // Each pair is a reading and its charge against a previous reading of 120, taken at both
        // ends of each band; 171, for example, is 51 units, which is 1000 for the first 50 plus 35
        // for the next one.
        int[][] readings = {{120, 100}, {130, 100}, {131, 115}, {140, 250}, {141, 270}, {150, 450}, {151, 475},
                {160, 700}, {161, 730}, {170, 1000}, {171, 1035}, {180, 1350}};
        for (int[] r : readings) {
            type(view(R.id.et_thisunit), String.valueOf(r[0]));
            assertEquals(r[0] + ": Rs " + r[1] + ".00 Rs " + (r[1] + 175) + ".00",
                    r[0] + ": " + shown(R.id.tv_totalprices) + " " + shown(R.id.tv_grandtotal));
        }
        // The dues button flips a state that carries across accounts: the first click hides the
        // dues, and the total drops to the charge alone.
        click(a.findViewById(R.id.btn_dues));
        assertFalse(visible(R.id.ly_dues));
        assertEquals("Hide Dues Rs 1350.00", shown(R.id.btn_dues) + " " + shown(R.id.tv_grandtotal));
        click(a.findViewById(R.id.btn_save));
        yes();
        pick("1002");
        type(view(R.id.et_thisunit), "95");
        // The second click, made on the next account, shows the dues again: 10 units at 100 plus
        // dues of 230 make 330.
        click(a.findViewById(R.id.btn_dues));
        assertEquals("Show Dues Rs 330.00", shown(R.id.btn_dues) + " " + shown(R.id.tv_grandtotal));
        click(a.findViewById(R.id.btn_save));
        yes();
        // The first account's dues are still stored even though its grand total left them out.
        assertEquals(Arrays.asList("21|1001|Gopal Prasad Shrestha|120|180 unit|60|1350.00|175.00|1350.00",
                "22|1002|Kamala Devi Karki|85|95 unit|10|100.00|230.00|330.00"), saved());
    }

    // Job 6 save checks: empty account, no reading, below last month, edited account, unknown account, already added.
    @Test
    public void saveRefusesBadEntries() throws Exception {
        open();
        loadMonth(false);
        TextView account = view(R.id.et_acno);
        TextView reading = view(R.id.et_thisunit);
        click(a.findViewById(R.id.btn_save));
        assertEquals("Please enter account number.", toast());
        pick("1001");
        click(a.findViewById(R.id.btn_save));
        assertEquals("Please enter this month unit.", toast());
        type(reading, "119");
        click(a.findViewById(R.id.btn_save));
        assertEquals("This month unit cannot be less than previous month.", toast());
        type(reading, "125");
        // Typing a different account after picking one, without picking it, makes the save fail
        // with an error toast.
        type(account, "1002");
        click(a.findViewById(R.id.btn_save));
        assertEquals("Error Occured !!! ", toast());
        type(account, "9999");
        click(a.findViewById(R.id.btn_save));
        assertEquals("Account number not found.", toast());
        // Typing the picked account back in lets the save go through.
        type(account, "1001");
        click(a.findViewById(R.id.btn_save));
        yes();
        pick("1001");
        // Once saved, the account shows in red when picked again, and a second save is refused
        // with a dialog, so only one row stays in the table.
        assertEquals(Color.RED, view(R.id.tv_status).getCurrentTextColor());
        type(reading, "125");
        click(a.findViewById(R.id.btn_save));
        assertEquals("Member already added.", message());
        assertEquals(1, saved().size());
    }

    // Job 6: the icon at the right of the account field opens the customer list; its row fills the form.
    @Test
    public void customerListPickFillsForm() throws Exception {
        open();
        loadMonth(false);
        pickFromList(2);
        assertTrue(visible(R.id.cdview));
        // List row 2 fills the account field with 1003 and shows that account with dues of 0.
        assertEquals("1003 1003 23 Bishnu Maya Tamang 240 unit Rs 0.00", shown(R.id.et_acno) + " " + shown(R.id.tv_status)
                + " " + shown(R.id.tv_custid) + " " + shown(R.id.tv_trans_id) + " " + shown(R.id.tv_prevdues)
                + " " + shown(R.id.tv_totalprice));
        type(view(R.id.et_thisunit), "262");
        click(a.findViewById(R.id.btn_save));
        yes();
        // 22 units: 100 for the first 10, 150 for the next 10 and 40 for the last 2 make 290, with
        // no dues added.
        assertEquals(Collections.singletonList("23|1003|Bishnu Maya Tamang|240|262 unit|22|290.00|0.00|290.00"), saved());
    }
}
