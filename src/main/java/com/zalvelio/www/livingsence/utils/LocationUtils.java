/*
 * Keeps one process-wide location source, built by the first getInstance call, whose constructor
 * runs getLocation. getLocation prefers the network provider over GPS and returns early when
 * neither provider is enabled or no location permission is granted. Otherwise it seeds the cached
 * fix from the last known location and registers a listener that overwrites the cache on each
 * update. showLocation returns that cache, which stays null until a fix arrives; getAddress is an
 * independent static reverse-geocoding helper.
 */
package com.zalvelio.www.livingsence.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.List;
import java.util.Locale;

/**
 * Process-wide singleton. The application context of the first getInstance call is kept; later
 * contexts are ignored.
 */
public class LocationUtils {
    private final Context mContext;
    private LocationManager locationManager;
    private String locationProvider;
    /**
     * Latest fix, taken from the last known location or from the listener; only non-null values
     * are stored.
     */
    private Location location;

    // 创建一个私有的构造函数
    private LocationUtils(Context mContext) {
        // the application's, so the singleton holds no activity
        this.mContext = mContext.getApplicationContext();
        getLocation();
    }

    // 必须是volatile变量
    private volatile static LocationUtils uniqueInstance;

    //采用双重校验的方式，提供单例
    public static LocationUtils getInstance(Context context) {
        if (uniqueInstance == null) {
            synchronized (LocationUtils.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new LocationUtils(context);
                }
            }
        }
        return uniqueInstance;
    }


    /**
     * Public so it can be called again, e.g. once permission has been granted after construction;
     * an early return leaves the earlier provider and cached fix in place.
     */
    public void getLocation() {
        // 获取LocationManager服务
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        //获取所以可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是网络定位
            Log.d("TAG", "Location --- 如果是网络定位");
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS定位
            Log.d("TAG", "Location --- 如果是GPS定位");
            locationProvider = LocationManager.GPS_PROVIDER;
        } else {
            Log.d("TAG", "Location --- 没有可用的位置提供器");
            return;
        }
        // 判断是否有权限
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d("TAG", "Location ---checkSelfPermission return 1");
            return;
        }
        // Either permission is enough; registration stops only when both fine and coarse location
        // are missing.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d("TAG", "Location ---checkSelfPermission return 2");
            return;
        }
        // Seeds the cache at once so showLocation can return something before the first update; a
        // null result keeps the earlier value.
        Location lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);

        if (lastKnownLocation != null) {
            setLocation(lastKnownLocation);
        }

        // A minimum time and distance of 0 ask for every update. Every call registers the same
        // listener, which replaces its earlier request instead of adding one.
        locationManager.requestLocationUpdates(locationProvider, 0, 0, locationListener);
    }

    /**
     * Callbacks run on the looper of the thread that called getLocation, so that thread needs one.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                setLocation(location);
            }
        }
    };


    private void setLocation(Location location) {
        this.location = location;
    }


    /**
     * Returns the cached fix as is; it is null until a last known location or an update has
     * arrived.
     */
    public Location showLocation() {
        return location;
    }

    //转换地址对象，就可以获取其中丰富的信息
    //重新编码，通过经纬度确实地址
    public static String getAddress(Context context, Location location) {
        // Asks the Geocoder for at most one result, so the loop runs at most once and the result
        // is that address's first line. A null location, an empty result or any exception, e.g.
        // when the geocoding backend is unavailable, gives null.
        List<Address> locationList = null;
        String address = null;
        try {
            if (location != null) {
                // 创建一个解码器
                Geocoder gc = new Geocoder(context, Locale.getDefault());
                //解析经纬度，获取地址信息
                locationList = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                Log.v("TAG", "Location --- 获取地址信息：" + locationList.toString());
                for (int i = 0; i < locationList.size(); i++) {
                    // Log refuses a null message, and these parts are often missing.
                    Log.d("TAG", String.valueOf(locationList.get(i).getSubAdminArea()));
                    Log.d("TAG", String.valueOf(locationList.get(i).getAdminArea()));
                    Log.d("TAG", String.valueOf(locationList.get(i).getLocality()));
                    Log.d("TAG", String.valueOf(locationList.get(i).getAddressLine(0)));
                    address = locationList.get(i).getAddressLine(0);

                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;

    }


}
