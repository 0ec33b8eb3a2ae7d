/*
 * Drives the customer list in both of its modes. In picking mode a tap ends the screen and returns
 * the account number and name as its result. In browsing mode, started with the noclick extra set
 * to "1", a tap leaves the screen open with no result. The months are inserted directly into
 * month_tb, and rows appear only after a month is chosen in the load dialog, which also stores
 * that month's MID in the monthsession preferences.
 */
package quatatra.com.easyaccountingapp.Khanepani.Customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import quatatra.com.easyaccountingapp.AppTest;
import quatatra.com.easyaccountingapp.Db.MonthDbhelper;
import quatatra.com.easyaccountingapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomerListTest extends AppTest {

    /** Job 12: month dialog loads the rows, search narrows them, a pick returns the row, browsing does not. */
    @Test
    public void loadsMonthSearchesAndPicksOrBrowses() {
        loggedIn();
        // Written before the screen starts, so it is already in place when the activity is
        // created.
        context.getSharedPreferences("customerpledger_session", 0).edit().putBoolean("status", true).commit();
        SQLiteDatabase db = new MonthDbhelper(context).getWritableDatabase();
        // Two months are inserted so that spinner position 1 maps to MID "2", which the preference
        // check below reads back.
        db.execSQL("insert into month_tb(MID,MNAME) values(?,?),(?,?)", new Object[]{"1", "Baisakh", "2", "Jestha"});
        db.close();
        Activity_khanepani_customer_list pick = start(Activity_khanepani_customer_list.class);
        ListView list = (ListView) pick.findViewById(R.id.customerlistview);
        // Before any month is loaded, the no-data button is what the screen shows.
        assertEquals(View.VISIBLE, pick.findViewById(R.id.btn_nodatafound).getVisibility());

        click(pick.findViewById(R.id.btn_loaddata));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.et_albumtittle)).setSelection(1);
        // Confirming the dialog loads five customers; the checks on rows 0 and 4 pin their order,
        // with 1005 as the last account number.
        click(dialog.findViewById(R.id.btn_create));
        assertEquals("2", context.getSharedPreferences("monthsession", 0).getString("month", ""));
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Gopal Prasad Shrestha", text(list, 0, R.id.tv_name));
        assertEquals("1005", text(list, 4, R.id.tv_acnum));

        // The search "kam" leaves one row, so position 0 of the filtered adapter is account 1002,
        // not the first row of the full list.
        search(pick, "kam");
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals("1002", shadowOf(pick).getResultIntent().getStringExtra("acnum"));
        assertEquals("Kamala Devi Karki", shadowOf(pick).getResultIntent().getStringExtra("name"));

        // This second instance shows all five rows without going through the month dialog again,
        // and tapping its row 1 neither finishes it nor sets a result intent.
        Activity_khanepani_customer_list browse = start(Activity_khanepani_customer_list.class,
                new Intent(context, Activity_khanepani_customer_list.class).putExtra("noclick", "1"));
        list = (ListView) browse.findViewById(R.id.customerlistview);
        assertEquals(5, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        assertFalse(browse.isFinishing());
        assertNull(shadowOf(browse).getResultIntent());
    }

    /**
     * Builds the row view from the adapter with no recycled view, so a row's field can be read
     * whether or not the ListView has laid that row out.
     */
    static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}
