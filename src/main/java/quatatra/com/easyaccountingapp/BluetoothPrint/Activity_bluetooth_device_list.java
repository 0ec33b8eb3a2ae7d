package quatatra.com.easyaccountingapp.BluetoothPrint;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import quatatra.com.easyaccountingapp.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Printer picker. Lists the paired Bluetooth devices; a tap connects to that device over RFCOMM
 * (Serial Port Profile), keeps the socket for getSocket(), saves the device in "printer_Abt" for
 * later reconnects and returns RESULT_OK. The callers read getSocket() in onActivityResult.
 */
public class Activity_bluetooth_device_list extends AppCompatActivity {
    Toolbar mToolbar;
    ListView mlist;
    BluetoothAdapter mBluetoothAdapter;
    List<BluetoothDevice> devices = new ArrayList<>();
    // The socket outlives this screen: it is the printer connection the calling screens use.
    static BluetoothSocket mbtSocket;

    public static BluetoothSocket getSocket() {
        return mbtSocket;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bluetooth_device_list);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Select Printer");
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mlist = (ListView) findViewById(R.id.list_view);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        for (BluetoothDevice device : mBluetoothAdapter.getBondedDevices()) {
            devices.add(device);
            adapter.add(device.getName() + "\n" + device.getAddress());
        }
        mlist.setAdapter(adapter);
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                connect(devices.get(position));
            }
        });
    }

    /**
     * Uses the same insecure RFCOMM socket as the callers' reconnect. On failure the socket is
     * dropped and the list stays open for another try.
     */
    void connect(BluetoothDevice device) {
        try {
            mbtSocket = device.createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
            mbtSocket.connect();
            // The reconnect looks the printer up by "name"; Reset Printer clears both keys.
            SharedPreferences.Editor editor = getSharedPreferences("printer_Abt", 0).edit();
            editor.putString("name", device.getName());
            editor.putString("adress", device.getAddress());
            editor.apply();
            Toast.makeText(this, "Printer connected successfully.", Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        } catch (IOException e) {
            mbtSocket = null;
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
