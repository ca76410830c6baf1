/*
 * Holds one forecast day as plain strings. Callers must parse low, high and code themselves, and
 * must be ready for any of them to be null when the reply leaves them out.
 */
package com.zalvelio.www.livingsence.http.bean.sub;

import java.io.Serializable;

/**
 * One forecast day: date as "15 Dec 2026", day as "Tue", the weather code, and low and high in Fahrenheit.
 */
public class ForecastsBean implements Serializable {

    private String date;
    private String day;
    private String code;
    private String low;
    private String high;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }
}
