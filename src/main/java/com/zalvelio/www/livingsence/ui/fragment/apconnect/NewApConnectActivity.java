/*
 * Walks the user through a four-step setup that puts a device on a chosen Wi-Fi router. The steps
 * are: reach the device, send it the router's name and password, get the phone onto a usable
 * network, then bind the device. Mode "W001" reaches the device over its own Wi-Fi hotspot; "W002"
 * uses Bluetooth LE with a MAC address taken from the launching intent. Clicks and lifecycle
 * events call the presenter, which reports back through the view callbacks; the step field records
 * the stage that last ran, so Retry and error handling act on that stage's progress bar and icon.
 * While a step runs, canBack blocks leaving the screen. A network request keeps traffic on Wi-Fi
 * and is released in onDestroy, together with the location-setting observer.
 */
package com.zalvelio.www.livingsence.ui.fragment.apconnect;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.adapter.WifiListAdapter;
import com.zalvelio.www.livingsence.app.MvpBaseActivity;
import com.zalvelio.www.livingsence.bean.BLEDeviceScanResult;
import com.zalvelio.www.livingsence.event.APconnectEvent;
import com.zalvelio.www.livingsence.presenter.APconnectPresenterImp;
import com.zalvelio.www.livingsence.ui.InitActivity;
import com.zalvelio.www.livingsence.ui.MapActivity;
import com.zalvelio.www.livingsence.utils.GPSUtil;
import com.zalvelio.www.livingsence.widget.ApConnectDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yxy.lib.base.widget.TitleTopBar;


import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view, the spinner's selection listener, the confirm listener of the
 * success dialog and the title bar's click callback, so all of these land in this one activity.
 */
public class NewApConnectActivity extends MvpBaseActivity<APconnectEvent.APconnectView, APconnectPresenterImp> implements APconnectEvent.APconnectView, AdapterView.OnItemSelectedListener, ApConnectDialog.ClickConfirmListener, TitleTopBar.OnTopBarClickCallback {

    /**
     * Intent extra keys. MODEL_TYPE selects the connection mode and MODEL_MAC carries the
     * Bluetooth address; only the "W002" launcher below sets MODEL_MAC.
     */
    public static final String MODEL_TYPE = "MODEL_TYPE";
    public static final String MODEL_MAC = "MODEL_MAC";
    /**
     * Replaced in createPresenter by the intent value. Only "W002" selects the Bluetooth path; any
     * other value, null included, takes the hotspot path because the code compares with
     * "W002".equals(connectType).
     */
    private String connectType = "W001";
    @BindView(R.id.titlebar)
    TitleTopBar titleTopBar;
    @BindView(R.id.tv_privacy_policy)
    TextView privacyPolicyTv;
    @BindView(R.id.cb_privacy_dispaly)
    CheckBox privacyDisplayCb;
    @BindView(R.id.tv_network_cancel)
    TextView tvNetworkCancel;
    @BindView(R.id.iv_gif)
    ImageView gifIv;
    @BindView(R.id.spinner)
    Spinner spinner;
    @BindView(R.id.pwd_dispaly)
    CheckBox pwdDispalyCb;
    @BindView(R.id.password)
    EditText passwordEt;
    @BindView(R.id.input_rl)
    RelativeLayout inputRl;
    @BindView(R.id.ll_connect)
    LinearLayout connectLl;
    @BindView(R.id.pb_connect1)
    ProgressBar connectPb1;
    @BindView(R.id.pb_connect2)
    ProgressBar connectPb2;
    @BindView(R.id.pb_connect3)
    ProgressBar connectPb3;
    @BindView(R.id.pb_connect4)
    ProgressBar connectPb4;

    @BindView(R.id.iv_connect1)
    ImageView connectIv1;
    @BindView(R.id.iv_connect2)
    ImageView connectIv2;
    @BindView(R.id.iv_connect3)
    ImageView connectIv3;
    @BindView(R.id.iv_connect4)
    ImageView connectIv4;
    @BindView(R.id.pb_connect_schedule)
    ProgressBar connectSchedulePb;

    @BindView(R.id.btn_retry)
    Button retryBtn;

    @BindView(R.id.iv_solve)
    ImageView solveIv;

    private WifiListAdapter adapter;
    private List<ScanResult> wifiListResult;
    private ApConnectDialog apConnectDialog;
    /**
     * False while a step is running; onLeftClick and onKeyDown both check it before letting the
     * user leave.
     */
    private boolean canBack = true;

