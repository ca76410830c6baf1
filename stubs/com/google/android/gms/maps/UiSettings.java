// Stand-in for Google Play services, a host that cannot run here: the map's gesture settings.
package com.google.android.gms.maps;

public class UiSettings {
}
