/*
 * Shows a tips page whose Next button reports to the OnNextStep listener set by the host, and
 * whose header can be hidden before the view is built. With no listener set, clicks do nothing.
 */
package com.zalvelio.www.livingsence.ui.fragment.apconnect;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.zalvelio.www.livingsence.R;
import com.yxy.lib.base.ui.base.BaseFragment;

public class APTipsFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.next)
    View nextView;
    private OnNextStep mOnNextStep;
    /**
     * Read only in initView, so setShowHead must be called before the view is set up to take
     * effect. When hidden, the header uses INVISIBLE and keeps its space in the layout.
     */
    private boolean showHead = true;

    @BindView(R.id.layout_head)
    View layout_head;

    @Override
    public void onClick(View view) {
        if (mOnNextStep != null) {
            mOnNextStep.onNext();
        }
    }

    /**
     * 是否显示头部
     */
    public void setShowHead(boolean showHead) {
        this.showHead = showHead;
    }

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_device_use_tips;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        layout_head.setVisibility(showHead ? View.VISIBLE : View.INVISIBLE);
        nextView.setOnClickListener(this);
    }

    public void setOnNextStep(OnNextStep call) {
        mOnNextStep = call;
    }

    public interface OnNextStep {
        void onNext();
    }
}
