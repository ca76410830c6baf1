package com.zalvelio.www.livingsence.utils;

/**
 * 温度转化工具类
 */

public class TemperatureUtils {

    //摄氏度转华氏度
    public static int centigradeToFahrenheit(int metricsCentigrade) {
        // Integer math truncates. For example, 21 °C gives 189 / 5 = 37, plus 32 = 69, where the
        // exact value is 69.8.
        int fahrenheit = metricsCentigrade * 9 / 5 + 32;
        return fahrenheit;
    }

    //华氏度转摄氏度
    public static int fahrenheitToCentigrade(int fahrenheit) {
        // Truncates toward zero. For example, 70 °F gives 38 * 5 / 9 = 21.
        int metricsCentigrade = (fahrenheit - 32) * 5 / 9;
        return metricsCentigrade;
    }

    //华氏度转摄氏度
    public static double fahrenheitToCentigradeD(double fahrenheit) {
        double metricsCentigrade = (fahrenheit - 32) * 5 / 9;
        return metricsCentigrade;
    }
}
