/*
 * Binds APConnectFragment's nextView to the view with id next inside the given root and fails at
 * construction if that view is absent. unbind clears the field and detaches the target, and a
 * second unbind throws IllegalStateException.
 */
package com.zalvelio.www.livingsence.ui.fragment.apconnect;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;

public class APConnectFragment_ViewBinding implements Unbinder {
  private APConnectFragment target;

  public APConnectFragment_ViewBinding(APConnectFragment target, View source) {
    this.target = target;

    target.nextView = Utils.findRequiredView(source, R.id.next, "field 'nextView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    APConnectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextView = null;
  }
}
