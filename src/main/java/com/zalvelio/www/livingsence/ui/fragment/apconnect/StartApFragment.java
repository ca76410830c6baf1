/*
 * Shows the step before connecting. Its next button opens NewApConnectActivity for MODULE1 and
 * BleScanActivity for anything else, based on the module the host set.
 */
package com.zalvelio.www.livingsence.ui.fragment.apconnect;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvelio.www.livingsence.R;
import com.yxy.lib.base.ui.base.BaseFragment;

public class StartApFragment extends BaseFragment {


    @BindView(R.id.btn_next)
    Button mBtnNext;

    /**
     * Starts empty, so before any setModule call the equals check below falls through to
     * BleScanActivity.
     */
    private String mModule = "";

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_start_ap;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    public void setModule(String module) {
        this.mModule = module;
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Compared by value. MODULE2, the empty default and any other string all open the
                // BLE scan.
                if (mModule.equals(PrepareActivity.MODULE1)) {
                    NewApConnectActivity.show(getActivity());
                } else {
                    BleScanActivity.show(getActivity());
                }
                break;
        }
    }
}
