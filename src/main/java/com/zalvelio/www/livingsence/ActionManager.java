/*
 * Defines the action strings for the app's broadcast intents, plus static helpers that send them
 * through a Context. Each helper builds an Intent for one action and broadcasts it. Only the alert
 * sender attaches a payload, the message under ALERT_UI_KEY. Receivers must register for these
 * same strings, so changing a value breaks any receiver that still matches the old one.
 */
package com.zalvelio.www.livingsence;

import android.content.Context;
import android.content.Intent;

public class ActionManager {
    public static final String ACTION_CHANNEL_CLOCK_CHANGE = "ACTION_CHANNEL_CLOCK_CHANGE";
    public static final String ACTION_INDOOR_CLOCK_CHANGE = "ACTION_INDOOR_CLOCK_CHANGE";
    public static final String ACTION_START_LOAD_DATA = "ACTION_START_LOAD_DATA";

    /**
     * 发送警告消息
     */
    public static final String ACTION_ALERT_UI = "com.zalvelio.www.livingsence.ACTION_ALERT_UI";
    /**
     * 参数键
     */
    public static final String ALERT_UI_KEY = "com.zalvelio.www.livingsence.ALERT_UI_KEY";

    /**
     * 发送单位有改变的广播
     */
    public static final String ACTION_UNIT_CHANGE = "ACTION_UNIT_CHANGE";
    public static final String ACTION_STOP_RECEIVER = "ACTION_STOP_RECEIVER";


    /**
     * Receivers read the message back with getStringExtra(ALERT_UI_KEY); a null msg is put as a
     * null extra.
     */
    public static void sendAlertUIBroadcast(Context context, String msg) {
        Intent intent = new Intent(ACTION_ALERT_UI);
        intent.putExtra(ALERT_UI_KEY, msg);
        context.sendBroadcast(intent);
    }

    public static void sendUnitChangeBroadcast(Context context) {
        Intent intent = new Intent(ACTION_UNIT_CHANGE);
        context.sendBroadcast(intent);
    }
    public static void sendIndoorClockChangeBroadcast(Context context) {
        Intent intent = new Intent(ACTION_INDOOR_CLOCK_CHANGE);
        context.sendBroadcast(intent);
    }
    public static void sendChannelClockChangeBroadcast(Context context) {
        Intent intent = new Intent(ACTION_CHANNEL_CLOCK_CHANGE);
        context.sendBroadcast(intent);
    }

    public static void sendStartLoaddataBroadcast(Context context) {
        Intent intent = new Intent(ACTION_START_LOAD_DATA);
        context.sendBroadcast(intent);
    }


    /**
     * This action is private, so a receiver for update broadcasts has to match the literal value,
     * which is not listed with the public constants above.
     */
    private static final String ACTION_NAME = "upDateTime";
    public static void sendUpdateBroadcast(Context context) {
        Intent intent = new Intent(ACTION_NAME);
        context.sendBroadcast(intent);
    }
}
