// Stand-in for Google Play services, a host that cannot run here: names an API a client asks for.
package com.google.android.gms.common.api;

public class Api {
    final String name;

    public Api(String name) {
        this.name = name;
    }
}
