/*
 * Hosts a map with an address-search box where the user places a marker to set a device's
 * location, then sends the city, time zone and coordinates to the server. MapFactory builds the
 * map and reports back through the OnMapMoveListener methods. The mapManager callback delivers the
 * active IMapManager and an isInChina flag, and that flag picks the suggestion adapter and the
 * time-zone source. submitData stores a listener and asks for the address; setMoveAddress resolves
 * a time zone, and saveDeviceInfo then sends everything and fires that listener. getToken and
 * bindDevice chain device-token retrieval and account binding into that same submit flow, which
 * ends by opening the main screen and finishing the activity.
 */
package com.zalvelio.www.livingsence.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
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
import com.zalvelio.www.livingsence.http.bean.ResetPwdResult;
import com.zalvelio.www.livingsence.http.bean.WeatherDetail;
import com.zalvelio.www.livingsence.http.bean.city.CityInfo;
import com.zalvelio.www.livingsence.http.bean.city.TimeZoneInfo;
import com.zalvelio.www.livingsence.http.bean.sub.DevInfoBean;
import com.zalvelio.www.livingsence.map.AmapAddressAdapter;
import com.zalvelio.www.livingsence.map.IMapManager;
import com.zalvelio.www.livingsence.ui.InitActivity;
import com.zalvelio.www.livingsence.ui.MainActivity;
import com.zalvelio.www.livingsence.utils.MapFactory;
import com.zalvelio.www.livingsence.utils.RunningPool;
import com.zalvelio.www.livingsence.utils.SPUtils;
import com.zalvelio.www.livingsence.widget.AddressAdapter;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.yxy.lib.base.app.ActivityStack;
import com.yxy.lib.base.ui.base.BaseFragment;

import java.util.TimeZone;

public class MapFragment extends BaseFragment implements AddressAdapter.ItemAddressListener, MapFactory.OnMapMoveListener {


    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    @BindView(com.zalvelio.www.livingsence.R.id.page_layout)
    FrameLayout page_layout;
    @BindView(com.zalvelio.www.livingsence.R.id.parent_map)
    FrameLayout parentMap;
    @BindView(com.zalvelio.www.livingsence.R.id.search_et)
    EditText mSearch;
    @BindView(com.zalvelio.www.livingsence.R.id.cancel)
    TextView cancel;
    @BindView(com.zalvelio.www.livingsence.R.id.search_rl)
    LinearLayout searchRl;
    @BindView(com.zalvelio.www.livingsence.R.id.address_list)
    RecyclerView addressList;
    @BindView(com.zalvelio.www.livingsence.R.id.my_location)
    ImageView myLocation;
    @BindView(com.zalvelio.www.livingsence.R.id.marker_img)
    ImageView markerImg;
    /**
     * Created in initView with parentMap as the map container; showLocation falls back to its
     * getMapManager when the mapManager callback has not yet supplied a manager.
     */
    private MapFactory mapFactory;
    /**
     * Set by the mapManager callback or lazily in showLocation; the lifecycle methods forward to
     * it only when it is non-null.
     */
    private IMapManager mapManager;
    /**
     * Becomes true on the first move callback and is never reset here, so the marker image is
     * shown once and every later step position is kept.
     */
    private Boolean isMove = false;
    private Unbinder unbinder;
    /**
     * Last marker position, written by showLocation and by step once a drag has started.
     */
    private LatLngData latLng;
    private AddressAdapter addressAdapter;
    private AmapAddressAdapter amapAddressAdapter;
    /**
     * When true, search-text changes and suggestion taps skip the Google adapter, and
     * setMoveAddress uses a fixed Asia/Shanghai zone instead of a remote lookup.
     */
    private Boolean isInChina = false;
    /**
     * Bounds handed to AddressAdapter for autocomplete, given as the southwest corner and then the
     * northeast corner, the order LatLngBounds expects.
     */
    private static final LatLngBounds BOUNDS_GREATER_SYDNEY = new LatLngBounds(
            new LatLng(-34.041458, 150.790100), new LatLng(-33.682247, 151.383362));
    /**
     * Passed to getFullText, but toString drops the span, so only plain text reaches the search
     * box.
     */
    private static final CharacterStyle STYLE_BOLD = new StyleSpan(Typeface.BOLD);


