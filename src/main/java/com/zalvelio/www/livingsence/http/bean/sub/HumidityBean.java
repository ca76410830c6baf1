/*
 * Holds a humidity sensor's current value and today's extremes in whole percent. The underscored
 * names match the JSON keys Gson maps them from, and missing values read as 0.
 */
package com.zalvelio.www.livingsence.http.bean.sub;

import java.io.Serializable;

/**
 * A humidity sensor (id 0 indoor, 1 to 3 the channels) in percent, with today's max and min.
 */
public class HumidityBean implements Serializable {

    private int id;
    private int value;
    private int value_max;
    private int value_min;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue_max() {
        return value_max;
    }

    public void setValue_max(int value_max) {
        this.value_max = value_max;
    }

    public int getValue_min() {
        return value_min;
    }

    public void setValue_min(int value_min) {
        this.value_min = value_min;
    }
}
