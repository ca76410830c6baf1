/*
 * Holds device time settings: a device time stamp, a timezone as both an integer and a name, and
 * time and date format codes, each behind a plain getter and setter. Serializable allows Java
 * serialization.
 */
package com.zalvelio.www.livingsence.http.bean.sub;

import java.io.Serializable;

public class TimeInfoBean implements Serializable {

	/**
	 * This is a boxed Long, so it reads null until set, unlike the int fields, which default to 0.
	 */
	private Long dev_time;
	private int timezone;
	private String timezone_name;
	private int time_format;
	private int date_format;

	public Long getDev_time() {
		return dev_time;
	}

	public void setDev_time(Long dev_time) {
		this.dev_time = dev_time;
	}

	public String getTimezone_name() {
		return timezone_name;
	}

	public void setTimezone_name(String timezone_name) {
		this.timezone_name = timezone_name;
	}

	public int getTimezone() {
		return timezone;
	}

	public void setTimezone(int timezone) {
		this.timezone = timezone;
	}

	public int getTime_format() {
		return time_format;
	}

	public void setTime_format(int time_format) {
		this.time_format = time_format;
	}

	public int getDate_format() {
		return date_format;
	}

	public void setDate_format(int date_format) {
		this.date_format = date_format;
	}
}
