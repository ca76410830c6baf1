// Stand-in for Google Play services, a host that cannot run here: a marker on the map.
package com.google.android.gms.maps.model;

public class Marker {
    private boolean removed;

    public void remove() {
        removed = true;
    }
}
