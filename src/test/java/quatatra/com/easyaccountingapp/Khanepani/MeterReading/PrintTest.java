/*
 * Drives the meter reading screen through Bluetooth bill printing, using Robolectric shadows for
 * the adapter, the bonded printer and its socket. The setup method pairs one printer and clears
 * the screen's static socket. The first test connects through the device list, prints a bill that
 * a second thread reads back from the socket's output sink, then reopens the screen and checks
 * that it reconnects. The second test runs under the PrinterOff shadow and counts connection
 * attempts.
 */
package quatatra.com.easyaccountingapp.Khanepani.MeterReading;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.InputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import quatatra.com.easyaccountingapp.BluetoothPrint.Activity_bluetooth_device_list;
import quatatra.com.easyaccountingapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrintTest extends MeterReadingScreen {

    @Before
    public void pairPrinter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("PT-210");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        // The socket is a static field, so it is cleared here; otherwise a socket from an earlier
        // test could make the screen look already connected.
        Activity_khanepani_meter_reading.btsocket = null;
    }

    // Job 7: printer icon -> paired printer picked -> Print (refused for a typed-over account) writes the bill and saves it;
    // a later visit reconnects by name and keeps that socket through a customer pick.
    @Test
    public void billReachesPrinterAndLaterVisitReconnects() throws Exception {
        openAndConnect();
        ((Spinner) a.findViewById(R.id.spn_month)).setSelection(10);
        pick("1001");
        type(view(R.id.et_thisunit), "145");
        // Typing over the picked account makes Print refuse with the error toast checked next;
        // typing 1001 back ticks btn_ck again.
        type(view(R.id.et_acno), "1002");
        click(a.findViewById(R.id.btn_print));
        assertEquals("Error Occured !!! ", toast());
        type(view(R.id.et_acno), "1001");
        assertTrue(((CheckBox) a.findViewById(R.id.btn_ck)).isChecked());
        // The sink is the reading end of what the activity writes to the socket. It must be taken
        // before Print, and it must be read on another thread because read blocks until bytes
        // arrive.
        final InputStream sink = shadowOf(Activity_khanepani_meter_reading.btsocket).getOutputStreamSink();
        FutureTask<String> bill = new FutureTask<String>(() -> {
            StringBuilder text = new StringBuilder();
            while (!text.toString().matches("(?s).*METER READ BY.*\n{6}")) text.append((char) sink.read());
            return text.toString();
        });
        Thread reader = new Thread(bill);
        // The thread is a daemon, so a reader still blocked on read cannot keep the test JVM alive
        // if the bill never ends.
        reader.setDaemon(true);
        reader.start();
        click(a.findViewById(R.id.btn_print));
        yes();
        // Waits at most ten seconds; a bill that never reaches the six trailing newlines fails
        // with TimeoutException.
        String text = bill.get(10, TimeUnit.SECONDS);
        // Each expected line must be followed by a newline, so a longer number such as BILL NO. :
        // 210 would not pass. Worked numbers: 145 - 120 = 25 units, charged 350.00; adding 175.00
        // dues gives 525.00, which the last line spells out.
        for (String line : new String[]{"SUNDAR", "KHANEPANI BILL", "MONTH OF. : FALGUN", "BILL NO. : 21", "A/C NO. : 1001",
                "NAME : GOPAL PRASAD SHRESTHA", "PREVIOUS MONTH UNIT : 120 UNIT", "THIS MONTH UNIT :  145 UNIT",
                "TOTAL UNIT : 25 UNIT", "TOTAL AMOUNT : RS 350.00", "DUES AMOUNT : RS 175.00", "GRAND TOTAL : RS 525.00",
                "IN WORD TOTAL : RS FIVE HUNDRED TWENTY FIVE ONLY"}) {
            assertTrue(line + " in\n" + text, text.contains(line + "\n"));
        }
        // The stored bill keeps this month's reading as "145 unit", while the units used and the
        // amounts are plain numbers.
        assertEquals(Collections.singletonList("21|1001|Gopal Prasad Shrestha|120|145 unit|25|350.00|175.00|525.00"), saved());
        assertEquals("Total No. of Entry : 1", shown(R.id.et_tot_entry));

        // The first activity is torn down and the static socket cleared, so the new instance built
        // below can only get a socket by reconnecting to the saved printer name.
        screen.pause().stop().destroy();
        Activity_khanepani_meter_reading.btsocket = null;
        a = Robolectric.buildActivity(Activity_khanepani_meter_reading.class).setup().get();
        // One second of main-looper time lets the delayed reconnect run before the toast is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Printer connected successfully.", toast());
        assertTrue(Activity_khanepani_meter_reading.btsocket.isConnected());
        assertGreenIcon();
        BluetoothSocket reconnected = Activity_khanepani_meter_reading.btsocket;
        pickFromList(0);
        // assertSame checks identity: picking a customer must not replace the reconnected socket.
        assertSame(reconnected, Activity_khanepani_meter_reading.btsocket);
    }

    // Job 7 rules: a saved printer that is switched off is tried once more, then reported not found.
    @Test
    @Config(shadows = PrinterOff.class)
    public void switchedOffPrinterIsNotFound() {
        // Marks the meter printer as running and saves its name, so opening the screen starts a
        // reconnect to PT-210, which the PrinterOff shadow makes fail.
        context.getSharedPreferences("Printer_runnig", 0).edit().putBoolean("meter", true).commit();
        context.getSharedPreferences("printer_Abt", 0).edit().putString("name", "PT-210").commit();
        PrinterOff.connects = 0;
        open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Device not found.", toast());
        // Two attempts: the first try and one retry.
        assertEquals(2, PrinterOff.connects);
        assertEquals(null, Activity_khanepani_meter_reading.btsocket);
    }

    /**
     * Connects the way a user would. Robolectric neither runs the device list nor returns its
     * result on its own, so the list is started from the captured intent, its first row is
     * clicked, and its result code and intent are handed back to the meter screen through
     * receiveResult.
     */
    private void openAndConnect() {
        open();
        loadMonth(false);
        click(a.findViewById(R.id.btn_bluetooth));
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // asSubclass throws ClassCastException if the Bluetooth button started some other
        // activity.
        Activity list = start(classOf(request.intent).asSubclass(Activity_bluetooth_device_list.class), request.intent);
        ListView devices = (ListView) list.findViewById(R.id.list_view);
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        assertTrue(list.isFinishing());
        shadowOf(a).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertGreenIcon();
    }

    /**
     * The icon counts as connected only when its drawable was created from ic_greenbluetooth.
     */
    private void assertGreenIcon() {
        assertEquals(R.drawable.ic_greenbluetooth,
                shadowOf(((ImageView) a.findViewById(R.id.btn_bluetooth)).getDrawable()).getCreatedFromResId());
    }
}
