/*
 * Lets the user pick a device location on a map and saves that place with its time zone to the
 * server. MapFactory builds the map inside parentMap and reports back through this fragment's
 * listener methods, mainly mapManager, initGoogleApi, move, step, setMoveAddress and
 * setMoveAddressFail. Once the map is ready, fillLocation centres it on the last known device
 * position. Outside China, typed text feeds an autocomplete list, and a picked suggestion is
 * handed to the map manager. submitData, preceded by getToken when no token is stored, asks the
 * map manager for address details. When an address arrives through setMoveAddress, a time zone is
 * resolved and saveDeviceInfo sends both, then reports to the listener kept in listent.
 */
package com.zalvelio.www.livingsence.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.app.LivingApplication;
import com.zalvelio.www.livingsence.bean.LatLngData;
import com.zalvelio.www.livingsence.dbmodule.dao.DeviceDao;
import com.zalvelio.www.livingsence.http.InterfaceFactory;
import com.zalvelio.www.livingsence.http.bean.DeviceInfo;
import com.zalvelio.www.livingsence.http.bean.WeatherDetail;
import com.zalvelio.www.livingsence.http.bean.city.CityInfo;
import com.zalvelio.www.livingsence.http.bean.city.TimeZoneInfo;
import com.zalvelio.www.livingsence.http.bean.sub.DevInfoBean;
import com.zalvelio.www.livingsence.map.IMapManager;
import com.zalvelio.www.livingsence.ui.InitActivity;
import com.zalvelio.www.livingsence.ui.MainActivity;
import com.zalvelio.www.livingsence.utils.MapFactory;
import com.zalvelio.www.livingsence.utils.RunningPool;
import com.zalvelio.www.livingsence.utils.SPUtils;
import com.zalvelio.www.livingsence.widget.AddressAdapter;
import com.zalvelio.www.livingsence.widget.PlaceAutocompleteAdapter;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.yxy.lib.base.app.ActivityStack;
import com.yxy.lib.base.ui.base.BaseFragment;

import java.util.TimeZone;

/**
 * The fragment is both the address list's item listener (select) and the map's move listener, so
 * most of its state changes arrive as callbacks rather than as direct calls.
 */
