/*
 * Sign-up form: the user enters an account e-mail and a password twice, and the request goes out
 * through InterfaceFactory.reg. The protocol checkbox enables or disables the submit button. The
 * button and the Go key on the confirm field both go to performRegister. That method checks the
 * fields in a fixed order and stops at the first failure with a toast. Then it sends the request
 * under a loading indicator and turns the result code into a message, finishing the activity on
 * success.
 */
package com.zalvelio.www.livingsence.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class RegisterFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, FragmentLoaderActivity.OnTopbarBuildCallback {

    @BindView(R.id.et_account)
    TextInputEditText et_account;
    @BindView(R.id.et_pwd)
    TextInputEditText et_pwd;
    @BindView(R.id.et_confirm_pwd)
    TextInputEditText et_confirm_pwd;
    @BindView(R.id.cb_protocol)
    CheckBox cb_protocol;
    @BindView(R.id.btn_reg)
    Button btn_reg;

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_register;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The button's starting state comes from the layout; from then on it mirrors the checkbox.
        cb_protocol.setOnCheckedChangeListener(this);
        et_confirm_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
                // The Go key on the confirm field submits the same way as the button, and only
                // while the button is enabled.
                if (actionID == EditorInfo.IME_ACTION_GO && btn_reg.isEnabled()) {
                    performRegister();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public TitleTopBar.TopBarOption getTopBarOption(Context context) {
        // The top bar title is the register string, with an empty second text.
        return new TitleTopBar.TopBarOption(context.getResources().getString(R.string.register), "");
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        btn_reg.setEnabled(isChecked);
    }

    @OnClick(R.id.btn_reg)
    public void onClick(View view) {
        performRegister();
    }

    private void performRegister() {
        // All three fields are trimmed, so passwords are compared and sent without leading or
        // trailing spaces.
        String account = et_account.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        String confirmPwd = et_confirm_pwd.getText().toString().trim();

        if(TextUtils.isEmpty(account)) {
            Toast.makeText(getActivity(), R.string.account_is_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // the account is an e-mail address: it needs an "@" followed later by a "."
        if(account.indexOf("@") < 0 || account.lastIndexOf(".") <= account.indexOf("@")) {
            Toast.makeText(getActivity(), R.string.account_is_invalid, Toast.LENGTH_SHORT).show();
            return;
        }

        if(TextUtils.isEmpty(pwd)) {
            Toast.makeText(getActivity(), R.string.pwd_is_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(confirmPwd)) {
            Toast.makeText(getActivity(), R.string.pwd_again_is_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Both strings were trimmed, so "abc " and "abc" count as matching.
        if(!confirmPwd.equals(pwd)) {
            Toast.makeText(getActivity(), R.string.pwd_not_match, Toast.LENGTH_SHORT).show();
            return;
        }


        // Each callback below hides the loading indicator before doing anything else.
        showLoading();
        InterfaceFactory.getInstance().reg(account, pwd, "LivingSense", new InterfaceFactory.OnResultListener<ResetPwdResult>() {
            @Override
            public void onSuccess(ResetPwdResult result) {
                hideLoading();
                // Result 0 shows the sent message and closes the host activity.
                if(result.getResult() == 0) {
                    Toast.makeText(getActivity(), R.string.email_sent, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else {
                    switch (result.getResult()) {
                        // Default shares the -1 body, so any non-zero code other than -2 and -3
                        // shows email_not_sent; result 5, for example, gets that message.
                        default:
                        case -1:
                            Toast.makeText(getActivity(), getString(R.string.email_not_sent), Toast.LENGTH_SHORT).show();
                            break;
                        case -2:
                            Toast.makeText(getActivity(), getString(R.string.email_sent_error), Toast.LENGTH_SHORT).show();
                            break;
                        case -3:
                            Toast.makeText(getActivity(), getString(R.string.email_sent_error_3), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                hideLoading();
                // The error code and message are ignored; every failure shows the same
                // request_fail toast.
                Toast.makeText(getActivity(), R.string.request_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
