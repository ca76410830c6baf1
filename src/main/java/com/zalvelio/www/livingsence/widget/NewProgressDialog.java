/*
 * Builds the loading dialog through createDialog, using the NewCustomProgressDialog style and the
 * new_progress_dialog layout. It picks one of two looks from ModelCheckUtils.isSpecified(). The
 * specified look hides the MKLoader spinner, the alert text and the image, shows ll_pro, and uses
 * a half-transparent rounded background. The other look keeps those views and uses an opaque white
 * background. Each createDialog call puts its new instance into a shared static field, which
 * onWindowFocusChanged checks.
 */
package com.zalvelio.www.livingsence.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.utils.ModelCheckUtils;
import com.tuyenmonkey.mkloader.MKLoader;

/**
 * 加载弹窗
 */

public class NewProgressDialog extends Dialog {

    /**
     * Static, so it refers to the dialog from the latest createDialog call anywhere in the
     * process, not to the current instance.
     */
    private static NewProgressDialog customMyProgressDialog;
    private Context context;

    public NewProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public NewProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static NewProgressDialog createDialog(Context context) {

        customMyProgressDialog = new NewProgressDialog(context,
                R.style.NewCustomProgressDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.new_progress_dialog, null, false);
        customMyProgressDialog.setContentView(view);
        TextView tvAlert = view.findViewById(R.id.tv_new_progress_alert);
        ImageView ivShiyitu = view.findViewById(R.id.iv_shiyitu);
        LinearLayout layoutBack = view.findViewById(R.id.ll_new_progress_back);
        MKLoader mkLoader = view.findViewById(R.id.progress);
        LinearLayout llPro = view.findViewById(R.id.ll_pro);
        if (ModelCheckUtils.isSpecified()) {
            mkLoader.setVisibility(View.GONE);
            llPro.setVisibility(View.VISIBLE);
            layoutBack.setBackgroundResource(R.drawable.bg_black_round_half_tran);
            tvAlert.setVisibility(View.GONE);
            ivShiyitu.setVisibility(View.GONE);
        } else {
            // ARGB 0xffffffff is opaque white.
            layoutBack.setBackgroundColor(0xffffffff);
        }
        // Changes the live attributes object so the window is centered when it is shown.
        customMyProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return customMyProgressDialog;

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Checks the shared static, so this is false only until createDialog has run once.
        if (customMyProgressDialog == null) {
            return;
        }

    }

}