public class LocationFragment extends BaseFragment implements AddressAdapter.ItemAddressListener
        , MapFactory.OnMapMoveListener {
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    /**
     * Used only in initGoogleApi, where it is passed to AddressAdapter as the bounds argument.
     */
    private static final LatLngBounds BOUNDS_GREATER_SYDNEY = new LatLngBounds(
            new LatLng(-34.041458, 150.790100), new LatLng(-33.682247, 151.383362));

    /**
     * Used in select to produce a prediction's full text, though toString drops the bold span.
     */
    private static final CharacterStyle STYLE_BOLD = new StyleSpan(Typeface.BOLD);
    @BindView(R.id.page_layout)
    FrameLayout page_layout;
    @BindView(R.id.parent_map)
    FrameLayout parentMap;
    @BindView(R.id.search_et)
    EditText mSearch;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.search_rl)
    LinearLayout searchRl;
    @BindView(R.id.address_list)
    RecyclerView addressList;
    @BindView(R.id.my_location)
    ImageView myLocation;
    @BindView(R.id.marker_img)
    ImageView markerImg;

    private PlaceAutocompleteAdapter mAdapter;
    private AddressAdapter addressAdapter;
    private PendingResult<AutocompletePredictionBuffer> result;
    /**
     * While true, typed text runs the autocomplete filter. select clears it so that its own
     * setText does not search again, and empty text or showLocation set it back.
     */
    private Boolean isSearch = true;
    private MapFactory mapFactory;
    private IMapManager mapManager;
    private DevInfoBean devInfoBean;
    /**
     * Set by the map callback. When true, the search box does nothing and the time zone is fixed
     * to Asia/Shanghai.
     */
    private Boolean isInChina = false;
    /**
     * Becomes true on the first map move and stays true, after which step keeps updating latLng.
     */
    private Boolean isMove = false;
    /**
     * Last address handed in by setMoveAddress; saveDeviceInfo and its success callback read its
     * coordinates.
     */
    private Address moveAddress;
    private LatLngData latLng;
    private LocationRequest mLocationRequest;
    private Location location;
    /**
     * Set by submitData or getToken before the address request, and called once the device info
     * has been saved.
     */
    MainActivity.OnResultListener listent;
    private Unbinder unBinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The loading view stays up until the mapManager callback or a later request hides it.
        showLoading();
        // Passing this registers the fragment for the map callbacks, and the mapManager field
        // stays null until they arrive.
        mapFactory = new MapFactory(getActivity(), parentMap, this);
        addressList.setLayoutManager(new LinearLayoutManager(getActivity()));
        addressList.setItemAnimator(new DefaultItemAnimator());
        addressList.setHasFixedSize(true);
        addressList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map manager is null until the map callback arrives, so lifecycle calls made before
        // then are skipped.
        if (mapManager != null) {
            mapManager.onResume();
        }
    }

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_location;
    }

    /**
     * Takes the first source that has coordinates: the cached weather detail, then the stored
     * device info, then a network request. If a cached detail exists but its device info lacks
     * coordinates, nothing is shown and no request is made.
     */
    private void fillLocation() {
        WeatherDetail lastWeatherDetail = RunningPool.getInstance().getLastWeatherDetail();
        if (lastWeatherDetail != null) {
            devInfoBean = lastWeatherDetail.getDev_info();
            if (devInfoBean != null && devInfoBean.getLon() != null && devInfoBean.getLat() != null) {
                showLocation(devInfoBean.getCity(), devInfoBean.getLat(), devInfoBean.getLon());
            }
        } else {
            DeviceInfo deviceInfo = SPUtils.getDeviceInfo(getActivity(), SPUtils.getBindedDevice(getActivity()));
            if (deviceInfo != null && deviceInfo.getLon() != null && deviceInfo.getLat() != null) {
                showLocation(deviceInfo.getCity(), deviceInfo.getLat(), deviceInfo.getLon());
            } else {
                // On success the detail is cached and fillLocation runs again, this time taking
                // the first branch, so the recursion goes only one level deep.
                getWeatherDetail();
            }
        }
    }

    private void getWeatherDetail() {
        System.out.println("LocationFragment getWeatherDetail");
        InterfaceFactory.getInstance().getWeatherDetail(new InterfaceFactory.OnResultListener<WeatherDetail>() {
            @Override
            public void onSuccess(WeatherDetail weatherDetail) {
                RunningPool.getInstance().setLastWeatherDetail(weatherDetail);
                fillLocation();
            }

            @Override
            public void onError(int code, String msg) {
                // Only code 102 gets a response: a non-cancelable dialog whose single button logs
                // out. Any other error leaves the map without a position.
                if (code == 102) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View view = View.inflate(getActivity(), R.layout.custom_dialog, null);
                    builder.setView(view);
                    builder.setCancelable(false);
                    TextView msgText = (TextView) view.findViewById(R.id.msg);
                    msgText.setText(getString(R.string.Your_device_has_been_bound_by_others));
                    Button submitBtn = (Button) view.findViewById(R.id.submit_btn);
                    final AlertDialog dialog = builder.create();
                    submitBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performLogout();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Clears the stored user, closes the activities above the main one, and starts InitActivity in
     * a new task.
     */
    private void performLogout() {
        LivingApplication.getInstance().clearUserInfo();
        ActivityStack.getInstance().exitMainAfterActivity();
        Intent intent = new Intent(getActivity(), InitActivity.class);
        // NEW_TASK together with CLEAR_TASK drops the existing back stack, so Back cannot return
        // to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().startActivity(intent);
    }

    private void showLocation(String cityName, double lat, double lon) {
        latLng = new LatLngData(lat, lon);
        // Falls back to the factory's manager if the map callback has not stored one yet.
        if (mapManager == null) {
            mapManager = mapFactory.getMapManager();
        }
        mapManager.bind(cityName, latLng.getLatitude(), latLng.getLongitude());
        // Resetting isSearch lets the next typed text search again.
        isSearch = true;
    }


    @Override
    public void onDestroyView() {
        // The map is torn down before the base view and the ButterKnife bindings are released.
        if (mapManager != null) {
            mapManager.onDestroy();
        }
        super.onDestroyView();
        unBinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapManager != null) {
            mapManager.onPause();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the annotated fields and the my_location click handler; the returned Unbinder is
        // released in onDestroyView.
        unBinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void select(View view, AutocompletePrediction item) {
        // Cleared first so that the watcher fired by setText below does not start another
        // autocomplete query.
        isSearch = false;
        mSearch.setText(item.getFullText(STYLE_BOLD).toString());
        // Inside China only the text is filled in: the list is not cleared and no place lookup is
        // made.
        if (!isInChina) {
            addressAdapter.setCleanData();
            mapManager.getPlaceInfo(item);
        }
    }


    /**
     * Whichever path runs, the listener is stored and the map manager is asked for address
     * details, so the caller hears back only after the device info is saved, and is not called at
     * all on failure.
     */
    public void submitData(final MainActivity.OnResultListener listent) {
        Log.i("Location", "dev 时区问题 submitData before ----");
        if (TextUtils.isEmpty(SPUtils.getUserToken(getActivity()))) {
            getToken(listent);
        } else {
            showLoading();
            this.listent = listent;
            mapManager.getAddressDetail();
        }
    }

    /**
     * Fetches a token for the bound device and stores it in preferences and in the DeviceDao
     * table. It continues as submitData does only if the stored token is non-empty when read back.
     */
    public void getToken(final MainActivity.OnResultListener listenter) {
        showLoading();
        String bindedDevice = SPUtils.getBindedDevice(getActivity());
        InterfaceFactory.getInstance().getToken(bindedDevice, new InterfaceFactory.OnResultListener<DeviceInfo>() {
            @Override
            public void onSuccess(DeviceInfo deviceInfos) {
                Log.i("MapFragment", "Location --- getToken onSuccess");
                hideLoading();
                String dId = SPUtils.getBindedDevice(getActivity());
                SPUtils.setUserToken(getActivity(), deviceInfos.getDeviceToken());
                //写入数据表
                DeviceDao deviceDao = new DeviceDao(getContext());
                deviceDao.insert(deviceInfos.getDeviceToken(), dId);

                if (TextUtils.isEmpty(SPUtils.getUserToken(getActivity()))) {
                    Toast.makeText(getActivity(), R.string.request_fail, Toast.LENGTH_SHORT).show();
                } else {
                    showLoading();
                    LocationFragment.this.listent = listenter;
                    mapManager.getAddressDetail();
                }
            }

            @Override
            public void onError(int code, String msg) {
                Log.i("MapFragment", "dev 时区问题 getToken onError msg:" + msg);
                hideLoading();
                Toast.makeText(getActivity(), R.string.request_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * moveAddress must already be set; setMoveAddress sets it before calling this. Offsets are in
     * seconds and their sum is sent as hours. For example, raw 28800 plus DST 0 gives 28800, which
     * is sent as 8, and 19800 (+5:30) as 5.5.
     */
    private void saveDeviceInfo(final CityInfo cityInfo, TimeZoneInfo timeZone) {
        Long itimeZone = timeZone.getRawOffset() + timeZone.getDstOffset();
        Log.i("LocationFragment", "Location --- itimeZone：" + itimeZone + ",TimeZoneId:" + timeZone.getTimeZoneId());
        InterfaceFactory.getInstance().setDeviceInfo(getActivity(), cityInfo.country, cityInfo.city,
                timeZone.getTimeZoneId(),
                itimeZone / 3600.0,
                moveAddress.getLongitude(), moveAddress.getLatitude(), new InterfaceFactory.OnResultListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // The runnable goes through postRunable with no delay. It records the
                        // saved place in devInfoBean so that my_location later recentres on it,
                        // clears the need-set flag, and then reports success.
                        postRunable(new Runnable() {
                            @Override
                            public void run() {
                                // devInfoBean is null when fillLocation took its position from the
                                // stored device info or found none.
                                if (devInfoBean == null)
                                    devInfoBean = new DevInfoBean();
                                devInfoBean.setCity(cityInfo.city);
                                devInfoBean.setLat(moveAddress.getLatitude());
                                devInfoBean.setLon(moveAddress.getLongitude());
                                hideLoading();
                                SPUtils.setNeedSetDeviceInfo(getActivity(), false);
                                listent.onSuccess();
                            }
                        }, 0);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On failure the listener is not called, and the server's message is shown
                        // unchanged.
                        hideLoading();
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * // 回显位置
     */
    @OnClick(R.id.my_location)
    public void onViewClicked() {
        // as in fillLocation, a device info without coordinates has no place to show
        if (devInfoBean != null && devInfoBean.getLat() != null && devInfoBean.getLon() != null) {
            showLocation(devInfoBean.getCity(), devInfoBean.getLat(), devInfoBean.getLon());
        }
    }

    @Override
    public void move() {
        // Only the first move shows the marker image; nothing here hides it again.
        if (!isMove) {
            isMove = true;
            markerImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void step(LatLngData latLng) {
        // Before any move, map steps are ignored and latLng keeps the value set by showLocation.
        if (isMove)
            this.latLng = latLng;
    }

    @Override
    public void setMoveAddress(Address address) {
        Log.i("LocationFragment", "Location --- 时区问题 LocationFragment 已获取到具体地址 准备去获取时区 isInChina：" + isInChina);
        moveAddress = address;
        // Seconds since the epoch; for example, 5,999 ms gives 5. It is sent as a string with the
        // time zone request.
        long timestamp = System.currentTimeMillis() / 1000;
        // Either the map's China flag or a device zone of Asia/Shanghai skips the network lookup
        // and uses a fixed UTC+8 zone with no DST.
        if (isInChina || TimeZone.getDefault().getID().equals("Asia/Shanghai")) {
            CityInfo cityInfo = new CityInfo();
            cityInfo.city = moveAddress.getLocality();
            cityInfo.country = moveAddress.getCountryName();
            TimeZoneInfo timeZoneInfo = new TimeZoneInfo();
            timeZoneInfo.setTimeZoneId("Asia/Shanghai");
            timeZoneInfo.setDstOffset(0);
            timeZoneInfo.setRawOffset(28800);
            saveDeviceInfo(cityInfo, timeZoneInfo);
        } else {
            // Otherwise the zone is looked up from the address coordinates, and both outcomes end
            // in saveDeviceInfo.
            InterfaceFactory.getInstance().getTimeZone(moveAddress.getLatitude(),
                    moveAddress.getLongitude(), String.valueOf(timestamp), new InterfaceFactory.OnResultListener<TimeZoneInfo>() {
                        @Override
                        public void onSuccess(TimeZoneInfo timeZone) {
                            Log.i("LocationFragment", "Location --- 时区问题 获取google时区成功");
                            CityInfo cityInfo = new CityInfo();
                            cityInfo.city = moveAddress.getLocality();
                            cityInfo.country = moveAddress.getCountryName();
                            saveDeviceInfo(cityInfo, timeZone);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // Loading is hidden and a toast is shown, yet the save still goes
                            // ahead with the device's own zone.
                            hideLoading();
                            Log.i("LocationFragment", "dev 时区问题 获取google时区失败");
                            Toast.makeText(getActivity(), R.string.timezone_no_get, Toast.LENGTH_SHORT).show();
                            CityInfo cityInfo = new CityInfo();
                            cityInfo.city = moveAddress.getLocality();
                            cityInfo.country = moveAddress.getCountryName();
                            TimeZoneInfo timeZoneInfo = new TimeZoneInfo();
                            timeZoneInfo.setTimeZoneId(TimeZone.getDefault().getID());
                            // offsets are kept in seconds, TimeZone reports milliseconds
                            timeZoneInfo.setRawOffset(TimeZone.getDefault().getRawOffset() / 1000);
                            timeZoneInfo.setDstOffset(0);
                            saveDeviceInfo(cityInfo, timeZoneInfo);
                        }
                    });

        }

    }

    @Override
    public void initGoogleApi(GoogleApiClient mGoogleApiClient) {
        // The callback can arrive after the activity is gone; in that case no adapter is created
        // and addressAdapter stays null.
        if (getActivity() != null && !getActivity().isFinishing()) {
            addressAdapter = new AddressAdapter(getActivity(), mGoogleApiClient,
                    BOUNDS_GREATER_SYDNEY, null, this);
            addressList.setAdapter(addressAdapter);
        }
    }

    @Override
    public void mapManager(IMapManager mapManager, final boolean isInChina) {
        // The manager and China flag are stored before fillLocation and the watcher below use
        // them.
        hideLoading();
        this.mapManager = mapManager;
        this.isInChina = isInChina;
        fillLocation();
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = mSearch.getText().toString();
                // In China the watcher ignores input, so addressAdapter is never touched on that
                // path.
                if (!isInChina) {
                    if (!TextUtils.isEmpty(str)) {
                        if (isSearch) {
                            addressAdapter.getFilter().filter(str);
                        }
                        // Non-empty text narrows the side padding to 20 and shows cancel. Clearing
                        // the text restores 60, hides cancel and empties the list.
                        searchRl.setPadding(20, 20, 20, 20);
                        cancel.setVisibility(View.VISIBLE);
                    } else {
                        isSearch = true;
                        cancel.setVisibility(View.GONE);
                        addressAdapter.setCleanData();
                        searchRl.setPadding(60, 20, 60, 20);
                    }
                }
            }
        });
    }

    @Override
    public void setMoveAddressFail() {
        System.out.println("dev LocationFragment setMoveAddressFail");
        hideLoading();
        LocationManager locationManager
                = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // 是否开启定位
        boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        System.out.println("Location --- fail GPS isOpen：" + isOpen);
        if (!isOpen)
            Toast.makeText(getActivity(), getString(R.string.Please_check_your_gps), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(getActivity(), getString(R.string.location_fail), Toast.LENGTH_SHORT).show();
    }

}
