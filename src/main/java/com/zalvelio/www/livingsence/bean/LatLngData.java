/*
 * Holds a latitude and longitude pair that the constructor sets once; the getters only read it,
 * and nothing changes it afterwards.
 */
package com.zalvelio.www.livingsence.bean;

/**
 * A position in degrees, independent of the map in use.
 */
public class LatLngData {
    private final double latitude;
    private final double longitude;

    public LatLngData(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
