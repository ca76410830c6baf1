// Stand-in for Google Play services, a host that cannot run here: receives a PendingResult.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
