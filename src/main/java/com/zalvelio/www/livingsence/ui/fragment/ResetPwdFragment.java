/*
 * Collects an account and a password, checks them locally, and sends a reset request through
 * InterfaceFactory. The reset button and the keyboard's Go action both call resetPwd, which shows
 * a loading state until the listener answers. Result 0 shows a sent message and closes the host
 * activity. Any other code, or a request error, shows a toast and leaves the screen open. The host
 * activity gets its top bar title from getTopBarOption.
 */
package com.zalvelio.www.livingsence.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.http.InterfaceFactory;
import com.zalvelio.www.livingsence.http.bean.ResetPwdResult;
import com.google.android.material.textfield.TextInputEditText;
import com.yxy.lib.base.ui.base.BaseFragment;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.yxy.lib.base.widget.TitleTopBar;

public class ResetPwdFragment extends BaseFragment implements FragmentLoaderActivity.OnTopbarBuildCallback {

    @BindView(R.id.et_account)
    TextInputEditText et_account;
    @BindView(R.id.et_pwd)
    TextInputEditText et_pwd;

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_reset;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Go from the keyboard on the password field runs the same path as the button. Returning
        // true consumes that action; any other action returns false so the editor's default
        // handling still applies.
        et_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    resetPwd();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public TitleTopBar.TopBarOption getTopBarOption(Context context) {
        // The title comes from the get_pwd string; the empty second argument is passed as is.
        return new TitleTopBar.TopBarOption(context.getResources().getString(R.string.get_pwd), "");
    }

    @OnClick(R.id.btn_reset)
    public void onClick(View v){
        resetPwd();
    }

    private void resetPwd() {
        String account = et_account.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(getActivity(), R.string.account_is_empty, Toast.LENGTH_SHORT).show();
            return;
        }else if(account.indexOf("@") < 0 || account.lastIndexOf(".") <= account.indexOf("@")){
            Toast.makeText(getActivity(), R.string.account_is_invalid, Toast.LENGTH_SHORT).show();
            return;
        }else if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(getActivity(), R.string.pwd_is_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Loading is shown only once all checks pass, and both callbacks hide it, so every answer
        // clears it.
        showLoading();
        InterfaceFactory.getInstance().resetPwd(account, pwd,
                new InterfaceFactory.OnResultListener<ResetPwdResult>() {
                    @Override
                    public void onSuccess(ResetPwdResult result) {
                        hideLoading();
                        if (result.getResult() == 0) {
                            Toast.makeText(getActivity(), R.string.email_sent, Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        } else {
                            // The codes -3, -2 and -1 each map to their own message; every other
                            // non-zero code shows the generic not-sent message and keeps the
                            // screen open for another try.
                            switch(result.getResult()) {
                                case -3:
                                    Toast.makeText(getActivity(), getString(R.string.Account_is_not_activated), Toast.LENGTH_SHORT).show();
                                    break;
                                case -2:
                                    Toast.makeText(getActivity(), getString(R.string.Password_error), Toast.LENGTH_SHORT).show();
                                    break;
                                case -1:
                                    Toast.makeText(getActivity(), getString(R.string.Account_does_not_exist_), Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Toast.makeText(getActivity(), R.string.email_not_sent, Toast.LENGTH_SHORT).show();
                                    break;
                            }

                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        hideLoading();
                        Toast.makeText(getActivity(), R.string.request_fail, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
