package com.zalvelio.www.livingsence.utils;

/**
 * 温度转化工具类
 */

public class TemperatureUtils {

    //摄氏度转华氏度
    public static int centigradeToFahrenheit(int metricsCentigrade) {
        // Rounds to the nearest degree: 21 °C is 69.8 °F, shown as 70.
        return Math.round(metricsCentigrade * 9 / 5f + 32);
    }

    //华氏度转摄氏度
    public static int fahrenheitToCentigrade(int fahrenheit) {
        // Rounds to the nearest degree: 80 °F is 26.7 °C, kept as 27.
        return Math.round((fahrenheit - 32) * 5 / 9f);
    }

    //华氏度转摄氏度
    public static double fahrenheitToCentigradeD(double fahrenheit) {
        return (fahrenheit - 32) * 5 / 9;
    }
}
