/*
 * Base for the meter reading tests. open signs in through the user login screen, then builds the
 * meter reading screen and keeps both its controller and its activity for later steps. The other
 * helpers act on that activity: they load a month, pick an account by typing it or from the
 * customer list, read fields and confirm dialogs. saved reads back what the screen wrote to
 * meterrptbill_tb.
 */
package quatatra.com.easyaccountingapp.Khanepani.MeterReading;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import quatatra.com.easyaccountingapp.AppTest;
import quatatra.com.easyaccountingapp.Db.MeterReadingReportDbhelper;
import quatatra.com.easyaccountingapp.Khanepani.Customer.Activity_khanepani_customer_list;
import quatatra.com.easyaccountingapp.LoginSession.Activity_user_login;
import quatatra.com.easyaccountingapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signs in through the user login screen and drives meter reading as its user does. */
abstract class MeterReadingScreen extends AppTest {
    /**
     * Kept so tests can pause and resume the same screen, which they do after choosing a reader.
     */
    ActivityController<Activity_khanepani_meter_reading> screen;
    Activity_khanepani_meter_reading a;

    /**
     * btsocket is static, so it is cleared after each test to keep a printer socket from carrying
     * over into the next one.
     */
    @After
    public void forgetPrinter() {
        Activity_khanepani_meter_reading.btsocket = null;
    }

    /**
     * Must be called first in every test, since screen and a are null until it runs.
     */
    void open() {
        loggedIn();
        Activity_user_login login = start(Activity_user_login.class);
        type((TextView) login.findViewById(R.id.et_user), "admin");
        type((TextView) login.findViewById(R.id.et_pwd), "admin123");
        click(login.findViewById(R.id.btn_login));
        // setup() creates, starts and resumes the screen only after the login, so it starts signed
        // in.
        screen = Robolectric.buildActivity(Activity_khanepani_meter_reading.class).setup();
        a = screen.get();
    }

    void loadMonth(boolean refresh) {
        click(a.findViewById(R.id.month));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The refresh button fetches the customers again; the test that uses it expects a success
        // toast.
        if (refresh) click(dialog.findViewById(R.id.fab));
        ((Spinner) dialog.findViewById(R.id.et_albumtittle)).setSelection(10);
        // Spinner position 10 is the month the tests then expect to see, Falgun.
        click(dialog.findViewById(R.id.btn_create));
    }

    /** Robolectric's windows are never shown, so the suggestion list is opened here as the field does itself. */
    void pick(String acno) throws InterruptedException {
        pick((AutoCompleteTextView) a.findViewById(R.id.et_acno), acno);
    }

    void pickFromList(int row) {
        TextView account = view(R.id.et_acno);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP 2 pixels in from the right edge and 5 pixels down hits the field's icon,
        // which must start the customer list with request code 1.
        account.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, account.getWidth() - 2, 5, 0));
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        Activity list = start(classOf(request.intent).asSubclass(Activity_khanepani_customer_list.class), request.intent);
        ListView rows = (ListView) list.findViewById(R.id.customerlistview);
        // getChildAt only returns rows that have been laid out, so row must be on the first screen
        // of the list.
        rows.performItemClick(rows.getChildAt(row), row, row);
        assertTrue(list.isFinishing());
        // Passes the list's result back to the meter screen and idles so the screen fills the
        // form.
        shadowOf(a).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle();
    }

    TextView view(int id) {
        return (TextView) a.findViewById(id);
    }

    String shown(int id) {
        return view(id).getText().toString();
    }

    boolean visible(int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void yes() {
        press(AlertDialog.BUTTON_POSITIVE);
    }

    List<String> saved() {
        List<String> rows = new ArrayList<String>();
        Cursor c = new MeterReadingReportDbhelper(context).getReadableDatabase().rawQuery("select billno,acnum,name,"
                + "prevmonth,thismonth,totalunit,totalamt,duesamt,totalgrandamt from meterrptbill_tb", null);
        while (c.moveToNext()) {
            String row = c.getString(0);
            // Columns are joined with "|" in the order of the select, and numbers come back as
            // text, so a row reads like "21|1001|...|525.00".
            for (int i = 1; i < c.getColumnCount(); i++) row += "|" + c.getString(i);
            rows.add(row);
        }
        c.close();
        return rows;
    }
}
