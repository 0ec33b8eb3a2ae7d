/*
 * Follows the collector choice from the meter reading screen's reader icon to the chooser and
 * back. The chooser lists the readers and stores the tapped one in collector_preference, and the
 * meter screen shows that name after it is paused and resumed.
 */
package quatatra.com.easyaccountingapp.Khanepani.Khanepani_setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import quatatra.com.easyaccountingapp.AppTest;
import quatatra.com.easyaccountingapp.Db.CollectorDbhelper;
import quatatra.com.easyaccountingapp.Khanepani.MeterReading.Activity_khanepani_meter_reading;
import quatatra.com.easyaccountingapp.R;

import static org.junit.Assert.assertEquals;

/** Job 14: choosing the collector. */
public class ChooseUserTest extends AppTest {

    /** Job 14: the chooser replaces the stored readers with the WS ones; the tapped one is "Meter Read By" back in meter reading. */
    @Test
    public void tappedReaderBecomesMeterReadBy() {
        loggedIn();
        // A stale reader with id 9 is inserted first; the later count of two rows shows it did not
        // survive the chooser's load.
        new CollectorDbhelper(context).getWritableDatabase().execSQL("insert into collector_tb values ('9', 'Old Reader')");
        ActivityController<Activity_khanepani_meter_reading> meter = Robolectric.buildActivity(Activity_khanepani_meter_reading.class).setup();
        click(meter.get().findViewById(R.id.ic_reader));
        assertEquals(Activity_khanepani_choose_user.class, next(meter.get()));
        Activity chooser = start(Activity_khanepani_choose_user.class);
        ListView list = chooser.findViewById(R.id.mlist);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        // The first reader's name is already stored as soon as the chooser opens, before any tap.
        assertEquals("Ram Bahadur Thapa", prefs().getString("collectorname", null));
        TextView sita = rows.getView(1, null, list).findViewById(R.id.textView1);
        assertEquals("Sita Kumari Rai", sita.getText().toString());
        // The click goes to the row's container, the parent of the text view, and it stores that
        // reader's ID "2".
        click((View) sita.getParent());
        assertEquals("2", prefs().getString("ID", null));
        chooser.finish();
        // The same screen built with setup() is paused and resumed rather than launched again, and
        // after idling its reader field shows the stored choice.
        meter.pause().resume();
        idle();
        assertEquals("Sita Kumari Rai", ((TextView) meter.get().findViewById(R.id.meterreadby)).getText().toString());
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("collector_preference", 0);
    }
}
