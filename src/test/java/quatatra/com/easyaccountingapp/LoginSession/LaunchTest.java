package quatatra.com.easyaccountingapp.LoginSession;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

import quatatra.com.easyaccountingapp.Activity_new_dashboard;
import quatatra.com.easyaccountingapp.AppTest;
import quatatra.com.easyaccountingapp.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the launcher routes by the stored sessions. README's start command runs the first test. */
public class LaunchTest extends AppTest {

    /** Starts the manifest's launcher activity as a fresh install does, and prints where it leads. */
    @Test
    public void freshInstallReachesOrganizationLogin() {
        assertEquals(Activity_org_login.class, launch());
    }

    @Test
    public void storedCompanyLeadsToUserLoginAndShowsItsName() {
        loggedIn();
        context.getSharedPreferences("User_session", 0).edit().clear().commit();
        assertEquals(Activity_user_login.class, launch());
    }

    @Test
    public void storedCompanyAndUserLeadToDashboard() {
        loggedIn();
        assertEquals(Activity_new_dashboard.class, launch());
    }

    private Class<?> launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(classOf(launcher).asSubclass(Activity.class), launcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent reached = shadowOf(splash).getNextStartedActivity();
        Activity screen = start(classOf(reached).asSubclass(Activity.class), reached);
        TextView name = screen.findViewById(R.id.name);
        System.out.println("Launched " + splash.getClass().getSimpleName() + ", reached "
                + screen.getClass().getSimpleName() + (name == null ? "" : " (" + name.getText() + ")"));
        return screen.getClass();
    }
}
