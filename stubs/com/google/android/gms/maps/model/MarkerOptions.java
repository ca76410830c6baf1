// Stand-in for Google Play services, a host that cannot run here: how a marker is drawn.
package com.google.android.gms.maps.model;

public class MarkerOptions {
}
