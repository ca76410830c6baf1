/*
 * Drives a Google map inside an Android screen and turns positions into addresses for a
 * MapFactory.OnMapMoveListener. The constructor inflates the map layout and asks for the map.
 * onMapReady then wires the camera listeners, connects a GoogleApiClient and reads a LocationUtils
 * fix. onConnected picks a start point from the bound coordinates, the last fused location, the
 * GPS provider's last fix or that LocationUtils fix, and geocodes it. Camera motion is reported to
 * the listener, and each idle position is kept so getAddressDetail() can reverse-geocode it on
 * demand. Geocoding runs on an RxJava io thread and reports on the main thread, so city,
 * moveAddress and myAddress are written from both threads and from the map and Places callbacks.
 */
package com.zalvelio.www.livingsence.map.google;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.bean.LatLngData;
import com.zalvelio.www.livingsence.map.IMapManager;
import com.zalvelio.www.livingsence.utils.LocationUtils;
import com.zalvelio.www.livingsence.utils.MapFactory;
import com.zalvelio.www.livingsence.utils.ToastUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * One instance receives the map-ready, camera, fused-location and API-client callbacks; onCreate,
 * onResume and onPause do nothing, so setup happens in the constructor and onMapReady.
 */
public class GoogleMapManager implements
        IMapManager,
        OnMapReadyCallback,
        GoogleMap.OnCameraMoveListener,
        GoogleMap.OnCameraIdleListener,
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";

    private Context context;
    private FrameLayout mapParent;

    /**
     * Current target coordinates, written by bind, getPlaceInfo and onConnected; onConnected
     * treats both being exactly 0 as not set, so a point bound at (0, 0) is replaced by the last
     * fused location.
     */
    public double lat, lng;
    /**
     * show() does nothing while this is empty; it is set by bind, getPlaceInfo and myLocation, and
     * by geocoding on the io thread.
     */
    private String city;
    /**
     * latLngData holds the last camera-idle target and latLngDataGps the LocationUtils fix read in
     * onMapReady; getAddressDetail() prefers the first and falls back to the second.
     */
    private LatLngData latLngData, latLngDataGps;
    /**
     * myAddress is the geocoded start point from onConnected; moveAddress is the last geocoded
     * moved point and becomes null when a moved-point lookup finds nothing.
     */
    private Address myAddress, moveAddress;
    private MapFactory.OnMapMoveListener listener;
    private LocationUtils locationUtils;
    private Marker marker;
    private MarkerOptions options;
    private LocationRequest mLocationRequest;
    /**
     * Set from the fused provider's last location in onConnected and then refreshed by
     * onLocationChanged.
     */
    private Location mLocation;
    private GoogleMap mGoogleMap;
    private UiSettings mUiSettings;
    /**
     * Null until onMapReady builds it; getPlaceInfo uses it, and onDestroy checks it before
     * stopping updates.
     */
    private GoogleApiClient googleApiClient;
    private String country;
    private FusedLocationProviderClient fusedLocationProviderClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * context must be a FragmentActivity because it is cast to reach the fragment manager, and
     * rootView must contain R.id.parent_map. R.id.google_map is looked up only after
     * fragment_googlemap is inflated into that parent, so that layout must supply it. The map
     * arrives later through onMapReady, so getMap() returns null until then.
     */
    public GoogleMapManager(Context context, View rootView, MapFactory.OnMapMoveListener listener) {
        this.context = context;
        this.listener = listener;
        mapParent = rootView.findViewById(R.id.parent_map);
        LayoutInflater.from(context).inflate(R.layout.fragment_googlemap, mapParent);
        SupportMapFragment supportMapFragment = (SupportMapFragment) ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.google_map);

        Log.i("GoogleMapManager", "Location --- getMapAsync");
        supportMapFragment.getMapAsync(this);
    }

    @Override
    public void bind() {
    }

    /**
     * Nonzero coordinates stored here keep onConnected from replacing them with the last fused
     * location. The camera only moves if city is non-empty and the map is already ready.
     */
    @Override
    public void bind(String city, double lat, double lng) {
        this.city = city;
        this.lat = lat;
        this.lng = lng;
        Log.i("GoogleMapManager", "Location --- bind lat：" + lat + ",lng:" + lng);
        show(lat, lng);
    }

    @Override
    public GoogleMap getMap() {
        return mGoogleMap;
    }


    /**
     * Does nothing when city is empty, Play services are unavailable or onMapReady has not run
     * yet. Otherwise the camera move waits for the map-loaded callback and then animates over 2000
     * ms to zoom 16 on the given point. Example: bind("X", 48.85, 2.35) ends with the camera
     * centred on 48.85, 2.35.
     */
    private void show(final double lat, final double lng) {
        if (TextUtils.isEmpty(city)) {
            return;
        }
        // Cleared before moving so a bubble is not left at the old point.
        if (marker != null) {
            marker.remove();
        }

        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            if (mGoogleMap != null) {
                Log.i("GoogleMapManager", "Location --- show setOnMapLoadedCallback before");
                mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        Log.i("GoogleMapManager", "Location --- show setOnMapLoadedCallback after lat:" + lat + ",lng:" + lng);
                        LatLng latLng = new LatLng(lat, lng);
                                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16),2000, new GoogleMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                                Log.i("GoogleMapManager", "Location --- onFinish lat：" + lat + ",lng:" + lng);
                            }

                            @Override
                            public void onCancel() {
                                Log.i("GoogleMapManager", "Location --- onCancel");
                            }
                        });
                    }
                });
            }
        }

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {

    }

    /**
     * Stops the location updates that onConnected asked for and lets the client go.
     */
    @Override
    public void onDestroy() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            googleApiClient.disconnect();
        }
    }

    /**
     * data must be an AutocompletePrediction, and this must not run before onMapReady, which
     * creates the client. On a successful lookup with at least one place, the first place's
     * coordinates and name become lat, lng and city before show() moves the camera. Any other
     * result changes nothing.
     */
    @Override
    public void getPlaceInfo(Object data) {
        System.out.println("Location --- getPlaceInfo --");
        AutocompletePrediction autocompletePrediction = (AutocompletePrediction) data;
        Places.GeoDataApi.getPlaceById(googleApiClient, autocompletePrediction.getPlaceId()).setResultCallback((PlaceBuffer places) -> {
                    if (places.getStatus().isSuccess() && places.getCount() > 0) {
                        final Place place = places.get(0);
                        lat = place.getLatLng().latitude;
                        lng = place.getLatLng().longitude;
                        city = place.getName().toString();
                        show(place.getLatLng().latitude, place.getLatLng().longitude);
                    }
                    // Runs for every result, success or not, so the PlaceBuffer is always
                    // released.
                    places.release();
                }

        );
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        System.out.println("Location --- GoogleMapManager onMapReady ----");
        mGoogleMap = googleMap;
        googleMap.setMapType(1);

        // The camera listeners are attached only here, so move and idle events reach the listener
        // only after the map is ready.
        mGoogleMap.setOnCameraMoveListener(this);
        mGoogleMap.setOnCameraIdleListener(this);

        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Built before connect() so that onConnected, which passes it to requestLocationUpdates,
        // always has it.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1000)
                .setFastestInterval(10 * 1000);
        // Connection completes asynchronously in onConnected; a failure lands in
        // onConnectionFailed, which does nothing.
        googleApiClient.connect();

        // getLocation must be called before showLocation. A null fix leaves latLngDataGps null,
        // and onConnected and getAddressDetail() check for that before using it.
        locationUtils = LocationUtils.getInstance(context);
        locationUtils.getLocation();
        Location location = locationUtils.showLocation();
        if (location != null) {
            latLngDataGps = new LatLngData(location.getLatitude(), location.getLongitude());//保存用户当前定位坐标，为空弹框提示
            System.out.println("Location --- gps lat:" + latLngDataGps.getLatitude() + ",lng:" + latLngDataGps.getLongitude());
        }
    }


    /**
     * Fires whenever camera motion ends, including the animation started by show(). The target
     * overwrites latLngData, so getAddressDetail() works on the latest resting point, and the same
     * point goes to the listener.
     */
    @Override
    public void onCameraIdle() {
        double lat = mGoogleMap.getCameraPosition().target.latitude;
        double lng = mGoogleMap.getCameraPosition().target.longitude;
        Log.i("GoogleMapManager", "Location --- onCameraIdle lat：" + lat + ",lng:" + lng);

        latLngData = new LatLngData(lat, lng);
        listener.step(latLngData);
    }

    /**
     * Called repeatedly while the camera moves, so listener.move runs many times per gesture.
     */
    @Override
    public void onCameraMove() {
        if (marker != null) {//隐藏定位小气泡
            marker.remove();
        }
        listener.move();

    }

    private Boolean isLocation = false;
    private Boolean isShow = isLocation;

    /**
     * Chooses the start point in this order: coordinates already in lat and lng, the fused last
     * location, the GPS provider's last known location, then latLngDataGps. With none, or with GPS
     * off, it shows a GPS toast. Each chosen point is geocoded with isMyLocation true and
     * isSaveLocation false, so the listener is never handed that address here.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.i("Location", "Location --- GoogleMapManager onConnected --");
        mLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        System.out.println("Location --- Google Map OnConnected  获取lat ： " + lat + "  lng ： " + lng + ",mLocation is null:" + (mLocation == null));
        // 没有初始经纬度时，使用最后一次的定位
        if (mLocation != null && lat == 0 && lng == 0) {
            lat = mLocation.getLatitude();
            lng = mLocation.getLongitude();
            System.out.println("Location --- lat = " + mLocation.getLatitude() + "  lng = " + mLocation.getLongitude());
        }
        // Updates only refresh mLocation through onLocationChanged; they never move the map or
        // change lat and lng.
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this);
        listener.initGoogleApi(googleApiClient);


        // Reached only when neither bind, a place nor the fused provider supplied a point, with
        // (0, 0) serving as the not-set marker.
        if (mLocation == null && lat == 0 && lng == 0) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // 判断GPS模块是否开启
            boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            System.out.println("Location --- GPS isOpen：" + isOpen);
            // 设置定位参数
            Criteria criteria = new Criteria();
            // getBestProvider is asked for enabled providers only, and it is consulted only when
            // the GPS provider is on.
            if (isOpen) {
                // 获取定位提供者
                String provider = locationManager.getBestProvider(criteria, true);

                // 获取定位信息
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    lat = location.getLatitude();
                    lng = location.getLongitude();
                    System.out.println("Location ---LocationManager 获取 lat = " + lat + "  lng = " + lng);
                    getAddressDetail(lat, lng, true, false);
                } else {
                    System.out.println("Location --- getLastKnownLocation is null");
                    // Falls back to the LocationUtils fix from onMapReady, which is null if that
                    // fix failed.
                    if (latLngDataGps == null) {
                        Toast.makeText(context.getApplicationContext(), context.getApplicationContext().getString(R.string.Please_check_your_gps),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        lat = latLngDataGps.getLatitude();
                        lng = latLngDataGps.getLongitude();
                            getAddressDetail(lat, lng, true, false);
                    }
                }
            } else {
                Toast.makeText(context.getApplicationContext(), context.getApplicationContext().getString(R.string.Please_check_your_gps),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            getAddressDetail(lat, lng, true, false);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Only mLocation changes; the camera, lat and lng stay as they are.
     */
    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
    }

    /**
     * Reverse-geocodes one point in English and reports to the listener on the main thread. The
     * Geocoder is built on the calling thread because Observable.just takes a ready value; only
     * getFromLocation runs on io. A found address gets its locality filled from the admin area
     * when empty, updates city and is stamped with the queried coordinates. An empty result maps
     * to null, which RxJava 2 turns into an error, so the listener receives setMoveAddressFail.
     */
    @Override
    public void getAddressDetail(final Double latitude, final Double longitude) {
        Log.i("Location", "Location --- getAddressDetail1 lat:" + latitude + ",lng:" + longitude);
        Observable.just(new Geocoder(context, Locale.ENGLISH)).map(new Function<Geocoder, Address>() {
            @Override
            public Address apply(Geocoder geocoder) {
                // A local, so a lookup that overlaps this one on another io thread cannot swap
                // the address returned.
                Address moveAddress;
                try {
                    List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    if (addresses.size() > 0) {
                        moveAddress = addresses.get(0);
                        if (TextUtils.isEmpty(moveAddress.getLocality())) {
                            moveAddress.setLocality(moveAddress.getAdminArea());
                        }
                        city = moveAddress.getLocality();
                        moveAddress.setLatitude(latitude);
                        moveAddress.setLongitude(longitude);
                    } else {
                        moveAddress = null;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // An I/O failure from the geocoder still produces an address from the current
                    // city and the queried point, so the listener gets setMoveAddress rather than
                    // a failure.
                    moveAddress = new Address(Locale.getDefault());
                    moveAddress.setLocality(city);
                    moveAddress.setLatitude(latitude);
                    moveAddress.setLongitude(longitude);
                }
                GoogleMapManager.this.moveAddress = moveAddress;
                return moveAddress;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Address>() {
            @Override
            public void accept(Address a) {
                if (a != null) {
                    listener.setMoveAddress(a);
                } else {
                    listener.setMoveAddressFail();
                }
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                listener.setMoveAddressFail();
                System.out.println(throwable.getMessage());
            }
        });
    }


    public void getAddressDetail(Double latitude, Double longitude, Boolean isMyLocation, Boolean isSaveLocation) {
        // When isMyLocation is true this returns whatever moveAddress already held, not the new
        // result. If that is still null, RxJava 2 rejects the null from map and the error consumer
        // runs, which then centres the map through myLocation(). A point with no address clears
        // moveAddress, so it takes the error path too, as does an IOException from the geocoder.
        Observable.just(new Geocoder(context, Locale.ENGLISH)).map((Geocoder geocoder) -> {
                    List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    Log.i("Location", "Location --- getAddressDetail2 addresses.size:" + addresses.size());
                    if (addresses.size() > 0) {
                        // A my-location result is stored in myAddress and leaves city alone; only
                        // a moved point updates city.
                        if (isMyLocation) {
                            myAddress = addresses.get(0);
                            if (TextUtils.isEmpty(myAddress.getLocality())) {
                                myAddress.setLocality(myAddress.getAdminArea());
                            }
                            myAddress.setLatitude(latitude);
                            myAddress.setLongitude(longitude);
                        } else {
                            moveAddress = addresses.get(0);
                            if (TextUtils.isEmpty(moveAddress.getLocality())) {
                                moveAddress.setLocality(moveAddress.getAdminArea());
                            }
                            city = moveAddress.getLocality();
                            moveAddress.setLatitude(latitude);
                            moveAddress.setLongitude(longitude);
                        }
                    } else if (!isMyLocation) {
                        moveAddress = null;
                    }
                    // 返回全局变量 moveAddress
                    return moveAddress;
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(address -> {
            // With isSaveLocation false, as in onConnected, a successful lookup reaches no one.
            if (isSaveLocation) {// 是否保存位置坐标，通过 listener.setMoveAddress(address) 保存起来
                System.out.println("Location --- xyz setMoveAddress getAddressDetail address:" + address.toString());
                listener.setMoveAddress(address);
            }
        }, e -> {
            System.out.println("Location --- moveAddress为空  是否显示我的位置 = " + isMyLocation + ",isSaveLocation:" + isSaveLocation);

            if (isMyLocation) {
                myLocation();
            } else {
                // A failed moved-point lookup that is not being saved is dropped.
                if (isSaveLocation) {
                    listener.setMoveAddressFail();
                    System.out.println(e.getMessage());
                }
            }

        });
    }

    /**
     * Moves the camera to the geocoded start point and takes city from its locality. If the
     * locality and admin area were both empty, city ends up empty and show() returns without
     * moving. While myAddress is still null, this only logs.
     */
    public void myLocation() {
        if (myAddress != null) {
            System.out.println("Location --- 我的地理位置： myAddress.getLatitude() = " + myAddress.getLatitude() + "  myAddress.getLongitude() = " + myAddress.getLongitude() + "  city = " + city);
            city = myAddress.getLocality();
            if (TextUtils.isEmpty(city)) {
                System.out.println("Location --- this.city is null");
            } else {
                System.out.println("Location --- this.city:" + city);
            }
            show(myAddress.getLatitude(), myAddress.getLongitude());

        } else {
            System.out.println("Location --- myAddress = null");
        }
    }

    /**
     * Resolves an address for the point the user settled on and reports it through setMoveAddress
     * or setMoveAddressFail. Coordinates come from latLngData, then latLngDataGps, then a fresh
     * LocationUtils fix. Each is geocoded with isMyLocation false and isSaveLocation true, which
     * also updates moveAddress and city.
     */
    @Override
    public void getAddressDetail() {

        //有选择的位置坐标，用选择的坐标，没有选择，用定位的坐标，都没有，Toast提示：无法定位您的位置
        if (latLngData == null) {
            System.out.println("Location --- getAddressDetail LngData为空 未移动到具体位置");
            if (latLngDataGps == null) {
                // The no-location toast appears even when the fresh fix below then succeeds.
                ToastUtil.show(context.getString(R.string.no_locate_your_location), context.getApplicationContext());
                if (locationUtils != null) {
                    locationUtils.getLocation();
                    // showLocation 的时候需要先调用 getLocation
                    Location location = locationUtils.showLocation();
                    if (location == null) {
                        System.out.println("Location --- getAddressDetail showLocation null");
                        if (listener != null) {
                            listener.setMoveAddressFail();
                        }
                    } else {
                        System.out.println("Location --- getAddressDetail showLocation not null");
                        getAddressDetail(location.getLatitude(), location.getLongitude(), false, true);
                    }
                } else {
                    if (listener != null) {
                        System.out.println("Location --- getAddressDetail setMoveAddressFail");
                        listener.setMoveAddressFail();
                    }
                }
                // The fresh-fix lookup, if any, has already started, so the shared lookup at the
                // end must not run as well.
                return;
            } else {
                System.out.println("Location --- getAddressDetail latLngDataGps != null");
                // Overwrites latLngData, so later calls keep using the GPS point until the camera
                // next goes idle.
                latLngData = latLngDataGps;
            }
        } else {
            // A camera target of exactly (0, 0) counts as no target. Example: an idle target of
            // (0.0, 0.0) with latLngDataGps at (51.5, -0.12) geocodes (51.5, -0.12) instead.
            if (latLngData.getLatitude() == 0 && latLngData.getLongitude() == 0) {
                if (latLngDataGps != null) {
                    latLngData = latLngDataGps;
                } else {
                    // If locationUtils is null because onMapReady has not run, control falls
                    // through and (0, 0) itself is geocoded.
                    if (locationUtils != null) {
                        locationUtils.getLocation();
                        // showLocation 的时候需要先调用 getLocation
                        Location location = locationUtils.showLocation();
                        if (location != null) {
                            getAddressDetail(location.getLatitude(), location.getLongitude(), false, true);
                            return;
                        } else {
                            if (listener != null) {
                                listener.setMoveAddressFail();
                            }
                            return;
                        }
                    }

                }
            }
        }
        System.out.println("Location --- getAddressDetail-lat:" + latLngData.getLatitude() + ",latLngData.lng:" + latLngData.getLongitude());
        // Every path that has not returned reaches this point with latLngData non-null.
        getAddressDetail(latLngData.getLatitude(), latLngData.getLongitude(), false, true);

    }
}
