/*
 * Holds one sensor's humidity in an hourly record, matched to its sensor by id. A missing value
 * reads as 0.
 */
package com.zalvelio.www.livingsence.http.bean.sub;

import java.io.Serializable;

/**
 * A sensor's humidity in an hourly record, in percent.
 */
public class HistoryHumidity implements Serializable {

    private int id;
    private int value;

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
}
