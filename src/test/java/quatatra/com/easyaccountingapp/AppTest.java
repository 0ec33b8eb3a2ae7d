package quatatra.com.easyaccountingapp;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import quatatra.com.easyaccountingapp.Class.MeterReadingInfo;
import quatatra.com.easyaccountingapp.Db.MeterReadingReportDbhelper;
import webservice.KhanepaniWebService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the web service stand-in runs in-process on a free port with fresh data,
 * AsyncTasks run at once, and helpers drive screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Context context;

    @Before
    public void startService() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppUrl.mainurl = "http://127.0.0.1:" + KhanepaniWebService.start(0) + "/WebService.asmx";
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopService() {
        KhanepaniWebService.stop();
    }

    /** Stores the company and user sessions as the two login screens leave them. */
    protected void loggedIn() {
        context.getSharedPreferences("company_session", 0).edit().putBoolean("login", true).putString("CompanyId", "101").commit();
        context.getSharedPreferences("User_session", 0).edit().putBoolean("login", true).commit();
        context.getSharedPreferences("CompanyInformation", 0).edit().putString("companyName", "Sundar")
                .putString("companyLogoLink", "http://127.0.0.1:1/logo.png").commit();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static void type(TextView view, String text) {
        view.setText(text);
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types an account number into a suggesting field and takes the one suggestion left. */
    protected static void pick(AutoCompleteTextView field, String acno) throws InterruptedException {
        field.requestFocus();
        type(field, acno);
        for (int i = 0; i < 400 && !(field.getAdapter().getCount() == 1
                && ((MeterReadingInfo) field.getAdapter().getItem(0)).getAcno().equals(acno)); i++) {
            Thread.sleep(5);
            idle();
        }
        field.showDropDown();
        idle();
        field.setListSelection(0);
        idle();
        field.performCompletion();
        idle();
    }

    /** The latest dialog shown (the app's are AppCompat AlertDialogs). */
    protected static android.support.v7.app.AlertDialog dialog() {
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The latest dialog's message. */
    protected static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button of the latest dialog (AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE). */
    protected static void press(int button) {
        click(dialog().getButton(button));
    }

    /** Types into the search field of the screen's toolbar menu. */
    protected static void search(Activity screen, String text) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        ((android.support.v7.widget.SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, false);
        idle();
    }

    /** Swipes a shown row of the list sideways, across the list's whole width. */
    protected static void swipe(ListView list, int row) {
        View view = list.getChildAt(row);
        float y = view.getTop() + view.getHeight() / 2f;
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 1}, {MotionEvent.ACTION_MOVE, list.getWidth() - 1}, {MotionEvent.ACTION_UP, list.getWidth() - 1}}) {
            MotionEvent event = MotionEvent.obtain(0, 0, e[0], e[1], y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** Scrolls the list to its end and swipes its first shown row; returns that row's position in the list. */
    protected static int swipeScrolled(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        idle();
        int position = list.getFirstVisiblePosition();
        swipe(list, 0);
        return position;
    }

    /** A paired printer that is switched off: every connect fails, and is counted. */
    @Implements(BluetoothSocket.class)
    public static class PrinterOff extends ShadowBluetoothSocket {
        public static int connects;

        @Implementation
        protected void connect() throws IOException {
            connects++;
            throw new IOException("read failed, socket might closed or timeout");
        }
    }

    /** Saves bills of 1001, 1002 and 1004 in meterrptbill_tb as meter reading does: grand totals 350, 330, 200. */
    protected void saveBills() {
        SQLiteDatabase db = new MeterReadingReportDbhelper(context).getWritableDatabase();
        for (String[] b : new String[][]{{"21", "M-5001", "1001", "Gopal Prasad Shrestha", "120", "135 unit", "15", "175.00", "175.00", "350.00"},
                {"22", "M-5002", "1002", "Kamala Devi Karki", "85", "95 unit", "10", "100.00", "230.00", "330.00"},
                {"24", "M-5004", "1004", "Dipak Raj Joshi", "60", "62 unit", "2", "100.00", "100.00", "200.00"}}) {
            db.execSQL("insert into meterrptbill_tb(billno,nepDate,meterno,acnum,name,prevmonth,thismonth,totalunit,totalamt,duesamt,totalgrandamt) values(?,'2081/12/01',?,?,?,?,?,?,?,?,?)", b);
        }
        db.close();
    }

    protected static Class<?> next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : classOf(intent);
    }

    protected static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps row {@code row} of the screen's menu (R.id.list_view) and returns the title the row shows. */
    protected static String tapRow(Activity menu, int row) {
        ListView list = menu.findViewById(R.id.list_view);
        View view = list.getAdapter().getView(row, null, list);
        list.performItemClick(view, row, row);
        idle();
        return ((TextView) view.findViewById(R.id.textViewFolderName)).getText().toString();
    }

    /** Taps every row of a placeholder menu: each opens Activity_nodatafound with the row's title in its toolbar. Returns the row count. */
    protected static int eachRowOpensNoDataFound(Activity menu) {
        int rows = ((ListView) menu.findViewById(R.id.list_view)).getAdapter().getCount();
        for (int row = 0; row < rows; row++) {
            String title = tapRow(menu, row);
            Intent intent = shadowOf(menu).getNextStartedActivity();
            Assert.assertEquals(title, Activity_nodatafound.class, classOf(intent));
            Activity screen = start(Activity_nodatafound.class, intent);
            Assert.assertEquals(title, ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        }
        return rows;
    }
}
