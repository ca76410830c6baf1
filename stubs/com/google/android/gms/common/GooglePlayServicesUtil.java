// Stand-in for Google Play services, a host that cannot run here. The stand-ins do their work through the
// platform, so they are always there.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS in this stub, unlike Play services, which returns an error code when the
        // services are missing or out of date.
        return ConnectionResult.SUCCESS;
    }
}
