/*
 * Binds APTipsFragment's Next view and header view from the given root and throws if either id is
 * missing. unbind nulls both fields and releases the target, and calling it a second time throws
 * IllegalStateException.
 */
package com.zalvelio.www.livingsence.ui.fragment.apconnect;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;

public class APTipsFragment_ViewBinding implements Unbinder {
  private APTipsFragment target;

  public APTipsFragment_ViewBinding(APTipsFragment target, View source) {
    this.target = target;

    target.nextView = Utils.findRequiredView(source, R.id.next, "field 'nextView'");
    target.layout_head = Utils.findRequiredView(source, R.id.layout_head, "field 'layout_head'");
  }

  @Override
  @CallSuper
  public void unbind() {
    APTipsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextView = null;
    target.layout_head = null;
  }
}
