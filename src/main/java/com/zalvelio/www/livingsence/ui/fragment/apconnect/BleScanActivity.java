/*
 * Lists nearby Bluetooth LE devices and opens the connect screen for the one tapped. initView
 * builds the list and registers a Bluetooth state receiver, a finish receiver and a
 * location-setting observer. It then starts the permission-and-scan path if GPS is on, or asks the
 * user to turn GPS on. Scans run through the shared ScanManager and feed showResults, and
 * MyRunnable, posted on myHandler, stops them after 10 s; the title bar's right control starts a
 * new scan. isGPSOpen and isBleInit decide whether a GPS switch-on runs first-time setup or only a
 * rescan, and onDestroy undoes each registration.
 */
package com.zalvelio.www.livingsence.ui.fragment.apconnect;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.adapter.DevicesAdapter;
import com.zalvelio.www.livingsence.bean.BLEDeviceScanResult;
import com.zalvelio.www.livingsence.manage.bluetooth.BleStateReceiver;
import com.zalvelio.www.livingsence.manage.bluetooth.ClientManager;
import com.zalvelio.www.livingsence.manage.bluetooth.ScanManager;
import com.zalvelio.www.livingsence.utils.GPSUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yxy.lib.base.ui.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BleScanActivity extends BaseActivity implements ScanManager.ShowScanResultListener, AdapterView.OnItemClickListener {

    @BindView(R.id.lv_device)
    ListView mLvDevice;
    @BindView(R.id.tv_scan_nodevice)
    TextView mTvScanNoDevice;
    /**
     * Devices shown by the adapter. showResults appends to it, while a rescan or Bluetooth going
     * off clears it, each followed by notifyDataSetChanged.
     */
    private List<BLEDeviceScanResult> mLists;
    private DevicesAdapter mDevicesAdapter;
    private MyHandler myHandler;
    private MyRunnable myRunnable;
    private BroadcastReceiver receiver;
    /**
     * Action shared by regFinishBroadcast and sendFinishBroadcast; any broadcast carrying it
     * closes this screen.
     */
    private static final String ACTION_FINISH = "BLE_SCAN_ACTION_FINISH";
    private LocationManager locationManager;
    /**
     * Set true when the observer sees GPS on while this flag is false; every other observer notice
     * sets it false.
     */
    private boolean isGPSOpen = false;
    private ContentObserver mGpsMonitor;
    /**
     * Becomes true once initBlePreform has run, after which a GPS switch-on rescans through
     * onRightClick instead of repeating the permission setup. onDestroy resets it.
     */
    private boolean isBleInit = false;
    /**
     * Registered by addReceiver for adapter state changes. bleOpen starts a scan, and bleOff
     * empties the list and asks the client to turn Bluetooth back on.
     */
    private BleStateReceiver bleStateReceiver = new BleStateReceiver() {
        @Override
        public void bleOpen() {
            bleScan();
        }

        @Override
        public void bleOff() {
            System.out.println("蓝牙已关闭");
            mLists.clear();
            mDevicesAdapter.notifyDataSetChanged();
            ClientManager.getClient().openBluetooth();
        }
    };

    private void addReceiver() {
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The three-argument registerReceiver with an export flag is used from API 33, and older
        // versions take the two-argument form.
        if (Build.VERSION.SDK_INT >= 33){
            registerReceiver(bleStateReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }else{
            registerReceiver(bleStateReceiver, intentFilter);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getTitleTopBar().setTitle(getString(R.string.start_ap_model));
        getTitleTopBar().setRightText(getString(R.string.search));
        getTitleTopBar().setRightProgressVisible(true);
        getTitleTopBar().setRightTextVisible(false);

        // The list, adapter and handler are created before the receivers and observer are
        // registered, because those callbacks use them.
        mLvDevice = findViewById(R.id.lv_device);
        mTvScanNoDevice = findViewById(R.id.tv_scan_nodevice);
        mLvDevice.setOnItemClickListener(this);
        mLists = new ArrayList<>();
        mDevicesAdapter = new DevicesAdapter(BleScanActivity.this, mLists);
        mLvDevice.setAdapter(mDevicesAdapter);
        myHandler = new MyHandler(BleScanActivity.this);
        myRunnable = new MyRunnable(BleScanActivity.this);
        regFinishBroadcast();
        addReceiver();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // With myHandler, onChange is delivered on the main thread.
        mGpsMonitor = new ContentObserver(myHandler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // onChange does not say what changed, so the GPS provider state is read again from
                // LocationManager.
                boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                System.out.println("GPS是否开启？ " + isOpen);
                // Example: when GPS goes from off to on, isOpen is true and isGPSOpen is false, so
                // this branch runs and the flag becomes true.
                if (isOpen && !isGPSOpen) {
                    System.out.println("initBlePreform");
                    isGPSOpen = true;
                    if (!isBleInit) {
                        initBlePreform();
                    } else {
                        // a fresh search, with its timeout and spinner
                        onRightClick();
                    }
                } else {
                    isGPSOpen = false;
                }
            }
        };
        // Watches the secure location-providers setting. With notifyForDescendants false, only
        // this exact URI triggers onChange.
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, mGpsMonitor);
        // With GPS already on, the permission-and-scan path starts now. Otherwise a dialog asks
        // the user to enable GPS, and the observer above starts the path once GPS turns on.
        if (GPSUtil.isGpsLocationTurnOn(this)) {
            initBlePreform();
        } else {
            showGPSSetting();
        }
        // Runs whichever GPS branch was taken, so the Bluetooth enable prompt or permission
        // requests can appear alongside the GPS dialog.
        checkBlue();
    }

    @SuppressLint("MissingPermission")
    private void checkBlue(){
        try {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if(defaultAdapter!=null){
                if (defaultAdapter.isEnabled()) {
                    requestPermission();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.ble_connect), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 31 (S) and above, location, scan and connect permissions are asked for in three
     * separate requests, each showing its own toast if denied. Below S only the location group is
     * requested. Nothing here starts a scan.
     */
    private void requestPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        Log.i("MainActivity","lyq SDK_INT:"+ Build.VERSION.SDK_INT+",S:"+Build.VERSION_CODES.S);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
            if (!rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) || !rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) || !rxPermissions.isGranted(Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)) {
                rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS).subscribe(b -> {
                    if (!b) {
                        Toast.makeText(this, getString(R.string.open_device_location), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            if (!rxPermissions.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                rxPermissions.request(Manifest.permission.BLUETOOTH_SCAN).subscribe(b -> {
                    if (!b) {
                        Toast.makeText(this, getString(R.string.open_device_scan), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            if (!rxPermissions.isGranted(Manifest.permission.BLUETOOTH_CONNECT)) {
                rxPermissions.request(Manifest.permission.BLUETOOTH_CONNECT).subscribe(b -> {
                    if (!b) {
                        Toast.makeText(this, getString(R.string.open_device_connect_ble), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }else {
            if (!rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) || !rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) || !rxPermissions.isGranted(Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)) {
                rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS).subscribe(b -> {
                    if (!b) {
                        Toast.makeText(this, getString(R.string.open_device_scan), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Scans at once when every needed permission is already held. Otherwise it requests them all
     * in one call and scans in the callback whether or not they were granted, showing a toast on
     * denial. API 31 and above adds Bluetooth scan, advertise and connect to the location
     * permissions.
     */
    private void initBlePreform() {

        RxPermissions rxPermissions = new RxPermissions(this);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
            if (rxPermissions.isGranted(Manifest.permission.BLUETOOTH_SCAN) && rxPermissions.isGranted(Manifest.permission.BLUETOOTH_ADVERTISE) && rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                    && rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) && rxPermissions.isGranted(Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
                    && rxPermissions.isGranted(Manifest.permission.BLUETOOTH_CONNECT)) {
                bleScan();
            } else {
                rxPermissions.request(Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_ADVERTISE,Manifest.permission.ACCESS_FINE_LOCATION
                        ,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,Manifest.permission.BLUETOOTH_CONNECT).subscribe(b -> {
                    if (!b) {
                        Toast.makeText(this, getString(R.string.Please_check_your_permissions), Toast.LENGTH_SHORT).show();
                    }
                    bleScan();
                });
            }
        }else{
            if (rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) && rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) && rxPermissions.isGranted(Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)) {
                bleScan();
            } else {
                rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS).subscribe(b -> {
                    if (!b) {
                        Toast.makeText(this, getString(R.string.Please_check_your_permissions), Toast.LENGTH_SHORT).show();
                    }
                    bleScan();
                });
            }
        }

        // Set as soon as the check or request has been made, without waiting for the request's
        // callback.
        isBleInit = true;
    }

    private void showGPSSetting() {
        // The dialog cannot be cancelled, so back does not dismiss it. Confirm opens the GPS
        // settings through GPSUtil, and cancel only closes the dialog, leaving scanning to the
        // location observer.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_go_set_gps, null);
        dialog.setView(view);
        dialog.setCancelable(false);
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("用户点击确定跳转GPS页面");
                dialog.dismiss();
                GPSUtil.showGpsSetting(BleScanActivity.this);
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("用户点击取消跳转GPS页面");
                dialog.dismiss();
            }
        });
        // The guard keeps the dialog from being shown on an activity that is already closing.
        if (!isFinishing()) dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver is nulled after it is unregistered, so it is never unregistered twice.
        if (bleStateReceiver != null) {
            unregisterReceiver(bleStateReceiver);
            bleStateReceiver = null;
        }
        // Stopping the scan and clearing ScanManager's listener ends result callbacks into this
        // activity.
        ScanManager.getInstance().stopScan();
        ScanManager.getInstance().clearListener();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // Removing the pending 10 s timeout stops MyRunnable from running after destruction.
        myHandler.removeCallbacks(myRunnable);
        if (mGpsMonitor != null) {
            getContentResolver().unregisterContentObserver(mGpsMonitor);
        }
        isBleInit = false;
        isGPSOpen = false;
    }

    public static void show(Context context) {
        Intent intent = new Intent(context, BleScanActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onRightClick() {
        // Results are cleared first, so a rescan starts from an empty list. If Bluetooth is off,
        // it asks the client to open it and returns without scanning or changing the title bar.
        mLists.clear();
        mDevicesAdapter.notifyDataSetChanged();
        if (!ClientManager.getClient().isBluetoothOpened()) {
            ClientManager.getClient().openBluetooth();
            return;
        }
        ScanManager.getInstance().startScan();
        // The scan stops after 10 × 1000 ms = 10 s through MyRunnable, which swaps the spinner
        // back to the search text. A timeout left from an earlier scan is dropped.
        myHandler.removeCallbacks(myRunnable);
        myHandler.postDelayed(myRunnable, 10 * 1000);
        getTitleTopBar().setRightTextVisible(false);
        getTitleTopBar().setRightProgressVisible(true);
    }

    private void bleScan() {
        // Devices without BLE get a toast and the activity ends. With Bluetooth on, the scan is
        // initialised and started, this activity is set to receive results, and the same 10 s
        // timeout as onRightClick is armed. With Bluetooth off, it asks the client to open it, and
        // bleOpen, when called, runs this method again.
        if (!ClientManager.getClient().isBleSupported()) {
            Toast.makeText(getApplicationContext(), getString(R.string.ble_not_support), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (ClientManager.getClient().isBluetoothOpened()) {
            ScanManager.getInstance().initScan();
            ScanManager.getInstance().startScan();
            ScanManager.getInstance().setShowScanResultListener(this);
            myHandler.removeCallbacks(myRunnable);
            myHandler.postDelayed(myRunnable, 10 * 1000);
        } else {
            ClientManager.getClient().openBluetooth();
        }
    }

    @Override
    public void showResults(List<BLEDeviceScanResult> results) {
        // Merges each batch into mLists, skipping any entry that contains() already finds there,
        // then refreshes the list once. Example: batches [A, B] then [B, C] leave A, B, C when the
        // second B equals the first.
        for (int i = 0; i < results.size(); i++) {
            BLEDeviceScanResult result = results.get(i);
            if (!mLists.contains(result)) {
                mLists.add(result);
            }
        }
        mDevicesAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates it, here the main thread in initView. It delivers the ContentObserver callbacks and
     * the scan timeout.
     */
    static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }
    }

    /**
     * Scan timeout posted on myHandler: it stops the scan and swaps the title bar's spinner back
     * to the search text. The activity is held only weakly, so a pending post does not keep it
     * reachable.
     */
    static class MyRunnable implements Runnable {

        private WeakReference<Activity> weakReference;

        public MyRunnable(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void run() {
            ScanManager.getInstance().stopScan();
            BleScanActivity activity = (BleScanActivity) weakReference.get();
            activity.getTitleTopBar().setRightProgressVisible(false);
            activity.getTitleTopBar().setRightTextVisible(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mLists directly, which is the list the adapter displays.
        NewApConnectActivity.show(this, mLists.get(position));
    }

    /**
     * Registered in initView and unregistered in onDestroy.
     */
    private void regFinishBroadcast() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BleScanActivity.this.finish();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FINISH);
        if (Build.VERSION.SDK_INT >= 33){
            registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        }else{
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Sends a broadcast with ACTION_FINISH, which every registered BleScanActivity receives and
     * then finishes.
     */
    public static void sendFinishBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_FINISH);
        context.sendBroadcast(intent);
    }

    @Override
    protected int TopBarId() {
        return R.id.titlebar;
    }

    @Override
    protected int activityResId() {
        return R.layout.activity_ble_scan;
    }
}
