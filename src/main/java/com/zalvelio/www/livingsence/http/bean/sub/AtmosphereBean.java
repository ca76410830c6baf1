/*
 * Holds one int pressure reading that Gson fills from a JSON value field; a missing field reads as
 * 0.
 */
package com.zalvelio.www.livingsence.http.bean.sub;

import java.io.Serializable;

/**
 * Air pressure in hPa.
 */
public class AtmosphereBean implements Serializable {

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
