/*
 * Scans for Bluetooth LE devices whose names start with "weather" and hands the growing list of
 * matches to one registered listener. A single shared instance is built on the first getInstance
 * call. initScan must run before startScan, because it creates the scanner, settings and lists
 * that startScan uses. Results arrive in batches through the callback, which skips devices already
 * seen and wraps each new one with its RSSI before notifying. The isStartScan flag drops batches
 * that arrive after stopScan.
 */
package com.zalvelio.www.livingsence.manage.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.zalvelio.www.livingsence.bean.BLEDeviceScanResult;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * 扫描工具类，主要功能是扫描蓝牙设备
 */
public class ScanManager {
    private List<ScanFilter> filters;
    private BluetoothLeScannerCompat scanner;
    /**
     * Set by startScan and cleared by stopScan or by a failed start. Callbacks arriving while it
     * is false are ignored.
     */
    private boolean isStartScan = false;
    private ScanSettings settings;
    /**
     * Holds devices already seen in this scan so that repeats across batches are dropped; it is
     * cleared on each startScan.
     */
    private List<BluetoothDevice> mLists;
    /**
     * The accumulated results, passed whole to the listener each time one is added.
     */
    private List<BLEDeviceScanResult> mResultLists;
    private ShowScanResultListener mShowScanResultListener;

    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            Log.i("test_ble", "onScanResult result = " + result + ",callbackType = " + callbackType);
            // Single results are only logged; because a report delay is set, matches are handled
            // in onBatchScanResults.
            if (!isStartScan)
                return;
        }


        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            if (!isStartScan)
                return;
            for (int i = 0; i < results.size(); i++) {
                // Keeps only named devices whose lowercased name starts with "weather" and that
                // are not yet in mLists. For example, "WeatherStation" passes, but "MyWeather"
                // does not.
                if (results.get(i).getDevice() != null && results.get(i).getDevice().getName() != null
                        && results.get(i).getDevice().getName().toLowerCase().startsWith("weather")
                        && !mLists.contains(results.get(i).getDevice())) {
                    System.out.println("搜索到的蓝牙名称： " + results.get(i).getDevice().getName() + "  mac ：" + results.get(i).getDevice().getAddress());
                    mLists.add(results.get(i).getDevice());
                    callback(results.get(i).getRssi(), results.get(i).getDevice());
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.i("test_ble", "onScanFailed errorCode = " + errorCode);
        }
    };

    private ScanManager() {

    }

    /**
     * The holder class loads on the first getInstance call, so the instance is created lazily and
     * only once.
     */
    private static class ScanManagerHolder {
        public static ScanManager INSTANCE = new ScanManager();
    }

    public static ScanManager getInstance() {
        return ScanManagerHolder.INSTANCE;
    }

    public void initScan() {
        scanner = BluetoothLeScannerCompat.getScanner();
        settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(500)
                .setUseHardwareBatchingIfSupported(false).build();
        filters = new ArrayList<>();
        mLists = new ArrayList<>();
        mResultLists = new ArrayList<>();
    }

    public void startScan() {
        mLists.clear();
        mResultLists.clear();
        isStartScan = true;
        if (mScanCallback != null) {
            // Stopping first keeps the same callback from being registered twice. If starting
            // fails, the error is printed and isStartScan is cleared.
            scanner.stopScan(mScanCallback);
            try {
                scanner.startScan(filters, settings, mScanCallback);
            } catch (Exception e) {
                isStartScan = false;
                e.printStackTrace();
            }
        }

    }

    public void stopScan() {
        isStartScan = false;
        if (mScanCallback != null && scanner != null) {
            scanner.stopScan(mScanCallback);
        }
    }

    private void callback(int rssi, BluetoothDevice device) {
        // With no listener set, the device is still added to mLists but no result is recorded, so
        // it is not reported later in the same scan.
        if (mShowScanResultListener != null) {
            BLEDeviceScanResult bleDeviceScanResult = new BLEDeviceScanResult(device.getName(), rssi, device);
            mResultLists.add(bleDeviceScanResult);
            mShowScanResultListener.showResults(mResultLists);
        }
    }

    public void setShowScanResultListener(ShowScanResultListener mShowScanResultListener) {
        this.mShowScanResultListener = mShowScanResultListener;
    }

    public void clearListener() {
        if (mShowScanResultListener != null)
            mShowScanResultListener = null;
    }

    public interface ShowScanResultListener {
        void showResults(List<BLEDeviceScanResult> mResultLists);
    }
}
