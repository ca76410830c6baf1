/*
 * Reads the current user from the LivingApplication instance once, when the view is set up, and
 * shows its e-mail and nickname. The switch-account row opens TYPE_SWITCH_ACCOUNT through
 * FragmentLoaderActivity. The top bar has the account_p title and an empty second text.
 */
package com.zalvelio.www.livingsence.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yxy.lib.base.ui.base.BaseFragment;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.yxy.lib.base.widget.TitleTopBar;
import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.app.LivingApplication;
import com.zalvelio.www.livingsence.config.FragmentTypeKey;
import com.zalvelio.www.livingsence.http.bean.UserInfo;

/**
 * The logged-in account, with the way to switch to another stored account.
 */
public class UserInfoFragment extends BaseFragment implements FragmentLoaderActivity.OnTopbarBuildCallback {

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_user_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        View view = getView();
        // The user must be set before this page opens, since getEmail is called on it directly;
        // later changes show only when the view is built again.
        UserInfo user = LivingApplication.getInstance().getUserInfo();
        ((TextView) view.findViewById(R.id.tv_user_email)).setText(user.getEmail());
        ((TextView) view.findViewById(R.id.tv_user_nickname)).setText(user.getNickname());
        view.findViewById(R.id.layout_switch_account).setOnClickListener(
                v -> FragmentLoaderActivity.show(getActivity(), FragmentTypeKey.TYPE_SWITCH_ACCOUNT));
    }

    @Override
    public TitleTopBar.TopBarOption getTopBarOption(Context context) {
        return new TitleTopBar.TopBarOption(context.getString(R.string.account_p), "");
    }
}
