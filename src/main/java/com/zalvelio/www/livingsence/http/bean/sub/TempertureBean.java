/*
 * Holds a temperature sensor's reading and today's extremes as doubles, so fractional degrees
 * survive. The underscored names match the JSON keys Gson maps them from, and missing values read
 * as 0.0.
 */
package com.zalvelio.www.livingsence.http.bean.sub;

import java.io.Serializable;

/**
 * A temperature sensor (id 0 indoor, 1 to 3 the channels) in Fahrenheit, with today's max and min.
 */
public class TempertureBean implements Serializable {

    private int id;
    private double value;
    private double value_max;
    private double value_min;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double getValue_max() {
        return value_max;
    }

    public void setValue_max(double value_max) {
        this.value_max = value_max;
    }

    public double getValue_min() {
        return value_min;
    }

    public void setValue_min(double value_min) {
        this.value_min = value_min;
    }
}
