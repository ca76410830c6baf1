/*
 * Holds one sensor's temperature in an hourly record, matched to its sensor by id. A missing value
 * reads as 0.0.
 */
package com.zalvelio.www.livingsence.http.bean.sub;

import java.io.Serializable;

/**
 * A sensor's temperature in an hourly record, in Fahrenheit.
 */
public class HistoryTemperture implements Serializable {

    private int id;
    private double value;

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
}
