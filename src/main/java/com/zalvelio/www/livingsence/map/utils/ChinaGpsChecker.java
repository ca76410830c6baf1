/*
 * IsInsideChina checks the OUTSIDE boxes first and the INSIDE boxes second. A point in both counts
 * as outside, and a point in neither is outside too.
 */
package com.zalvelio.www.livingsence.map.utils;

/**
 * Whether a position lies in mainland China, where maps use shifted coordinates. The test is
 * coarse: a union of rectangles over the mainland, less rectangles over neighbouring land.
 */
public class ChinaGpsChecker {
    /** {west, north, east, south} in degrees */
    private static final double[][] INSIDE = {
            {79.4462, 49.2204, 96.3304, 42.8899}, {109.6872, 54.1415, 135.0002, 39.3742},
            {73.1246, 42.8899, 124.1439, 29.5297}, {82.9684, 29.5297, 97.0352, 26.7186},
            {97.0253, 29.5297, 124.3671, 20.4147}, {107.9750, 20.4147, 111.6722, 17.8712}};
    /**
     * Uses the same {west, north, east, south} layout as INSIDE.
     */
    private static final double[][] OUTSIDE = {
            {119.9215, 25.3986, 122.4976, 21.7855}, {101.8654, 22.2848, 106.6652, 20.0985},
            {106.4525, 21.5428, 108.0512, 20.4875}, {109.0332, 55.8180, 119.2276, 50.3253},
            {127.4563, 55.8180, 137.0322, 49.5523}, {131.2691, 44.8927, 137.0231, 42.5693}};

    public static boolean IsInsideChina(double lon, double lat) {
        for (double[] box : OUTSIDE) if (contains(box, lon, lat)) return false;
        for (double[] box : INSIDE) if (contains(box, lon, lat)) return true;
        return false;
    }

    private static boolean contains(double[] box, double lon, double lat) {
        // Edges count as inside. For example, lon 100, lat 25 is in no OUTSIDE box but lies in
        // {97.0253, 29.5297, 124.3671, 20.4147}, so IsInsideChina returns true.
        return lon >= box[0] && lon <= box[2] && lat <= box[1] && lat >= box[3];
    }
}