    /**
     * The router chosen in the spinner. It is set by onItemSelected or by refreshContentView when
     * a scan result matches the phone's current SSID, and it is read by getCurrentWifiResult and
     * by the step 3 failure dialogs.
     */
    private ScanResult currentWifi;
    /**
     * Holds the MAC address reported by cfgSuccess.
     */
    private String msg;
    /**
     * Bind attempts left before a failure is shown; bindFail counts it down and resets it to 6.
     */
    private int retry = 6;
    /**
     * Current stage, 1 to 4: reach the device, send credentials, restore the phone's network,
     * bind. Retry and showToastMessage branch on it.
     */
    private int step = 1;
    // 定位管理器
    private LocationManager locationManager;
    private ContentObserver mGpsMonitor;
    /**
     * Consecutive Bluetooth connect failures; refreshConnectBlueFail resets it after the fourth.
     */
    private int retryConnectBlue = 0;

    /**
     * Reads the mode from the launching intent before building the presenter, so getModelType
     * returns the intent's value from then on.
     */
    @Override
    protected APconnectPresenterImp createPresenter() {
        connectType = getIntent().getStringExtra(MODEL_TYPE);
        System.out.println("dev connectType:"+connectType);
        return new APconnectPresenterImp(this);

    }

    @Override
    protected int getActivityRId() {
        return R.layout.activity_new_apconnect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
        changeWifi(false);
        checkBlue();
    }

