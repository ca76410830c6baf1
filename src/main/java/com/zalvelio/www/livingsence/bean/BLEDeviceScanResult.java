/*
 * Holds one scan hit as immutable fields. Equality and hashing use only the device's address, so a
 * set or list keeps a single entry per device even when its name or RSSI differs between hits.
 */
package com.zalvelio.www.livingsence.bean;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

/**
 * A BLE device found by the scan, with its name and signal strength. Two results are equal when
 * they are the same device.
 */
public class BLEDeviceScanResult implements Serializable {
    private final String name;
    private final int rssi;
    private final BluetoothDevice device;

    public BLEDeviceScanResult(String name, int rssi, BluetoothDevice device) {
        this.name = name;
        this.rssi = rssi;
        this.device = device;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public boolean equals(Object other) {
        // RSSI and name are ignored here; two hits for the same address with RSSI -40 and -70 are
        // equal.
        return other instanceof BLEDeviceScanResult
                && device.getAddress().equals(((BLEDeviceScanResult) other).device.getAddress());
    }

    @Override
    public int hashCode() {
        // This agrees with equals because both use only the address.
        return device.getAddress().hashCode();
    }
}
