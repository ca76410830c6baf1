/*
 * Subclasses WifiAdmin and keeps its own reference to the same WifiManager for the calls WifiAdmin
 * does not offer. The public constructor fetches that service from the application context. The
 * other methods forward to the inherited ones under the older names.
 */
package com.zalvelio.www.livingsence.manager;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zalvelio.www.livingsence.manage.kwifi.WifiAdmin;

import java.util.List;

/**
 * The phone's Wi-Fi under the names that the older setup screens use; the work is WifiAdmin's.
 */
@SuppressWarnings("MissingPermission")
public class WifiAdmin2 extends WifiAdmin {
    private final WifiManager wifiManager;

    public WifiAdmin2(Context context) {
        // Using the application context keeps the system service from holding on to an activity.
        this((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE), context);
    }

    private WifiAdmin2(WifiManager wifiManager, Context context) {
        super(wifiManager, context);
        this.wifiManager = wifiManager;
    }

    public List<ScanResult> getScanResults() {
        return getCurrentScanList();
    }

    public WifiInfo getConnectionInfo() {
        return getCurrentConnectionInfo();
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public void removeNetwork(ScanResult scanResult) {
        removeConnectNetwork(scanResult);
    }

    /** Forgets the saved network with this configuration's SSID. */
    public void removeNetwork(WifiConfiguration configuration) {
        // SSIDs are compared exactly, quotes included, so the configuration's SSID must be quoted
        // the way createWifiConfig writes it.
        if (configuration == null || wifiManager.getConfiguredNetworks() == null) return;
        for (WifiConfiguration saved : wifiManager.getConfiguredNetworks()) {
            if (saved.SSID.equals(configuration.SSID)) wifiManager.removeNetwork(saved.networkId);
        }
    }

    public void lockAcquire() {
        // The lock is created before it is acquired, since acquiring does nothing while no lock
        // exists.
        creatWifiLock();
        acquireWifiLock();
    }

    public void lockRelease() {
        releaseWifiLock();
    }
}
