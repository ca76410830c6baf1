/*
 * Holds the device's place and battery flags as Gson maps them from the reply; power_status keeps
 * its underscore so the field name matches the JSON key.
 */
package com.zalvelio.www.livingsence.http.bean.sub;

import java.io.Serializable;

/**
 * The device's place and battery bits (bit 1 to 3: channel 1 to 3 low).
 */
public class DevInfoBean implements Serializable {

    private String mac;
    private String country;
    private String city;
    /**
     * Boxed so that a missing coordinate stays null rather than 0.
     */
    private Double lat;
    private Double lon;
    /**
     * Read it as a bit mask; 0 means no channel is flagged.
     */
    private int power_status;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public int getPower_status() {
        return power_status;
    }

    public void setPower_status(int power_status) {
        this.power_status = power_status;
    }
}
