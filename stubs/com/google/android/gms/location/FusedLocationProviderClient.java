// Stand-in for Google Play services, a host that cannot run here: the newer location client.
package com.google.android.gms.location;

import android.content.Context;

public class FusedLocationProviderClient {
    final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }
}
