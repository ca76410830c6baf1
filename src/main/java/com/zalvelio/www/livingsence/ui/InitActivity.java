/*
 * onCreate takes one of two routes: straight to MainActivity, or into setup with the ACTION_FINISH
 * receiver registered. While waiting, the activity ends through that broadcast or through
 * onRestart, which runs when it comes back to the front after the setup closes. waitingForSetup
 * records that the receiver was registered, so onDestroy unregisters only in that case.
 */
package com.zalvelio.www.livingsence.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.zalvelio.www.livingsence.ui.fragment.apconnect.PrepareActivity;
import com.zalvelio.www.livingsence.utils.SPUtils;

/**
 * The launcher. With a bound device it opens MainActivity; without one, or when asked to add a
 * device, it opens the device setup (PrepareActivity) and stays behind it until the setup sends
 * sendFinishBroadcast, or closes when the setup is left without it.
 */
public class InitActivity extends Activity {
    private static final String ACTION_FINISH = "com.zalvelio.www.livingsence.ACTION_FINISH_INIT";
    private static final String KEY_ADD_DEVICE = "KEY_ADD_DEVICE";

    private boolean waitingForSetup;
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public static void show(Context context, boolean addDevice) {
        context.startActivity(new Intent(context, InitActivity.class).putExtra(KEY_ADD_DEVICE, addDevice));
    }

    public static void sendFinishBroadcast(Context context) {
        // setPackage limits delivery to this app, and the receiver is registered as not exported,
        // so the broadcast only comes from here.
        context.sendBroadcast(new Intent(ACTION_FINISH).setPackage(context.getPackageName()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A true addDevice extra skips the shortcut even with a bound device, as show(context,
        // true) does from an app that is already set up.
        if (!TextUtils.isEmpty(SPUtils.getBindedDevice(this)) && !getIntent().getBooleanExtra(KEY_ADD_DEVICE, false)) {
            MainActivity.show(this);
            finish();
            return;
        }
        ContextCompat.registerReceiver(this, finishReceiver, new IntentFilter(ACTION_FINISH), ContextCompat.RECEIVER_NOT_EXPORTED);
        waitingForSetup = true;
        // the setup's Back puts the old token back as the account token
        SPUtils.setOldToken(this, SPUtils.getToken(this));
        PrepareActivity.show(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (waitingForSetup) unregisterReceiver(finishReceiver);
    }
}
