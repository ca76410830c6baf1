/*
 * Runs a three-step pairing wizard in one content container: a config page, then a tips page, then
 * a connect page. The show methods swap these pages and record the current step. The config page
 * reports the chosen network, key type and password through onNext or transmitData, which turn
 * them into two command strings held in fields. The tips page's Next then opens the connect page
 * and hands it those strings. Back, from the key or the title bar, moves one page back according
 * to step, and onSuccess sets stored flags, opens the main screen and closes this one.
 */
package com.zalvelio.www.livingsence.ui.fragment.apconnect;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.ui.InitActivity;
import com.zalvelio.www.livingsence.ui.MainActivity;
import com.zalvelio.www.livingsence.utils.SPUtils;
import com.yxy.lib.base.ui.base.BaseActivity;

public class APInitActivity extends BaseActivity implements APConfigFragment.OnNextCall,
        APTipsFragment.OnNextStep, APConnectFragment.OnSuccessNextCall, APConfigFragment.TransmitData {

    /**
     * Encryption token written into the key string: NONE when the password is empty or null, AES
     * otherwise.
     */
    public static final String ENCRY_NONE = "NONE";
    public static final String ENCRY_AES = "AES";
    private APConfigFragment apConfigFragment;
    private APTipsFragment apTipsFragment;
    private APConnectFragment apConnectFragment;
    /**
     * Current page: 0 config, 1 tips, 2 connect. It is set only by the three show methods and read
     * by onLeftClick to pick the page to return to.
     */
    private int step = 0;
    /**
     * Command strings built in onNext from the config page's choice and held until the connect
     * page is opened, since the tips page in between does not carry them.
     */
    private String keyStr;
    private String ssidStr;
    /**
     * Device network name given to the config and connect fragments when each is first created.
     */
    private String deviceSSID = "LivingSmart";

    @Override
    protected void setupPage(Bundle savedInstanceState) {
        super.setupPage(savedInstanceState);
    }

    @Override
    protected int activityResId() {
        return R.layout.activity_apinit;
    }

    @Override
    protected String[] needPermission() {
        return new String[]{Manifest.permission.CHANGE_WIFI_STATE,Manifest.permission.CHANGE_NETWORK_STATE,Manifest.permission.ACCESS_NETWORK_STATE,Manifest.permission.ACCESS_WIFI_STATE};
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getTitleTopBar().setTitle(R.string.pair_btn);
        showAPConfigFragment();
    }

    private void showAPConfigFragment() {
        step = 0;
        // Fragments are created once and then reused, so listeners and the SSID are set only on
        // first creation, and going back shows the same instance with its earlier state.
        if (apConfigFragment == null) {
            apConfigFragment = new APConfigFragment();
            apConfigFragment.setOnNextCall(this);
            apConfigFragment.setTransmitData(this);
            apConfigFragment.setDeviceSSID(deviceSSID);
        }
        // The show-current flag is raised on the page being shown and lowered on the connect page,
        // so only one of the two flagged fragments is marked current.
        apConfigFragment.setShowCurrFragment(true);
        if (apConnectFragment != null) {
            apConnectFragment.setShowCurrFragment(false);
        }
        showThisFragment(R.id.layout_content, apConfigFragment);
    }

    private void showAPTipsFragment() {
        step = 1;
        if (apTipsFragment == null) {
            apTipsFragment = new APTipsFragment();
            apTipsFragment.setOnNextStep(this);
        }
        // The tips page has no flag of its own, so both of the other fragments are lowered here.
        if (apConnectFragment != null) {
            apConnectFragment.setShowCurrFragment(false);
        }
        if (apConfigFragment != null) {
            apConfigFragment.setShowCurrFragment(false);
        }
        showThisFragment(R.id.layout_content, apTipsFragment);
    }

    private void showAPConnectFragment() {
        step = 2;
        if (apConnectFragment == null) {
            apConnectFragment = new APConnectFragment();
            apConnectFragment.setDeviceSSID(deviceSSID);
            apConnectFragment.setOnSuccessNextCall(this);
        }
        apConnectFragment.setShowCurrFragment(true);
        if (apConfigFragment != null) {
            apConfigFragment.setShowCurrFragment(false);
        }
        showThisFragment(R.id.layout_content, apConnectFragment);
    }

    public static void show(Context context) {
        Intent intent = new Intent(context, APInitActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int TopBarId() {
        return R.id.titlebar;
    }

    @Override
    public void onLeftClick() {
        // step only ever holds 0, 1 or 2, so each value has a case: the first page closes the
        // activity and the later pages go back one step.
        switch (step) {
            case 0:
                finish();
                break;
            case 1:
                showAPConfigFragment();
                break;
            case 2:
                showAPTipsFragment();
                break;
        }
    }

    // 点击下一步，页面传过来的参数
    @Override
    public void onNext(ScanResult connectWifiResult, String type, String pwd) {
        // Example: network Home, type WPA2 and password abc give ssidStr LSD_WIFI:AT+WSSSID=Home
        // and keyStr LSD_WIFI:AT+WSKEY=WPA2,AES,abc, each ending in a carriage return. An empty
        // password gives WPA2,NONE, with nothing after the last comma.
        ssidStr = "LSD_WIFI:AT+WSSSID=" + connectWifiResult.SSID + "\r";
        keyStr = "LSD_WIFI:AT+WSKEY=" + type + ","
                + (TextUtils.isEmpty(pwd) ? ENCRY_NONE : ENCRY_AES) + ","
                + pwd + "\r";
        Log.d("APInitActivity", "ssidStr :" + ssidStr);
        showAPTipsFragment();
    }

    // Next on the config page while the phone is already on the device's network
    @Override
    public void transmitData(ScanResult connectWifiResult, String type, String pwd) {
        onNext(connectWifiResult, type, pwd);
    }

    @Override
    public void onNext() {
        // The connect page is shown first because apConnectFragment is created inside
        // showAPConnectFragment. Passing the strings before that call would reach a null field on
        // the first pass.
        showAPConnectFragment();
        apConnectFragment.setSsidAndKeyStr(ssidStr, keyStr);
    }

    @Override
    public void onSuccess() {
        // 发送APP连接成功
        SPUtils.setNeedSetDeviceInfo(this, true);
        // The flags are written before MainActivity is opened, and this activity finishes last,
        // after the init screen has been told by broadcast to close.
        InitActivity.sendFinishBroadcast(this);
        SPUtils.setAPConnect(this, true);
        MainActivity.showFromAPConnect(this);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and handled like the title bar's left button, so back walks the
        // wizard pages and finishes the activity only from the first page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onLeftClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
