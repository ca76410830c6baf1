// Stand-in for Google Play services, a host that cannot run here: the result of connecting a client.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
