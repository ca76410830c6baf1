package com.zalvelio.www.livingsence.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvelio.www.livingsence.ActionManager;
import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.app.LivingApplication;
import com.zalvelio.www.livingsence.dialog.ClockToggleDialog;
import com.zalvelio.www.livingsence.dialog.InputDialog;
import com.zalvelio.www.livingsence.http.InterfaceFactory;
import com.zalvelio.www.livingsence.http.bean.WeatherDetail;
import com.zalvelio.www.livingsence.http.bean.WeatherForecast;
import com.zalvelio.www.livingsence.http.bean.city.CityInfo;
import com.zalvelio.www.livingsence.http.bean.city.TimeZoneInfo;
import com.zalvelio.www.livingsence.http.bean.sub.ForecastsBean;
import com.zalvelio.www.livingsence.http.bean.sub.HumidityBean;
import com.zalvelio.www.livingsence.http.bean.sub.TempertureBean;
import com.zalvelio.www.livingsence.ui.InitActivity;
import com.zalvelio.www.livingsence.ui.MainActivity;
import com.zalvelio.www.livingsence.utils.DateUtils;
import com.zalvelio.www.livingsence.utils.QiyaUnitUtils;
import com.zalvelio.www.livingsence.utils.RunningPool;
import com.zalvelio.www.livingsence.utils.SPUtils;
import com.zalvelio.www.livingsence.utils.TemperatureUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.yxy.lib.base.app.ActivityStack;
import com.yxy.lib.base.ui.base.BaseFragment;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.yxy.lib.base.utils.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own GoogleApiClient connection callback and location listener, so
 * onConnected below receives the connection that initView opens for device setup.
 */
