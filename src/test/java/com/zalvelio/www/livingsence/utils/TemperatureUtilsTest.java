package com.zalvelio.www.livingsence.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TemperatureUtilsTest {

    @Test
    public void convertsBetweenCelsiusAndFahrenheitTruncating() {
        assertEquals(32, TemperatureUtils.centigradeToFahrenheit(0));
        assertEquals(69, TemperatureUtils.centigradeToFahrenheit(21));
        assertEquals(-4, TemperatureUtils.centigradeToFahrenheit(-20));
        assertEquals(21, TemperatureUtils.fahrenheitToCentigrade(70));
        assertEquals(-20, TemperatureUtils.fahrenheitToCentigrade(-4));
        assertEquals(21.5, TemperatureUtils.fahrenheitToCentigradeD(70.7), 1e-9);
    }
}
