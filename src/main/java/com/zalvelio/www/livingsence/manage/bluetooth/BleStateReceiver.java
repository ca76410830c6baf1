/*
 * Turns Bluetooth adapter state broadcasts into two callbacks, which the subclass supplies.
 */
package com.zalvelio.www.livingsence.manage.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears BluetoothAdapter.ACTION_STATE_CHANGED and reports Bluetooth turning on or off.
 */
public abstract class BleStateReceiver extends BroadcastReceiver {

    public abstract void bleOpen();

    public abstract void bleOff();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra falls back to ERROR, which matches neither branch, so nothing is called.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON) {
            bleOpen();
        } else if (state == BluetoothAdapter.STATE_OFF) {
            bleOff();
        }
    }
}
