/*
 * Taps the two Khanepani menu rows in order and checks that each starts its screen and that the
 * started screen's toolbar title equals the title of the tapped row.
 */
package quatatra.com.easyaccountingapp.Khanepani;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import org.junit.Test;

import quatatra.com.easyaccountingapp.AppTest;
import quatatra.com.easyaccountingapp.Khanepani.MeterReading.Activity_khanepani_meter_reading;
import quatatra.com.easyaccountingapp.Khanepani.Receipt.Activity_khanepani_receipt;
import quatatra.com.easyaccountingapp.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the Khanepani menu. */
public class KhanepaniMenuTest extends AppTest {

    /** Job 5: Meter Reading and Receipt rows open their screens. */
    @Test
    public void rowsOpenMeterReadingAndReceipt() {
        loggedIn();
        Activity menu = start(Activity_khanepani_menu.class);
        Class<?>[] screens = {Activity_khanepani_meter_reading.class, Activity_khanepani_receipt.class};
        for (int row = 0; row < screens.length; row++) {
            String title = tapRow(menu, row);
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[row], classOf(intent));
            Activity screen = start(classOf(intent).asSubclass(Activity.class), intent);
            // The title returned by tapRow is compared with the toolbar title, so a row label and
            // its screen's title must change together.
            assertEquals(title, ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        }
    }
}
