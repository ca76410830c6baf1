/*
 * Assigns SwitchAccountFragment's lvAccount field from the lv_account view of the inflated layout,
 * and clears it again on unbind.
 */
package com.zalvelio.www.livingsence.ui.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;

public class SwitchAccountFragment_ViewBinding implements Unbinder {
  private SwitchAccountFragment target;

  public SwitchAccountFragment_ViewBinding(SwitchAccountFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a ListView, and names the field in the message.
    target.lvAccount = Utils.findRequiredViewAsType(source, R.id.lv_account, "field 'lvAccount'", ListView.class);
  }

  @Override
  public void unbind() {
    SwitchAccountFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvAccount = null;
  }
}
