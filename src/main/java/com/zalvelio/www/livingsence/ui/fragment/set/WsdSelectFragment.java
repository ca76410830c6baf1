/*
 * Each of the two rows calls open with its page key. open copies KEY_WSD_SET_CHANNEL from this
 * fragment's arguments and adds KEY_TEMP_OR_SIDU before showing TYPE_SETTING_TEMP. The top bar
 * takes tips_alarm and setting_back over the bg_main_default page background.
 */
package com.zalvelio.www.livingsence.ui.fragment.set;

import android.content.Context;
import android.os.Bundle;

import com.yxy.lib.base.ui.base.BaseFragment;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.yxy.lib.base.widget.TitleTopBar;
import com.zalvelio.www.livingsence.R;

/**
 * For the indoor sensor or a channel (KEY_WSD_SET_CHANNEL), chooses temperature or humidity and
 * opens its alarm limits (TYPE_SETTING_TEMP) with the same arguments that ClockToggleDialog gives.
 */
public class WsdSelectFragment extends BaseFragment implements FragmentLoaderActivity.OnTopbarBuildCallback {

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_wsd_select;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getView().findViewById(R.id.layout_temp_select).setOnClickListener(v -> open("PAGE_TEMP"));
        getView().findViewById(R.id.layout_sidu_select).setOnClickListener(v -> open("PAGE_SIDU"));
    }

    private void open(String page) {
        Bundle bundle = new Bundle();
        // Arguments must be set, because the channel is read from them on every click. A missing
        // channel is passed on as null.
        bundle.putString("KEY_WSD_SET_CHANNEL", getArguments().getString("KEY_WSD_SET_CHANNEL"));
        bundle.putString("KEY_TEMP_OR_SIDU", page);
        FragmentLoaderActivity.show(getActivity(), "TYPE_SETTING_TEMP", bundle);
    }

    @Override
    public TitleTopBar.TopBarOption getTopBarOption(Context context) {
        TitleTopBar.TopBarOption option = new TitleTopBar.TopBarOption(context.getString(R.string.tips_alarm),
                context.getString(R.string.setting_back));
        // 0 as a colour int is fully transparent.
        option.titleBgColor = 0;
        option.pageBgResId = R.mipmap.bg_main_default;
        return option;
    }
}
