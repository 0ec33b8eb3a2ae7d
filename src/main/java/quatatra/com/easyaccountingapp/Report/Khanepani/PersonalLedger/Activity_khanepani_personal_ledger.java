/*
 * Shows the ledger of one khanepani account. onCreate reads the company id from the
 * "company_session" preferences and the account number from the launching intent, then starts
 * khanepanicustomerlist if CheckNetwork reports a connection. Its doInBackground sends both values
 * to the getKhanepaniReportPersonalLedger SOAP method. On the UI thread, onPostExecute turns each
 * returned row into a PersonalLedgerInfo in the shared list. populate then binds that list to the
 * ListView and writes the debit, credit and balance totals. The list, the views and the two
 * request values are activity fields that both classes share, and onCreate fills them before it
 * starts the task.
 */
package quatatra.com.easyaccountingapp.Report.Khanepani.PersonalLedger;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import quatatra.com.easyaccountingapp.Adapter.Adapter_khanepani_personal_ledger;
import quatatra.com.easyaccountingapp.AppUrl;
import quatatra.com.easyaccountingapp.CheckNetwork;
import quatatra.com.easyaccountingapp.Class.PersonalLedgerInfo;
import quatatra.com.easyaccountingapp.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Activity_khanepani_personal_ledger extends AppCompatActivity {
    TextView mcredit,mname;
    TextView macnum;
    Toolbar toolbar;
    ListView mlist;
    TextView mdebit,mbalance;
    ProgressBar prog;
    /**
     * Holds the rows from successful responses. onPostExecute appends to it and populate reads it.
     * Only the "No data Found" branch clears it.
     */
    ArrayList<PersonalLedgerInfo> list = new ArrayList<>();
    TextView mnodatafound;
    Bundle extras;
    /**
     * Coopid is sent as comID and accnum as acNumber. Coopid is an empty string when no CompanyId
     * has been stored.
     */
    String Coopid="";String accnum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_khanepani_personal_ledger);
        mname=(TextView)findViewById(R.id.tv_account_studentname);
        mnodatafound=(TextView)findViewById(R.id.nodatafound);
        mlist=(ListView)findViewById(R.id.personallistview) ;
        // The launching intent is expected to carry an "acnum" extra, which is read into accnum
        // further down.
        extras=getIntent().getExtras();
        Coopid = getSharedPreferences("company_session", MODE_PRIVATE).getString("CompanyId","");
        prog=(ProgressBar)findViewById(R.id.progessbar) ;
        mdebit=(TextView)findViewById(R.id.tv_debit) ;
        mcredit=(TextView)findViewById(R.id.tv_credit) ;
        mbalance=(TextView)findViewById(R.id.tv_balance) ;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setTitle("Personal Ledger");

       accnum=extras.getString("acnum");

        macnum=(TextView)findViewById(R.id.tv_account_sectionclass);



        // With no connection the task never starts, so the list stays empty and the total views
        // keep their layout text.
        if (CheckNetwork.isConnected(this)) {

            new khanepanicustomerlist().execute();
            // Each branch of onPostExecute hides this progress bar again.
            prog.setVisibility(View.VISIBLE);
        } else {

            prog.setVisibility(View.GONE);
            mnodatafound.setVisibility(View.VISIBLE);
            mlist.setVisibility(View.GONE);
            mnodatafound.setText("No Internet Connection !!!");

        }

    }

    /**
     * Called only from onPostExecute after the rows have been appended. It sets a new adapter over
     * the list and then sums the debit and credit strings of every row.
     */
    void populate(){

        if(list.size()>0) {
            mlist.setVisibility(View.VISIBLE);
            mnodatafound.setVisibility(View.GONE);
            Adapter_khanepani_personal_ledger myadapter = new Adapter_khanepani_personal_ledger(list, this);
            mlist.setAdapter(myadapter);
            // The sums run after the adapter is set, so a parse failure still leaves the rows
            // visible in the list.
            double debit=0,credit=0;
            try {
                for(int i=0;i<list.size();i++){


                    // The format is fixed to Locale.ENGLISH so the device locale cannot change the
                    // separators. For example, "1,234.50" parses to 1234.5. A "-" placeholder
                    // counts as zero.
                    debit = debit+(list.get(i).getDebit().equals("-") ? 0 : NumberFormat.getInstance(Locale.ENGLISH).parse(list.get(i).getDebit()).doubleValue());


                }
                // DecimalFormat "0.00" prints two decimals without grouping, so a sum of 1234.5
                // shows as "Debit : Rs 1234.50".
                mdebit.setText("Debit : Rs " + new DecimalFormat("0.00").format(debit));

                for(int i=0;i<list.size();i++){

                    // Uses the same parsing as the debit loop, and a "-" credit also counts as
                    // zero.
                    credit = credit+(list.get(i).getCredit().equals("-") ? 0 : NumberFormat.getInstance(Locale.ENGLISH).parse(list.get(i).getCredit()).doubleValue());

}

                mcredit.setText("Credit : Rs " + new DecimalFormat("0.00").format(credit));
                // The balance is debit minus credit, so 500 and 200 give "Balance : Rs 300.00".
                mbalance.setText("Balance : Rs " + new DecimalFormat("0.00").format(debit-credit));


            }catch (Exception e){

                // A parse failure stops the summing at that row. If the failure is in a credit
                // value, the debit text has already been written while credit and balance keep
                // their earlier text.
                Log.i("whatiserror",e.getMessage());

            }
        }
        else{

            // For an empty list, fixed zero text is shown instead of a formatted sum.
            mdebit.setText("Debit : Rs "+"00.00");
            mcredit.setText("Credit : Rs "+"00.00");
            mbalance.setText("Balance : Rs "+"00.00");

            mnodatafound.setVisibility(View.VISIBLE);
            mlist.setVisibility(View.GONE);
        }


    }

    /**
     * Runs the SOAP request off the UI thread and hands the response object, or null, to
     * onPostExecute.
     */
    private class khanepanicustomerlist extends AsyncTask<String,Void,SoapObject> {
        private static final String NAMESPACE = "WebServices";
        private final String URL=AppUrl.mainurl;
        private final String METHOD_NAME  = "getKhanepaniReportPersonalLedger";
        private String SOAP_ACTION="WebServices/getKhanepaniReportPersonalLedger";

        HttpTransportSE androidHttpTransport;


        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            request.addProperty("comID",Coopid);
            request.addProperty("acNumber",accnum);


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 encode the parameters in the form a .NET web service expects.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // A response that is not a SoapObject makes this cast throw. The catch below then
                // turns it into a null result.
                SoapObject response = (SoapObject) envelope.getResponse();

                return response;
            } catch (Exception e) {
                e.printStackTrace();

            }
            // A null result covers every network or SOAP failure. onPostExecute shows it in the
            // no-data view.
            return null;
        }


        @Override
        protected void onPostExecute(SoapObject s) {
            super.onPostExecute(s);
            try {
                if (s!= null) {

                    // The response is laid out as a header at property 0, holding STATUS_CODE and
                    // MESSAGE, and the row list at property 1.
                    SoapObject headerobj = (SoapObject) s.getProperty(0);
                    String status = headerobj.getProperty("STATUS_CODE").toString();


                    // Only the exact string "0" counts as success. Any other code goes to the
                    // MESSAGE handling.
                    if (status.equals("0")) {

                        mnodatafound.setVisibility(View.GONE);
                        prog.setVisibility(View.GONE);
                        SoapObject obj = (SoapObject) s.getProperty(1);

                        for (int i = 0; i < obj.getPropertyCount(); i++) {
                            SoapObject nestedobj=(SoapObject)obj.getProperty(i);
                            String aID;String acno;String namee;String nepDate1;String particulars1;String debit1;
                            String credit1;

                            // ksoap2 renders an empty element as "anyType{}". ID is replaced by
                            // "0000/00/00" and the other fields by "-". A "-" amount then counts
                            // as zero in populate.
                            if(nestedobj.getProperty("ID").toString().equals("anyType{}")){
                                aID = "0000/00/00";

                            }
                            else{
                                aID=nestedobj.getProperty("ID").toString();

                            }

                            if(nestedobj.getProperty("Acno").toString().equals("anyType{}")){
                                acno = "-";

                            }
                            else{
                                acno=nestedobj.getProperty("Acno").toString();

                            }

                            if(nestedobj.getProperty("Name").toString().equals("anyType{}")){
                                namee = "-";

                            }
                            else{
                                namee=nestedobj.getProperty("Name").toString();

                            }

                            if(nestedobj.getProperty("nepDate").toString().equals("anyType{}")){
                                nepDate1 = "-";

                            }
                            else{
                                nepDate1=nestedobj.getProperty("nepDate").toString();

                            }
                            if(nestedobj.getProperty("particulars").toString().equals("anyType{}")){
                                particulars1 = "-";

                            }
                            else{
                                particulars1=nestedobj.getProperty("particulars").toString();

                            }
                            if(nestedobj.getProperty("debit").toString().equals("anyType{}")){
                                debit1 = "-";

                            }
                            else{
                                debit1=nestedobj.getProperty("debit").toString();

                            }
                            if(nestedobj.getProperty("credit").toString().equals("anyType{}")){
                                credit1 = "-";

                            }
                            else{
                                credit1=nestedobj.getProperty("credit").toString();

                            }


                            // These header views are overwritten on every row, so they end up with
                            // the last row's name and account number.
                            mname.setText(namee);
                            macnum.setText("A/c No. : " + acno);
                            PersonalLedgerInfo info = new PersonalLedgerInfo();
                            info.setID(aID);
                            info.setAcno(acno);
                            info.setCredit(credit1);
                            info.setDebit(debit1);
                            info.setName(namee);
                            info.setNepDate(nepDate1);
                            info.setParticulars(particulars1);
                            list.add(info);


                        }
                        // populate() only runs on success. The other branches leave the totals
                        // text as it was.
                        populate();
                    } else {

                        String reason = headerobj.getProperty("MESSAGE").toString();

                        // Needs an exact match on "No data Found". The list is cleared, but
                        // populate is not called, so the adapter and the totals stay as they were.
                        // The no-data view keeps whatever text it already had.
                        if (reason.equals("No data Found")) {
                            prog.setVisibility(View.GONE);
                            list.clear();
                            mnodatafound.setVisibility(View.VISIBLE);
                        }
                        else

                        {

                            mnodatafound.setVisibility(View.VISIBLE);
                            prog.setVisibility(View.GONE);
                        }

                    }

                } else {

                    mnodatafound.setVisibility(View.VISIBLE);
                    mnodatafound.setText("Unable to connect to server.");
                    prog.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // An exception shows its message both in the no-data view and in a toast.
                if (getApplicationContext() != null) {
                    prog.setVisibility(View.GONE);
                    mnodatafound.setVisibility(View.VISIBLE);
                    String ee = e.getMessage();
                    mnodatafound.setText(ee);
                    Toast.makeText(Activity_khanepani_personal_ledger.this,ee,Toast.LENGTH_SHORT).show();
                }
            }

        }

    }


}
