/*
 * Exercises the receipt screen: picking a billed account, adding other income, saving the receipt
 * and printing it to a Bluetooth printer paired through the device list. The setup method logs in
 * with a named collector, stores bills, clears every static socket field of the receipt and
 * device-list classes, then starts the receipt screen all the tests use. Printed text is read from
 * the device list's socket on a second thread, and saved reads the receipt table back as one
 * pipe-joined string.
 */
package quatatra.com.easyaccountingapp.Khanepani.Receipt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import quatatra.com.easyaccountingapp.AppTest;
import quatatra.com.easyaccountingapp.BluetoothPrint.Activity_bluetooth_device_list;
import quatatra.com.easyaccountingapp.Db.ReceiptReportDbhelper;
import quatatra.com.easyaccountingapp.R;

import static android.support.v7.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: receipt. */
public class ReceiptTest extends AppTest {
    Activity_khanepani_receipt screen;
    AutoCompleteTextView acno;

    @Before
    public void billsAndNoPrinter() throws Exception {
        loggedIn();
        // The collector name is shown as the meter reader and printed upper-cased at the end of
        // the receipt.
        context.getSharedPreferences("collector_preference", 0).edit().putString("ID", "2").putString("collectorname", "Sita Kumari Rai").commit();
        saveBills();
        // Sockets live in static fields, so a connection from an earlier test would otherwise
        // carry over. set(null, null) works only on static fields and would throw on an instance
        // field of this type.
        for (Class<?> c : new Class<?>[]{Activity_khanepani_receipt.class, Activity_bluetooth_device_list.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == BluetoothSocket.class) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        screen = start(Activity_khanepani_receipt.class);
        acno = screen.findViewById(R.id.et_acno);
    }

    /** Job 9: a billed account picked from the suggestions, other income gives the grand total, Save stores the receipt. */
    @Test
    public void pickAccountAddIncomeAndSave() throws Exception {
        pick("1002");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cdview).getVisibility());
        // The ids are used as they stand: here tv_custid shows the receipt number 22, tv_trans_id
        // the name and tv_prevdues the water charge.
        assertEquals("22 Kamala Devi Karki Rs 330.00 Sita Kumari Rai", text(R.id.tv_custid) + " " + text(R.id.tv_trans_id) + " " + text(R.id.tv_prevdues) + " " + text(R.id.meterreadby));
        type((TextView) screen.findViewById(R.id.et_thisunit), "20");
        // Worked: a 330.00 water charge plus 20 of other income gives 350.00; tv_trans_date holds
        // the income.
        assertEquals("Rs 20.00 Rs 350.00", text(R.id.tv_trans_date) + " " + text(R.id.tv_grandtotal));
        click(screen.findViewById(R.id.btn_save));
        assertEquals("Are you sure want to save data ?", message());
        press(BUTTON_POSITIVE);
        assertEquals("Added Successfully", toast());
        // Columns follow the table: receipt number, date, meter, account, name, water charge,
        // other income, grand total and flag. The date is taken from the screen, so the test does
        // not depend on the day it runs.
        assertEquals("22|" + text(R.id.tv_date) + "|M-5002|1002|Kamala Devi Karki|330.00|20.00|350.00|1", saved());
        assertEquals("Total No. of Entry : 1", text(R.id.et_tot_entry));
        // A successful save clears the account field.
        assertEquals("", acno.getText().toString());
    }

    /** Job 9: a printer paired through the device list gets the receipt text on Print, and the receipt is saved; a failed print says why. */
    @Test
    public void printToPairedPrinter() throws Exception {
        pairPrinter();
        click(screen.findViewById(R.id.btn_bluetooth));
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        ListView devices = start(Activity_bluetooth_device_list.class, picker.intent).findViewById(R.id.list_view);
        // A null view is enough for the click; position 0 is the only bonded device.
        devices.performItemClick(null, 0, 0);
        assertEquals("Printer connected successfully.", toast());
        // The chosen printer's name is saved for later reconnects.
        assertEquals("BT Printer", context.getSharedPreferences("printer_Abt", 0).getString("name", ""));
        // -1 is the value of Activity.RESULT_OK; no data intent is passed back.
        shadowOf(screen).receiveResult(picker.intent, -1, null);

        pick("1001");
        type((TextView) screen.findViewById(R.id.et_thisunit), "25");
        click(screen.findViewById(R.id.btn_print));
        assertEquals("Are you sure want to print data ?", message());
        // The receipt screen prints through the device list's socket, so the sink is taken from
        // there.
        final InputStream sink = shadowOf(Activity_bluetooth_device_list.getSocket()).getOutputStreamSink();
        Future<String> printed = Executors.newSingleThreadExecutor().submit(() -> {
            StringBuilder out = new StringBuilder();
            while (out.indexOf("METER READ BY : SITA KUMARI RAI") < 0) out.append((char) sink.read());
            return out.toString();
        });
        press(BUTTON_POSITIVE);
        String receipt = printed.get(5, TimeUnit.SECONDS);
        // Worked: a 350.00 water charge plus 25.00 of other income is 375.00, spelled out in
        // words.
        for (String line : new String[]{"SUNDAR", "CUSTOMER RECEIPT", "RECEIPT NO. : 21", "METER NO. : M-5001", "A/C NO. : 1001", "NAME : GOPAL PRASAD SHRESTHA",
                "WATER CHARGE : RS 350.00", "OTHER INCOME : RS 25.00", "GRAND TOTAL : RS 375.00", "IN WORD TOTAL : RS THREE HUNDRED SEVENTY FIVE ONLY"}) {
            assertTrue(line + " in " + receipt, receipt.contains(line + "\n"));
        }
        assertEquals("21|" + text(R.id.tv_date) + "|M-5001|1001|Gopal Prasad Shrestha|350.00|25.00|375.00|1", saved());

        pick("1002");
        type((TextView) screen.findViewById(R.id.et_thisunit), "5");
        // Closing the reading end makes the next write fail, and the toast shows that exception's
        // "Pipe closed" text.
        sink.close();
        click(screen.findViewById(R.id.btn_print));
        press(BUTTON_POSITIVE);
        assertEquals("Pipe closed", toast());
    }

    /** Job 9 rules: a saved printer that is switched off is tried once more, then reported not found. */
    @Test
    @Config(shadows = PrinterOff.class)
    public void switchedOffPrinterIsNotFound() {
        pairPrinter();
        // The receipt screen reads the "receipt" flag rather than "meter", and the saved name
        // makes it try to reconnect on start.
        context.getSharedPreferences("Printer_runnig", 0).edit().putBoolean("receipt", true).commit();
        context.getSharedPreferences("printer_Abt", 0).edit().putString("name", "BT Printer").commit();
        PrinterOff.connects = 0;
        start(Activity_khanepani_receipt.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Device not found.", toast());
        // One first try plus one retry.
        assertEquals(2, PrinterOff.connects);
    }

    /** Job 9 rules: Save and Print refuse a missing or unfinished income, a missing, unbilled, typed-over or already received account, and Print without a printer. */
    @Test
    public void saveAndPrintRefusals() throws Exception {
        click(screen.findViewById(R.id.btn_save));
        assertEquals("Please enter account number.", toast());
        type(acno, "1002");
        click(screen.findViewById(R.id.btn_save));
        assertEquals("Please enter other income.", toast());
        // A lone dot counts as no income.
        type((TextView) screen.findViewById(R.id.et_thisunit), ".");
        click(screen.findViewById(R.id.btn_save));
        assertEquals("Please enter other income.", toast());
        type((TextView) screen.findViewById(R.id.et_thisunit), "10");
        // 1003 has no bill, so it is not found.
        type(acno, "1003");
        click(screen.findViewById(R.id.btn_save));
        assertEquals("Account number not found.", toast());
        // Typing 1002 instead of picking it from the suggestions is refused by both Save and
        // Print.
        type(acno, "1002");
        click(screen.findViewById(R.id.btn_save));
        assertEquals("Error Occured !!! ", toast());
        click(screen.findViewById(R.id.btn_print));
        assertEquals("Error Occured !!! ", toast());

        pick("1002");
        type((TextView) screen.findViewById(R.id.et_thisunit), "10");
        click(screen.findViewById(R.id.btn_save));
        press(BUTTON_POSITIVE);
        // Picking an account that already has a receipt marks its status red.
        pick("1002");
        assertEquals(Color.RED, ((TextView) screen.findViewById(R.id.tv_status)).getCurrentTextColor());
        type((TextView) screen.findViewById(R.id.et_thisunit), "5");
        click(screen.findViewById(R.id.btn_save));
        assertEquals("Member already added.", message());
        click(screen.findViewById(R.id.btn_print));
        assertEquals("Member already added.", message());
        // Neither refusal stored a second receipt.
        assertEquals(1, new ReceiptReportDbhelper(context).getreceiptdetail().size());
        pick("1004");
        type((TextView) screen.findViewById(R.id.et_thisunit), "5");
        // 1004 is billed and has no receipt yet, so the only refusal left is the missing printer,
        // cleared in setup.
        click(screen.findViewById(R.id.btn_print));
        assertEquals("Please connect to printer.", toast());
    }

    /**
     * Used by both printer tests: one bonded device named BT Printer on an enabled adapter.
     */
    static void pairPrinter() {
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("BT Printer");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
    }

    void pick(String account) throws InterruptedException {
        pick(acno, account);
    }

    String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Joins all columns with "|" but restarts the separator at each row, so several rows would run
     * together with nothing between them; the assertions compare a table holding one row.
     */
    String saved() {
        Cursor c = new ReceiptReportDbhelper(context).getReadableDatabase().rawQuery("select * from receiptreport_tb", null);
        StringBuilder row = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) row.append(i == 0 ? "" : "|").append(c.getString(i));
        }
        c.close();
        return row.toString();
    }
}
