/*
 * Shows a message with an optional title and OK and cancel buttons, and reports the tap through
 * OnEnsureListener before dismissing. Values set before the view exists are stored and applied in
 * onInitView, while setters called afterwards also update the live views.
 */
package com.zalvelio.www.livingsence.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvelio.www.livingsence.R;
import com.yxy.lib.base.dialog.BaseDialog;

/**
 * 只用来做消息提示
 */
public class ShowMsgDialog extends BaseDialog {

    private TextView tv_title;
    private TextView msg_tv;
    private LinearLayout layout_title;

    private OnEnsureListener mListener;

    private String mTitle;
    private String mText;
    /**
     * Read only in onInitView, so setShowCancelBtn must be called before the dialog's view is
     * built; the cancel button and its divider are hidden together.
     */
    private boolean isShowCancel = true;
    private SpannableString ss;

    /**
     * -1 means the layout's own gravity is kept.
     */
    private int gravity = -1;

    public ShowMsgDialog(Context context) {
        super(context);
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_showmsg, null);
    }

    @Override
    protected void onInitView(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        msg_tv = view.findViewById(R.id.msg_tv);
        layout_title = view.findViewById(R.id.layout_title);
        if (!isShowCancel) {
            view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
            view.findViewById(R.id.btn_divider).setVisibility(View.GONE);
        }
        if (-1 != gravity) {
            msg_tv.setGravity(gravity);
            tv_title.setGravity(gravity);
        }
        setClickable(view, R.id.btn_ok);
        setClickable(view, R.id.btn_cancel);
        // An empty title hides the whole title bar; setMsgDialogTitle shows it again later.
        if (!TextUtils.isEmpty(mTitle)) {
            tv_title.setText(mTitle);
        } else {
            layout_title.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mText)) {
            msg_tv.setText(mText);
        }
        // Applied after the plain text, so a spannable message wins when both are set; after init,
        // whichever setter runs last wins.
        if (null != ss) {
            msg_tv.setText(ss);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With no listener set, either button only dismisses.
            case R.id.btn_ok:
                if (null != mListener) {
                    mListener.onEnsure();
                }
                dismiss();
                break;
            case R.id.btn_cancel:
                if (null != mListener) {
                    mListener.onCancel();
                }
                dismiss();
                break;
        }
    }

    /**
     * Setting a title after init, even an empty one, makes the title bar visible.
     */
    public void setMsgDialogTitle(String title) {
        mTitle = title;
        if (null != tv_title) {
            tv_title.setText(title);
            layout_title.setVisibility(View.VISIBLE);
        }
    }

    public void setShowCancelBtn(boolean isShowCancel) {
        this.isShowCancel = isShowCancel;
    }

    public void setMsgText(String text) {
        this.mText = text;
        if (null != msg_tv) {
            msg_tv.setText(text);
        }
    }

    public void setMsgSpannableString(SpannableString ss) {
        this.ss = ss;
        if (null != msg_tv) {
            msg_tv.setText(ss);
        }
    }

    /**
     * Applies to both title and message so they stay aligned.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        if (null != msg_tv) {
            msg_tv.setGravity(gravity);
        }
        if (null != tv_title) {
            tv_title.setGravity(gravity);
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
