/*
 * Builds one line each for the bound device, the stored user token and the server_base_url string,
 * and sets them once into a single text view when the view is set up. A null preference value
 * shows as the word null.
 */
package com.zalvelio.www.livingsence.ui.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.yxy.lib.base.ui.base.BaseFragment;
import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.utils.SPUtils;

/**
 * The test screen: shows the bound device, its device token and the server the app talks to.
 */
public class TestFragment extends BaseFragment {

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_test;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) getView().findViewById(R.id.tv_test_info)).setText(
                "device: " + SPUtils.getBindedDevice(getActivity())
                        + "\ndevice token: " + SPUtils.getUserToken(getActivity())
                        + "\nserver: " + getString(R.string.server_base_url));
    }
}
