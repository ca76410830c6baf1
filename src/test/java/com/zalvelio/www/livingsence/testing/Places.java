/*
 * Replaces Geocoder under Robolectric with two fixed places, Paris and London; each row holds
 * name, country, latitude and longitude.
 */
package com.zalvelio.www.livingsence.testing;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The host's geocoder for the location tests: a few known places, found by name or by a position
 * within a degree of them.
 */
@Implements(Geocoder.class)
public class Places {
    private static final Object[][] KNOWN = {
            {"Paris", "France", 48.8566, 2.3522},
            {"London", "United Kingdom", 51.5072, -0.1276}};

    @Implementation
    protected static boolean isPresent() {
        // Reports a geocoder as present, so code that checks isPresent goes on to call it.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int max) {
        List<Address> found = new ArrayList<>();
        for (Object[] place : KNOWN) {
            // A case-insensitive prefix match on the name, so "Par" finds Paris; max is not
            // applied.
            if (((String) place[0]).toLowerCase(Locale.US).startsWith(name.toLowerCase(Locale.US))) found.add(address(place));
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int max) {
        Object[] nearest = KNOWN[0];
        for (Object[] place : KNOWN) {
            if (distance(place, lat, lng) < distance(nearest, lat, lng)) nearest = place;
        }
        List<Address> found = new ArrayList<>();
        // The distance is measured in degrees across both axes. A point such as (30, -40) is far
        // from both places and gives an empty list, while any point within 1 gets the nearest
        // place.
        if (distance(nearest, lat, lng) < 1) found.add(address(nearest));
        return found;
    }

    private static double distance(Object[] place, double lat, double lng) {
        return Math.hypot((double) place[2] - lat, (double) place[3] - lng);
    }

    private static Address address(Object[] place) {
        Address address = new Address(Locale.ENGLISH);
        address.setLocality((String) place[0]);
        address.setCountryName((String) place[1]);
        // The single address line reads like "Paris, France".
        address.setAddressLine(0, place[0] + ", " + place[1]);
        address.setLatitude((double) place[2]);
        address.setLongitude((double) place[3]);
        return address;
    }
}
