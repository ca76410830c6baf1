// Stand-in for the inuker BluetoothKit library, which no registry serves. The adapter state is the
// platform's BluetoothAdapter; the device on the other end of the link is a host that can't be had
// here, so this client plays it: a Wi-Fi module behind a serial-over-BLE service (fff0, notify
// fff1, write fff3) that takes commands framed in packets (first byte 0x31 plus the packet index,
// second the packet count, then the text) and answers the AT dialogue.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BluetoothClient {
    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, BleConnectStatusListener> statusListeners = new HashMap<>();
    private final Map<String, BleNotifyResponse> notifyResponses = new HashMap<>();
    private final ByteArrayOutputStream command = new ByteArrayOutputStream();

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isBleSupported() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothOpened() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    @SuppressWarnings("MissingPermission")
    public void openBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) adapter.enable();
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        statusListeners.put(mac, listener);
    }

    public void connect(String mac, BleConnectResponse response) {
        // Nothing is linked: on the next main-thread turn the status listener hears
        // STATUS_CONNECTED and the response gets code 0 with a fixed fff0 profile, where the
        // library connects over GATT.
        handler.post(() -> {
            BleConnectStatusListener listener = statusListeners.get(mac);
            if (listener != null) listener.onConnectStatusChanged(mac, STATUS_CONNECTED);
            response.onResponse(0, new BleGattProfile(Collections.singletonList(new BleGattService(SERVICE,
                    Arrays.asList(new BleGattCharacter(NOTIFY), new BleGattCharacter(WRITE))))));
        });
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        notifyResponses.put(mac, response);
        handler.post(() -> response.onResponse(0));
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        // Success is posted before any reply, so onResponse always reaches the caller ahead of
        // onNotify on the main thread, even for a write this stub ignores.
        handler.post(() -> response.onResponse(0));
        if (!SERVICE.equals(service) || !WRITE.equals(character) || value.length < 2) return;
        // Unlike the library, which only sends the bytes, the stub reassembles them: a command
        // sent as {0x31, 2, ...} then {0x32, 2, ...} resets the buffer at index 1 and is answered
        // at index 2, when index equals count.
        int index = value[0] - 0x30;
        int count = value[1];
        if (index == 1) command.reset();
        command.write(value, 2, value.length - 2);
        if (index == count) {
            String text = new String(command.toByteArray(), StandardCharsets.UTF_8).trim();
            String reply = answer(mac, text);
            BleNotifyResponse notify = notifyResponses.get(mac);
            if (reply != null && notify != null) {
                handler.post(() -> notify.onNotify(SERVICE, NOTIFY, reply.getBytes(StandardCharsets.UTF_8)));
            }
        }
    }

    private String answer(String mac, String text) {
        if ("+++".equals(text)) return "a";
        if ("a".equals(text)) return "+ok";
        // For example, "aa:bb:cc:dd:ee:ff" gives "+ok=AABBCCDDEEFF".
        if (text.equals("AT+WSMAC")) return "+ok=" + mac.replace(":", "").toUpperCase();
        return text.startsWith("AT+") ? "+ok" : "+ERR";
    }

    public void disconnect(String mac) {
        notifyResponses.remove(mac);
        // The status listener is forgotten too, unlike the library, so it must be registered again
        // to hear about the next connect.
        BleConnectStatusListener listener = statusListeners.remove(mac);
        if (listener != null) handler.post(() -> listener.onConnectStatusChanged(mac, STATUS_DISCONNECTED));
    }
}
