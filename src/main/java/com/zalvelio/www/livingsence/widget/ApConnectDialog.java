/*
 * Shows a non-cancelable alert whose single confirm button calls the optional ClickConfirmListener
 * and then dismisses the dialog. Both constructors inflate the close_device_ap_dialog layout
 * through initView. The title text lives in the inflated layout and is changed through
 * setTitle(String).
 */
package com.zalvelio.www.livingsence.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvelio.www.livingsence.R;

/**
 * AP连接检测弹窗
 */

public class ApConnectDialog extends AlertDialog {
    private Context mContext;
    private TextView tvTitle;
    private ClickConfirmListener mListener;

    public interface ClickConfirmListener {
        void clickConfirm();
    }

    public ApConnectDialog(Context context, ClickConfirmListener l) {
        super(context);
        this.mContext = context;
        initView();
        // Assigned after initView, which works because the click handler reads the field only when
        // the button is tapped.
        mListener = l;
    }

    public ApConnectDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.close_device_ap_dialog, null);
        setView(contentView);
        // Back and outside taps cannot close it, so the button's dismiss is the way out.
        setCancelable(false);

        tvTitle = contentView.findViewById(R.id.msg_title);
        Button btnAgree = contentView.findViewById(R.id.agree_btn);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the theme constructor sets no listener
                if (mListener != null) mListener.clickConfirm();
                dismiss();
            }
        });
    }

    /**
     * This overloads rather than overrides AlertDialog's setTitle(CharSequence). A String argument
     * sets the layout's msg_title, while a CharSequence argument goes to the framework title.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

}
