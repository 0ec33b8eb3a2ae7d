/*
 * Drives organization login and user login through their views against the web service. It checks
 * which screen each one starts, what ends up in SharedPreferences and the local tables, and which
 * toast or dialog a refusal shows. Each test sets its starting state first: nothing stored, or
 * only a company through companyOnly(). After every reply, success or refusal, the latest dialog
 * must be dismissed.
 */
package quatatra.com.easyaccountingapp.LoginSession;

import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import quatatra.com.easyaccountingapp.Activity_new_dashboard;
import quatatra.com.easyaccountingapp.AppTest;
import quatatra.com.easyaccountingapp.Class.CollectorInfo;
import quatatra.com.easyaccountingapp.Class.MeterRangeInfo;
import quatatra.com.easyaccountingapp.Db.CollectorDbhelper;
import quatatra.com.easyaccountingapp.Db.MeterRangeDbhelper;
import quatatra.com.easyaccountingapp.Db.MonthDbhelper;
import quatatra.com.easyaccountingapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 2 and 3: organization and user login against the web service. */
public class LoginTest extends AppTest {

    /** Job 2: ID 101 stores the company and its readers (first one chosen) and opens user login. */
    @Test
    public void organizationIdStoresCompanyAndReadersThenOpensUserLogin() {
        Activity_org_login org = start(Activity_org_login.class);
        type(org.findViewById(R.id.et_orgid), "101");
        click(org.findViewById(R.id.btn_login));
        assertEquals(Activity_user_login.class, next(org));
        assertEquals("Sundar Khanepani Upabhokta Samiti", prefs("CompanyInformation").getString("companyName", null));
        assertEquals("101", prefs("company_session").getString("CompanyId", null));
        List<String> readers = new ArrayList<>();
        // Reads the readers back from the local collector table, in table order, as "id name", so
        // the list can be compared as one string.
        for (CollectorInfo c : new CollectorDbhelper(context).getcollectorlist()) readers.add(c.getId() + " " + c.getName());
        assertEquals("[1 Ram Bahadur Thapa, 2 Sita Kumari Rai]", readers.toString());
        assertEquals("Ram Bahadur Thapa", prefs("collector_preference").getString("collectorname", null));
        // The login spinner is the latest dialog and must be closed once the reply is handled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Job 2 refusals: empty ID, unknown ID ("Invalid Login !", nothing stored, spinner gone), Forgot's alert. */
    @Test
    public void emptyOrUnknownIdIsRefusedAndForgotShowsAlert() {
        Activity_org_login org = start(Activity_org_login.class);
        click(org.findViewById(R.id.btn_login));
        assertEquals("Please enter organization ID", toast());
        type(org.findViewById(R.id.et_orgid), "999");
        click(org.findViewById(R.id.btn_login));
        assertEquals("Invalid Login !", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The company login flag must stay false or absent when the organization ID is unknown.
        assertFalse(prefs("company_session").getBoolean("login", false));
        // Nothing was started, so the user is still on organization login.
        assertNull(next(org));
        click(org.findViewById(R.id.btn_forgot));
        assertEquals("Please contact to your service provider.", message());
        press(AlertDialog.BUTTON_POSITIVE);
        // Pressing OK has to dismiss the forgot alert.
        assertFalse(dialog().isShowing());
    }

    /** Job 3: admin/admin123 fills meterrange_tb and month_tb and opens the dashboard. */
    @Test
    public void userLoginLoadsTariffAndMonthsThenOpensDashboard() {
        Activity_user_login user = companyOnly();
        type(user.findViewById(R.id.et_user), "admin");
        type(user.findViewById(R.id.et_pwd), "admin123");
        click(user.findViewById(R.id.btn_login));
        assertEquals(Activity_new_dashboard.class, next(user));
        assertTrue(prefs("User_session").getBoolean("login", false));
        List<String> bands = new ArrayList<>();
        // Each tariff band becomes id:from-to@rate, so the whole table, in its stored order,
        // compares as one string.
        for (MeterRangeInfo r : new MeterRangeDbhelper(context).getmeterrangelist())
            bands.add(r.getId() + ":" + r.getFrom() + "-" + r.getTo() + "@" + r.getRate());
        assertEquals("[1:0-10@100, 2:11-20@15, 3:21-30@20, 4:31-40@25, 5:41-50@30, 6:51-1000@35]", bands.toString());
        List<String> months = new MonthDbhelper(context).getmonth();
        // Twelve month names are expected, with Baisakh at index 0 and Chaitra at index 11.
        assertEquals(12, months.size());
        assertEquals("Baisakh", months.get(0));
        assertEquals("Chaitra", months.get(11));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Job 3 refusals: empty user, empty password, wrong password (company kept); the toolbar arrow
     * returns to organization login; an unknown stored organization clears the company (issue 10).
     */
    @Test
    public void emptyFieldsAndWrongPasswordAreRefusedAndArrowGoesBack() {
        Activity_user_login user = companyOnly();
        click(user.findViewById(R.id.btn_login));
        assertEquals("Please enter username.", toast());
        type(user.findViewById(R.id.et_user), "admin");
        click(user.findViewById(R.id.btn_login));
        assertEquals("Please enter password.", toast());
        // admin12 is one character short of admin123, so only the password is wrong.
        type(user.findViewById(R.id.et_pwd), "admin12");
        click(user.findViewById(R.id.btn_login));
        assertEquals("Invalid Login !", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(prefs("User_session").getBoolean("login", false));
        assertNull(next(user));
        // A wrong password must keep the stored company, unlike the unknown organization tested at
        // the end.
        assertEquals("Sundar", prefs("CompanyInformation").getString("companyName", null));
        Toolbar toolbar = user.findViewById(R.id.toolbar);
        // The toolbar's navigation arrow has no id, so the loop clicks each ImageButton child of
        // the toolbar.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) click(child);
        }
        assertEquals(Activity_org_login.class, next(user));
        // Going back must remove CompanyId and finish the user login screen.
        assertFalse(prefs("company_session").contains("CompanyId"));
        assertTrue(user.isFinishing());
        // 999 is not the service's company, so checkCustomerID returns STATUS_CODE 1 with "No data
        // Found". The app must answer that by dropping the stored company name.
        prefs("company_session").edit().putString("CompanyId", "999").commit();
        user = start(Activity_user_login.class);
        type(user.findViewById(R.id.et_user), "admin");
        type(user.findViewById(R.id.et_pwd), "admin123");
        click(user.findViewById(R.id.btn_login));
        assertEquals("Invalid Login !", toast());
        assertFalse(prefs("CompanyInformation").contains("companyName"));
    }

    /**
     * loggedIn() stores a company and a user. Clearing only User_session then leaves a
     * company-only state, and the user login screen is started in it and returned.
     */
    private Activity_user_login companyOnly() {
        loggedIn();
        prefs("User_session").edit().clear().commit();
        return start(Activity_user_login.class);
    }

    /**
     * Mode 0 is MODE_PRIVATE, which opens the same preference files the app writes.
     */
    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, 0);
    }
}
