// Stand-in for the inuker BluetoothKit library, which no registry serves: connection state callback.
package com.inuker.bluetooth.library.connect.listener;

public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int status);
}
