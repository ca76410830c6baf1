/*
 * Lets the user pick a nearby Wi-Fi network, leaving out the device's own deviceSSID, and enter
 * its password before moving on. If the phone is already on the "LivingSmart" network, the choice
 * goes straight to TransmitData. Otherwise the fragment adds a network configuration, registers a
 * supplicant-state receiver, and arms a 30-second timeout message; a matching join calls
 * OnNextCall. Message 0 on postTimeoutHandler is the single place that unregisters the receiver:
 * the timeout sends it late, and the receiver's success or bad-password paths send it at once.
 * Wi-Fi enablement is polled every 5 s until on, and scanning needs location enabled on Android M
 * and later.
 */
package com.zalvelio.www.livingsence.ui.fragment.apconnect;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.app.LivingApplication;
import com.zalvelio.www.livingsence.dialog.ShowMsgDialog;
import com.zalvelio.www.livingsence.manager.WifiAdmin2;
import com.zalvelio.www.livingsence.utils.ModelCheckUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.yxy.lib.base.dialog.DialogUtils;
import com.yxy.lib.base.ui.base.BaseFragment;
import com.yxy.lib.base.utils.GpsStatusUtils;

import java.util.ArrayList;
import java.util.List;

public class APConfigFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    public static final String AUTH_OPEN = "OPEN";
    public static final String AUTH_WPAPSK = "WPAPSK";
    public static final String AUTH_WPA2PSK = "WPA2PSK";
    @BindView(R.id.spinner)
    AppCompatSpinner spinner;
    @BindView(R.id.ic_down)
    View ic_down;
    @BindView(R.id.password)
    TextInputEditText password;
    @BindView(R.id.next)
    View next;
    @BindView(R.id.ic_sync)
    View ic_sync;
    @BindView(R.id.parent_password)
    View parent_password;
    @BindView(R.id.layout_head)
    View layout_head;
    @BindView(R.id.pwd_dispaly)
    CheckBox pwdDispaly;
    private MyAdapter adapter;
    private Unbinder unbinder;
    private List<ScanResult> results = new ArrayList<>();
    private String wifiPwd;
    private String type;
    private WifiAdmin2 wifiAdmin;
    private Handler postHandler;
    /**
     * Static, so the configuration last built by performNext stays reachable after this fragment
     * instance is gone.
     */
    public static WifiConfiguration wifiConfiguration;
    private OnNextCall mOnNextCall;
    private Handler openWifiHandler;
    /**
     * Set when the user cancels the location dialog; it stops onResume and onHiddenChanged from
     * re-checking until initView clears it.
     */
    private boolean hasRefuse = false;
    private ShowMsgDialog showMsgDialog;
    private boolean isShowCurrFragment;
    private TransmitData mTransmitData;
    private ScanResult connectWifiResult;
    private String deviceSSID;
    private Handler postTimeoutHandler;
    /**
     * Time of the last handled COMPLETED broadcast, used to drop repeats within 2 seconds.
     */
    private long lastTime;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                Log.d("MainActivity", "wifi连接广播");
                SupplicantState supplicantState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                // A missing extra yields 123, which is not ERROR_AUTHENTICATING, so only an
                // explicit authentication error takes the wrong-password branch.
                int linkWifiResult = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 123);
                Log.d("MainActivity", "supplicantState :" + supplicantState + ",linkWifiResult :" + linkWifiResult);
                if (linkWifiResult == WifiManager.ERROR_AUTHENTICATING && supplicantState == SupplicantState.DISCONNECTED) {
                    Log.d("MainActivity", "密码错误");
                    // Forgets the added network so a failed password does not stay saved.
                    wifiAdmin.removeNetwork(connectWifiResult);
                    Toast.makeText(context, R.string.invalid_pwd, Toast.LENGTH_SHORT).show();
                    LivingApplication.dismissNewProgressDialog();
                    postTimeoutHandler.removeMessages(0);
                    // Replaces the pending 30 s timeout with an immediate message that has no
                    // text, so the handler only unregisters the receiver and shows no timeout
                    // toast.
                    postTimeoutHandler.sendEmptyMessage(0);
                }
                // only the chosen network counts as joined
                if (supplicantState == SupplicantState.COMPLETED && connectWifiResult.SSID.equals(
                        wifiAdmin.getConnectionInfo().getSSID().replace("\"", ""))) {
                    // The supplicant can report COMPLETED more than once per join; a repeat within
                    // 2000 ms returns early, so success runs once.
                    if(System.currentTimeMillis() - lastTime < 2000){
                        return;
                    }
                    lastTime = System.currentTimeMillis();
                    Log.d("MainActivity", "连接成功");
                    success();
                    postTimeoutHandler.removeMessages(0);
                    postTimeoutHandler.sendEmptyMessage(0);
                }
            }
        }
    };
    private boolean showHead = true;

    public boolean isShowCurrFragment() {
        return isShowCurrFragment;
    }

    public void setShowCurrFragment(boolean showCurrFragment) {
        isShowCurrFragment = showCurrFragment;
    }

    public void setDeviceSSID(String deviceSSID) {
        this.deviceSSID = deviceSSID;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        LivingApplication.initNewProgressDialog(getActivity());
        // INVISIBLE keeps the header's space in the layout, and setShowHead only takes effect if
        // called before this runs.
        layout_head.setVisibility(showHead?View.VISIBLE : View.INVISIBLE);
        hasRefuse = false;
        postHandler = new Handler();
        // Any message reruns the Wi-Fi check, which either scans or schedules itself again.
        openWifiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                startCheckWifi();
            }
        };
        postTimeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // obj is the timeout's text: the join failed, so the spinner goes too
                if (msg.obj != null) {
                    Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    LivingApplication.dismissNewProgressDialog();
                }
                // Reached both from the 30 s timeout and from the receiver's immediate message, so
                // each join attempt unregisters exactly once.
                getActivity().unregisterReceiver(receiver);
            }
        };
        adapter = new MyAdapter();
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
        next.setOnClickListener(this);
        ic_sync.setOnClickListener(this);
        ic_down.setOnClickListener(this);
        wifiAdmin = new WifiAdmin2(getActivity());
        // startScan compares results against deviceSSID, so setDeviceSSID must be called before
        // the view is set up.
        startCheckWifi();
        pwdDispaly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // On specified models, ask the user to switch Wi-Fi in the system settings
        if(ModelCheckUtils.isSpecified()){
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_change_wifi, null);
            dialog.setView(dialogView);
            dialog.setCancelable(false);
            TextView tvConfirm = dialogView.findViewById(R.id.tv_confirm);
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is not cancelable, so the user must go through this button.
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    public void setShowHead(boolean showHead) {
        this.showHead = showHead;
    }

    /**
     * A join still awaited ends here with its receiver and timeout, and so does the Wi-Fi retry.
     */
    @Override
    public void onDestroyView() {
        postHandler.removeCallbacksAndMessages(null);
        openWifiHandler.removeMessages(0);
        // A pending message 0 means the receiver is still registered, since both success and
        // timeout consume it; so this check decides whether to unregister.
        if (postTimeoutHandler.hasMessages(0)) {
            postTimeoutHandler.removeMessages(0);
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroyView();
        // Clears the bound view fields after the base teardown, so nothing below may touch views.
        unbinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rescans on becoming visible unless the user already declined to enable location.
        if (!hidden && !hasRefuse) {
            startCheckWifi();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isShowCurrFragment is set from outside, so a resumed fragment that is not the current
        // one does not rescan.
        if (isShowCurrFragment() && !hasRefuse) {
            startCheckWifi();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_sync:
                // Tries to switch Wi-Fi on before rescanning, and spins the icon as feedback.
                wifiAdmin.openWifi();
                // scans and reads the list again
                startScan();
                ic_sync.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotato));
                break;
            case R.id.ic_down:
                spinner.performClick();
                break;
            case R.id.next:
                performNext();
                break;
        }
    }

    private void performNext() {
        // Returns early with a hint when the scan found nothing to choose.
        if (results == null || results.size() == 0) {
            Toast.makeText(getActivity(), R.string.select_wifi_tips, Toast.LENGTH_SHORT).show();
            return;
        }
        DialogUtils.hideEditTextInput(password);
        // The spinner's position indexes results directly, because MyAdapter reads results in the
        // same order.
        connectWifiResult = results.get(spinner.getSelectedItemPosition());
        // Recomputes the auth type from the chosen network, so the checks below use the current
        // selection.
        checkType(connectWifiResult);
        wifiPwd = password.getText().toString().trim();
        if (!AUTH_OPEN.equals(type)) {
            if (TextUtils.isEmpty(wifiPwd)) {
                Toast.makeText(getActivity(), R.string.pwd_invalid_1, Toast.LENGTH_SHORT).show();
                return;
            }
            // Secured networks need at least 8 characters, so "abc1234" (7) is refused before any
            // connection is tried.
            if (wifiPwd.length() < 8) {
                Toast.makeText(getActivity(), R.string.pwd_invalid_2, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        LivingApplication.showNewProgressDialog();
        WifiInfo connectionInfo = wifiAdmin.getConnectionInfo();
        // getSSID returns the name in quotes, so they are stripped before comparing with the plain
        // name.
        if("LivingSmart".equals(connectionInfo.getSSID().replace("\"",""))){
            mTransmitData.transmitData(connectWifiResult, type, wifiPwd);
        }else{
            WifiConfiguration configuration = wifiConfiguration = wifiAdmin.createWifiInfo(connectWifiResult, wifiPwd);
            // addNetwork and receiver registration run 1000 ms later, while the progress dialog is
            // already shown.
            postHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!wifiAdmin.addNetwork(configuration)) {
                        Log.d("APConfigFragment", "add fail");
                        // If the network cannot be added, no receiver or timeout is set up and
                        // only the progress dialog is closed.
                        LivingApplication.dismissNewProgressDialog();
                    } else {
                        // From API 33 a receiver must declare whether it is exported, so the
                        // flagged overload is used there.
                        if (Build.VERSION.SDK_INT >= 33) {
                            getActivity().registerReceiver(receiver, new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION), Context.RECEIVER_EXPORTED);
                        }else {
                            getActivity().registerReceiver(receiver, new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
                        }

                        // The message carries the formatted failure text, which is what the
                        // handler uses to toast and close the progress dialog after 30000 ms.
                        Message msg = postTimeoutHandler.obtainMessage(0, getResources().getString(R.string.wifi_unable_connect, connectWifiResult.SSID));
                        postTimeoutHandler.sendMessageDelayed(msg, 30000);
                    }

                }
            }, 1000);
        }
    }

    private void success() {
        // The type and password passed on are those set in performNext.
        if (mOnNextCall != null) {
            mOnNextCall.onNext(connectWifiResult, type, wifiPwd);
        }
    }

    private void checkType(ScanResult scanResult) {
        String capabilities = scanResult.capabilities;
        // WPA2 with any cipher, and WPA3 (RSN) networks, take the WPA2 password form.
        if (capabilities.contains("WPA2") || capabilities.contains("RSN")) {
            type = AUTH_WPA2PSK;
            password.setEnabled(true);
            password.setVisibility(View.VISIBLE);
            pwdDispaly.setVisibility(View.VISIBLE);
        } else if (capabilities.contains("WPA")) {
            type = AUTH_WPAPSK;
            pwdDispaly.setVisibility(View.VISIBLE);
            password.setEnabled(true);
            password.setVisibility(View.VISIBLE);

        } else {
            // For open networks the password field is hidden and emptied, so no leftover text is
            // sent along.
            password.setVisibility(View.INVISIBLE);
            password.setEnabled(false);
            pwdDispaly.setVisibility(View.INVISIBLE);
            password.setText("");
            type = AUTH_OPEN;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Keeps the password form in step with the selected network as the user changes it.
        checkType(results.get(i));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void startCheckWifi() {
        if (!wifiAdmin.isWifiEnabled()) {
            Log.d("APConfigFragment", "wifi not enable");
            // Whether or not the switch-on call succeeds, the check is retried after 5 s, so this
            // loops until Wi-Fi reports enabled and a scan starts.
            if (wifiAdmin.openWifi()) {

                reStartCheckWifi();
            } else {
                Toast.makeText(getActivity(), R.string.wifi_disabled, Toast.LENGTH_SHORT).show();
                reStartCheckWifi();
            }
        } else {
            Log.d("APConfigFragment", "wifi enable");
            startScan();
        }
    }

    private void reStartCheckWifi() {
        // Drops any retry already queued, so at most one is pending.
        openWifiHandler.removeMessages(0);
        openWifiHandler.sendEmptyMessageDelayed(0, 5000);
    }

    private void showGpsSettingDialog() {
        // The dialog is built once and reused, and the isShowing check keeps it from being shown
        // twice.
        if (showMsgDialog == null) {
            showMsgDialog = new ShowMsgDialog(getContext());
            showMsgDialog.setMsgDialogTitle(getResources().getString(R.string.open_gps));
            showMsgDialog.setMsgText(getResources().getString(R.string.open_gps_tips));
            showMsgDialog.setOnEnsureListener(new ShowMsgDialog.OnEnsureListener() {
                @Override
                public void onEnsure() {
                    // Opens the location settings; hasRefuse stays false, so returning to the
                    // fragment rescans.
                    GpsStatusUtils.showGpsSetting(getContext());
                }

                @Override
                public void onCancel() {
                    hasRefuse = true;
                }
            });
        }
        if (!showMsgDialog.isShowing()) {
            showMsgDialog.show();
        }
    }

    private void startScan() {
        // From Android M on, scanning is skipped while location is off, and the dialog is shown
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getContext() != null) {
            if (!GpsStatusUtils.isEnable(getContext())) {
                showGpsSettingDialog();
                return;
            }
        }
        results.clear();
        // Scan results are read right after the scan request rather than on a completion event.
        wifiAdmin.startScan();
        Log.d("APConfigFragment", "wifiManager.getWifiState():" + wifiAdmin.getWifiState());
        List<ScanResult> apList = wifiAdmin.getScanResults();
        WifiInfo connectionInfo = wifiAdmin.getConnectionInfo();
        int index = 0;
        if (apList != null) {
            for (int i = 0; i < apList.size(); i++) {
                // Leaves out the device's own access point, so it cannot be chosen as the target
                // network.
                if (!deviceSSID.equals(apList.get(i).SSID)) {
                    results.add(apList.get(i));
                }
            }
            if (connectionInfo != null) {
                for (int i = 0; i < results.size(); i++) {
                    // Preselects the network the phone is on: an SSID of "\"Home\"" matches a
                    // result named Home; with no match the first entry stays selected.
                    if (connectionInfo.getSSID().equals("\"" + results.get(i).SSID + "\"")) {
                        index = i;
                    }
                }
            }
        }
        // Redraws before setSelection so that the new index refers to the updated list.
        adapter.notifyDataSetChanged();
        spinner.setSelection(index);
    }

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_wifi_config;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    public void setOnNextCall(OnNextCall call) {
        this.mOnNextCall = call;
    }

    /**
     * Both lock methods only delegate to the WifiAdmin2 instance built in initView.
     */
    public void lockAcquire() {
        wifiAdmin.lockAcquire();
    }

    public void lockRelease() {
        wifiAdmin.lockRelease();
    }

    /**
     * Reads the fragment's results list directly, so the list must change in place and be followed
     * by notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int i) {
            return results.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A new row is inflated on every call rather than reusing the given view.
            View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_device, null);
            TextView tv_device = rootView.findViewById(R.id.tv_device);
            ScanResult scanResult = results.get(i);
            // A blank SSID, as for a hidden network, shows placeholder text.
            tv_device.setText(TextUtils.isEmpty(scanResult.SSID) ? "Unkown" : scanResult.SSID);
            return rootView;
        }
    }

    /**
     * Called once the chosen network has been joined, with the auth type and password that were
     * used.
     */
    public interface OnNextCall {
        void onNext(ScanResult scanResult, String type, String wifiPwd);
    }

    public void setTransmitData(TransmitData transmitData) {
        this.mTransmitData = transmitData;
    }

    /**
     * Used in place of the join flow when the phone is already on the "LivingSmart" network.
     */
    public interface TransmitData {
        void transmitData(ScanResult scanResult, String type, String wifiPwd);
    }
}
