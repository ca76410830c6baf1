/*
 * The host sets deviceSSID, the success call, whether the page is shown, and the commands. The
 * exchange starts from whichever of initView or setSsidAndKeyStr runs second, since
 * setSsidAndKeyStr needs the view and initView needs ssidStr. A DeviceAPConnector is made on the
 * first start and reused after that. Each start shows the join-Wi-Fi status, hides Next and sends
 * the commands again; a failure shows a message and brings Next back.
 */
package com.zalvelio.www.livingsence.ui.fragment.apconnect;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yxy.lib.base.ui.base.BaseFragment;
import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.manager.DeviceAPConnector;
import com.zalvelio.www.livingsence.utils.SPUtils;

import butterknife.BindView;

/**
 * The last step of the three-step setup: with the phone on the device's access point, it hands
 * the device the home network (the SSID and key commands) and keeps the device id it answers as
 * the bound device. "Next" starts the exchange again after a failure.
 */
public class APConnectFragment extends BaseFragment implements DeviceAPConnector.OnConnectCallback {

    @BindView(R.id.next)
    View nextView;

    private String deviceSSID;
    private String ssidStr;
    private String keyStr;
    /**
     * Both automatic start paths need this to be true; while it is false, only a click on Next
     * starts the exchange.
     */
    private boolean isShowCurrFragment;
    private OnSuccessNextCall onSuccessNextCall;
    private DeviceAPConnector connector;

    public interface OnSuccessNextCall {
        void onSuccess();
    }

    public void setDeviceSSID(String deviceSSID) {
        this.deviceSSID = deviceSSID;
    }

    public void setOnSuccessNextCall(OnSuccessNextCall call) {
        onSuccessNextCall = call;
    }

    public void setShowCurrFragment(boolean showCurrFragment) {
        isShowCurrFragment = showCurrFragment;
    }

    /** The commands for the home network; while this page is shown, the exchange starts. */
    public void setSsidAndKeyStr(String ssidStr, String keyStr) {
        this.ssidStr = ssidStr;
        this.keyStr = keyStr;
        if (isShowCurrFragment && getView() != null) startConnect();
    }

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_ap_connect;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        nextView.setOnClickListener(v -> startConnect());
        if (isShowCurrFragment && ssidStr != null) startConnect();
    }

    private void startConnect() {
        if (connector == null) {
            connector = new DeviceAPConnector(getActivity());
            connector.setOnConnectCallback(this);
        }
        // pls_json_wifi is formatted with deviceSSID, so setDeviceSSID belongs before any start.
        status(getString(R.string.pls_json_wifi, deviceSSID));
        // Next stays hidden while sending, so a second start cannot be clicked in during an
        // exchange.
        nextView.setVisibility(View.GONE);
        connector.setSsidAndKeyStr(ssidStr, keyStr);
        connector.start();
    }

    private void status(String text) {
        ((TextView) getView().findViewById(R.id.tv_connect_status)).setText(text);
    }

    @Override
    public void onSuccess(String deviceId) {
        // The id from the device's first reply becomes the bound device before the host moves on.
        SPUtils.setBindedDevice(getActivity(), deviceId, false);
        if (onSuccessNextCall != null) onSuccessNextCall.onSuccess();
    }

    @Override
    public void onFail() {
        status(getString(R.string.setting_failure));
        nextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNotResponse() {
        status(getString(R.string.not_response));
        nextView.setVisibility(View.VISIBLE);
    }
}
