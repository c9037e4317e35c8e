/*
 * Serves as the callback for the GATT server passed in at construction, and answers remote
 * clients' characteristic reads and writes through that same server. Each read first replaces the
 * characteristic's value with one fixed string and then returns it from the requested offset. Each
 * write is acknowledged with success.
 */
package com.sc.sc_abookn;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.os.Build;

import java.util.Arrays;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BLEServer extends BluetoothGattServerCallback {

    /**
     * Set once in the constructor and never replaced; both callbacks send their responses through
     * it.
     */
    private BluetoothGattServer bluetoothGattServer;

    public BLEServer(BluetoothGattServer gattServer)
    {
        this.bluetoothGattServer = gattServer;
    }

    // 특성이 읽혀질때 호출됨
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onCharacteristicReadRequest(BluetoothDevice device,
                                            int requestId,
                                            int offset,
                                            BluetoothGattCharacteristic characteristic) {
        // 전송할 데이터를 바꾼다..
        characteristic.setValue("something you want to send");
        // A read at an offset (the client's follow-up for a value longer than one response) is
        // answered with the rest of the value from that offset.
        byte[] value = characteristic.getValue();
        // Math.min stops an offset past the end from making copyOfRange throw. For the 26-byte
        // string, offset 20 returns the last 6 bytes and offset 30 returns an empty array.
        this.bluetoothGattServer.sendResponse(device,
                requestId,
                BluetoothGatt.GATT_SUCCESS,
                offset,
                Arrays.copyOfRange(value, Math.min(offset, value.length), value.length));
    }

    /**
     * The written bytes are not stored on the characteristic or anywhere else. The request is only
     * acknowledged with GATT_SUCCESS, the same offset and no payload.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device,
                                             int requestId,
                                             BluetoothGattCharacteristic characteristic,
                                             boolean preparedWrite,
                                             boolean responseNeeded,
                                             int offset,
                                             byte[] value) {
        // characteristic 특성이 전송된다..
        this.bluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS,
                offset, null);
    }
}
