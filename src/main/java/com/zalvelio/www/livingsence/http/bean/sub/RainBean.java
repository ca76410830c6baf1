/*
 * Carries three integer readings (value, power_status and connect_status) through plain getters
 * and setters. Serializable lets whole instances go through Java serialization. Fields never set
 * read as 0.
 */
package com.zalvelio.www.livingsence.http.bean.sub;

import java.io.Serializable;

public class RainBean implements Serializable {
		
	private int value;
	private int power_status;
	private int connect_status;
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
}
