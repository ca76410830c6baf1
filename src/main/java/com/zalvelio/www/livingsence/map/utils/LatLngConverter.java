/*
 * Shifts a latitude/longitude pair between plain world coordinates and the "Mars" coordinate
 * system, in either direction. Points that ChinaGpsChecker places outside China come back
 * unchanged. For points inside it, convert evaluates two polynomial-and-sine offset functions and
 * scales them to degrees using the ellipsoid constants. It then adds the offsets or subtracts
 * them, depending on the direction flag.
 */
package com.zalvelio.www.livingsence.map.utils;

import com.google.android.gms.maps.model.LatLng;

public class LatLngConverter {

    // a = 6378245.0, 1/f = 298.3
    // b = a * (1 - f)
    // ee = (a^2 - b^2) / a^2;
    private static final double semiMajorAxis = 6378245.0;
    /**
     * Squared eccentricity of the ellipsoid, derived from semiMajorAxis and the flattening by the
     * formulas above. It sets both curvature radii used in convert.
     */
    private static final double eccentricitySquared = 0.00669342162296594323;
    private static final double pi = 3.14159265358979324;

    /**
     * worldToMars true adds the computed offset to the input and false subtracts it; both
     * directions compute the offset at the point that is passed in.
     */
    public static LatLng convert(double wgLat, double wgLon, boolean worldToMars) {
        // Outside China no offset is applied, so the result equals the input.
        if (outOfChina(wgLat, wgLon)) {
            return new LatLng(wgLat, wgLon);
        }
        // Both offset functions take the input measured from longitude 105 and latitude 35, with x
        // as the longitude offset and y as the latitude offset.
        double dLat = transformLat(wgLon - 105.0, wgLat - 35.0);
        double dLon = transformLon(wgLon - 105.0, wgLat - 35.0);
        double radLat = wgLat / 180.0 * pi;
        double magic = Math.sin(radLat);
        // magic is 1 - e²·sin²(lat); at the equator sin is 0, so magic and sqrtMagic are both 1.
        magic = 1 - eccentricitySquared * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Dividing by the meridian radius a(1-e²)/magic^1.5 times π/180 turns the latitude offset
        // into degrees. The longitude line does the same with the parallel radius
        // a/√magic·cos(lat).
        dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * pi);
        dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * pi);
        if (worldToMars) {
            return new LatLng(wgLat + dLat, wgLon + dLon);
        } else {
            // This reverse direction subtracts the offset computed at the shifted point, so a
            // round trip lands close to the starting point but not exactly on it.
            return new LatLng(wgLat - dLat, wgLon - dLon);
        }
    }

    public static LatLng convertWorldToMars(LatLng inLatLng) {
        return convert(inLatLng.latitude, inLatLng.longitude, true);
    }

    public static LatLng convertMarsToWorld(LatLng inLatLng) {
        return convert(inLatLng.latitude, inLatLng.longitude, false);
    }

    private static  boolean outOfChina(double lat, double lon) {
        // ChinaGpsChecker takes longitude first, so the two arguments are swapped here.
        return !ChinaGpsChecker.IsInsideChina(lon, lat);
    }

    /**
     * Returns the raw latitude offset as a polynomial in x and y plus three sine series; convert
     * later scales it to degrees.
     */
    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2
                * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * This is the longitude counterpart of transformLat, with its own polynomial and with the last
     * two sine series driven by x instead of y.
     */
    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1
                * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0
                * pi)) * 2.0 / 3.0;
        return ret;
    }

}
