package quatatra.com.easyaccountingapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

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
}
