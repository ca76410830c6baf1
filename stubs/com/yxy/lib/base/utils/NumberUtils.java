// Stand-in for the app's base library (com.yxy.lib.base): number formatting, written from its callers.
package com.yxy.lib.base.utils;

import java.util.Locale;

public class NumberUtils {

    /** One decimal place, rounded half up: 21.25 gives "21.3". */
    public static String formatKeepOneNumber(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    /** Rounded to a whole number: 21.5 gives "22". */
    public static String formatToInt(double value) {
        return String.valueOf(Math.round(value));
    }
}
