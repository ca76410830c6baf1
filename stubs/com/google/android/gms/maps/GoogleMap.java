// Stand-in for Google Play services, a host that cannot run here. No tiles are drawn (no renderer); the map keeps
// its type, camera and listeners, and a camera move reports to them as a real map would.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    private final View view;
    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraMoveListener moveListener;
    private OnCameraIdleListener idleListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        moveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    /** The map has nothing to load, so the callback runs on the next main-thread turn. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        view.post(callback::onMapLoaded);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // The position jumps at once and onCameraMove fires just once, where a real map moves in
        // steps and reports each frame; onCancel is never called.
        cameraPosition = update.position;
        if (moveListener != null) moveListener.onCameraMove();
        view.postDelayed(() -> {
            if (idleListener != null) idleListener.onCameraIdle();
            if (callback != null) callback.onFinish();
        }, durationMs);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
