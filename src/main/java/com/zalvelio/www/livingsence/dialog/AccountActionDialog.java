/*
 * Shows a two-entry action sheet for an account and reports the user's choice through one
 * OnEnsureListener. onInitView looks up the two entries and routes their clicks back to onClick,
 * which calls the listener, if one is set, and then dismisses.
 */
package com.zalvelio.www.livingsence.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalvelio.www.livingsence.R;
import com.yxy.lib.base.dialog.BaseDialog;

/**
 * 修改账号名称，或删除账号
 */
public class AccountActionDialog extends BaseDialog {

    private TextView tvDelete;
    private TextView tvChangeName;

    private OnEnsureListener mListener;

    private String mText;
    private boolean isShowCancel = true;
    private SpannableString ss;

    private int gravity = -1;

    public AccountActionDialog(Context context) {
        super(context);
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_account_action, null);
    }

    @Override
    protected void onInitView(View view) {
        tvDelete = view.findViewById(R.id.tv_delete);
        tvChangeName = view.findViewById(R.id.tv_change_name);
        // Both entries share this dialog's onClick, which tells them apart by view id.
        tvDelete.setOnClickListener(this);
        tvChangeName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The rename entry reports through onCancel and the delete entry through onEnsure, so
            // callers must map the two callbacks to match. The listener runs before dismiss, and
            // with no listener set a tap only closes the dialog.
            case R.id.tv_change_name:
                if (null != mListener) {
                    mListener.onCancel();
                }
                dismiss();
                break;
            case R.id.tv_delete:
                if (null != mListener) {
                    mListener.onEnsure();
                }
                dismiss();
                break;
        }
    }

    public void setOnEnsureListener(OnEnsureListener listener) {
        mListener = listener;
    }

    public interface OnEnsureListener {
        void onEnsure();

        void onCancel();
    }
}
