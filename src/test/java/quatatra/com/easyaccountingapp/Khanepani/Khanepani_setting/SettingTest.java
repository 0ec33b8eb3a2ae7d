/*
 * Drives the Khanepani settings rows: row 0 opens the collector chooser, row 1 resets the printer,
 * row 2 logs out and row 3 resets the organization, each of the last three behind a confirm
 * dialog. signedInSetting fills every preference file and puts one row in each listed table, so
 * each test can show exactly which of them an action clears and which it keeps.
 */
package quatatra.com.easyaccountingapp.Khanepani.Khanepani_setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;

import org.junit.Test;

import quatatra.com.easyaccountingapp.AppTest;
import quatatra.com.easyaccountingapp.LoginSession.Activity_org_login;
import quatatra.com.easyaccountingapp.LoginSession.Activity_user_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 13: the settings screen. */
public class SettingTest extends AppTest {
    /**
     * Order matters: rows() reports the counts in this order, so collector_tb is the last entry in
     * the expected strings.
     */
    private static final String[] TABLES = {"customerlist_tb", "meterrptbill_tb", "receiptreport_tb", "meterrange_tb", "collector_tb"};

    /** Job 13: User Setting opens the collector chooser; Reset Printer keeps the printer on No and forgets it on yes. */
    @Test
    public void userSettingOpensChooserAndResetPrinterForgetsPrinter() {
        Activity setting = signedInSetting();
        tapRow(setting, 0);
        assertEquals(Activity_khanepani_choose_user.class, next(setting));
        // Pressing No must leave the stored printer name in place.
        assertEquals("Are you sure want to reset printer ?", answer(setting, 1, AlertDialog.BUTTON_NEGATIVE));
        assertEquals("BT-Printer", prefs("printer_Abt").getString("name", null));
        answer(setting, 1, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Printer reset Succesfully.", toast());
        assertTrue(prefs("printer_Abt").getAll().isEmpty());
        // prntersession is read with a default of false, so this check also passes if the key is
        // removed; meter is read with a default of true, so the next check passes only if a false
        // value was written.
        assertFalse(prefs("prrinter_session").getBoolean("prntersession", false));
        assertFalse(prefs("Printer_runnig").getBoolean("meter", true));
    }

    /** Job 13: Logout ends the user session and its data, keeps organization, readers and printer, opens user login. */
    @Test
    public void logoutClearsUserDataButKeepsOrganization() {
        Activity setting = signedInSetting();
        assertEquals("Are you sure want to logout ?", answer(setting, 2, AlertDialog.BUTTON_POSITIVE));
        assertEquals(Activity_user_login.class, next(setting));
        assertTrue(setting.isFinishing());
        assertTrue(prefs("User_session").getAll().isEmpty());
        assertTrue(prefs("UserInformation").getAll().isEmpty());
        assertEquals("101", prefs("company_session").getString("CompanyId", null));
        assertEquals("Sita Kumari Rai", prefs("collector_preference").getString("collectorname", null));
        assertEquals("BT-Printer", prefs("printer_Abt").getString("name", null));
        // Logout empties every table except collector_tb, the last one, which keeps its single
        // row.
        assertEquals("[0, 0, 0, 0, 1]", rows());
    }

    /** Job 13: Reset Organization clears every session, reader, printer and table, and opens organization login. */
    @Test
    public void resetOrganizationClearsEverything() {
        Activity setting = signedInSetting();
        assertEquals("Are you sure want to reset organization ?", answer(setting, 3, AlertDialog.BUTTON_POSITIVE));
        assertEquals(Activity_org_login.class, next(setting));
        assertTrue(setting.isFinishing());
        for (String name : new String[]{"User_session", "company_session", "UserInformation", "collector_preference", "chooseuser_session", "printer_Abt"})
            assertTrue(name, prefs(name).getAll().isEmpty());
        // Reset Organization empties all five tables, the readers' table included.
        assertEquals("[0, 0, 0, 0, 0]", rows());
    }

    private Activity signedInSetting() {
        loggedIn();
        prefs("UserInformation").edit().putString("Name", "Hari Prasad Adhikari").commit();
        prefs("collector_preference").edit().putString("ID", "2").putString("CID", "1").putString("collectorname", "Sita Kumari Rai").commit();
        prefs("chooseuser_session").edit().putBoolean("login", true).commit();
        prefs("printer_Abt").edit().putString("name", "BT-Printer").putString("adress", "00:11:22:33:44:55").commit();
        prefs("prrinter_session").edit().putBoolean("prntersession", true).commit();
        prefs("Printer_runnig").edit().putBoolean("meter", true).commit();
        // The rows are inserted after the screen starts. Each insert uses default values, so every
        // table begins the test with a count of 1.
        Activity setting = start(Activity_khanepani_setting.class);
        SQLiteDatabase db = context.openOrCreateDatabase("retret", 0, null);
        for (String table : TABLES) db.execSQL("insert into " + table + " default values");
        db.close();
        return setting;
    }

    /**
     * Taps the row and reads the dialog's message before pressing the button, then returns that
     * message, so a caller can check both the text and what the button did.
     */
    private String answer(Activity setting, int row, int button) {
        tapRow(setting, row);
        String message = message();
        press(button);
        return message;
    }

    private String rows() {
        SQLiteDatabase db = context.openOrCreateDatabase("retret", 0, null);
        StringBuilder counts = new StringBuilder();
        // The first count is prefixed with "[" and each later one with ", ", giving a string such
        // as "[0, 0, 0, 0, 1]".
        for (String table : TABLES) counts.append(counts.length() == 0 ? "[" : ", ").append(DatabaseUtils.queryNumEntries(db, table));
        db.close();
        return counts.append("]").toString();
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, 0);
    }
}
