/*
 * Each call builds a new SimpleDateFormat with the US locale, so digits and month names don't
 * follow the phone's language.
 */
package com.zalvelio.www.livingsence.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as text in a given pattern, in the default time zone.
 */
public class TimeUtils {

    public static String millis2String(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** -1 when the text does not match the pattern. */
    public static long string2Millis(String time, String pattern) {
        try {
            // Parsing is lenient, so month 13 rolls into January of the next year instead of
            // failing. An invalid pattern throws rather than returning -1.
            return new SimpleDateFormat(pattern, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
