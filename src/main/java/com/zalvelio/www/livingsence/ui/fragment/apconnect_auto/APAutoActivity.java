/*
 * Pairs a device over its own Wi-Fi access point: a tips screen (step 0), then a config screen
 * (step 1) that hands back the chosen home network and its key. The activity turns those into two
 * LSD_WIFI AT command strings and joins the phone to the device network named by deviceSSID. Once
 * stateReceiver sees that link come up, DeviceAPConnector sends the strings. When the connector
 * reports a device id, the home network is added back, and stateReceiver, now with
 * isConnectDeviceWifi false, waits for the home link and shows ConnectPopWindow, whose check leads
 * through onAgree to onSuccess(). Two 30 s handlers bound these waits, and onFail or onNotResponse
 * restart the flow through initView.
 */
package com.zalvelio.www.livingsence.ui.fragment.apconnect_auto;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.app.LivingApplication;
import com.zalvelio.www.livingsence.manager.DeviceAPConnector;
import com.zalvelio.www.livingsence.manager.WifiAdmin2;
import com.zalvelio.www.livingsence.ui.HelpActivity;
import com.zalvelio.www.livingsence.ui.InitActivity;
import com.zalvelio.www.livingsence.ui.MapActivity;
import com.zalvelio.www.livingsence.ui.fragment.apconnect.APConfigFragment;
import com.zalvelio.www.livingsence.ui.fragment.apconnect.APTipsFragment;
import com.zalvelio.www.livingsence.utils.ModelCheckUtils;
import com.zalvelio.www.livingsence.utils.NetConnectUtils;
import com.zalvelio.www.livingsence.utils.SPUtils;
import com.zalvelio.www.livingsence.widget.ConnectPopWindow;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yxy.lib.base.app.LibApplication;
import com.yxy.lib.base.ui.base.BaseActivity;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Serves as callback target for both fragments, for the connector and for the popup, so every
 * stage of the flow reports back into this one object and its shared fields.
 */
