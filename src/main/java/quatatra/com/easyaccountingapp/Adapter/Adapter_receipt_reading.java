package quatatra.com.easyaccountingapp.Adapter;

import android.content.Context;

import quatatra.com.easyaccountingapp.Class.MeterReadingInfo;

import java.util.List;

/**
 * Account number suggestions for the receipt screen, over the saved bills. Works exactly like
 * Adater_meter_reading.
 */
public class Adapter_receipt_reading extends Adater_meter_reading {
    public Adapter_receipt_reading(Context context, int resource, int textViewResourceId, List<MeterReadingInfo> items) {
        super(context, resource, textViewResourceId, items);
    }
}
