/*
 * Shared string constants: a preference name, keys for the temperature unit and current ring, and
 * the unit values C for Celsius and F for Fahrenheit.
 */
package com.zalvelio.www.livingsence.config;

public class ConstValue {

    public static final String KEY_TEMPERATURE_UNIT = "KEY_TEMPERATURE_UNIT";

    public static final String PREFERENCE_NAME = "LIVING_SENCE_V12";

    public static final String KEY_CURRENT_RING = "KEY_CURRENT_RING_ID";


    //摄氏度
    public static final String TEMPERATURE_UNIT_C = "C";
    //华氏度
    public static final String TEMPERATURE_UNIT_F = "F";
}
