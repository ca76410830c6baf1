// Stand-in for the inuker BluetoothKit library: the result of a write.
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
