/*
 * Shows a non-cancelable download progress dialog built from layout_download. Its constructors are
 * private, so Builder is the only way to get one. Builder creates the dialog and its views at
 * once, so setDownloadValue can be called again and again on the same instance, before or after it
 * is shown, to update both the text and the bar.
 */
package com.zalvelio.www.livingsence.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalvelio.www.livingsence.R;

/**
 * APP下载弹窗
 */

public class DownloadDialog extends AlertDialog {
    private Context mContext;

    private TextView mTvDownloadValue;

    private ProgressBar mProgressBar;

    public static class Builder {

        private DownloadDialog mDownloadDialog;

        public Builder(Context context) {
            mDownloadDialog = new DownloadDialog(context);
            // Clears the window's default background so only the layout's own background shows.
            mDownloadDialog.getWindow().setBackgroundDrawable(null);
        }

        public DownloadDialog.Builder setDownloadValue(int value) {
            // The same number goes to both views: 45 shows "45%" and calls setProgress(45) on the
            // bar.
            mDownloadDialog.mTvDownloadValue.setText(value + "%");
            mDownloadDialog.mProgressBar.setProgress(value);
            return this;
        }

        public DownloadDialog build() {
            return mDownloadDialog;
        }

    }

    private DownloadDialog(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private DownloadDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_download, null);
        setView(contentView);
        mTvDownloadValue = contentView.findViewById(R.id.tv_download_value);
        mProgressBar = contentView.findViewById(R.id.pb_download);
        // Back and outside taps cannot close it, so the caller must dismiss it when the download
        // ends.
        setCancelable(false);
    }


}