    /**
     * Cleared by select so the text it writes into the box is not filtered again; showLocation and
     * an emptied box set it back to true.
     */
    private Boolean isSearch = true;
    /**
     * Filled after a successful save; once set, the my-location button recenters on the saved city
     * and coordinates instead of the manager's default bind.
     */
    private DevInfoBean devInfoBean;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    protected int fragmentResId() {
        // Each id in this layout backs a required binding, so a missing id makes binding fail when
        // the view is created.
        return com.zalvelio.www.livingsence.R.layout.fragment_location;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // parentMap must already be bound, because the factory draws the map into it and calls
        // back into this fragment later.
        mapFactory = new MapFactory(getActivity(), parentMap, this);
        addressList.setLayoutManager(new LinearLayoutManager(getActivity()));
        addressList.setItemAnimator(new DefaultItemAnimator());
        // Fixed size is safe here because changes to the suggestions never resize the list view
        // itself.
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
        if (mapManager != null) {
            mapManager.onResume();
        }

        long startTime = System.currentTimeMillis();
        Log.d("LocationFragment", "time :" + (System.currentTimeMillis() - startTime));
    }

    private PendingResult<AutocompletePredictionBuffer> result;


    @OnClick(com.zalvelio.www.livingsence.R.id.my_location)
    public void onViewClicked() {
        // Saved device coordinates take priority; without a saved device the manager's default
        // location is shown.
        if (devInfoBean != null) {
            showLocation(devInfoBean.getCity(), devInfoBean.getLat(), devInfoBean.getLon());
        } else {
            showLocation();
        }
    }

    /**
     * 在地图上填充位置信息
     */
    private void fillLocation() {
        if (RunningPool.getInstance().getLastWeatherDetail() != null) {
            showLocation();
        } else {
            String deviceId = SPUtils.getBindedDevice(getActivity());
            SPUtils.getDeviceInfo(getActivity(), deviceId);
            showLocation();
        }
    }


