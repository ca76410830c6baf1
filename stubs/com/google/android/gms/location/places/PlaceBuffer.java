// Stand-in for Google Play services, a host that cannot run here: the Place results of a call.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.List;

public class PlaceBuffer extends DataBuffer<Place> {

    PlaceBuffer(Status status, List<Place> items) {
        super(status, items);
    }
}
