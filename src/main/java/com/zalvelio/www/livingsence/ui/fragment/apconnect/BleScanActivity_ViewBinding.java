/*
 * Binds BleScanActivity's device list and empty-state text from a root view, checking each view's
 * type. The one-argument constructor uses the activity window's decor view as that root. unbind
 * clears both fields and the target, and a second call throws IllegalStateException.
 */
package com.zalvelio.www.livingsence.ui.fragment.apconnect;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;

public class BleScanActivity_ViewBinding implements Unbinder {
  private BleScanActivity target;

  @UiThread
  public BleScanActivity_ViewBinding(BleScanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BleScanActivity_ViewBinding(BleScanActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class, so
    // a layout without these views fails here rather than at first use.
    target.mLvDevice = Utils.findRequiredViewAsType(source, R.id.lv_device, "field 'mLvDevice'", ListView.class);
    target.mTvScanNoDevice = Utils.findRequiredViewAsType(source, R.id.tv_scan_nodevice, "field 'mTvScanNoDevice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BleScanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLvDevice = null;
    target.mTvScanNoDevice = null;
  }
}
