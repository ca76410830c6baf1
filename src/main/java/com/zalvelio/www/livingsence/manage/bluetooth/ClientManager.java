/*
 * Lazily creates one BluetoothClient on the application context, synchronized so that two threads
 * calling first still share the same client.
 */
package com.zalvelio.www.livingsence.manage.bluetooth;

import com.inuker.bluetooth.library.BluetoothClient;
import com.yxy.lib.base.app.LibApplication;

/**
 * The one BLE client of the app.
 */
public class ClientManager {
    private static BluetoothClient client;

    public static synchronized BluetoothClient getClient() {
        if (client == null) {
            client = new BluetoothClient(LibApplication.getApplication());
        }
        return client;
    }
}
