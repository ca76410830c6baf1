/*
 * Defines a map wrapper over a GoogleMap: binding a position or address, address and place lookups
 * typed by T, and lifecycle calls forwarded from the host.
 */
package com.zalvelio.www.livingsence.map;

import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;

public interface IMapManager<T> {
    public void bind(String address, double latitude, double longitude);

    public void bind();

    public void getAddressDetail();

    public void getAddressDetail(Double latitude,Double longitude);

    public void getPlaceInfo(T type);


    public GoogleMap getMap();

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();
}
