// Stand-in for the inuker BluetoothKit library: receives what the device notifies.
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public abstract class BleNotifyResponse {
    public abstract void onNotify(UUID service, UUID character, byte[] value);

    public abstract void onResponse(int code);
}