    /**
     * 获取设备 token
     */
    public void getToken() {
        showLoading();
        String deviceID = SPUtils.getBindedDevice(getActivity());
        InterfaceFactory.getInstance().getToken(deviceID, new InterfaceFactory.OnResultListener<DeviceInfo>() {
            @Override
            public void onSuccess(DeviceInfo deviceInfos) {
                Log.i("MapFragment", "Location --- getToken onSuccess");
                String deviceId = SPUtils.getBindedDevice(getActivity());
                deviceInfos.getMac();
                SPUtils.setUserToken(getActivity(), deviceInfos.getDeviceToken());
                DeviceDao dao = new DeviceDao(getContext());
                dao.insert(deviceInfos.getDeviceToken(), deviceId);
                // An empty account token means no user is logged in, so binding is skipped.
                if (TextUtils.isEmpty(SPUtils.getToken(getActivity()))) {
                    fillLocation();
                    // This callback runs only after saveDeviceInfo succeeds. It broadcasts the
                    // stop action, opens the main screen and finishes the host activity.
                    submitData(new MainActivity.OnResultListener() {
                        @Override
                        public void onSuccess() {
                            Log.i("MapFragment", "dev 时区问题 getToken onSuccess 无登录用户---");
                            Intent intent = new Intent();
                            intent.setAction("ACTION_STOP_RECEIVER");
                            getActivity().sendBroadcast(intent);
                            Log.i("MapFragment", "receiver--unregister1");
                            hideLoading();
                            MainActivity.showFromAPConnect(getActivity());
                            getActivity().finish();
                        }
                    });
                } else {
                    Log.i("MapFragment", "dev 时区问题 getToken onSuccess 有登录用户去绑定mac-token ---");
                    bindDevice(SPUtils.getToken(getActivity()));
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
     * 绑定设备
     */
    private void bindDevice(String token) {
        String devicetoken = SPUtils.getUserToken(getActivity());
        System.out.println("dev bindDevice");
        InterfaceFactory.getInstance().bindDevice(token, devicetoken, new InterfaceFactory.OnResultListener<ResetPwdResult>() {
            @Override
            public void onSuccess(ResetPwdResult resetPwdResult) {

                if (resetPwdResult.getResult() >= 0) {
                    fillLocation();

                }
                submitData(new MainActivity.OnResultListener() {
                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_STOP_RECEIVER");
                        getActivity().sendBroadcast(intent);
                        Log.i("MapFragment", "receiver--unregister2");
                        hideLoading();
                        MainActivity.showFromAPConnect(getActivity());
                        getActivity().finish();
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                hideLoading();
                Toast.makeText(getActivity(), R.string.request_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取天气详情，设备被他人绑定时提示退出登录
     */
    private void getWeatherDetail() {
        System.out.println("MapFragment getWeatherDetail");

        InterfaceFactory.getInstance().getWeatherDetail(new InterfaceFactory.OnResultListener<WeatherDetail>() {
            @Override
            public void onSuccess(WeatherDetail weatherDetail) {
                RunningPool.getInstance().setLastWeatherDetail(weatherDetail);
                fillLocation();
            }

            @Override
            public void onError(int code, String msg) {
                if (code == 102) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    @SuppressLint("InflateParams") View dialogView = View.inflate(getActivity(), R.layout.custom_dialog, null);
                    builder.setView(dialogView);
                    // A non-cancelable dialog forces the user through the button, which logs out.
                    builder.setCancelable(false);

                    TextView msgText = (TextView) dialogView.findViewById(R.id.msg);
                    msgText.setText(getString(R.string.Your_device_has_been_bound_by_others));
                    Button submit = (Button) dialogView.findViewById(R.id.submit_btn);
                    final AlertDialog dialog = builder.create();
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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
     * Clears stored user info and closes activities through ActivityStack. It then starts
     * InitActivity with NEW_TASK and CLEAR_TASK, so the old task is replaced and Back cannot
     * return to it.
     */
    private void performLogout() {
        LivingApplication.getInstance().clearUserInfo();
        ActivityStack.getInstance().exitMainAfterActivity();
        final Intent intent = new Intent(getActivity(), InitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().startActivity(intent);
    }


    /**
     * Stores the point as latLng, obtains a manager from the factory if none was delivered yet,
     * and centers it on the given city and point. isSearch is reset so that later typing filters
     * again.
     */
    private void showLocation(String city, double lat, double lon) {
        latLng = new LatLngData(lat, lon);
        if (mapManager == null) {
            mapManager = mapFactory.getMapManager();
        }
        mapManager.bind(city, latLng.getLatitude(), latLng.getLongitude());
        isSearch = true;
    }


    /**
     * Same lazy manager lookup, but bind() without arguments leaves the choice of location to the
     * manager.
     */
    private void showLocation() {
        if (mapManager == null) {
            mapManager = mapFactory.getMapManager();
        }
        mapManager.bind();
        isSearch = true;
    }


    @Override
    public void onDestroyView() {
        if (mapManager != null) {
            mapManager.onDestroy();
        }
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mapManager != null) {
            mapManager.onPause();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from the base class, and the Unbinder is kept for onDestroyView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapManager != null) {
            mapManager.onDestroy();
        }
    }


    @Override
    public void select(View view, AutocompletePrediction prediction) {
        isSearch = false;
        mSearch.setText(prediction.getFullText(STYLE_BOLD).toString());
        if (!isInChina) {
            addressAdapter.setCleanData();
            mapManager.getPlaceInfo(prediction);
        }
    }

    /**
     * Last geocoded address; saveDeviceInfo reads its coordinates, so it must be set before a
     * save.
     */
    private Address moveAddress;
    /**
     * Stored by submitData and fired only after saveDeviceInfo succeeds; a later submitData call
     * replaces it.
     */
    MainActivity.OnResultListener listent;

    /**
     * 请求地址详情，结果在 setMoveAddress 中提交
     */
    public void submitData(final MainActivity.OnResultListener listent) {
        this.listent = listent;
        showLoading();
        mapManager.getAddressDetail();

    }

    /**
     * 保存设备信息
     */
    private void saveDeviceInfo(final CityInfo cityInfo, TimeZoneInfo timeZoneInfo) {
        // Offsets are in seconds and are sent as hours. For example, 8*3600 + 0 gives 8, and +5:30
        // (19800) gives 5.5.
        Long zoneTime = timeZoneInfo.getRawOffset() + timeZoneInfo.getDstOffset();
        InterfaceFactory.getInstance().setDeviceInfo(getActivity(), cityInfo.country,
                cityInfo.city, timeZoneInfo.getTimeZoneId(), zoneTime / 3600.0, moveAddress.getLongitude(), moveAddress.getLatitude(), new InterfaceFactory.OnResultListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // The update runs through postRunable with zero delay rather than inside
                        // the network callback itself.
                        postRunable(new Runnable() {
                            @Override
                            public void run() {
                                if (devInfoBean == null) {
                                    devInfoBean = new DevInfoBean();
                                }
                                devInfoBean.setCity(cityInfo.city);
                                devInfoBean.setLat(moveAddress.getLatitude());
                                devInfoBean.setLon(moveAddress.getLongitude());
                                // When the fragment is detached the flag is left unchanged, but
                                // loading is still hidden and the listener still fires.
                                if (getActivity() != null)
                                    SPUtils.setNeedSetDeviceInfo(
                                            getActivity().getApplicationContext(), false);
                                hideLoading();
                                listent.onSuccess();
                            }
                        }, 0);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        hideLoading();
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void move() {
        if (!isMove) {
            isMove = true;
            markerImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void step(LatLngData latLng) {
        if (isMove) {
            this.latLng = latLng;
        }
    }


    @Override
    public void setMoveAddress(Address address) {
        Log.i("MapFragment", "Location --- 时区问题 MapFragment setMoveAddress isInChina:" + isInChina + ","
                + "country:" + address.getCountryName() + ","
                + "lat:" + address.getLatitude() + ","
                + "lng:" + address.getLongitude());
        moveAddress = address;
        // Epoch seconds for the lookup, for example 1234567890123 ms becomes 1234567890.
        long currTime = System.currentTimeMillis() / 1000;

        if (isInChina || (TimeZone.getDefault().getID()).equals("Asia/Shanghai")) {
            Log.i("MapFragment", "dev 时区问题 MapFragment 判定在国内写死Asia/Shanghai---");
            CityInfo cityInfo = new CityInfo();
            cityInfo.city = moveAddress.getLocality();
            cityInfo.country = moveAddress.getCountryName();

            TimeZoneInfo timeZoneInfo = new TimeZoneInfo();
            timeZoneInfo.setTimeZoneId("Asia/Shanghai");
            timeZoneInfo.setDstOffset(0L);
            timeZoneInfo.setRawOffset(8 * 3600L);
            saveDeviceInfo(cityInfo, timeZoneInfo);
        } else {
            Log.i("MapFragment", "dev 时区问题 准备获取google时区 ----");
            InterfaceFactory.getInstance().getTimeZone(moveAddress.getLatitude(), moveAddress.getLongitude()
                    , String.valueOf(currTime), new InterfaceFactory.OnResultListener<TimeZoneInfo>() {
                        @Override
                        public void onSuccess(TimeZoneInfo timeZoneInfo) {
                            System.out.println("dev 时区问题 getTimeZone google onSuccess");
                            CityInfo cityInfo = new CityInfo();
                            cityInfo.city = moveAddress.getLocality();
                            cityInfo.country = moveAddress.getCountryName();
                            saveDeviceInfo(cityInfo, timeZoneInfo);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            System.out.println("dev 时区问题 getTimeZone google onError:" + msg);
                            hideLoading();
                            Toast.makeText(getActivity(), R.string.timezone_no_get, Toast.LENGTH_SHORT).show();
                            // The fallback still saves: it uses the device's default zone id and
                            // its standard offset, with loading already hidden by this point.
                            CityInfo cityInfo = new CityInfo();
                            cityInfo.city = moveAddress.getLocality();
                            cityInfo.country = moveAddress.getCountryName();
                            // 偏移量以秒为单位，TimeZone 返回毫秒
                            TimeZoneInfo timeZoneInfo = new TimeZoneInfo();
                            timeZoneInfo.setTimeZoneId(TimeZone.getDefault().getID());
                            timeZoneInfo.setRawOffset(TimeZone.getDefault().getRawOffset() / 1000);
                            // Only the standard offset is used, and daylight saving is set to
                            // zero. For example, a raw offset of 3600000 ms gives 3600 s and then
                            // 1 hour.
                            timeZoneInfo.setDstOffset(0L);
                            saveDeviceInfo(cityInfo, timeZoneInfo);
                        }
                    });
        }
    }

    @Override
    public void initGoogleApi(GoogleApiClient mGoogleApiClient) {
        addressAdapter = new AddressAdapter(getActivity(), mGoogleApiClient, BOUNDS_GREATER_SYDNEY, null
                , this);
        addressList.setAdapter(addressAdapter);
    }


    @Override
    public void mapManager(IMapManager mapManager, final boolean isInChina) {
        this.mapManager = mapManager;
        this.isInChina = isInChina;
        if (isInChina) {
            amapAddressAdapter = new AmapAddressAdapter(getActivity(), this);
            addressList.setAdapter(amapAddressAdapter);
        }
        fillLocation();
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = mSearch.getText().toString();
                if (!isInChina) {
                    if (!TextUtils.isEmpty(content)) {
                        if (isSearch) {
                            addressAdapter.getFilter().filter(content);
                        }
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
        System.out.println("dev MapFragment setMoveAddressFail");
        hideLoading();
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean isOpenFlag = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        System.out.println("Location --- fail GPS isOpen：" + isOpenFlag);
        if (!isOpenFlag) {
            Toast.makeText(getActivity(), getString(R.string.Please_check_your_gps), Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(getActivity(), getString(R.string.location_fail), Toast.LENGTH_SHORT).show();

        }
    }
}
