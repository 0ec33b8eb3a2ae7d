/*
 * Exercises the Khanepani personal ledger, total dues and receipt detail screens end to end. It
 * checks what each list adapter renders row by row and what the summary views show. Between
 * screens the service's data is changed, either by adding to its ledger list directly or by
 * posting an upload through HttpTransportSE, so the expected balances and totals depend on the
 * order of steps. filter() drives the date dialog, and the two text() helpers read the displayed
 * strings.
 */
package quatatra.com.easyaccountingapp.Report.Khanepani;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.shadows.ShadowDialog;

import quatatra.com.easyaccountingapp.AppTest;
import quatatra.com.easyaccountingapp.AppUrl;
import quatatra.com.easyaccountingapp.R;
import quatatra.com.easyaccountingapp.Report.Khanepani.PersonalLedger.Activity_khanepani_customer_pledger;
import quatatra.com.easyaccountingapp.Report.Khanepani.PersonalLedger.Activity_khanepani_personal_ledger;
import quatatra.com.easyaccountingapp.Report.Khanepani.ReceiptDetail.Activity_khanepani_receipt_detail;
import quatatra.com.easyaccountingapp.Report.Khanepani.TotalDues.Activity_khanepani_total_dues;
import webservice.KhanepaniWebService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class KhanepaniReportsTest extends AppTest {

    /** Job 16 personal ledger: month's customers (month names refreshed), tap one, its ledger rows (one without amounts) and totals. */
    @Test
    public void personalLedgerOfTappedCustomer() {
        loggedIn();
        Activity_khanepani_customer_pledger customers = start(Activity_khanepani_customer_pledger.class);
        click(customers.findViewById(R.id.btn_loaddata));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping the fab refreshes the month names; only after that does the spinner hold all
        // twelve.
        click(dialog.findViewById(R.id.fab));
        Spinner months = (Spinner) dialog.findViewById(R.id.et_albumtittle);
        assertEquals(12, months.getCount());
        // Position 10 is the eleventh month, which is saved in monthsession as month id "11".
        months.setSelection(10);
        click(dialog.findViewById(R.id.btn_create));
        assertEquals("11", context.getSharedPreferences("monthsession", 0).getString("month", ""));
        ListView list = (ListView) customers.findViewById(R.id.customerlistview);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Bishnu Maya Tamang", text(list, 2, R.id.tv_name));

        // The tap only records an intent carrying acnum. The test then starts the ledger itself
        // with that intent, which lets it add a row first.
        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(customers).getNextStartedActivity();
        assertEquals("1001", intent.getStringExtra("acnum"));
        // Added after the tap but before the ledger screen starts, so the ledger fetch includes
        // it. It is an account 1001 entry with empty debit and credit, and it is one of the four
        // rows expected below.
        KhanepaniWebService.ledger.add(new String[]{"99", "1001", "2081/12/05", "Meter replaced", "", ""});
        Activity_khanepani_personal_ledger ledger = start(Activity_khanepani_personal_ledger.class, intent);
        ListView rows = (ListView) ledger.findViewById(R.id.personallistview);
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals("Receipt no. 11", text(rows, 1, R.id.tv_parti));
        assertEquals("250.00", text(rows, 1, R.id.tv_credit));
        assertEquals("Gopal Prasad Shrestha", text(ledger, R.id.tv_account_studentname));
        assertEquals("A/c No. : 1001", text(ledger, R.id.tv_account_sectionclass));
        assertEquals("Debit : Rs 425.00", text(ledger, R.id.tv_debit));
        assertEquals("Credit : Rs 250.00", text(ledger, R.id.tv_credit));
        // Balance is debit less credit: 425.00 − 250.00 = 175.00.
        assertEquals("Balance : Rs 175.00", text(ledger, R.id.tv_balance));
    }

    /** Job 16 total dues: rows with Dr/Cr, total, search, refresh after the service's data changed, then after it has none. */
    @Test
    public void totalDuesListsSearchesAndRefreshes() throws Exception {
        loggedIn();
        Activity_khanepani_total_dues dues = start(Activity_khanepani_total_dues.class);
        ListView list = (ListView) dues.findViewById(R.id.listviewitem);
        assertEquals(5, list.getAdapter().getCount());
        // The service reports the absolute balance and puts the sign in drcr: Dr for an amount
        // owed, Cr for one paid ahead, as in row 4's 50.00 Cr.
        assertEquals("175.00 Dr", text(list, 0, R.id.balance));
        assertEquals("50.00 Cr", text(list, 4, R.id.balance));
        assertEquals("Total Balance : Rs 555.00", text(dues, R.id.balance));
        // Lowercase "sar" still matches a name starting with a capital S, leaving one row.
        search(dues, "sar");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Sarita Gurung", text(list, 0, R.id.name));

        // Posts one receipt straight to the service in the upload format: company 101, collector
        // 1, month Falgun, account 1002 paying 230 water charge and 0 other income on receipt 31.
        // The service credits the 230 to the ledger.
        HttpTransportSE transport = new HttpTransportSE(AppUrl.mainurl);
        SoapObject upload = new SoapObject("WebServices", "getKhanepaniDataReceived");
        upload.addProperty("myData", "101#ReceiptReading\n#1\n#Falgun\n#1002#\n230#\n0#\n31#");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(upload);
        transport.call("WebServices/getKhanepaniDataReceived", envelope);

        // A freshly opened screen still shows the earlier 230.00 Dr for row 1. Only the refresh
        // button refetches: 230 − 230 gives 0.00 Dr, and the total drops from 555.00 − 230.00 to
        // 325.00.
        dues = start(Activity_khanepani_total_dues.class);
        list = (ListView) dues.findViewById(R.id.listviewitem);
        assertEquals("230.00 Dr", text(list, 1, R.id.balance));
        click(dues.findViewById(R.id.btn_refresh));
        assertEquals("0.00 Dr", text(list, 1, R.id.balance));
        assertEquals("Total Balance : Rs 325.00", text(dues, R.id.balance));

        // Company 102 is not the service's company, so refresh gets STATUS_CODE 1 and the screen
        // shows its no-data button. A screen opened afterward then shows Rs 00.00.
        context.getSharedPreferences("company_session", 0).edit().putString("CompanyId", "102").commit();
        dues = start(Activity_khanepani_total_dues.class);
        click(dues.findViewById(R.id.btn_refresh));
        assertEquals(View.VISIBLE, dues.findViewById(R.id.btn_nodatafound).getVisibility());
        assertEquals("Total Balance : Rs 00.00", text(start(Activity_khanepani_total_dues.class), R.id.balance));
    }

    /** Job 16 receipt detail: today's date has none; the filter date 2081/11/20 lists two receipts; search. */
    @Test
    public void receiptDetailFiltersByDateAndSearches() {
        loggedIn();
        Activity_khanepani_receipt_detail receipts = start(Activity_khanepani_receipt_detail.class);
        ListView list = (ListView) receipts.findViewById(R.id.customerlistview);
        assertEquals(View.VISIBLE, receipts.findViewById(R.id.nodatafound).getVisibility());
        filter(receipts, "2081/11/20");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1003", text(list, 0, R.id.acnum));
        assertEquals("Bishnu Maya Tamang", text(list, 0, R.id.name));
        assertEquals("18", text(list, 0, R.id.recpno));
        assertEquals("1100.00", text(list, 1, R.id.amount));
        search(receipts, "sar");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("20", text(list, 0, R.id.recpno));
    }

    /** Job 16 refusals: an empty filter date, a date without receipts, an account without a ledger, customers offline. */
    @Test
    public void reportsShowNoDataWhenNothingMatches() {
        loggedIn();
        Activity_khanepani_receipt_detail receipts = start(Activity_khanepani_receipt_detail.class);
        // This first filter fills the list, so the later check that it turns GONE proves a real
        // change.
        filter(receipts, "2081/11/20");
        // An empty date is refused with a toast, and the dialog stays open for another try.
        Dialog dialog = filter(receipts, "");
        assertEquals("Please enter Date", toast());
        assertEquals(true, dialog.isShowing());
        filter(receipts, "2081/11/21");
        assertEquals(View.GONE, receipts.findViewById(R.id.customerlistview).getVisibility());
        assertEquals(View.VISIBLE, receipts.findViewById(R.id.nodatafound).getVisibility());

        // Account 9999 has no ledger rows, so the screen shows its no-data text and never sets an
        // adapter.
        Activity_khanepani_personal_ledger ledger = start(Activity_khanepani_personal_ledger.class,
                new Intent(context, Activity_khanepani_personal_ledger.class).putExtra("acnum", "9999"));
        assertEquals(View.VISIBLE, ledger.findViewById(R.id.nodatafound).getVisibility());
        assertEquals("No data found", text(ledger, R.id.nodatafound));
        assertEquals(null, ((ListView) ledger.findViewById(R.id.personallistview)).getAdapter());

        // A null active network is what the app reads as offline. Even then, the dialog shown
        // while loading must end up closed.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start(Activity_khanepani_customer_pledger.class);
        assertEquals("No Internet Connection !!", toast());
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Opens the date dialog with the filter button, types the date and confirms it. The dialog is
     * returned so callers can check whether it stayed open.
     */
    private static Dialog filter(Activity activity, String date) {
        click(activity.findViewById(R.id.btn_filter));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_albumtittle)).setText(date);
        click(dialog.findViewById(R.id.btn_create));
        return dialog;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds the row's view from the adapter with no recycled view, so any row can be read whether
     * or not the list has laid it out.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}
