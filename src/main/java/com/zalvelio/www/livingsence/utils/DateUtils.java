/*
 * Static helpers for month arithmetic and formatting with Calendar and SimpleDateFormat, a coarse
 * "time ago" label built from string resources, and a check of the app's locale language.
 */
package com.zalvelio.www.livingsence.utils;

import android.content.Context;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.app.LivingApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Parses str with pattern and adds three calendar months; Calendar clamps the day, so the last
     * day of November maps to the end of February. If parsing fails, the exception is printed and
     * the current time is returned, since calendar still holds now.
     */
    public static long getThreeMonthAfterOfYear(String str, String pattern) {
        Calendar calendar = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat(pattern).parse(str);
            calendar.setTime(date);
            calendar.add(Calendar.MONTH, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar.getTime().getTime();
    }

    /**
     * Uses truncating division and checks from the largest unit down: two days or more gives
     * days_before, exactly one whole day gives day_before, one hour or more gives hour_before, and
     * two minutes or more gives time_mins_ago. Anything smaller, including a negative gap, gives
     * time_alittle; 90 minutes, for example, yields hour_before with "1".
     */
    public static String countTimeToNowInterval(Context context, long startTime, long endTime) {

        String time_a_little = context.getResources().getString(R.string.time_alittle);
        try {
            long interval = endTime - startTime;
            long min = interval / (1000 * 60);
            long hour = interval / (1000 * 60 * 60);
            long day = interval / (1000 * 60 * 60 * 24);

            if (day > 1) {//X天前
                return context.getResources().getString(R.string.days_before, day + "");
            }

            if (day > 0) {
                return context.getResources().getString(R.string.day_before, day + "");  //昨天...
            }

            if (hour > 0) {//x小时前
                return context.getResources().getString(R.string.hour_before, hour + "");
            }

            if (min > 1) {//x分钟前
                return context.getResources().getString(R.string.time_mins_ago, min + "");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return time_a_little;
    }

    // 按指定格式格式化日期
    public static String timestampToDateString(Date timestamp, String format_str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format_str);
        return simpleDateFormat.format(timestamp);
    }

    // 获取某月最后一天的日期
    public static int getMonthLastDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);// 把日期设置为当月第一天
        // roll changes only the day field and wraps within the month, so going back from day 1
        // lands on the month's last day without changing the month, e.g. 29 for a leap-year
        // February; month is 1-based.
        calendar.roll(Calendar.DATE, -1);// 日期回滚一天，也就是最后一天
        return calendar.get(Calendar.DATE);
    }

    public static boolean isZHLanguage() {
        return LivingApplication.getInstance().getApplicationContext().getResources().getConfiguration().locale.getLanguage().startsWith("zh");
    }

}
