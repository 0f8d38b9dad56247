/*
 * Manages one Bluetooth LE GATT connection: it writes commands to a single characteristic and
 * collects the notifications that characteristic sends back. ConnectBLE starts connectGatt and
 * then polls the connecting flag. The callback sets that flag only after service discovery finds a
 * listed service and the notification descriptor write is queued. BLESend clears the receive
 * buffer and writes the data in chunks; BLERead then waits until notifications stop arriving and
 * joins them into one array. Callers therefore connect, send and read in that order, while the
 * callback thread and the calling thread share the GATT handle, characteristic, flag and buffer.
 */
package com.brivenor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.UUID;

public class Bluetooth_LE {
    private final String TAG = "BLE SDK";
    private Context context;
    /**
     * Polled by ConnectBLE; set from the result of enableNotifications after discovery and reset
     * to false on disconnect.
     */
    private boolean connecting = false;
    /**
     * Notification payloads in arrival order, appended by onCharacteristicChanged, cleared by
     * BLESend and concatenated by BLERead.
     */
    private ArrayList<byte[]> BLE_receive_data = new ArrayList<byte[]>();
    private BluetoothGatt bluetoothGatt = null;
    /**
     * Used for both outgoing writes and incoming notifications; it is the first characteristic of
     * the last matching service.
     */
    private BluetoothGattCharacteristic bluetoothGattCharacteristic = null;


    /**
     * Compared against upper-cased service UUID strings, so entries must stay in upper case to
     * match.
     */
    private final String[] use_service = {"0000FFF0-0000-1000-8000-00805F9B34FB", "3A1BC6E0-FB06-11E1-B9C2-0002A5D5C51B"};
    /**
     * Descriptor that receives ENABLE_NOTIFICATION_VALUE so the peripheral starts pushing
     * notifications.
     */
    private final UUID CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Largest payload per write; BLESend splits longer data, so 45 bytes go out as 20, 20 and 5.
     */
    private final int BLE_MAX_SIZE = 20;

    /**
     * Returns false when there is no connection or the write could not be queued; after a queued
     * write it sleeps 100 ms to space out consecutive chunk writes, because write completion is
     * not awaited.
     */
    private boolean BLEsendcommand(byte[] data) {
        if (bluetoothGatt == null || bluetoothGattCharacteristic == null)
            return false;
        bluetoothGattCharacteristic.setValue(data);
        try {
            if (bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic)) {
                Thread.sleep(100);
                return true;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return false;
    }

    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    // Setup continues in onServicesDiscovered once discovery finishes.
                    gatt.discoverServices();
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    // Clearing the handle and characteristic makes later BLESend calls return
                    // false until ConnectBLE is called again.
                    bluetoothGatt.close();
                    connecting = false;
                    bluetoothGatt = null;
                    bluetoothGattCharacteristic = null;
                    break;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // On a failed discovery connecting stays false, so ConnectBLE eventually times out.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The last matching service provides the characteristic
                for (BluetoothGattService gattService : gatt.getServices()) {
                    for (String UUID_Code : use_service) {
                        if (gattService.getUuid().toString().toUpperCase().equals(UUID_Code)) {
                            bluetoothGattCharacteristic = gattService.getCharacteristics().get(0);
                        }
                    }
                }
                // If no listed service matched, the characteristic is still null and this yields
                // false.
                connecting = enableNotifications(bluetoothGattCharacteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            BLE_receive_data.add(characteristic.getValue());
        }
    };

    /**
     * Returns true only if the characteristic supports notify, has the configuration descriptor,
     * and the descriptor write is queued; setCharacteristicNotification enables delivery on the
     * phone side, and the descriptor write enables it on the peripheral.
     */
    private final boolean enableNotifications(BluetoothGattCharacteristic characteristic) {
        if (bluetoothGatt == null || characteristic == null)
            return false;

        int properties = characteristic.getProperties();
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0)
            return false;

        bluetoothGatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor clientCharacteristicConfig = characteristic
                .getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID);
        if (clientCharacteristicConfig != null) {
            clientCharacteristicConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            return bluetoothGatt.writeDescriptor(clientCharacteristicConfig);
        }

        return false;
    }


    /**
     * Polls every 300 ms and stops when the chunk count has not changed since the last check;
     * chunks arriving at 100 ms and 400 ms give counts 1, 2, 2, so the wait ends at 900 ms, and
     * with nothing arriving it returns an empty array after 300 ms.
     */
    public byte[] BLERead(){
        int last_size = 0;
        byte result[] = null;
        boolean WaitRead = true;
        int index = 0;
        // Wait until no new notification arrives within 300 ms
        while (WaitRead) {
            try {
                Thread.sleep(300);
                if (last_size != BLE_receive_data.size())
                    last_size = BLE_receive_data.size();
                else WaitRead = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt ends the wait early and returns whatever has arrived so far.
                break;
            }
        }

        int num = 0;

        // The total length is summed first so the result can be allocated once before copying.
        for (byte[] ByteData : BLE_receive_data) num += ByteData.length;

        result = new byte[num];

        for (byte[] ByteData : BLE_receive_data) {
            System.arraycopy(ByteData, 0, result, index, ByteData.length);
            index += ByteData.length;
        }

        return result;
    }

    /**
     * Clearing the buffer first means a following BLERead returns only data that arrived after
     * this send.
     */
    public boolean BLESend(byte[] data){
        BLE_receive_data.clear();

        // Data longer than one BLE write is sent in BLE_MAX_SIZE-byte chunks
        if (data.length > BLE_MAX_SIZE) {
            // For 45 bytes, num is 2 and len is 5: passes 0 and 1 send full chunks and pass 2
            // sends the 5-byte tail; for 40 bytes len is 0 and the last pass sends nothing.
            int num = data.length / BLE_MAX_SIZE;
            int len = data.length % BLE_MAX_SIZE;

            for (int i = 0; i <= num; i++) {
                if (i != num) {
                    byte[] data1 = new byte[BLE_MAX_SIZE];
                    int index = i * BLE_MAX_SIZE;
                    int index1 = 0;
                    for (int j = index; j < index + BLE_MAX_SIZE; j++) {
                        data1[index1] = data[j];
                        index1++;
                    }
                    // Stops at the first failed chunk, although earlier chunks have already been
                    // written.
                    if (!BLEsendcommand(data1))
                        return false;
                } else if ((i == num) && (len != 0)) {
                    byte[] data2 = new byte[len];
                    int index = i * BLE_MAX_SIZE;
                    int index1 = 0;
                    for (int j = index; j < index + len; j++) {
                        data2[index1] = data[j];
                        index1++;
                    }
                    if (!BLEsendcommand(data2))
                        return false;
                }
            }

            return true;
        }

        // Data of up to 20 bytes goes out as a single write.
        return BLEsendcommand(data);
    }

    // Connect Bluetooth LE
    public boolean ConnectBLE(String MAC) {
        // The adapter comes from the system Bluetooth service of the context given to the
        // constructor.
        BluetoothAdapter bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();

        bluetoothGatt = bluetoothAdapter.getRemoteDevice(MAC).connectGatt(context.getApplicationContext(), false, bluetoothGattCallback);

        int i = 0;
        try {
            while (!connecting) {
                Thread.sleep(200);
                // 50 increments of a 200 ms sleep give a timeout of roughly ten seconds.
                if (i++ >= 50)
                    return false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return true;
    }

    public boolean DisconnectBLE(){
        Log.d(TAG, "DisconnectBLE");
        if(bluetoothGatt != null){
            // Cleanup of the handle and flags happens later in the STATE_DISCONNECTED callback,
            // not here.
            bluetoothGatt.disconnect();
        }

        return true;
    }

    /**
     * The context is needed for the Bluetooth system service and for the application context
     * passed to connectGatt.
     */
    public Bluetooth_LE(Context context) {
        this.context = context;
    }
}
