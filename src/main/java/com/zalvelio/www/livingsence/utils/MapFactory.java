/*
 * Requests location permissions on construction. When they are granted, or when the request
 * errors, it builds a Google map manager and passes it with the inChina flag to the listener's
 * mapManager callback. On denial only a toast is shown, and the callback never fires. isInChina is
 * reset to false before each build, so getMapManager takes the Google branch in the shown code.
 */
package com.zalvelio.www.livingsence.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.view.View;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.bean.LatLngData;
import com.zalvelio.www.livingsence.map.IMapManager;
import com.zalvelio.www.livingsence.map.google.GoogleMapManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class MapFactory {
    private Context context;
    private OnMapMoveListener onMapMoveListener;
    private IMapManager mapManager;
    private View mapRootView;

    public MapFactory(Context context, View mapRootView, OnMapMoveListener onMapMoveListener){
        this.context = context;
        this.mapRootView  = mapRootView;
        this.onMapMoveListener = onMapMoveListener;
        // context must be an Activity, as the cast throws otherwise; RxPermissions emits true only
        // when all three permissions are granted.
        new RxPermissions((Activity) context).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS).subscribe(aBoolean -> {
            if (!aBoolean) {
                ToastUtil.show(context.getString(R.string.Please_check_your_permissions), context);
            } else {
                onLocationChanged();
            }
        }, throwable -> {
            onLocationChanged();
            System.out.println("dev MapFactory initAmap e:" + throwable.getMessage());
        });
    }

    private boolean isInChina = false;

    /**
     * Builds a new GoogleMapManager on every call rather than reusing the field.
     */
    public IMapManager getMapManager() {
        if (!isInChina) {
            mapManager = new GoogleMapManager(context, mapRootView,onMapMoveListener);
        }
        return mapManager;

    }

    public interface OnMapMoveListener{
        void setMoveAddressFail();
        void setMoveAddress(Address address);
        void step(LatLngData latLngData);
        void move();
        void mapManager(IMapManager mapManager, boolean inChina);
        void initGoogleApi(GoogleApiClient googleApiClient);
    }


    public void onLocationChanged() {
        isInChina = false;
        IMapManager mapManager = getMapManager();
        onMapMoveListener.mapManager(mapManager, isInChina);
    }
}
