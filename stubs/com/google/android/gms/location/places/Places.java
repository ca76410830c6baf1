// Stand-in for Google Play services, a host that cannot run here: the place entry points.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public class Places {
    public static final Api GEO_DATA_API = new Api("places.geodata");
    public static final Api PLACE_DETECTION_API = new Api("places.detection");
    public static final GeoDataApi GeoDataApi = new GeoDataApi();
}