    /**
     * With no Bluetooth adapter nothing happens. When the adapter is off, a toast shows and the
     * system prompt to enable Bluetooth opens, but permissions are not requested in that case:
     * requestPermission runs only when Bluetooth is already on. Any exception is printed and
     * swallowed.
     */
    private void checkBlue() {
        try {
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            if (btAdapter != null) {
                if (btAdapter.isEnabled()) {
                    requestPermission();
                } else {
                    Toast.makeText(NewApConnectActivity.this, getResources().getString(R.string.ble_connect), Toast.LENGTH_SHORT).show();
                    Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // Started with startActivity rather than for a result, so this screen gets no
                    // callback when the user answers the prompt.
                    startActivity(mIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 31 and above, location, BLUETOOTH_SCAN and BLUETOOTH_CONNECT are each requested
     * separately and only if not yet granted, each with its own toast on denial. Below 31 the
     * three location permissions go in one request, whose single result is true only when all
     * three are granted. Nothing here blocks the flow on denial; the user just sees a toast.
     */
    private void requestPermission() {
        RxPermissions rxPermission = new RxPermissions(this);
        Log.i("MainActivity", "dev SDK_INT:"+Build.VERSION.SDK_INT+",S:"+Build.VERSION_CODES.S);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
            // 检查当前权限状态
            if (!rxPermission.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) ||
                    !rxPermission.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // 请求权限
                rxPermission.request(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe(granted -> {
                            if (!granted) {
                                Toast.makeText(NewApConnectActivity.this, getString(R.string.open_device_location), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
            if (!rxPermission.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                // 明确请求权限
                rxPermission.request(Manifest.permission.BLUETOOTH_SCAN)
                        .subscribe(granted2 -> {
                            if (!granted2) {
                                Toast.makeText(NewApConnectActivity.this, getString(R.string.open_device_scan), Toast.LENGTH_SHORT).show();
                            }
                        });
            }

            if (!rxPermission.isGranted(Manifest.permission.BLUETOOTH_CONNECT)) {
                // 明确请求权限
                rxPermission.request(Manifest.permission.BLUETOOTH_CONNECT)
                        .subscribe(granted2 -> {
                            if (!granted2) {
                                Toast.makeText(NewApConnectActivity.this, getString(R.string.open_device_connect_ble), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }else{
            boolean isLocationPermission = rxPermission.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) && rxPermission.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)&& rxPermission.isGranted(Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
            if (!isLocationPermission) {
                // 明确请求权限
                rxPermission.request(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
                        .subscribe(granted -> {
                            if (!granted) {
                                Toast.makeText(NewApConnectActivity.this, getString(R.string.open_device_scan), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }

    }

    /**
     * Holds the current network request so it can be unregistered before a new one is made and in
     * onDestroy.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Called with false from onCreate and with true from cfgSuccess, after the device has the
     * credentials and the phone no longer needs to stay on the hotspot.
     */
    private void changeWifi(boolean isDouble) {
        Log.d("NewApConnectActivity", "dev changeWifi SDK_INT:"+Build.VERSION.SDK_INT);
        // NetworkRequest and requestNetwork need API 21, so older systems skip the pinning
        // altogether.
        if (Build.VERSION.SDK_INT >= 21) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            if(isDouble){
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                builder.addTransportType(NetworkCapabilities.TRANSPORT_VPN);
            }
            // A request listing several transport types matches a network that has any one of
            // them. With isDouble false, only Wi-Fi qualifies, and the process is pinned to it, so
            // traffic reaches the device's hotspot even though that network has no internet. With
            // isDouble true, cellular or VPN may also be picked once the phone leaves the hotspot.
            // One request at a time: the one before is let go first.
            if (networkCallback != null) connectivityManager.unregisterNetworkCallback(networkCallback);
            connectivityManager.requestNetwork(builder.build(), networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    Log.d("NewApConnectActivity", "dev changeWifi onAvailable network:"+network.toString());
                    // bindProcessToNetwork exists from API 23; older releases use the static
                    // setProcessDefaultNetwork, which does the same for the whole process.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        connectivityManager.bindProcessToNetwork(network);
                    } else {
                        ConnectivityManager.setProcessDefaultNetwork(network);
                    }
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    // Only a validated network, one the system found to reach the internet, is
                    // logged by transport type; nothing else changes state here.
                    final boolean validated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                    if (validated) {
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            Log.d("NewApConnectActivity", "dev changeWifi 网络类型为wifi");
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            Log.d("NewApConnectActivity", "dev changeWifi 网络类型为蜂窝网络");
                        } else {
                            Log.d("NewApConnectActivity", "dev changeWifi 网络类型为其他网络");
                        }
                    }
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    Log.d("NewApConnectActivity", "dev changeWifi 网络已断开：" + network.toString());
                }
            });
        }
    }

    private void initView() {
        // The title bar's left click is routed to onLeftClick through the callback set on the next
        // line.
        titleTopBar.setTitle(getResources().getString(R.string.Choose_your_rounter), ContextCompat.getColor(this, R.color.white));
        titleTopBar.setOnTopBarClickCallback(this);

        // The policy text is underlined through HTML so it reads as a link; tapping it is handled
        // in onViewClicked.
        privacyPolicyTv.setText(Html.fromHtml("<u>" + getResources().getString(R.string.privacy_policy) + "</u>"));
        privacyDisplayCb.setChecked(true);

        // The animated guide image applies only to the hotspot mode, so it and the cancel hint are
        // hidden for "W002" right after.
        Glide.with(this)
                .load(R.mipmap.xinshiyitu)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(gifIv);

        if ("W002".equals(connectType)) {
            gifIv.setVisibility(View.GONE);
            tvNetworkCancel.setVisibility(View.GONE);
        } else {
            gifIv.setVisibility(View.VISIBLE);
            tvNetworkCancel.setVisibility(View.VISIBLE);
        }

        this.wifiListResult = new ArrayList<>();
        this.adapter = new WifiListAdapter(this, this.wifiListResult);
        this.spinner.setAdapter(this.adapter);
        this.spinner.setOnItemSelectedListener(this);
        // Checked before the listener is attached, so this initial state does not run the listener
        // and the field keeps the transformation set by its layout.
        pwdDispalyCb.setChecked(true);
        pwdDispalyCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //如果选中，显示密码
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Changing the transformation method moves the caret, so it is put back at the
                    // end of the text in both branches.
                    passwordEt.setSelection(passwordEt.getText().toString().length());
                } else {
                    //否则隐藏密码
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEt.setSelection(passwordEt.getText().toString().length());
                }
            }
        });

        // 1、获取定位管理器
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Watches the location providers setting. When GPS becomes enabled while this screen
        // exists, the presenter scans for Wi-Fi again without waiting for the next onResume.
        mGpsMonitor = new ContentObserver(null) {

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);

                boolean enabled = locationManager
                        .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
                System.out.println("GPS是否开启？ " + enabled);
                if (enabled) {
                    mPresenter.requestData();
                }
            }
        };

        // Registered here and unregistered in onDestroy. The false argument means only changes to
        // this exact URI are reported.
        getContentResolver()
                .registerContentObserver(
                        Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
                        false,
                        mGpsMonitor);
    }


    /**
     * Runs on every return to the screen, including coming back from the GPS settings page.
     * Scanning needs location on, so the list is refreshed only then; otherwise the GPS dialog is
     * shown again each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (GPSUtil.isGpsLocationTurnOn(this)) {
            mPresenter.requestData();
        } else {
            showGPSSetting();
        }

    }


    @OnClick({R.id.btn_next, R.id.btn_retry, 2131296547, R.id.tv_privacy_policy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // The privacy box starts checked in initView, so this stops the flow only when the
                // user has unticked it.
                if (!privacyDisplayCb.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.disagree_to_privacy), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Null when the scan list is still empty, since the spinner then has no selection.
                ScanResult scanResult = (ScanResult) spinner.getSelectedItem();
                if (scanResult == null) {
                    Toast.makeText(this, getResources().getString(R.string.please_choose_wifi_name), Toast.LENGTH_SHORT).show();
                    return;
                }

                String wifiName = scanResult.SSID;
                // SSIDs containing a comma, equals sign or question mark are refused before
                // anything is sent to the device.
                if (wifiName.contains(",") || wifiName.contains("=") || wifiName.contains("?")) {
                    Toast.makeText(this, getString(R.string.letter_number), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Swaps the input form for the four-step progress panel and locks navigation until
                // a step reports back.
                inputRl.setVisibility(View.GONE);
                connectLl.setVisibility(View.VISIBLE);
                updateConnectStatus(true);
                if ("W002".equals(connectType)) {
                    String bleMac = getIntent().getStringExtra(MODEL_MAC);
                    mPresenter.beginBleConnect(bleMac);
                } else {
                    // WifiInfo.getSSID wraps a readable name in double quotes, so they are
                    // stripped before comparing. When the phone is already on the device's
                    // hotspot, step 1 counts as done and the credentials are sent at once;
                    // otherwise the user is asked to join the hotspot first.
                    if ("LivingSmart".equals(getConnWifiName().replace("\"", ""))) {
                        solveIv.setVisibility(View.INVISIBLE);
                        connectPb1.setVisibility(View.GONE);
                        connectIv1.setImageResource(R.mipmap.fin);
                        connectIv1.setVisibility(View.VISIBLE);
                        connectPb2.setVisibility(View.VISIBLE);

                        connectIv2.setVisibility(View.GONE);
                        mPresenter.requestConnect();
                    } else {
                        showJoinWifiDialog();
                    }
                }
                break;
            // Repeats only the step recorded in step, not the whole sequence, after resetting its
            // row to the in-progress look.
            case R.id.btn_retry:
                updateConnectStatus(true);
                System.out.println("step = " + step + " dev 当前获取到手机连接的wifi名称： " + getConnWifiName());
                // Step 1 restarts the Bluetooth connection to the intent's MAC, or for the hotspot
                // mode follows the same rule as the next button.
                if (step == 1) {
                    if ("W002".equals(connectType)) {
                        solveIv.setVisibility(View.INVISIBLE);
                        connectPb1.setVisibility(View.VISIBLE);
                        connectIv1.setVisibility(View.GONE);
                        String bleMac = getIntent().getStringExtra(MODEL_MAC);
                        mPresenter.beginBleConnect(bleMac);
                        System.out.println("dev step == 1 beginBleConnect bleMac:"+bleMac);
                    } else {
                        if ("LivingSmart".equals(getConnWifiName().replace("\"", ""))) {
                            solveIv.setVisibility(View.INVISIBLE);
                            connectPb1.setVisibility(View.GONE);
                            connectIv1.setImageResource(R.mipmap.fin);
                            connectIv1.setVisibility(View.VISIBLE);
                            connectPb2.setVisibility(View.VISIBLE);

                            connectIv2.setVisibility(View.GONE);
                            mPresenter.requestConnect();
                            System.out.println("dev LivingSmart requestConnect");
                        } else {
                            showJoinWifiDialog();
                        }
                    }
                } else if (step == 2){
                    if ("W002".equals(connectType)) {
                        connectPb2.setVisibility(View.VISIBLE);
                        connectIv2.setVisibility(View.GONE);
                        mPresenter.requestBleConnect();
                    } else {
                        if ("LivingSmart".equals(getConnWifiName().replace("\"", ""))) {
                            connectPb2.setVisibility(View.VISIBLE);
                            connectIv2.setVisibility(View.GONE);
                            mPresenter.requestConnect();
                        } else {
                            step = 1;
                            solveIv.setVisibility(View.INVISIBLE);
                            connectPb1.setVisibility(View.VISIBLE);
                            connectIv1.setVisibility(View.GONE);
                            mPresenter.closeConnect();
                            mPresenter.beginConnect();

                        }
                    }
                } else if (step == 3) {
                    connectPb3.setVisibility(View.VISIBLE);
                    connectIv3.setVisibility(View.GONE);
                    mPresenter.connectNetWorkWifi();
                } else if (step == 4) {
                    connectPb4.setVisibility(View.VISIBLE);
                    connectIv4.setVisibility(View.GONE);
                    mPresenter.bind(connectType);
                }
                break;
            case R.id.tv_privacy_policy:
                // Opens the privacy policy document in whichever app handles a view intent for
                // this URI.
                Uri uri = Uri.parse("http://app.example/pic/policy/privacy-en.pdf");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns the SSID of the phone's current Wi-Fi connection as the system reports it, usually
     * in quotes. When there is no connection info the concatenation yields the text "null" rather
     * than a null reference, so callers can call replace on the result directly.
     */
    private String getConnWifiName() {
        WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        //获取当前连接信息
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = null;

        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
        }
        return "" + ssid;
    }


    @Override
    public String getModelType() {
        return connectType;
    }

    @Override
    public void showErrorViews(int errorCode, String msg) {
        try {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoadingViews() {

    }

    @Override
    public void dismissLoadingViews() {

    }

    @Override
    public Context getCurrentContext() {
        return this;
    }

    /**
     * Merges a scan into the spinner's list, skipping the device's own hotspot and any SSID
     * already listed, so the first entry seen for a name is kept and the list only grows between
     * scans. For example, a list of [A] and a scan of [A, B, hotspot] gives [A, B].
     */
    @Override
    public void refreshContentView(List<? extends ScanResult> data) {
        boolean isExists;
        for (int i = 0; i < data.size(); i++) {
            if (!data.get(i).SSID.equals("LivingSmart")) {
                isExists = false;
                for (int j = 0; j < wifiListResult.size(); j++) {
                    if (wifiListResult.get(j).SSID.equals(data.get(i).SSID)) {
                        isExists = true;
                    }
                }
                if (!isExists) {
                    wifiListResult.add(data.get(i));
                }
            }
        }
        System.out.println("当前连接的WIFI名称：" + getConnWifiName());
        // Preselects the router the phone is currently on. Duplicates were filtered out above, so
        // at most one entry matches; the spinner call is posted to the UI thread, which also fires
        // onItemSelected for that position.
        for (int i = 0; i < wifiListResult.size(); i++) {
            if (wifiListResult.get(i).SSID.equals(getConnWifiName().replace("\"", ""))) {
                currentWifi = wifiListResult.get(i);
                final int finalI = i;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        spinner.setSelection(finalI);
                    }
                });
            }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Handles an error the presenter reports as a string resource id, applied to the row of the
     * current step. Steps 2 and 4 only mark failure and re-enable Retry. Step 3 also asks the user
     * to join the chosen router by hand. Step 1 closes the device connection and, unless the
     * message is no_device, offers to open Wi-Fi settings to join the hotspot by hand.
     */
    @Override
    public void showToastMessage(final int msg) {

        if (step == 1) {
            mPresenter.closeConnect();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(msg), Toast.LENGTH_SHORT).show();
                    updateConnectStatus(false);
                    connectPb1.setVisibility(View.GONE);
                    connectIv1.setImageResource(R.mipmap.shib);
                    connectIv1.setVisibility(View.VISIBLE);
                    if (msg != R.string.no_device) {
                        System.out.println("尝试手动连接LivingSmart热点 手机品牌 ：" + Build.BRAND + " Android版本号： " + android.os.Build.VERSION.SDK_INT);
                        showGoWifiSettingDialog("LivingSmart");
                    }
                }
            });
        } else if (step == 2) {
            Toast.makeText(getApplicationContext(), getString(msg), Toast.LENGTH_SHORT).show();
            updateConnectStatus(false);
            connectPb2.setVisibility(View.GONE);
            connectIv2.setImageResource(R.mipmap.shib);
            connectIv2.setVisibility(View.VISIBLE);
        } else if (step == 3) {
            Toast.makeText(getApplicationContext(), getString(msg), Toast.LENGTH_SHORT).show();
            updateConnectStatus(false);
            connectPb3.setVisibility(View.GONE);
            connectIv3.setImageResource(R.mipmap.shib);
            connectIv3.setVisibility(View.VISIBLE);
            showGoWifiSettingDialog(currentWifi.SSID);
        } else {
            Toast.makeText(getApplicationContext(), getString(msg), Toast.LENGTH_SHORT).show();
            updateConnectStatus(false);
            connectPb4.setVisibility(View.GONE);
            connectIv4.setImageResource(R.mipmap.shib);
            connectIv4.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshOpenWifi() {
        Toast.makeText(getApplicationContext(), getString(R.string.pls_open_wifi), Toast.LENGTH_LONG).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!NewApConnectActivity.this.isFinishing())
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        }, 1000);
    }

    /**
     * The single place that switches between the running and idle states: running locks the title
     * bar back action and the back key and hides Retry, idle does the reverse.
     */
    private void updateConnectStatus(boolean isConnecting) {
        if (isConnecting) {
            titleTopBar.setLeftClick(false);
            canBack = false;
            retryBtn.setVisibility(View.GONE);
        } else {
            titleTopBar.setLeftClick(true);
            canBack = true;
            retryBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        currentWifi = wifiListResult.get(position);
        System.out.println(currentWifi.toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Step 1 done. Progress moves in quarters, 25 after step 1, 50 after step 2, 75 after step 3
     * and 100 after binding, and the next row is set to in progress.
     */
    @Override
    public void connectSuccess() {
        Log.v(getClass().getCanonicalName(), "dev 第一部步成功 connectSuccess");
        step = 2;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                connectIv1.setImageResource(R.mipmap.fin);
                connectIv1.setVisibility(View.VISIBLE);
                connectPb1.setVisibility(View.INVISIBLE);

                connectIv2.setVisibility(View.GONE);
                connectPb2.setVisibility(View.VISIBLE);
                connectSchedulePb.setProgress(25);
            }
        });
    }

    @Override
    public void connectNetSuccess() {

        Log.v(getClass().getCanonicalName(), "dev 第三部步成功 connectNetSuccess ");

        step = 4;
        connectPb3.setVisibility(View.GONE);
        connectIv3.setImageResource(R.mipmap.fin);
        connectIv3.setVisibility(View.VISIBLE);

        connectIv4.setVisibility(View.GONE);
        connectPb4.setVisibility(View.VISIBLE);
        connectSchedulePb.setProgress(75);
        mPresenter.bind(connectType);
    }

    @Override
    public void connectNetFail() {
        Log.v(getClass().getCanonicalName(), "dev 第三步失败 connectNetFail");
        // 弹框 ,手动连接 currentWifi.SSID
        step = 3;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), getString(R.string.connect_fail), Toast.LENGTH_SHORT).show();
                updateConnectStatus(false);
                connectPb3.setVisibility(View.GONE);
                connectIv3.setImageResource(R.mipmap.shib);
                connectIv3.setVisibility(View.VISIBLE);
                showGoWifiSettingDialog(currentWifi.SSID);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The screen's network request goes with it, and the process is no longer bound to the
        // network it picked.
        super.onDestroy();
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (networkCallback != null) connectivityManager.unregisterNetworkCallback(networkCallback);
        connectivityManager.bindProcessToNetwork(null);
        if (mGpsMonitor != null) {
            getContentResolver().unregisterContentObserver(mGpsMonitor);
        }
        // Called last, after every callback and observer above has been released.
        mPresenter.destory();
    }

    @Override
    public void onLeftClick() {
        if (canBack) {
            finish();
        }
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onTitileClick() {

    }

    @Override
    public void clickConfirm() {
        InitActivity.sendFinishBroadcast(this);
        PrepareActivity.sendFinishBroadcast(this);
        BleScanActivity.sendFinishBroadcast(this);
        MapActivity.showFromAPConnect(this);
        finish();
    }

    @Override
    public void allSuccess(String macAddress) {
        finish();
    }

    @Override
    public void refreshConnectBlueFail() {
        String bleMac = getIntent().getStringExtra(MODEL_MAC);
        // The first three failures reconnect. The fourth shows the failure, with Retry and Back,
        // and resets the counter for Retry.
        if (retryConnectBlue < 3) mPresenter.beginBleConnect(bleMac);
        retryConnectBlue++;
        // Counter values 0, 1 and 2 each reconnect. The fourth call, with value 3, reconnects no
        // more and reaches 4, which resets the row to failed with zero progress.
        if (retryConnectBlue > 3) {
            step = 1;
            retryConnectBlue = 0;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    retryBtn.setVisibility(View.VISIBLE);
                    canBack = true;
                    titleTopBar.setLeftClick(true);
                    connectPb1.setVisibility(View.GONE);
                    connectIv1.setVisibility(View.VISIBLE);
                    connectIv1.setImageResource(R.mipmap.shib);
                    connectSchedulePb.setProgress(0);
                    Toast.makeText(getApplicationContext(), getString(R.string.ble_con_fail), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void refreshTranDataSuccess(String macAddress) {
        Log.v(getClass().getCanonicalName(), "dev 第二步成功 refreshTranDataSuccess");
        System.out.println("dev 第二步成功 refreshTranDataSuccess");
        mPresenter.setDeviceMac(macAddress.replaceAll("[\r\n]", ""));
        step = 3;
        connectPb2.setVisibility(View.GONE);
        connectIv2.setImageResource(R.mipmap.fin);
        connectIv2.setVisibility(View.VISIBLE);

        connectIv3.setVisibility(View.GONE);
        connectPb3.setVisibility(View.VISIBLE);
        connectSchedulePb.setProgress(50);

        // If the phone reports any Wi-Fi SSID, it is treated as already on a network and step 3
        // completes at once, which starts the bind.
        if (!TextUtils.isEmpty(getConnWifiName().replace("\"", ""))) {
            connectNetSuccess();
        }
    }

    @Override
    public void refreshTranDataFail() {
        Log.v(getClass().getCanonicalName(), "dev 第二步失败 refreshTranDataFail");
        step = 2;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateConnectStatus(false);
                connectPb2.setVisibility(View.GONE);
                connectIv2.setImageResource(R.mipmap.shib);
                connectIv2.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void bindSuccess() {
        Log.v(getClass().getCanonicalName(), "dev 第四步成功 bindSuccess");
        connectIv4.setImageResource(R.mipmap.fin);
        connectIv4.setVisibility(View.VISIBLE);
        connectPb4.setVisibility(View.GONE);
        connectSchedulePb.setProgress(100);

        apConnectDialog = new ApConnectDialog(this, this);
        apConnectDialog.show();

    }

    @Override
    public void bindFail() {
        Log.v(getClass().getCanonicalName(), "dev 第四步失败 bindFail");
        // retry counts down from 6. Earlier failures bind again; the sixth consecutive failure
        // shows the failure toast and icon with Retry and Back, and the counter goes back to 6.
        retry--;
        // Starting from 6, the sixth failure in a row takes the counter to 0 and shows the failure
        // here; fewer failures bind again.
        if (retry <= 0) {
            Toast.makeText(this, getResources().getString(R.string.Bind_fail), Toast.LENGTH_SHORT).show();
            connectIv4.setVisibility(View.VISIBLE);
            connectIv4.setImageResource(R.mipmap.shib);
            connectPb4.setVisibility(View.GONE);
            retry = 6;
            updateConnectStatus(false);
        } else {
            mPresenter.bind(connectType);
        }
    }

    @Override
    public String getWifiPwd() {
        return passwordEt.getText().toString().trim();
    }

    @Override
    public ScanResult getCurrentWifiResult() {
        System.out.println("dev 选定的网络是：" + currentWifi.toString());
        return currentWifi;
    }

    @Override
    public void cfgSuccess(String macAddress) {
        changeWifi(true);
        Log.v(getClass().getCanonicalName(), "dev 第二步成功 cfgSuccess");
        step = 3;
        connectPb2.setVisibility(View.GONE);
        connectIv2.setImageResource(R.mipmap.fin);
        connectIv2.setVisibility(View.VISIBLE);

        connectIv3.setVisibility(View.GONE);
        connectPb3.setVisibility(View.VISIBLE);
        connectSchedulePb.setProgress(50);

        msg = macAddress;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!canBack) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void connectFail() {
        Log.v(getClass().getCanonicalName(), "dev 第一步失败 connectFail");
        step = 1;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPresenter.closeConnect();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_fail), Toast.LENGTH_SHORT).show();
                updateConnectStatus(false);
                connectPb1.setVisibility(View.GONE);
                connectIv1.setVisibility(View.VISIBLE);
                connectIv1.setImageResource(R.mipmap.shib);
                System.out.println("尝试手动连接LivingSmart热点 手机品牌 ：" + Build.BRAND + " Android版本号： " + android.os.Build.VERSION.SDK_INT);
                showGoWifiSettingDialog("LivingSmart");
            }
        });
    }

    /**
     * Cannot be dismissed by tapping outside, so the user must choose. Confirm opens a fresh
     * hotspot connection, closing any earlier one first. Cancel marks step 1 failed and unlocks
     * Retry and back.
     */
    private void showJoinWifiDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_select_wifi, null);
        alertDialog.setView(dialogView);
        alertDialog.setCancelable(false);
        TextView tvConfirm = dialogView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("用户点击确定加入LivingSmart热点");
                alertDialog.dismiss();
                solveIv.setVisibility(View.INVISIBLE);
                connectPb1.setVisibility(View.VISIBLE);
                connectIv1.setVisibility(View.GONE);
                mPresenter.closeConnect();
                mPresenter.beginConnect();
            }
        });
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("用户点击取消加入LivingSmart热点");
                alertDialog.dismiss();
                updateConnectStatus(false);
                connectPb1.setVisibility(View.GONE);
                connectIv1.setImageResource(R.mipmap.shib);
                connectIv1.setVisibility(View.VISIBLE);
            }
        });
        // Showing a dialog for an activity that is already finishing would fail, so the dialog is
        // skipped in that case; this check is repeated in each dialog below.
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Inserts the given SSID into the prompt text. It has only a confirm button, which opens Wi-Fi
     * settings; the failed row and Retry stay as they were for when the user returns.
     */
    private void showGoWifiSettingDialog(String wifiName) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_join_wifi, null);
        alertDialog.setView(dialogView);
        alertDialog.setCancelable(false);

        TextView tv_tips = dialogView.findViewById(R.id.tv_tips);
        tv_tips.setText(String.format(getString(R.string.pls_json_wifi), wifiName));
        TextView tvConfirm = dialogView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("用户点击确定跳转wifi连接页面------->连接设备");
                // 跳转到系统wifi连接界面
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                alertDialog.dismiss();
            }
        });
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Non-cancelable choice between opening the system Wi-Fi settings and simply dismissing the
     * dialog.
     */
    private void showConnectDeviceDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_change_wifi, null);
        alertDialog.setView(dialogView);
        alertDialog.setCancelable(false);
        TextView tvConfirm = dialogView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("用户点击确定跳转wifi连接页面------->连接设备");
                // 跳转到系统wifi连接界面
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                alertDialog.dismiss();
            }
        });
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("用户点击取消跳转wifi连接页面------->连接设备");
                alertDialog.dismiss();
            }
        });
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Same choice as above, with the layout that asks for an available network; built with the
     * AndroidX dialog class.
     */
    private void showAvailableNetworkDialog() {
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_change_available_network_wifi, null);
        alertDialog.setView(dialogView);
        alertDialog.setCancelable(false);
        TextView tvConfirm = dialogView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("用户点击确定跳转wifi连接页面 ---->连接可用网络");
                // 跳转到系统wifi连接界面
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                alertDialog.dismiss();
            }
        });
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("用户点击取消跳转wifi连接页面 ---->连接可用网络");
                alertDialog.dismiss();
            }
        });
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Confirm opens the location settings through GPSUtil; the list is scanned again on return by
     * onResume or by the GPS observer. Cancel only dismisses, so the dialog reappears on the next
     * resume while GPS stays off.
     */
    private void showGPSSetting() {
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_go_set_gps, null);
        alertDialog.setView(dialogView);
        alertDialog.setCancelable(false);
        TextView tvConfirm = dialogView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("用户点击确定跳转GPS页面");
                alertDialog.dismiss();
                GPSUtil.showGpsSetting(NewApConnectActivity.this);
            }
        });
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("用户点击取消跳转GPS页面");
                alertDialog.dismiss();
            }
        });
        if (!isFinishing()) {
            alertDialog.show();
        }
    }


    /**
     * Launches the hotspot mode, which needs no MAC extra.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, NewApConnectActivity.class);
        intent.putExtra(MODEL_TYPE, "W001");
        context.startActivity(intent);
    }

    /**
     * Launches the Bluetooth mode with the scanned device's address, which refreshConnectBlueFail
     * and the retry paths read again from the intent.
     */
    public static void show(Context context, BLEDeviceScanResult bean) {
        Intent intent = new Intent(context, NewApConnectActivity.class);
        intent.putExtra(MODEL_TYPE, "W002");
        System.out.println("dev MODEL_TYPE:W002 MODEL_MAC:"+bean.getDevice().getAddress());
        intent.putExtra(MODEL_MAC, bean.getDevice().getAddress());
        context.startActivity(intent);
    }
}
