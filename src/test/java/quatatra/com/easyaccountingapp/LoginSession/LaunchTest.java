/*
 * Starts the manifest's launcher intent, runs the main looper so the splash can route, then starts
 * the activity the splash asked for and checks its class. Each test first sets different stored
 * preferences. launch() keeps the splash in a field so its views can still be read after routing.
 */
package quatatra.com.easyaccountingapp.LoginSession;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

import quatatra.com.easyaccountingapp.Activity_new_dashboard;
import quatatra.com.easyaccountingapp.AppTest;
import quatatra.com.easyaccountingapp.AppUrl;
import quatatra.com.easyaccountingapp.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the launcher routes by the stored sessions. README's start command runs the first test. */
public class LaunchTest extends AppTest {
    /**
     * Set by every launch() call. The logo test reads the splash's name and logo views from it
     * afterward, so launch() must run first.
     */
    private Activity splash;

    /** Starts the manifest's launcher activity as a fresh install does, and prints where it leads. */
    @Test
    public void freshInstallReachesOrganizationLogin() {
        assertEquals(Activity_org_login.class, launch());
    }

    /** Issue 10: the splash shows the logo that the web service stand-in serves. */
    @Test
    public void storedCompanyLeadsToUserLoginAndShowsItsNameAndLogo() throws Exception {
        loggedIn();
        // loggedIn() stores both a company and a user. Clearing User_session leaves only the
        // company, which routes to user login instead of the dashboard.
        context.getSharedPreferences("User_session", 0).edit().clear().commit();
        // Swapping WebService.asmx for logo.png in the service URL gives the path that the web
        // service answers with its logo file on GET.
        context.getSharedPreferences("CompanyInformation", 0).edit()
                .putString("companyLogoLink", AppUrl.mainurl.replace("WebService.asmx", "logo.png")).commit();
        assertEquals(Activity_user_login.class, launch());
        assertEquals("Sundar", ((TextView) splash.findViewById(R.id.name)).getText().toString());
        ImageView logo = splash.findViewById(R.id.img);
        // The logo arrives on another thread, so real sleeps alternate with idling the main
        // looper, for at most 400 rounds (400 × 5 ms = 2 s of sleep). If no bitmap appears in that
        // time, the cast below throws.
        for (int i = 0; i < 400 && !(logo.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(64, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void storedCompanyAndUserLeadToDashboard() {
        loggedIn();
        assertEquals(Activity_new_dashboard.class, launch());
    }

    private Class<?> launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        splash = start(classOf(launcher).asSubclass(Activity.class), launcher);
        // Runs 1500 ms of delayed main-looper work so the splash has started its next activity
        // before that intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent reached = shadowOf(splash).getNextStartedActivity();
        Activity screen = start(classOf(reached).asSubclass(Activity.class), reached);
        TextView name = screen.findViewById(R.id.name);
        System.out.println("Launched " + splash.getClass().getSimpleName() + ", reached "
                + screen.getClass().getSimpleName() + (name == null ? "" : " (" + name.getText() + ")"));
        return screen.getClass();
    }
}
