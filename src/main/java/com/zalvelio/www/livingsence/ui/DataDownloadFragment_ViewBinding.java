/*
 * Connects DataDownloadFragment to its layout. The constructor looks up the three text views and
 * the three clickable areas, stores the views into the fragment's fields, and sends every click
 * through a debouncing listener to onViewClicked. unbind reverses this by clearing the fields and
 * listeners, and it may run only once.
 */
package com.zalvelio.www.livingsence.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;

public class DataDownloadFragment_ViewBinding implements Unbinder {
  private DataDownloadFragment target;

  /**
   * Click targets are kept so unbind can detach their listeners.
   */
  private View startTimeView;

  private View endTimeView;

  private View downloadView;

  public DataDownloadFragment_ViewBinding(final DataDownloadFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups fail with an exception if the layout lacks the id. tv_download is used
    // both as the mTvDownload field and as a click source.
    view = Utils.findRequiredView(source, R.id.tv_download, "field 'mTvDownload' and method 'onViewClicked'");
    target.mTvDownload = Utils.castView(view, R.id.tv_download, "field 'mTvDownload'", TextView.class);
    downloadView = view;
    // Debouncing drops rapid repeat taps, so a burst of clicks produces a single onViewClicked
    // call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvStartTime = Utils.findRequiredViewAsType(source, R.id.start_time_tv, "field 'mTvStartTime'", TextView.class);
    target.mTvEndTime = Utils.findRequiredViewAsType(source, R.id.end_time_tv, "field 'mTvEndTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_time_rl, "method 'onViewClicked'");
    startTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_time_rl, "method 'onViewClicked'");
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DataDownloadFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDownload = null;
    target.mTvStartTime = null;
    target.mTvEndTime = null;

    // Removing the listeners stops the views from holding references back to the fragment.
    downloadView.setOnClickListener(null);
    downloadView = null;
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
  }
}
