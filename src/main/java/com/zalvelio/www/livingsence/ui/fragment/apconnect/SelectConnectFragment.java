/*
 * Offers two module choices and forwards a tap on either to the listener the host has set, which
 * moves the flow to its next step. Without a listener a tap only logs. The listener reference is
 * dropped in onDestroy.
 */
package com.zalvelio.www.livingsence.ui.fragment.apconnect;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvelio.www.livingsence.R;
import com.yxy.lib.base.ui.base.BaseFragment;

public class SelectConnectFragment extends BaseFragment {
    public static final String TAG = "SelectConnectFragment";

    @BindView(R.id.rl_select_module_w1)
    RelativeLayout mRlSelcetModuleW1;
    @BindView(R.id.rl_select_module_w3)
    RelativeLayout mRlSelcetModuleW3;
    /**
     * Set through setmSelectModuleListener and possibly null, so each use checks it first.
     */
    private SelectModuleListener mSelectModuleListener;

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_select_connect;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    public void setmSelectModuleListener(SelectModuleListener mSelectModuleListener) {
        this.mSelectModuleListener = mSelectModuleListener;
    }

    @OnClick({R.id.rl_select_module_w1, R.id.rl_select_module_w3})
    public void onViewClicked(View view) {
        // The w1 layout maps to selectModuleW1 and the w3 layout to selectModuleW3; any other id
        // is ignored.
        switch (view.getId()) {
            case R.id.rl_select_module_w1:
                Log.d(TAG, "选择G001");
                if (null != mSelectModuleListener){
                    mSelectModuleListener.selectModuleW1();
                }
                break;
            case R.id.rl_select_module_w3:
                Log.d(TAG, "选择G002");
                if (null != mSelectModuleListener) {
                    mSelectModuleListener.selectModuleW3();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by PrepareActivity, which moves to StartApFragment with MODULE1 or MODULE2.
     */
    public interface SelectModuleListener{
        void selectModuleW1();
        void selectModuleW3();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSelectModuleListener != null) {
            mSelectModuleListener = null;
        }
    }
}
