/*
 * initView wires the login button to performLogin and the forgotten-password text to the reset
 * screen. performLogin checks both fields, shows the loading view and calls the login service; the
 * listener hides the loading view on either outcome. On success the user goes to the application,
 * the token to preferences and the account to AccountDao, and the host activity finishes. On error
 * the service's message is shown.
 */
package com.zalvelio.www.livingsence.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.yxy.lib.base.ui.base.BaseFragment;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.yxy.lib.base.widget.TitleTopBar;
import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.app.LivingApplication;
import com.zalvelio.www.livingsence.config.FragmentTypeKey;
import com.zalvelio.www.livingsence.dbmodule.dao.AccountDao;
import com.zalvelio.www.livingsence.http.InterfaceFactory;
import com.zalvelio.www.livingsence.http.bean.UserInfo;
import com.zalvelio.www.livingsence.utils.SPUtils;

/**
 * Logs an account in with its e-mail and password. The account becomes the app's user, its token
 * the account token, and it is stored for switching accounts.
 */
public class LoginFragment extends BaseFragment implements FragmentLoaderActivity.OnTopbarBuildCallback {
    private TextInputEditText et_account;
    private TextInputEditText et_pwd;

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        View view = getView();
        et_account = view.findViewById(R.id.et_account);
        et_pwd = view.findViewById(R.id.et_pwd);
        view.findViewById(R.id.btn_login).setOnClickListener(v -> performLogin());
        view.findViewById(R.id.tv_forget_pwd).setOnClickListener(
                v -> FragmentLoaderActivity.show(getActivity(), FragmentTypeKey.TYPE_RESET_PWD));
    }

    @Override
    public TitleTopBar.TopBarOption getTopBarOption(Context context) {
        return new TitleTopBar.TopBarOption(context.getString(R.string.account_p), "");
    }

    private void performLogin() {
        // Both fields are trimmed, so a password of only spaces counts as empty and surrounding
        // spaces are never sent.
        String account = et_account.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        // The account is checked first, so with both fields empty only the account message shows.
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(getActivity(), R.string.account_is_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(getActivity(), R.string.pwd_is_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        InterfaceFactory.getInstance().login(account, pwd, new InterfaceFactory.OnResultListener<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                hideLoading();
                LivingApplication.getInstance().setUserInfo(userInfo);
                LivingApplication.getInstance().saveUserInfo();
                SPUtils.setToken(getActivity(), userInfo.getToken());
                new AccountDao(getActivity()).insert(userInfo);
                // Finishing the host activity returns to whatever screen opened the login.
                getActivity().finish();
            }

            @Override
            public void onError(int code, String msg) {
                hideLoading();
                // Nothing else changes on error, so the fields keep their text for another try.
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
