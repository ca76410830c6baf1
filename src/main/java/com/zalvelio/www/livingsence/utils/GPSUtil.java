/*
 * Both calls forward to GpsStatusUtils: one reports whether location is enabled and the other
 * opens its settings.
 */
package com.zalvelio.www.livingsence.utils;

import android.content.Context;

import com.yxy.lib.base.utils.GpsStatusUtils;

/**
 * The location switch, as the setup screens ask for it.
 */
public class GPSUtil {

    public static boolean isGpsLocationTurnOn(Context context) {
        return GpsStatusUtils.isEnable(context);
    }

    public static void showGpsSetting(Context context) {
        GpsStatusUtils.showGpsSetting(context);
    }
}
