/*
 * Carries one device as Gson maps it from the server's JSON by field name. The local table adds a
 * row id and a selection flag alongside the server fields. Instances are mutable and filled
 * through setters or by Gson.
 */
package com.zalvelio.www.livingsence.http.bean;

import java.io.Serializable;

/**
 * A device as the server and the local DeviceBean table know it; localId and localSelected are local only.
 */
public class DeviceInfo implements Serializable {

    /**
     * The server's id, separate from localId.
     */
    private int id;
    private String mac;
    private String deviceToken;
    private String deviceName;
    private String city;
    /**
     * lat and lon are boxed so that a device with no stored position keeps null instead of a
     * made-up 0,0.
     */
    private Double lat;
    private Double lon;
    /**
     * Both are plain ints, so an object that came straight from the server has 0 in each.
     */
    private int localId;
    private int localSelected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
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

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getLocalSelected() {
        return localSelected;
    }

    public void setLocalSelected(int localSelected) {
        this.localSelected = localSelected;
    }
}