public class HomeFragment extends BaseFragment
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    @BindView(R.id.iv_temp_sidu_clock_set)
    ImageView ivTempSiduClockSet;
    @BindView(R.id.iv_tianqi)
    ImageView ivTianqi;
    @BindView(R.id.iv_week_day1)
    ImageView ivWeekDay1;
    @BindView(R.id.iv_week_day2)
    ImageView ivWeekDay2;
    @BindView(R.id.iv_week_day3)
    ImageView ivWeekDay3;
    @BindView(R.id.iv_week_day4)
    ImageView ivWeekDay4;
    @BindView(R.id.layout_indoor_parent)
    View layout_indoor_parent;
    @BindView(R.id.listview_channel)
    ListView listview_channel;
    @BindView(R.id.parent_forecast)
    LinearLayout parent_forecast;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_qiya)
    TextView tvQiya;
    @BindView(R.id.tv_sidu)
    TextView tvSidu;
    @BindView(R.id.tv_sidu_max)
    TextView tvSiduMax;
    @BindView(R.id.tv_sidu_min)
    TextView tvSiduMin;
    @BindView(R.id.tv_temp_float)
    TextView tvTempFloat;
    @BindView(R.id.tv_temp_max)
    TextView tvTempMax;
    @BindView(R.id.tv_temp_min)
    TextView tvTempMin;
    @BindView(R.id.tv_temp_unit)
    TextView tvTempUnit;
    @BindView(R.id.tv_temp_value)
    TextView tvTempValue;
    @BindView(R.id.tv_week_day1)
    TextView tvWeekDay1;
    @BindView(R.id.tv_week_day2)
    TextView tvWeekDay2;
    @BindView(R.id.tv_week_day3)
    TextView tvWeekDay3;
    @BindView(R.id.tv_week_day4)
    TextView tvWeekDay4;
    @BindView(R.id.tv_week_temp1)
    TextView tvWeekTemp1;
    @BindView(R.id.tv_week_temp2)
    TextView tvWeekTemp2;
    @BindView(R.id.tv_week_temp3)
    TextView tvWeekTemp3;
    @BindView(R.id.tv_week_temp4)
    TextView tvWeekTemp4;
    @BindView(R.id.tv_qiya_unit)
    TextView tv_qiya_unit;
    @BindView(R.id.tv_temp_point)
    TextView tv_temp_point;
    @BindView(R.id.tv_update_time)
    TextView tv_update_time;

    private Handler mUpdateTimeHandler = new Handler();
    /**
     * Filled by groupView: slot k holds the views of forecast entry k+1, so parseForecast writes
     * entry index into slot index-1.
     */
    ImageView[] ivWeekDays;
    TextView[] tvWeekTemps;
    TextView[] tvWeekDays;
    /**
     * Created on the first alarm tap and then reused; showClockToggleDialog resets its channel
     * type and weather detail before each show.
     */
    private ClockToggleDialog dialog;
    /**
     * Last detail painted, from cache or network. The fill handler repaints it after a unit
     * change, the alarm dialog receives it, and the alert checks read their channel values from
     * it.
     */
    private WeatherDetail lastWeatherDetail;
    /**
     * Set only by a forecast that passed the isUpdateOk check, so a failed or empty reply leaves
     * the previous one for repaints and saving.
     */
    private WeatherForecast weatherForecast;
    /**
     * Shared by the ten-second timer in handler, which broadcasts it, and by receiver, which then
     * refreshes the update-time text.
     */
    private static final String ACTION_NAME = "upDateTime";
    /**
     * Moment of the last device update in milliseconds; 0 means none is known, and checkUpdateTime
     * then leaves the text as it is.
     */
    private long preTime;
    private OnLoadFinishListener mOnLoadFinishListener;

    /**
     * Only used to match the permission result in onRequestPermissionsResult with the requests
     * made by requestPermissions.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    /**
     * Built once in initView and connected only when the device info still has to be sent;
     * onDestroy disconnects it.
     */
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Set by onConnected and read by getAddress, which needs it to be non-null.
     */
    private Location mLastLocation;

    /**
     * Keeps preTime and the stored value in step, so a later initView restores the same moment
     * through SPUtils.getLastUpdateTime.
     */
    private void timeIsNow(long time) {
        preTime = time;
        SPUtils.setLastUpdateTime(getActivity(), preTime);
    }

    /**
     * Turns the gap between preTime and now into text through DateUtils.countTimeToNowInterval;
     * run every ten seconds by the receiver and after each painted detail.
     */
    private void checkUpdateTime(Context context) {
        if (preTime == 0)
            return;
        long nowTime = System.currentTimeMillis();

        String countText = DateUtils.countTimeToNowInterval(context, preTime, nowTime);
        tv_update_time.setText(countText);
    }

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_home;
    }

    /**
     * Order matters here: both handlers must exist before readLocalData posts to the fill handler,
     * groupView must fill the maps and view arrays before any fill runs, and the adapter must be
     * set before the receiver can call notifyDataSetChanged on it.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {

        // Kept across view recreation, so a second initView reuses the existing client.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .addApi(Places.GEO_DATA_API)
                    .build();
        }

        // High-accuracy fixes every second; only used when onConnected finds no last known
        // location.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1000)
                .setFastestInterval(1000);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());

        // Reset so callbacks from a new load may touch the views again after a previous
        // onDestroyView set it.
        isDestory = false;
        // Fired by callbackFinish three minutes after each load; it asks ActionManager to send the
        // start-load broadcast rather than loading directly.
        mLoadDataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ActionManager.sendStartLoaddataBroadcast(getContext());
            }
        };
        // Repaints both results with save false, so cached or unit-changed data neither rewrites
        // the cache nor raises alerts.
        mFillDataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                fillWeatherDetail(lastWeatherDetail, false);
                fillWeatherForecast(weatherForecast, false);
            }
        };
        // Starts the ten-second loop that broadcasts ACTION_NAME; onDestroy removes its messages.
        handler.sendEmptyMessage(0);
        groupView();

        // Restores the last update moment so the text shows the time since the previous session's
        // update before any new data arrives.
        preTime = SPUtils.getLastUpdateTime(getActivity());
        checkUpdateTime(getActivity());

        channelAdapter = new MyAdapter();
        listview_channel.setAdapter(channelAdapter);

        // From here on, minute ticks and setting changes reload or repaint the screen through
        // receiver.
        listenerTimeChange();

        // Lights the indoor alarm icon when a temperature or humidity alarm is on for the indoor
        // channel.
        setupChannelClockset(ivTempSiduClockSet, "WSD_SET_TYPE_INDOOR");

        layout_indoor_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String channelType = "WSD_SET_TYPE_INDOOR";
                showHistoryChart(channelType);
            }
        });
        // List positions 0 to 2 open the charts of channels 1 to 3; any further position does
        // nothing.
        listview_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        showHistoryChart("WSD_SET_TYPE_CHANNEL1");
                        break;
                    case 1:
                        showHistoryChart("WSD_SET_TYPE_CHANNEL2");
                        break;
                    case 2:
                        showHistoryChart("WSD_SET_TYPE_CHANNEL3");
                        break;
                }

            }
        });

        // The cache read runs on its own thread while loadData starts the network requests at
        // once, so either may be painted first.
        readLocalData();
        loadData();
        // A newly set-up device takes the phone's location (onConnected, then setDeviceInfo).
        if (SPUtils.isNeedSetDeviceInfo(getContext())) {
            // saveDeviceInfo clears the setup flag only after the server accepts the info, so a
            // failure makes the next initView connect and try again.
            mGoogleApiClient.connect();
        }
    }

    /**
     * Needs mLastLocation set; Location.getTime is in milliseconds, so dividing by 1000 passes the
     * fix time in whole seconds, e.g. 123456789 becomes 123456.
     */
    private void getAddress() {
        LatLng currentLocation = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
        String timestamp = String.valueOf(mLastLocation.getTime() / 1000L);
        getAddressDetail(currentLocation, timestamp);

    }

    /**
     * 获取地理位置信息
     */
    public void getAddressDetail(final LatLng currentLocation, String timestamp) {
        // Geocoder uses the device locale for place names; getFromLocation asks for at most one
        // address.
        Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());

        try {
            List<Address> addresses = geocoder.getFromLocation(currentLocation.latitude, currentLocation.longitude, 1);
            // An empty address list makes get(0) throw here, so the catch below logs it and
            // neither the time zone request nor the device info is sent.
            Log.e("DataMap", addresses.get(0).getLocality());

            // Only after the time zone lookup succeeds are city and country taken from the first
            // address and passed with the coordinates to saveDeviceInfo; a lookup error is only
            // logged.
            InterfaceFactory.getInstance().getTimeZone(currentLocation.latitude, currentLocation.longitude, timestamp, new InterfaceFactory.OnResultListener<TimeZoneInfo>() {
                @Override
                public void onSuccess(TimeZoneInfo timeZoneInfo) {
                    final CityInfo cityInfo = new CityInfo();
                    cityInfo.city = addresses.get(0).getLocality();
                    cityInfo.country = addresses.get(0).getCountryName();
                    Log.e("DataMap", "jdo 获取timezone成功：" + cityInfo.country + "ssss" + cityInfo.city);
                    saveDeviceInfo(cityInfo, currentLocation, timeZoneInfo);
                }

                @Override
                public void onError(int code, String msg) {
                    Log.e("DataMap", "jdo 获取timezone失败：" + code + msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DataMap", "jdo 获取地理位置失败：" + e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sends country, city, time zone id, offset in hours and coordinates through
     * InterfaceFactory.setDeviceInfo; an error only shows a toast.
     */
    private void saveDeviceInfo(CityInfo cityInfo, LatLng currentLocation, TimeZoneInfo timeZone) {
        // The raw offset plus the DST offset, in seconds, sent as hours: 19800 becomes 5.5.
        Long rawOffset = timeZone.getRawOffset() + timeZone.getDstOffset();

        // Longitude is passed before latitude in this call.
        InterfaceFactory.getInstance().setDeviceInfo(getActivity(), cityInfo.country, cityInfo.city, timeZone.getTimeZoneId(), rawOffset / 3600.0, currentLocation.longitude, currentLocation.latitude, new InterfaceFactory.OnResultListener<Boolean>() {
            @Override
            public void onSuccess(Boolean boo) {

                // The flag is cleared only on success, so after an error the next initView
                // connects and sends again.
                postRunable(new Runnable() {
                    @Override
                    public void run() {
                        SPUtils.setNeedSetDeviceInfo(getActivity(), false);
                    }
                }, 0);
            }

            @Override
            public void onError(int code, String msg) {
                Toast.makeText(getActivity(), "Device info set fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Cache keys end in the bound device id, the same keys saveLastWeatherDetail and
     * saveWeatherForecast write, so each device has its own cached detail and forecast.
     */
    private void readLocalData() {
        new Thread() {
            public void run() {
                String deviceId = SPUtils.getBindedDevice(getActivity());
                WeatherDetail cachedDetail = (WeatherDetail) SPUtils.readDetail(getActivity(), "WeatherDetail_" + deviceId);
                WeatherForecast cachedForecast = (WeatherForecast) SPUtils.readDetail(getActivity(), "WeatherForecast_" + deviceId);
                // The fill is posted to a handler because this runs on a background thread and
                // views may only be touched on the main thread. There the cache is taken only
                // where no network result has come first, since that one is newer.
                mFillDataHandler.post(() -> {
                    if (lastWeatherDetail == null) lastWeatherDetail = cachedDetail;
                    if (weatherForecast == null) weatherForecast = cachedForecast;
                    mFillDataHandler.sendEmptyMessage(0);
                });
                mUpdateTimeHandler.sendEmptyMessageDelayed(0, 2000);
            }
        }.start();
    }

    /**
     * Registers two receivers on the activity: receiver handles ticks, setting changes and
     * reloads, while stopReceiver stays registered to remove receiver on request. Both are removed
     * in onDestroyView.
     */
    private void listenerTimeChange() {
        IntentFilter timeFilter = new IntentFilter();
        timeFilter.addAction(Intent.ACTION_TIME_TICK);
        timeFilter.addAction("ACTION_UNIT_CHANGE");
        timeFilter.addAction("ACTION_INDOOR_CLOCK_CHANGE");
        timeFilter.addAction("ACTION_CHANNEL_CLOCK_CHANGE");
        timeFilter.addAction("ACTION_START_LOAD_DATA");
        timeFilter.addAction(ACTION_NAME);
        // From API 33 the export flag is passed explicitly to registerReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // api 33
            getActivity().registerReceiver(receiver, timeFilter, Context.RECEIVER_EXPORTED);
        }else{
            getActivity().registerReceiver(receiver, timeFilter);
        }

        // Kept separate so it can still hear the stop action after receiver has been removed.
        IntentFilter stopfilter = new IntentFilter();
        stopfilter.addAction("ACTION_STOP_RECEIVER");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // api 33
            getActivity().registerReceiver(stopReceiver, stopfilter, Context.RECEIVER_EXPORTED);
        }else {
            getActivity().registerReceiver(stopReceiver, stopfilter);
        }

        Log.i("HomeFragment", "receiver--register");
    }

    /**
     * Sets isDestory first so network callbacks that arrive later return without touching views.
     * Each unregister is wrapped because stopReceiver may already have removed receiver, and
     * removing an unregistered receiver throws.
     */
    @Override
    public void onDestroyView() {
        isDestory = true;
        if (receiver != null) {
            try {
                getActivity().unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (stopReceiver != null) {
            try {
                getActivity().unregisterReceiver(stopReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stops the pending three-minute reload and any queued repaint for this view.
        mLoadDataHandler.removeMessages(0);
        mFillDataHandler.removeMessages(0);

        super.onDestroyView();
    }

    /**
     * Removes only receiver; this receiver itself stays registered until onDestroyView.
     */
    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("HomeFragment", "receiver--action:" + action);
            if (action.equals("ACTION_STOP_RECEIVER")) {
                try {
                    getActivity().unregisterReceiver(receiver);
                    Log.i("HomeFragment", "receiver--unregisterReceiver");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            // ACTION_TIME_TICK arrives each minute; loadData returns at once while a load is still
            // running, so ticks do not stack requests.
            if (Intent.ACTION_TIME_TICK.equals(action) || "ACTION_START_LOAD_DATA".equals(action)) {
                loadData();
            } else if ("ACTION_UNIT_CHANGE".equals(action)) {
                // A unit change needs no new request: the fill handler repaints the stored detail
                // and forecast in the new unit.
                mFillDataHandler.sendEmptyMessage(0);
            } else if ("ACTION_INDOOR_CLOCK_CHANGE".equals(action)) {
                setupChannelClockset(ivTempSiduClockSet, "WSD_SET_TYPE_INDOOR");
            } else if ("ACTION_CHANNEL_CLOCK_CHANGE".equals(action)) {
                // The list re-runs getView, which refreshes each channel's alarm icon.
                channelAdapter.notifyDataSetChanged();
            } else if (ACTION_NAME.equals(action)) {
                // With no stored moment yet, the first tick takes now as the update time, so the
                // text starts from zero instead of staying unset.
                if (preTime == 0)
                    timeIsNow(System.currentTimeMillis());
                checkUpdateTime(getContext());
            }
        }
    };

    // Broadcasts ACTION_NAME every 10 seconds to refresh the "last update" text
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Dropping any queued tick first keeps a single ten-second loop, even if
                    // message 0 is sent again.
                    handler.removeMessages(0);
                    Intent intent = new Intent(ACTION_NAME);
                    getActivity().sendBroadcast(intent);
                    handler.sendEmptyMessageDelayed(0, 1000 * 10);
                    break;
                // Message 1 ends the loop by removing the queued tick.
                case 1:
                    handler.removeMessages(0);
                    break;
            }
        }
    };

    /**
     * Created in initView, not here; they stay null until then.
     */
    private Handler mFillDataHandler;
    private Handler mLoadDataHandler;

    /**
     * Set in onDestroyView and checked by loadData's callbacks before they touch views.
     */
    private boolean isDestory = false;

    @OnClick(R.id.iv_temp_sidu_clock_set)
    public void onClick() {
        showClockToggleDialog("WSD_SET_TYPE_INDOOR");
    }

    /**
     * Reuses one dialog for every channel, so channel type and the latest detail are set before
     * each show.
     */
    private void showClockToggleDialog(String channelType) {
        if (dialog == null) {
            dialog = new ClockToggleDialog(getActivity());
        }
        dialog.setChannelType(channelType);
        dialog.setWeatherDetail(lastWeatherDetail);
        dialog.show();
    }

    private HashMap<String, String> monthMap = new HashMap<String, String>();
    private HashMap<String, String> weekMap = new HashMap<String, String>();

    /**
     * Builds the lookup maps used to format forecast dates and day names, and gathers the four
     * forecast-day view groups into arrays.
     */
    private void groupView() {
        String[] monthName = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
                "Oct", "Nov", "Dec"};
        for (int i = 0; i < monthName.length; i++) {
            // Month abbreviations map to two-digit numbers: index 2 turns Mar into 03, index 9
            // turns Oct into 10.
            monthMap.put(monthName[i], (i + 1) >= 10 ? (i + 1) + "" : "0" + (i + 1));
        }

        // Keys are matched against ForecastsBean.getDay when dates and day names are filled;
        // values are the localized names.
        weekMap.put("Mon", getContext().getResources().getString(R.string.week_mon));
        weekMap.put("Tue", getContext().getResources().getString(R.string.week_tue));
        weekMap.put("Wed", getContext().getResources().getString(R.string.week_wed));
        weekMap.put("Thu", getContext().getResources().getString(R.string.week_thu));
        weekMap.put("Fri", getContext().getResources().getString(R.string.week_fri));
        weekMap.put("Sat", getContext().getResources().getString(R.string.week_sat));
        weekMap.put("Sun", getContext().getResources().getString(R.string.week_sun));

        tvWeekDays = new TextView[4];
        ivWeekDays = new ImageView[4];
        tvWeekTemps = new TextView[4];
        tvWeekDays[0] = tvWeekDay1;
        tvWeekDays[1] = tvWeekDay2;
        tvWeekDays[2] = tvWeekDay3;
        tvWeekDays[3] = tvWeekDay4;
        ivWeekDays[0] = ivWeekDay1;
        ivWeekDays[1] = ivWeekDay2;
        ivWeekDays[2] = ivWeekDay3;
        ivWeekDays[3] = ivWeekDay4;
        tvWeekTemps[0] = tvWeekTemp1;
        tvWeekTemps[1] = tvWeekTemp2;
        tvWeekTemps[2] = tvWeekTemp3;
        tvWeekTemps[3] = tvWeekTemp4;
    }

    /**
     * Shows the lit alarm icon when either alarm is on for the channel type.
     */
    private void setupChannelClockset(ImageView view, String channelType) {
        boolean isHaveClock = isHaveClock(channelType);
        view.setImageResource(isHaveClock ? R.mipmap.icon_main_dingshinaozhongliang : R.mipmap.icon_main_dingshinaozhong);
    }

    private boolean isHaveClock(String channelType) {
        return RunningPool.getInstance().isOpenChannelTypeSiduClock(getContext(), channelType) || RunningPool.getInstance().isOpenChannelTypeTempClock(getContext(), channelType);
    }

    /**
     * True from callbackStart until callbackFinish; loadData skips while it is set.
     */
    private boolean isLoadding = false;

    /**
     * Ends a load: tells the listener, clears isLoadding and replaces any pending reload with one
     * 180000 ms, that is three minutes, later. Only the detail request calls it, so the forecast
     * request does not hold the flag.
     */
    private void callbackFinish() {
        if (mOnLoadFinishListener != null)
            mOnLoadFinishListener.onLoadingFinish();
        isLoadding = false;
        mLoadDataHandler.removeMessages(0);
        mLoadDataHandler.sendEmptyMessageDelayed(0, 180000);
    }

    /**
     * Set before the requests go out, so a tick arriving meanwhile is dropped.
     */
    private void callbackStart() {
        isLoadding = true;
        if (mOnLoadFinishListener != null)
            mOnLoadFinishListener.onLoadingStart();
    }

    /**
     * Opens the history chart for one channel type through FragmentLoaderActivity, passing it
     * under KEY_WSD_SET_CHANNEL.
     */
    private void showHistoryChart(String channelType) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_WSD_SET_CHANNEL", channelType);
        FragmentLoaderActivity.show(getActivity(), "TYPE_HISTORY_CHART", bundle);
    }

    private MyAdapter channelAdapter;

    /**
     * Rebuilt by each fillWeatherDetail from detail entries 1 onward, so list position p shows
     * sensor entry p+1.
     */
    private List<TempSiduChannel> channelData = new ArrayList<>();

    /**
     * One row's readings plus the low battery flag taken from the power status bits.
     */
    private class TempSiduChannel {
        TempertureBean temp;
        HumidityBean humi;
        boolean isLowPower = false;
    }

    /**
     * Feeds channelData into the list; each row's channel type is WSD_SET_TYPE_CHANNEL followed by
     * position+1.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return channelData.size();
        }

        @Override
        public Object getItem(int i) {
            return channelData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Recycled rows keep their holder in the tag, so views are looked up only on inflate.
            ChannelViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.layout_channel_info, null);
                holder = new ChannelViewHolder();
                holder.initView(view);
                view.setTag(holder);
            } else {
                holder = (ChannelViewHolder) view.getTag();
            }

            // The unit is read on each bind, so a unit change shows after notifyDataSetChanged.
            holder.bindData(position, channelData.get(position), isCTempUnit());

            int channelNo = position + 1;
            final String channelType = "WSD_SET_TYPE_CHANNEL" + channelNo;

            // Listeners are set again on every bind because a recycled row may have belonged to
            // another position.
            holder.iv_ring_set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showClockToggleDialog(channelType);
                }
            });
            setupChannelClockset(holder.iv_ring_set, channelType);

            // Falls back to the channel word plus its number when no alias is stored, e.g.
            // position 1 gives number 2.
            final String aliasName = SPUtils.getChannelAlias(getActivity(), channelType, getContext().getString(R.string.channel) + channelNo);
            holder.tv_channel_no.setText(aliasName);
            holder.tv_channel_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInputDialog(R.string.title_channge_channelname, R.string.tips_input_name, aliasName,
                            new InputDialog.OnInputCompleteListener() {
                                @Override
                                public void onInputComplete(String txt) {
                                    // Stores the new alias, redraws the list and broadcasts
                                    // CHANNEL_NAME_CHANGE.
                                    SPUtils.setChannelAlias(getActivity(), channelType, txt);
                                    notifyDataSetChanged();
                                    getActivity().sendBroadcast(new Intent("com.zalvelio.www.livingsence.CHANNEL_NAME_CHANGE"));
                                }
                            });
                }
            });
            return view;
        }
    }

    /**
     * Builds a fresh InputDialog each time, filled with the title, hint, current text and
     * completion listener.
     */
    private void showInputDialog(int titleResId, int inputHintResId, String inputContent, InputDialog.OnInputCompleteListener listener) {
        final InputDialog inputDialog = new InputDialog(getActivity());
        inputDialog.setInputDialogTitle(getActivity().getString(titleResId));
        inputDialog.setInputHint(getActivity().getString(inputHintResId));
        inputDialog.setInputText(inputContent);
        inputDialog.setOnInputCompleteListener(listener);
        inputDialog.show();
    }

    /**
     * Holds one row's views; static so it keeps no reference to the fragment.
     */
    private static class ChannelViewHolder {

        private TextView tv_channel_no;

        private TextView tv_channel_temp;

        private TextView tv_channel_temp_float;

        private TextView tv_channel_temp_unit;

        private TextView tv_channel_sidu;

        private ImageView iv_ring_set;

        private TextView tv_wsd_state;

        private ImageView iv_power_state;

        private void initView(View view) {
            tv_channel_no = (TextView) view.findViewById(R.id.tv_channel_no);
            tv_channel_temp = (TextView) view.findViewById(R.id.tv_channel_temp);
            tv_channel_temp_float = (TextView) view.findViewById(R.id.tv_channel_temp_float);
            tv_channel_temp_unit = (TextView) view.findViewById(R.id.tv_channel_temp_unit);
            tv_channel_sidu = (TextView) view.findViewById(R.id.tv_channel_sidu);
            iv_ring_set = (ImageView) view.findViewById(R.id.iv_ring_set);
            tv_wsd_state = (TextView) view.findViewById(R.id.tv_wsd_state);
            iv_power_state = (ImageView) view.findViewById(R.id.iv_power_state);
        }

        /**
         * Marks a missing reading with ---: temperature at -90.1 or below, humidity at -1 or
         * below. The comfort tag is hidden when either is missing.
         */
        private void bindData(int position, TempSiduChannel data, boolean isUnitC) {
            tv_channel_temp_unit.setText(isUnitC ? "°C" : "°F");
            // The raw value is shown as is for °F and passed through fahrenheitToCentigradeD for
            // °C.
            String toValue = data.temp.getValue() <= -90.1 ? "---" :
                    NumberUtils.formatKeepOneNumber(isUnitC ? TemperatureUtils.fahrenheitToCentigradeD(data.temp.getValue()) : data.temp.getValue());
            tv_channel_sidu.setText(data.humi.getValue() <= -1 ? "---" : "" + data.humi.getValue());
            // Comfort is judged on the converted value whatever unit is shown.
            double celsius = TemperatureUtils.fahrenheitToCentigradeD(data.temp.getValue());
            if ((toValue.equals("---")) || (tv_channel_sidu.getText().equals("---"))) {
                tv_wsd_state.setVisibility(View.INVISIBLE);
            } else {
                tv_wsd_state.setVisibility(View.VISIBLE);
            }

            // Splits the one-decimal text at the dot: 23.5 gives dotIndex 3, whole part 23 and
            // fraction 5. For --- indexOf gives -1, dotIndex 0, the fraction becomes --- and
            // substring(0, -1) throws, so the whole part is --- and the fraction view is hidden
            // below.
            String afterDot = "";
            String beforeDot;
            try {
                if (!TextUtils.isEmpty(toValue)) {
                    int dotIndex = toValue.indexOf(".") + 1;
                    afterDot = toValue.substring(dotIndex);
                    beforeDot = toValue.substring(0, dotIndex - 1);
                } else {
                    beforeDot = "---";
                }
            } catch (Exception e) {
                beforeDot = "---";
            }
            tv_channel_temp.setText(beforeDot);
            tv_channel_temp_float.setText("." + afterDot);

            if (toValue.equals("---")) {
                tv_channel_temp_float.setVisibility(View.GONE);
            } else {
                tv_channel_temp_float.setVisibility(View.VISIBLE);
            }

            // Rules in order: humidity under 40 is dry; 20 to 25 degrees converted with 40 to 70
            // percent is comfort; over 70 percent is damp; anything else hides the tag. E.g. 22
            // degrees at 55 percent is comfort, 30 degrees at 55 percent hides it. A missing
            // humidity of -1 falls into dry, but the tag stays invisible from the check above.
            if (data.humi.getValue() < 40) {
                tv_wsd_state.setText(R.string.wsd_tips_dry);
                tv_wsd_state.setBackgroundResource(R.drawable.bg_cover_orange);
            } else if (celsius >= 20 && celsius <= 25 &&
                    data.humi.getValue() >= 40 && data.humi.getValue() <= 70) {
                tv_wsd_state.setText(R.string.wsd_tips_comfort);
                tv_wsd_state.setBackgroundResource(R.drawable.bg_cover_green);
            } else if (data.humi.getValue() > 70) {
                tv_wsd_state.setText(R.string.wsd_tips_damp);
                tv_wsd_state.setBackgroundResource(R.drawable.bg_cover_blue);
            } else {
                tv_wsd_state.setVisibility(View.INVISIBLE);
            }

            // The battery icon follows isLowPower, which fillWeatherDetail sets for channels 1 to
            // 3 only.
            iv_power_state.setImageResource(data.isLowPower ? R.mipmap.icon_maincell_icon_dianchi_low : R.mipmap.icon_maincell_icon_dianchi);

        }
    }


    /**
     * Starts the detail and forecast requests together. Only the detail reply ends the load; the
     * forecast reply just repaints.
     */
    public void loadData() {
        if (isLoadding)
            return;
        callbackStart();

        System.out.println("HomeFragment getWeatherDetail loadData");

        InterfaceFactory.getInstance().getWeatherDetail(new InterfaceFactory.OnResultListener<WeatherDetail>() {
            @Override
            public void onSuccess(WeatherDetail weatherDetail) {
                // A reply after onDestroyView returns here without calling callbackFinish.
                if (isDestory)
                    return;
                fillWeatherDetail(weatherDetail, true);
                callbackFinish();
            }

            @Override
            public void onError(int code, String msg) {
                if (isDestory)
                    return;
                // Error 102 shows a dialog that cannot be cancelled and whose button logs out. It
                // returns before callbackFinish, so isLoadding stays set and no reload is
                // scheduled.
                if (code == 102) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    final View dialog = View.inflate(getActivity(), R.layout.custom_dialog, null);
                    builder.setView(dialog);
                    builder.setCancelable(false);
                    TextView msgView = dialog.findViewById(R.id.msg);
                    msgView.setText(getString(R.string.Your_device_has_been_bound_by_others));
                    Button submit_btn = dialog.findViewById(R.id.submit_btn);
                    final AlertDialog ad = builder.create();

                    submit_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performLogout();
                            ad.dismiss();
                        }
                    });
                    ad.show();
                    return;
                }

                // Other errors show the server message, or the offline tips when it is empty, in
                // the update-time line.
                tv_update_time.setText(TextUtils.isEmpty(msg) ? getString(R.string.offline_tips) : msg);

                // A null detail only refreshes the unit label; the previous readings stay on
                // screen.
                fillWeatherDetail(null, false);
                callbackFinish();
            }
        });

        InterfaceFactory.getInstance().getWeatherForecast(new InterfaceFactory.OnResultListener<WeatherForecast>() {
            @Override
            public void onSuccess(WeatherForecast weatherForecast) {
                if (isDestory)
                    return;

                fillWeatherForecast(weatherForecast, true);

            }

            // A forecast error leaves the shown forecast untouched.
            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Clears the stored user, calls ActivityStack.exitMainAfterActivity, and starts InitActivity
     * with NEW_TASK and CLEAR_TASK so it replaces the current task.
     */
    private void performLogout() {
        LivingApplication.getInstance().clearUserInfo();
        ActivityStack.getInstance().exitMainAfterActivity();
        Intent intent = new Intent(getActivity(), InitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().startActivity(intent);
    }

    private void showSnackbar(final String text) {
        View container = getActivity().findViewById(android.R.id.content);
        if (container != null) {
            Snackbar.make(container, text, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Indefinite snackbar on the activity content view whose action runs the given listener.
     */
    private void showSnackbar(final int mainTextStringId, final int actionStringId, View.OnClickListener listener) {
        Snackbar.make(getActivity().findViewById(android.R.id.content), getString(mainTextStringId), Snackbar.LENGTH_INDEFINITE).setAction(getString(actionStringId), listener).show();
    }

    /**
     * Only fine location is checked and requested.
     */
    private boolean checkPermissions() {
        int permissionState = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * If the user has refused before, a snackbar explains why first and requests again from its OK
     * button; otherwise the request is made at once.
     */
    private void requestPermissions() {
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (shouldProvideRationale) {
            Log.i("DataMap", "Displaying permission rationale to provide additional context.");
            showSnackbar(R.string.permission_rationale, android.R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
                }
            });
        } else {
            Log.i("DataMap", "Requesting permission");
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("DataMap", "onRequestPermissionResult");
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i("DataMap", "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // reads the last location first, as on connecting
                onConnected(null);
            } else {
                showSnackbar(R.string.permission_denied_explanation, R.string.setting, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Build intent that displays the App settings screen.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                        // Opens this app's details screen in system settings, where the permission
                        // can be granted by hand.
                        Uri uri = Uri.fromParts("package", "com.zalvelio.www.livingsence", null);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        HomeFragment.this.startActivity(intent);
                    }
                });
            }
        }
    }


    /**
     * A null forecast, or one that fails isUpdateOk, hides the forecast block and keeps the stored
     * forecast; otherwise it is stored, painted and, when save is true, written to the cache.
     */
    private void fillWeatherForecast(WeatherForecast weatherForecast, boolean save) {
        if (weatherForecast == null || !weatherForecast.isUpdateOk()) {
            parent_forecast.setVisibility(View.INVISIBLE);
            return;
        }

        parent_forecast.setVisibility(View.VISIBLE);

        this.weatherForecast = weatherForecast;
        List<ForecastsBean> forecastsList = weatherForecast.getForecasts();

        // Entry 0 is today: it sets the large icon, the activity background type and the date
        // line. Entries 1 to 4 fill the four day slots.
        if (forecastsList.size() > 0) {
            ForecastsBean now = forecastsList.get(0);
            // The following cast requires the host activity to be MainActivity.
            parseTianqi(ivTianqi, now);
            ((MainActivity) getActivity()).setBackgroundTianqi(parseTianqi(now));

            // Date formats are told apart by the number of space-separated parts.
            String date = now.getDate();
            String split[] = date.split(" ");
            try {
                // Three parts become third/month number/first plus the weekday, e.g. parts x, Mar,
                // y give y/03/x.
                if (split.length == 3) {
                    date = split[2] + "/" + monthMap.get(split[1]) + "/" + split[0] + " " + weekMap.get(now.getDay());
                    tvDate.setText(date);
                } else if (split.length == 2) {
                    date = split[0].replace("-", "/") + "  " + weekMap.get(now.getDay());
                    tvDate.setText(date);
                } else {
                    // timestamp date; an unparsable value leaves the date text unchanged
                    try {
                        Date mDate = null;
                        // Ten digits are read as seconds and get three zeros to become
                        // milliseconds; thirteen digits are already milliseconds; any other length
                        // is tried as milliseconds too.
                        if (now.getDate().length() == 10) {
                            mDate = new Date(Long.valueOf(now.getDate() + "000"));
                        } else if (now.getDate().length() == 13)
                            mDate = new Date(Long.valueOf(now.getDate()));
                        else
                            mDate = new Date(Long.valueOf(now.getDate()));

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                        date = sdf.format(mDate);

                        tvDate.setText(date + " " + weekMap.get(now.getDay()));
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                tvDate.setText(weekMap.get(now.getDay()));
            }

            // Each slot is filled only if the list has that entry; slots without one keep their
            // previous text and icon.
            if (forecastsList.size() > 1)
                parseForecast(1, forecastsList);
            if (forecastsList.size() > 2)
                parseForecast(2, forecastsList);
            if (forecastsList.size() > 3)
                parseForecast(3, forecastsList);
            if (forecastsList.size() > 4)
                parseForecast(4, forecastsList);

        } else {
            // An empty list clears all icons and shows today's date from the phone clock.
            ivTianqi.setImageResource(0);
            for (int i = 1; i < 5; i++) {
                ivWeekDays[i - 1].setImageResource(0);
            }
            Date mDate = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            tvDate.setText(sdf.format(mDate));
        }

        // Only network results pass save true; cached and repainted forecasts are not written
        // back.
        if (save) {
            saveWeatherForecast();
        }
    }

    /**
     * Writes day name, low to high range in the current unit and icon for entry index into slot
     * index-1, e.g. entry 1 into slot 0. getLow and getHigh must parse as numbers or parseDouble
     * throws.
     */
    private void parseForecast(int index, List<ForecastsBean> forecastsList) {
        ForecastsBean forecast = forecastsList.get(index);
        tvWeekDays[index - 1].setText(weekMap.get(forecast.getDay()));
        tvWeekTemps[index - 1].setText(coverTempToInt(Double.parseDouble(forecast.getLow())) + " - " + coverTempToInt(Double.parseDouble(forecast.getHigh())) + (isCTempUnit() ? "°C" : "°F"));
        parseTianqi(ivWeekDays[index - 1], forecast);
    }

    /**
     * Looks up a mipmap named code followed by the weather code; getIdentifier gives 0 when none
     * exists, which leaves the view empty.
     */
    private void parseTianqi(ImageView tqImg, ForecastsBean foreffect) {
        String code = "code" + foreffect.getCode();
        tqImg.setImageResource(this.getResources().getIdentifier(code, "mipmap", getContext().getPackageName()));
    }

    /**
     * Maps the weather code to a background type (0 to 3).
     */
    private int parseTianqi(ForecastsBean foreffect) {
        // Ranges are tried in order and the first match wins, e.g. 15 gives 3, 38 gives 2, 20
        // gives 1 and 30 falls through to 0. A code that is not an integer makes parseInt throw.
        int code = Integer.parseInt(foreffect.getCode());
        if ((code >= 5 && code <= 7) || code == 10 || (code >= 13 && code <= 18) || code == 46 || (code >= 41 && code <= 43)) {
            return 3;
        } else if ((code >= 0 && code <= 4) || (code >= 8 && code <= 9) || (code >= 11 && code <= 12) || (code >= 37 && code <= 40) || code == 35 || code == 45 || code == 47) {
            return 2;
        } else if ((code >= 19 && code <= 28) || code == 44) {
            return 1;
        }
        return 0;

    }

    /**
     * Any value at -1 or below shows ---; other values are kept to one decimal, converted for °C.
     */
    private String coverTemp(double temp) {
        if (temp <= -1) {
            return "---";
        } else {
            return NumberUtils.formatKeepOneNumber(isCTempUnit() ? TemperatureUtils.fahrenheitToCentigradeD(temp) : temp);
        }
    }

    /**
     * Humidity at -1 or below shows ---.
     */
    private String convertSidu(int sidu) {
        if (sidu <= -1) {
            return "---";
        } else {
            return sidu + "";
        }
    }

    /**
     * Same conversion as coverTemp but formatted by NumberUtils.formatToInt, with no missing-value
     * check.
     */
    private String coverTempToInt(double temp) {
        return NumberUtils.formatToInt(isCTempUnit() ? TemperatureUtils.fahrenheitToCentigradeD(temp) : temp);
    }

    /**
     * Any stored unit other than C, including none, counts as °F.
     */
    private boolean isCTempUnit() {
        return "C".equals(RunningPool.getInstance().getTemUnit(getContext()));
    }

    /**
     * Paints the indoor readings and the channel list, records the update moment, publishes the
     * detail to RunningPool and, with save true, raises alerts and writes the cache. A null detail
     * only updates the unit label.
     */
    private void fillWeatherDetail(WeatherDetail weatherDetail, boolean save) {
        tvTempUnit.setText(isCTempUnit() ? "°C" : "°F");
        if (weatherDetail == null)
            return;
        // The update moment moves to now only when the device time in the reply differs from the
        // stored one; a reply with the same device time keeps the earlier moment, so the text
        // counts from the device's last new reading, not from the last fetch.
        long mPreTime = SPUtils.getLastUpdateTime(getContext());
        if (weatherDetail.getTime_info() != null) {
            if (SPUtils.getDevUpdateTime(getContext()) != weatherDetail.getTime_info().getDev_time()) {
                SPUtils.setDevUpdateTime(getActivity(), weatherDetail.getTime_info().getDev_time());
                mPreTime = System.currentTimeMillis();
            }
        }
        timeIsNow(mPreTime);
        checkUpdateTime(getContext());

        lastWeatherDetail = weatherDetail;

        // Missing pressure is passed as 0; QiyaUnitUtils turns it into text for the chosen unit.
        String qiyaUIData = QiyaUnitUtils.transformQiya(getContext(), weatherDetail.getAtmosphere() != null ? weatherDetail.getAtmosphere().getValue() : 0);
        tvQiya.setText(qiyaUIData);
        tv_qiya_unit.setText(QiyaUnitUtils.getSelectUnitText(getActivity()));
        tvCity.setText(weatherDetail.getDev_info() != null ? weatherDetail.getDev_info().getCity() : "");

        // the first entry is the indoor sensor
        TempertureBean tb = weatherDetail.getTemperture() == null ? new TempertureBean() : weatherDetail.getTemperture().get(0);
        // A missing temperature list uses a new TempertureBean, whose default value is formatted
        // like a reading.
        String toValue = NumberUtils.formatKeepOneNumber(isCTempUnit() ? TemperatureUtils.fahrenheitToCentigradeD(tb.getValue()) : tb.getValue());
        String afterDot = "";
        String beforeDot;
        // Same split as the row binding: a text without a dot makes substring(0, -1) throw, so the
        // whole part becomes --- and the fraction keeps the full text.
        try {
            int dotIndex = toValue.indexOf(".") + 1;
            afterDot = toValue.substring(dotIndex);
            beforeDot = toValue.substring(0, dotIndex - 1);
        } catch (Exception e) {
            e.printStackTrace();
            beforeDot = "---";
        }

        // The dot has its own view and is set even when the whole part is ---.
        tv_temp_point.setText(".");
        tvTempValue.setText(beforeDot);
        tvTempFloat.setText(afterDot);

        tvTempMax.setText(coverTemp(tb.getValue_max()) + "°");
        tvTempMin.setText(coverTemp(tb.getValue_min()) + "°");

        // Index 0 is the indoor humidity, as with temperature.
        HumidityBean hb = weatherDetail.getHumidity() == null ? new HumidityBean() : weatherDetail.getHumidity().get(0);
        tvSidu.setText(convertSidu(hb.getValue()));
        tvSiduMax.setText(convertSidu(hb.getValue_max()) + "%");
        tvSiduMin.setText(convertSidu(hb.getValue_min()) + "%");

        List<TempertureBean> temperTuelist;
        if (weatherDetail.getTemperture() == null) {
            temperTuelist = new ArrayList<>();
        } else {
            temperTuelist = weatherDetail.getTemperture();
        }

        List<HumidityBean> humiList;
        if (weatherDetail.getHumidity() == null) {
            humiList = new ArrayList<>();
        } else {
            humiList = weatherDetail.getHumidity();
        }

        // Power status bits flag low batteries: padded to eight binary digits, characters 4, 5 and
        // 6 are channels 3, 2 and 1. E.g. status 6 is 110, padded 00000110, so channels 2 and 1
        // are low and channel 3 is not.
        int powerStatus = 0;
        if (weatherDetail.getDev_info() != null) {
            powerStatus = weatherDetail.getDev_info().getPower_status();
        }

        String powerBinaryStr = appendZero(Integer.toBinaryString(powerStatus));

        boolean isCH3LowPower = "1".equals(powerBinaryStr.substring(4, 5));
        boolean isCH2LowPower = "1".equals(powerBinaryStr.substring(5, 6));
        boolean isCH1LowPower = "1".equals(powerBinaryStr.substring(6, 7));

        // Rebuilt from entry 1 on; each temperature entry needs a humidity entry at the same index
        // or get(i) throws. Entries past 3 get no battery flag.
        channelData.clear();
        for (int i = 1; i < temperTuelist.size(); i++) {
            TempSiduChannel channel = new TempSiduChannel();
            channel.temp = temperTuelist.get(i);
            channel.humi = humiList.get(i);
            channelData.add(channel);
            if (i == 1) {
                channel.isLowPower = isCH1LowPower;
            } else if (i == 2) {
                channel.isLowPower = isCH2LowPower;
            } else if (i == 3) {
                channel.isLowPower = isCH3LowPower;
            }
        }

        channelAdapter.notifyDataSetChanged();

        // The latest detail is shared through RunningPool.
        RunningPool.getInstance().setLastWeatherDetail(lastWeatherDetail);
        // Only network results raise alerts, so repainting the cache or a unit change does not
        // notify again; when both kinds fire, the messages are joined with a comma before the
        // alarm tip.
        if (save) {
            String msg_t = checkAlert();
            String msg_h = checkSiduAlert();
            if (!TextUtils.isEmpty(msg_t) && !TextUtils.isEmpty(msg_h))
                ActionManager.sendAlertUIBroadcast(getActivity(), msg_t + "," + msg_h + " " + getString(R.string.tips_alarm));
            else if (!TextUtils.isEmpty(msg_t))
                ActionManager.sendAlertUIBroadcast(getActivity(), msg_t + " " + getString(R.string.tips_alarm));
            else if (!TextUtils.isEmpty(msg_h))
                ActionManager.sendAlertUIBroadcast(getActivity(), msg_h + " " + getString(R.string.tips_alarm));
            saveLastWeatherDetail();
        }
    }

    /**
     * Left-pads a binary string with zeros to eight characters, e.g. 110 becomes 00000110; a
     * string of eight or more is returned unchanged.
     */
    private String appendZero(String binaryStr) {
        int wantLen = 8;
        int realLen = binaryStr.length();
        int zeroCount = wantLen - realLen;
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < zeroCount; i++) {
            buff.append("0");
        }
        buff.append(binaryStr);
        return buff.toString();
    }

    /**
     * Writes the detail under WeatherDetail_ plus the bound device id, the key readLocalData
     * reads.
     */
    private void saveLastWeatherDetail() {
        if (lastWeatherDetail != null) {
            String deviceId = SPUtils.getBindedDevice(getActivity());
            SPUtils.saveDetail(getActivity(), "WeatherDetail_" + deviceId, lastWeatherDetail);
        }
    }

    private void saveWeatherForecast() {
        if (weatherForecast != null) {
            String deviceId = SPUtils.getBindedDevice(getActivity());
            SPUtils.saveDetail(getActivity(), "WeatherForecast_" + deviceId, weatherForecast);
        }
    }

    /**
     * Checks one temperature entry against its channel limits and records the alert state in
     * RunningPool, so each stay outside the limits alerts once. The value is converted with
     * fahrenheitToCentigradeD before being compared.
     */
    private void checkChannelTypeTempAlert(int index, String channelType, String channelName, List<String> alertList) {
        // Requires at least index+1 temperature entries; checkAlert asks for indices 0 to 3.
        double channelTemp = lastWeatherDetail.getTemperture() == null ? 0 : lastWeatherDetail.getTemperture().get(index).getValue();
        int channelTempMax = RunningPool.getInstance().getTemperature(getActivity(), channelType, true);
        int channelTempMin = RunningPool.getInstance().getTemperature(getActivity(), channelType, false);
        boolean channelAlertOpen = RunningPool.getInstance().isOpenChannelTypeTempClock(getActivity(), channelType);
        Log.d("InnerLoadData", "channelType :" + channelType + ",channelTypeName :" + channelName + "," +
                "channelTemp :" + channelTemp + ",c :" + TemperatureUtils.fahrenheitToCentigradeD(channelTemp) + ",channelTempMax :" + channelTempMax + ",channelTempMin :" + channelTempMin + ",channelAlertOpen :" + channelAlertOpen);

        // Out of range with the alarm on alerts only if none is recorded yet, then records one.
        // E.g. limits 18 to 28 and a converted 16 add Low; a later 15 adds nothing until a reading
        // back in range clears the record.
        if (checkTempValue(channelTemp, channelTempMin, channelTempMax) && channelAlertOpen) {
            if (!RunningPool.getInstance().hasAlerted(channelType, true)) {
                if (isMinTempAlert(channelTemp, channelTempMin)) {
                    alertList.add(channelName + " Low");
                } else if (isMaxTempAlert(channelTemp, channelTempMax)) {
                    alertList.add(channelName + " High");
                }
                RunningPool.getInstance().setAlertState(channelType, true, true);
            } else {
                Log.d("HomeFragment", "temp channelType :" + channelType + ",channelTypeName :" + channelName + " , 已经报过警了..");
            }
        } else {
            // In range, missing or alarm off clears the record, so the next excursion alerts
            // again.
            RunningPool.getInstance().setAlertState(channelType, true, false);
        }

    }

    /**
     * Checks the indoor entry and channels 1 to 3, posts one notification per alert and returns
     * them joined with commas, or an empty string when none fired.
     */
    public String checkAlert() {
        List<String> alertList = new ArrayList<>();
        checkChannelTypeTempAlert(0, "WSD_SET_TYPE_INDOOR", getString(R.string.indoor), alertList);
        checkChannelTypeTempAlert(1, "WSD_SET_TYPE_CHANNEL1", SPUtils.getChannelAlias(getActivity(), "WSD_SET_TYPE_CHANNEL1", getContext().getString(R.string.channel1_wsd_alert)), alertList);
        checkChannelTypeTempAlert(2, "WSD_SET_TYPE_CHANNEL2", SPUtils.getChannelAlias(getActivity(), "WSD_SET_TYPE_CHANNEL2", getContext().getString(R.string.channel2_wsd_alert)), alertList);
        checkChannelTypeTempAlert(3, "WSD_SET_TYPE_CHANNEL3", SPUtils.getChannelAlias(getActivity(), "WSD_SET_TYPE_CHANNEL3", getContext().getString(R.string.channel3_wsd_alert)), alertList);

        Log.d("InnerLoadData", "温度报警 alertList :" + alertList);
        // Ids come from i+1 here and notifyAlert adds one more, so temperature alerts use ids 2 to
        // 5, apart from humidity alerts at 6 to 9.
        for (int i = 0; i < alertList.size(); i++) {
            notifyAlert(i + 1, alertList.get(i) + " " + getString(R.string.temp_alart));
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < alertList.size(); i++) {
            buffer.append(alertList.get(i) + " " + getString(R.string.temp_set));
            if (i != alertList.size() - 1)
                buffer.append(",");
        }
        return buffer.toString();
    }


    /**
     * Humidity version of the temperature check, with its once-per-excursion record kept
     * separately in RunningPool. Humidity is compared as stored, without conversion.
     */
    private void checkChannelTypeSiduAlert(int index, String channelType, String channelName, List<String> alertList) {
        int channelSidu = lastWeatherDetail.getHumidity() == null ? 0 : lastWeatherDetail.getHumidity().get(index).getValue();
        int channelSiduMax = RunningPool.getInstance().getShidu(getActivity(), channelType, true);
        int channelSiduMin = RunningPool.getInstance().getShidu(getActivity(), channelType, false);
        boolean channelSiduAlertOpen = RunningPool.getInstance().isOpenChannelTypeSiduClock(getActivity(), channelType);

        Log.d("InnerLoadData", "channelType :" + channelType + ",channelTypeName :" + channelName + ", channelSidu :" + channelSidu + ",channelSiduMax :" + channelSiduMax
                + ",channelSiduMin :" + channelSiduMin + ",channelSiduAlertOpen :" + channelSiduAlertOpen);
        // Below min counts only for readings above -1; above max is tested on its own.
        if (checkSiduValue(channelSidu, channelSiduMin, channelSiduMax) && channelSiduAlertOpen) {

            if (!RunningPool.getInstance().hasAlerted(channelType, false)) {
                if (isMinSiduAlert(channelSidu, channelSiduMin)) {
                    alertList.add(channelName + " Low");
                } else if (isMaxSiduAlert(channelSidu, channelSiduMax)) {
                    alertList.add(channelName + " High");
                }
                RunningPool.getInstance().setAlertState(channelType, false, true);
            } else {
                Log.d("HomeFragment", "sidu channelType :" + channelType + ",channelTypeName :" + channelName + " , 已经报过警了..");
            }
        } else {
            RunningPool.getInstance().setAlertState(channelType, false, false);
        }
    }

    /**
     * Same steps as checkAlert for humidity, with notification ids built from i+5.
     */
    public String checkSiduAlert() {
        List<String> alertList = new ArrayList<>();
        checkChannelTypeSiduAlert(0, "WSD_SET_TYPE_INDOOR", getString(R.string.indoor), alertList);
        checkChannelTypeSiduAlert(1, "WSD_SET_TYPE_CHANNEL1", SPUtils.getChannelAlias(getActivity(), "WSD_SET_TYPE_CHANNEL1", getContext().getString(R.string.channel1_wsd_alert)), alertList);
        checkChannelTypeSiduAlert(2, "WSD_SET_TYPE_CHANNEL2", SPUtils.getChannelAlias(getActivity(), "WSD_SET_TYPE_CHANNEL2", getContext().getString(R.string.channel2_wsd_alert)), alertList);
        checkChannelTypeSiduAlert(3, "WSD_SET_TYPE_CHANNEL3", SPUtils.getChannelAlias(getActivity(), "WSD_SET_TYPE_CHANNEL3", getContext().getString(R.string.channel3_wsd_alert)), alertList);

        Log.d("InnerLoadData", "湿度报警 alertList :" + alertList);

        for (int i = 0; i < alertList.size(); i++) {
            notifyAlert(i + 5, alertList.get(i) + " " + getString(R.string.sidu_alart));
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < alertList.size(); i++) {
            buffer.append(alertList.get(i) + " " + getString(R.string.tv_humi));
            if (i != alertList.size() - 1)
                buffer.append(",");
        }

        return buffer.toString();
    }

    /**
     * Opens MainActivity as a launcher entry, so tapping a notification brings the app's task
     * forward. Request code 0 with FLAG_UPDATE_CURRENT makes every alert share one PendingIntent.
     */
    public PendingIntent getPendingIntent() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0,
                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    private void notifyAlert(int id, String ticker) {
        // From Android 8 a notification shows only on a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("alert", getString(R.string.tips_alarm), NotificationManager.IMPORTANCE_HIGH));
        }
        // Built on the alert channel; contentIntent, defaults and flags are then set on the
        // Notification itself: DEFAULT_ALL for sound, vibration and lights, and AUTO_CANCEL to
        // dismiss it on tap.
        Notification notify = new NotificationCompat.Builder(getActivity(), "alert")
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(ticker)
                .setSmallIcon(R.mipmap.icon_notify)
                .setWhen(System.currentTimeMillis())
                .build();
        notify.contentIntent = getPendingIntent();
        notify.defaults = Notification.DEFAULT_ALL;
        notify.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // A new alert with the same id replaces the earlier notification.
        manager.notify(id + 1, notify);
    }

    /**
     * Readings at -1 or below never count; otherwise the converted value must lie outside min to
     * max, e.g. below 18 or above 28 for limits 18 and 28.
     */
    private boolean checkTempValue(double temp, int channelTempMin, int channelTempMax) {
        return temp > -1 && (TemperatureUtils.fahrenheitToCentigradeD(temp) < channelTempMin || TemperatureUtils.fahrenheitToCentigradeD(temp) > channelTempMax);
    }

    private boolean isMinTempAlert(double temp, int channelTempMin) {
        return temp > -1 && TemperatureUtils.fahrenheitToCentigradeD(temp) < channelTempMin;
    }

    private boolean isMaxTempAlert(double temp, int channelTempMax) {
        return temp > -1 && TemperatureUtils.fahrenheitToCentigradeD(temp) > channelTempMax;
    }

    private boolean checkSiduValue(int sidu, int channelSiduMin, int channelSiduMax) {

        return (sidu > -1 && sidu < channelSiduMin) || (sidu > channelSiduMax);
    }

    private boolean isMinSiduAlert(int sidu, int channelSiduMin) {
        return sidu > -1 && sidu < channelSiduMin;
    }

    private boolean isMaxSiduAlert(int sidu, int channelSiduMax) {
        return sidu > -1 && sidu > channelSiduMax;
    }


    /**
     * Without fine location it only asks for permission. With it, a last known location goes
     * straight to getAddress; having none starts one-second updates delivered to
     * onLocationChanged.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        if (!checkPermissions()) {
            requestPermissions();
        } else {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation == null) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            } else {
                getAddress();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.e(location.getProvider(), "ssssssssssssssssssssss");
    }

    @Override
    public void onConnectionSuspended(int i) {

    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * The listener hears when each load starts and when callbackFinish ends it.
     */
    public void setOnLoadFinishListener(OnLoadFinishListener listener) {
        this.mOnLoadFinishListener = listener;
    }

    public interface OnLoadFinishListener {
        void onLoadingFinish();

        void onLoadingStart();
    }
}
