/*
 * Carries the value, power_status and connect_status readings also found in RainBean, plus ext and
 * value_avg, each behind a plain getter and setter. Serializable allows Java serialization.
 */
package com.zalvelio.www.livingsence.http.bean.sub;

import java.io.Serializable;

public class WindBean implements Serializable {

	private int value;
	private int power_status;
	private int connect_status;
    /**
     * ext and value_avg are the two fields this bean adds beyond RainBean's three; both read 0 if
     * never set.
     */
    private int ext;
    private int value_avg;
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public int getPower_status() {
		return power_status;
	}
	public void setPower_status(int power_status) {
		this.power_status = power_status;
	}
	public int getConnect_status() {
		return connect_status;
	}
	public void setConnect_status(int connect_status) {
		this.connect_status = connect_status;
	}

	public int getExt() {
        return ext;
    }

    public void setExt(int ext) {
        this.ext = ext;
    }

    public int getValue_avg() {
        return value_avg;
    }

    public void setValue_avg(int value_avg) {
        this.value_avg = value_avg;
    }
}