public class APAutoActivity extends BaseActivity implements APConfigFragment.OnNextCall,
        APTipsFragment.OnNextStep, DeviceAPConnector.OnConnectCallback, ConnectPopWindow.OnCheckClickListener, APConfigFragment.TransmitData {
    /**
     * Third field of keyStr: NONE when the password is null or zero length, AES otherwise.
     */
    public static final String ENCRY_AES = "AES";
    public static final String ENCRY_NONE = "NONE";

    private APTipsFragment apTipsFragment;

    @Override
    protected int TopBarId() {
        return R.id.titlebar;
    }

    @Override
    protected int activityResId() {
        return R.layout.activity_apinit;
    }

    /**
     * Pending steps and timeouts end with the screen, and so do the receivers they wait on.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        postTimeoutHandler.removeMessages(0);
        postNetTimeoutHandler.removeMessages(0);
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            // not registered
        }
        try {
            unregisterReceiver(stateReceiver);
        } catch (Exception e) {
            // not registered
        }
    }

    private String ssidStr;
    private String keyStr;

    private APConfigFragment apConfigFragment;
    /**
     * Which screen is shown, as read by onLeftClick: 0 for tips, 1 for config.
     */
    private int step = 0;
    private boolean hasLivingSmart = false;
    private ConnectPopWindow connectPopWindow;
    private FrameLayout frameLayout;
    /**
     * Set when the user leaves for system Wi-Fi settings from onAgree's dialog; onResume then
     * completes the pairing once.
     */
    private boolean isOnResult = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Kept so that onFail and onNotResponse can run initView again with the same bundle.
        this.savedInstanceState = savedInstanceState;
        connectPopWindow = new ConnectPopWindow(this, this);
        frameLayout = findViewById(R.id.layout_content);
        isOnResult = false;
        getTitleTopBar().setTitle(R.string.pair_btn);
        // Ends the device-AP phase, either on the 30 s timeout (obj carries the toast text) or at
        // once via sendEmptyMessage (no obj, so no toast). Both receivers are unregistered here; a
        // timeout left from an earlier attempt may find them gone, hence the catch.
        postTimeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null)
                    Toast.makeText(APAutoActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                try {
                    unregisterReceiver(receiver);
                    unregisterReceiver(stateReceiver);
                } catch (Exception e) {
                    // receivers may already be unregistered
                }
            }
        };

        // Ends the home-network phase after onSuccess(deviceId): it toasts only when a timeout
        // message carries text, always dismisses the progress dialog, and unregisters
        // stateReceiver alone, since receiver was already dropped when the device link came up.
        postNetTimeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null)
                    Toast.makeText(APAutoActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                System.out.println("---------2222222222222-----------");
                LivingApplication.dismissNewProgressDialog();
                try {
                    unregisterReceiver(stateReceiver);
                }catch (Exception e){
                    // receiver may already be unregistered
                }
            }
        };
        wifiAdmin = new WifiAdmin2(APAutoActivity.this);
        showAPTipsFragment();
        // Location permissions are asked on every initView run, including restarts after a
        // failure; a refusal only shows a toast and the flow continues.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (!aBoolean) {
                            Toast.makeText(APAutoActivity.this, R.string.Please_check_your_permissions, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Reuses one tips fragment across restarts and clears the config fragment's current flag
     * before swapping, so only the visible fragment considers itself current.
     */
    private void showAPTipsFragment() {
        step = 0;
        if (apTipsFragment == null) {
            apTipsFragment = new APTipsFragment();
            apTipsFragment.setShowHead(false);
            apTipsFragment.setOnNextStep(this);
        }

        if (apConfigFragment != null)
            apConfigFragment.setShowCurrFragment(false);

        showThisFragment(R.id.layout_content, apTipsFragment);
        getTitleTopBar().setRightText("");
    }

    /**
     * deviceSSID is handed over only when the fragment is first built; later changes to the field
     * don't reach an existing fragment.
     */
    private void showAPConfigFragment() {
        step = 1;
        if (apConfigFragment == null) {
            apConfigFragment = new APConfigFragment();
            apConfigFragment.setTransmitData(this);
            apConfigFragment.setOnNextCall(this);
            apConfigFragment.setShowHead(false);
            apConfigFragment.setDeviceSSID(deviceSSID);
        }
        apConfigFragment.setShowCurrFragment(true);
        showThisFragment(R.id.layout_content, apConfigFragment);
        getTitleTopBar().setRightText(R.string.help);
    }

    @Override
    public void onRightClick() {
        startActivity(new Intent(this, HelpActivity.class));
    }

    public static void show(Context context) {
        Intent intent = new Intent(context, APAutoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Back navigation follows step: from tips it closes the activity, from config it returns to
     * tips.
     */
    @Override
    public void onLeftClick() {
        switch (step) {
            case 0:
                finish();
                break;
            case 1:
                showAPTipsFragment();
                break;
            case 2:
                showAPConfigFragment();
                break;
        }

    }

    private WifiAdmin2 wifiAdmin;

    private String pwd;
    private ScanResult connectWifiResult;

    /**
     * Called by the config fragment with the chosen network. It requires the device network in the
     * last scan; if absent it backs out to tips, otherwise it switches the phone to the device
     * network 2 s later and waits up to 30 s for stateReceiver.
     */
    @Override
    public void onNext(ScanResult selectWifiResult, String key, String pwd) {
        connectWifiResult = selectWifiResult;
        this.pwd = pwd;
        // Example: SSID Home, key K and password abc give "LSD_WIFI:AT+WSSSID=Home\r" and
        // "LSD_WIFI:AT+WSKEY=K,AES,abc\r"; with no password the key string ends ",NONE,\r".
        ssidStr = "LSD_WIFI:AT+WSSSID=" + selectWifiResult.SSID + "\r";
        keyStr = "LSD_WIFI:AT+WSKEY=" + key + "," + (TextUtils.isEmpty(pwd) ? ENCRY_NONE : ENCRY_AES) + "," + pwd + "\r";
        Log.d("APInitActivity", "ssidStr :" + ssidStr);
        // Same string as keyStr with the password replaced by *** so it never reaches the log.
        Log.d("APInitActivity", "keyStr :" + "LSD_WIFI:AT+WSKEY=" + key + "," + (TextUtils.isEmpty(pwd) ? ENCRY_NONE : ENCRY_AES) + ",***");
        List<ScanResult> resultList = wifiAdmin.getScanResults();
        // Cleared before the search so a match from an earlier attempt can't survive; the first
        // scan entry whose SSID equals deviceSSID exactly wins.
        deviceScanResult = null;
        hasLivingSmart = false;
        for (int i = 0; i < resultList.size(); i++) {
            System.out.println("resultList=" + resultList.get(i).SSID);
            if (deviceSSID.equals(resultList.get(i).SSID)) {
                deviceScanResult = resultList.get(i);
                hasLivingSmart = true;
                break;
            }
        }
        if (deviceScanResult == null) {
            LivingApplication.dismissNewProgressDialog();
            System.out.println(R.string.no_device);
            Toast.makeText(APAutoActivity.this, R.string.no_device, Toast.LENGTH_SHORT).show();
            // With step 1 this returns the user to the tips screen.
            onLeftClick();
            return;
        }
        //去除连接要连的wifi
        wifiAdmin.removeNetwork(selectWifiResult);
        // The selected network's configuration is added back with its password in
        // onSuccess(deviceId).
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // On failure nothing is registered and no timeout is set; the dialog offers system
                // Wi-Fi settings or dismissal and can't be cancelled by back.
                boolean added = wifiAdmin.addNetwork(wifiAdmin.createWifiInfo(deviceScanResult, ""));
                if (!added) {
                    Log.d("APAutoActivity", "add fail");
                    System.out.println("---------333333333333333-----------");
                    LivingApplication.dismissNewProgressDialog();
                    AlertDialog dialog = new AlertDialog.Builder(APAutoActivity.this).create();
                    View view = LayoutInflater.from(APAutoActivity.this).inflate(R.layout.dialog_change_wifi, null);
                    dialog.setView(view);
                    dialog.setCancelable(false);

                    TextView tvConfirm = view.findViewById(R.id.tv_confirm);
                    tvConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            dialog.dismiss();
                        }
                    });

                    TextView tvCancel = view.findViewById(R.id.tv_cancel);
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();


                    return;
                }
                // Must be true before the receivers are registered so the first CONNECTED
                // broadcast is checked against the device network rather than treated as the home
                // link.
                isConnectDeviceWifi = true;


                // Context.RECEIVER_EXPORTED exists from API 33, so older versions use the
                // two-argument form.
                if (Build.VERSION.SDK_INT >= 33) {
                    registerReceiver(receiver, new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION), Context.RECEIVER_EXPORTED);
                    registerReceiver(stateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION), Context.RECEIVER_EXPORTED);
                } else {
                    registerReceiver(receiver, new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
                    registerReceiver(stateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
                }


                // If neither the device link nor a password failure arrives within 30 s,
                // postTimeoutHandler toasts this text naming the device SSID and unregisters both
                // receivers.
                Message msg = postTimeoutHandler.obtainMessage(0, APAutoActivity.this.getApplicationContext().getResources().getString(R.string.wifi_unable_connect, deviceScanResult.SSID));
                postTimeoutHandler.sendMessageDelayed(msg, 30000L);
            }
        }, 2000L);
    }

    private Bundle savedInstanceState;

    /**
     * Runs from stateReceiver once the phone is on the device network. The connector is built once
     * and reused, but the command strings are refreshed on every call so a retry sends the latest
     * choice.
     */
    public void connect() {
        if (connector == null) {
            connector = new DeviceAPConnector(this);
            connector.setOnConnectCallback(this);
        }
        connector.setSsidAndKeyStr(ssidStr, keyStr);
        Log.d("APAutoActivity", "info :" + wifiAdmin.getConnectionInfo().getSSID());
        // The start waits 2 s; the config fragment's lock taken here is released in
        // onSuccess(deviceId).
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                apConfigFragment.lockAcquire();
                connector.start();
            }
        }, 2000L);

    }

    @Override
    public void onNext() {
        showAPConfigFragment();
    } // step 0 -> step 1


    private DeviceAPConnector connector;

    /**
     * Final step: stores the bound device id, sets the flags for device setup and AP connection,
     * tells InitActivity to finish, opens the map, then closes this screen.
     */
    private void onSuccess() {
        System.out.println("lyq APAutoActivity setBindedDevice bindDevice:" + bindDevice);
        SPUtils.setBindedDevice(APAutoActivity.this, bindDevice, false);
        SPUtils.setNeedSetDeviceInfo(this, true);
        InitActivity.sendFinishBroadcast(this);
        SPUtils.setAPConnect(this, true);
        MapActivity.showFromAPConnect(this);
        finish();
    }

    /**
     * Back key follows the same step logic as the title bar's left button instead of closing the
     * activity directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onLeftClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private String bindDevice;

    /**
     * Connector callback with the device id. It re-adds the home network with its password,
     * switches stateReceiver to the home-link branch, and bounds that wait with a 30 s timeout
     * naming the home SSID.
     */
    @Override
    public void onSuccess(String deviceId) {
        apConfigFragment.lockRelease();
        System.out.println("bindDevice=" + deviceId);
        bindDevice = deviceId;
        wifiAdmin.addNetwork(wifiAdmin.createWifiInfo(connectWifiResult, pwd));
        // Cleared before re-registering stateReceiver so its next CONNECTED broadcast takes the
        // home-link branch.
        isConnectDeviceWifi = false;
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(stateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(stateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        }

        Message msg = postNetTimeoutHandler.obtainMessage(0, LibApplication.getApplication().getResources().getString(R.string.wifi_unable_connect, connectWifiResult.SSID));
        postNetTimeoutHandler.sendMessageDelayed(msg, 30000L);

    }

    /**
     * Device rejected the settings: progress dialog dismissed and the whole flow restarted from
     * tips through initView.
     */
    @Override
    public void onFail() {
        System.out.println("---------4444444444444-----------");
        LivingApplication.dismissNewProgressDialog();
        Toast.makeText(APAutoActivity.this, R.string.setting_failure, Toast.LENGTH_SHORT).show();
        initView(savedInstanceState);
    }

    /**
     * No answer from the device: same restart as onFail, with a different toast.
     */
    @Override
    public void onNotResponse() {
        Toast.makeText(APAutoActivity.this, R.string.not_response, Toast.LENGTH_SHORT).show();
        System.out.println("---------5555555555555555-----------");
        LivingApplication.dismissNewProgressDialog();
        initView(savedInstanceState);
    }

    /**
     * Popup confirmation. It reads wifiManager, which stateReceiver sets on its first CONNECTED
     * broadcast before it shows the popup.
     */
    @Override
    public void onAgree() {
        WifiInfo info = wifiManager.getConnectionInfo();
        // Still on a device network, under any of the four names with or without quotes, so the
        // popup shows again instead of finishing.
        if (info.getSSID().equals("\"LivingSmart\"") || info.getSSID().equals("LivingSmart") ||
                info.getSSID().equals("\"Living-Smart\"") || info.getSSID().equals("Living-Smart") ||
                info.getSSID().equals("\"Li-Link\"") || info.getSSID().equals("Li-Link") ||
                info.getSSID().equals("\"LiLink\"") || info.getSSID().equals("LiLink")) {
            connectPopWindow.showPopupWindow(frameLayout);
        } else {
            // Not on Wi-Fi and the model check holds: the config fragment's stored configuration
            // is removed and the user is sent to system settings; pairing finishes in onResume on
            // return.
            if (!NetConnectUtils.isWifi(this) && ModelCheckUtils.isSpecified()) {
                WifiAdmin2 wifiAdmin = new WifiAdmin2(this);
                wifiAdmin.removeNetwork(APConfigFragment.wifiConfiguration);
                new AlertDialog.Builder(APAutoActivity.this)
                        .setCancelable(false)
                        .setTitle(R.string.ap_change_wifi)
                        .setMessage(R.string.ap_select_wifi_available_tips)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                isOnResult = true;
                            }
                        })
                        .create().show();
            } else {
                // Every other case finishes pairing at once.
                onSuccess();
            }
        }
    }

    /**
     * Completes a pairing deferred by onAgree's settings dialog; the flag is cleared so a later
     * resume doesn't repeat it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isOnResult) {
            onSuccess();
            isOnResult = false;
        }
    }

    private Handler postTimeoutHandler;
    private Handler postNetTimeoutHandler;
    private WifiManager wifiManager;
    /**
     * True while the phone should be joining the device network, false while it should return to
     * the home network; stateReceiver branches on it.
     */
    private boolean isConnectDeviceWifi = false;
    /**
     * Watches supplicant state during the device-network phase only to catch a rejected key.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                Log.d("APAutoActivity", "wifi连接广播");
                SupplicantState parcelable =
                        (SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                // A default of 123 is used when the extra is missing, so only an explicit 1, the
                // value of WifiManager.ERROR_AUTHENTICATING, together with DISCONNECTED counts as
                // a wrong password.
                int linkWifiResult = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 123);
                Log.d("APAutoActivity", "parcelable :" + parcelable + ",linkWifiResult :" + linkWifiResult);
                if (linkWifiResult == 1 && parcelable == SupplicantState.DISCONNECTED) {
                    Log.d("APAutoActivity", "密码错误");
                    wifiAdmin.removeNetwork(deviceScanResult);
                    Toast.makeText(context, R.string.invalid_pwd, Toast.LENGTH_SHORT).show();
                    // Drops the pending 30 s timeout and ends the phase now, so the wrong-password
                    // toast is not followed by the timeout toast.
                    postTimeoutHandler.removeMessages(0);
                    postTimeoutHandler.sendEmptyMessage(0);

                }
            }
        }
    };


    /**
     * Reacts to CONNECTED broadcasts in both phases; isConnectDeviceWifi chooses between starting
     * the connector and showing the popup.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                Log.d("APAutoActivity", "网络状态改变");
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    Log.d("APAutoActivity", "wifi网络连接断开");
                } else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    // Stored in the field so onAgree can read the current connection later.
                    wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    System.out.println("isConnectDeviceWifi = " + isConnectDeviceWifi);
                    if (isConnectDeviceWifi) {
                        Log.d("APAutoActivity", "连接到网络 " + wifiInfo.getSSID());
                        // getSSID often returns the name wrapped in double quotes, so both the
                        // quoted and bare forms of deviceSSID are accepted.
                        if ((wifiInfo != null && (("\"" + deviceSSID + "\"").equals(wifiInfo.getSSID()))) || deviceSSID.equals(wifiInfo.getSSID())) {
                            // Repeated CONNECTED broadcasts are dropped within 2 s of the last
                            // accepted one: if one starts connect at 10000 ms, another at 11500 ms
                            // is ignored. lastTime starts at 0, so the first always passes.
                            if (System.currentTimeMillis() - lastTime < 2000L)
                                return;
                            Log.d("APAutoActivity", "连接成功");
                            lastTime = System.currentTimeMillis();
                            connect();
                            // The immediate message unregisters both receivers after this
                            // broadcast returns, so the connector runs without them;
                            // onSuccess(deviceId) registers stateReceiver again.
                            postTimeoutHandler.removeMessages(0);
                            postTimeoutHandler.sendEmptyMessage(0);
                        }
                    } else {
                        // Home link is up: the network timeout is cancelled and ended now, without
                        // toast, dismissing the progress dialog and stateReceiver.
                        postNetTimeoutHandler.removeMessages(0);
                        postNetTimeoutHandler.sendEmptyMessage(0);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked so repeated broadcasts don't open the popup twice.
                                if (!connectPopWindow.isShowing()) {
                                    connectPopWindow.showPopupWindow(frameLayout);
                                }
                            }
                        });
                    }

                }
            }
        }
    };


    /**
     * Time of the last accepted device-network connection, in milliseconds, used by stateReceiver
     * to drop repeats within 2 s.
     */
    private long lastTime;

    /**
     * Builds the same commands as onNext but registers the receivers at once, without removing or
     * adding networks or waiting. deviceScanResult keeps any earlier match, or null, when none is
     * found.
     */
    @Override
    public void transmitData(ScanResult selectWifiResult, String key, String pwd) {
        connectWifiResult = selectWifiResult;
        this.pwd = pwd;
        ssidStr = "LSD_WIFI:AT+WSSSID=" + selectWifiResult.SSID + "\r";
        keyStr = "LSD_WIFI:AT+WSKEY=" + key + "," + (TextUtils.isEmpty(pwd) ? ENCRY_NONE : ENCRY_AES) + "," + pwd + "\r";
        List<ScanResult> resultList = wifiAdmin.getScanResults();
        for (int i = 0; i < resultList.size(); i++) {
            System.out.println("resultList=" + resultList.get(i).SSID);
            if (deviceSSID.equals(resultList.get(i).SSID)) {
                deviceScanResult = resultList.get(i);
                hasLivingSmart = true;
                break;
            }
        }
        // From here the next CONNECTED broadcast to the device network calls connect() through
        // stateReceiver, as on the onNext path.
        isConnectDeviceWifi = true;
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION), RECEIVER_EXPORTED);
            registerReceiver(stateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION), RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
            registerReceiver(stateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));

        }
        // Named by deviceSSID, as the device network may be missing from the scan.
        Message msg = postTimeoutHandler.obtainMessage(0, LibApplication.getApplication().getResources().getString(R.string.wifi_unable_connect, deviceSSID));
        postTimeoutHandler.sendMessageDelayed(msg, 30000L);
    }

    /**
     * Name of the device's own access point, matched exactly against scan results and against the
     * current connection.
     */
    private String deviceSSID = "LivingSmart";
    /**
     * Scan entry of the device network; removed by receiver on a wrong password.
     */
    private ScanResult deviceScanResult = null;
}
