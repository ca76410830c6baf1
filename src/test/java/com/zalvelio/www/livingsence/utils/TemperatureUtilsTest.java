/*
 * Checks TemperatureUtils' whole-degree conversions, which round to the nearest degree rather than
 * truncate, along with its double Fahrenheit-to-Celsius form, and checks that each Celsius value
 * comes back unchanged after a trip to Fahrenheit and back.
 */
package com.zalvelio.www.livingsence.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TemperatureUtilsTest {

    @Test
    public void convertsBetweenCelsiusAndFahrenheitRounding() {
        assertEquals(32, TemperatureUtils.centigradeToFahrenheit(0));
        // 21 °C is 69.8 °F, so truncating would give 69 instead of 70.
        assertEquals(70, TemperatureUtils.centigradeToFahrenheit(21));
        assertEquals(-4, TemperatureUtils.centigradeToFahrenheit(-20));
        assertEquals(27, TemperatureUtils.fahrenheitToCentigrade(80));
        assertEquals(-20, TemperatureUtils.fahrenheitToCentigrade(-4));
        assertEquals(21.5, TemperatureUtils.fahrenheitToCentigradeD(70.7), 1e-9);
        // a limit shown in °F and saved untouched stays the same
        for (int c = -40; c <= 60; c++) {
            assertEquals(c, TemperatureUtils.fahrenheitToCentigrade(TemperatureUtils.centigradeToFahrenheit(c)));
        }
    }
}
