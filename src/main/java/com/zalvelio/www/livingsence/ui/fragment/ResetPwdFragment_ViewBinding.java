/*
 * Binds the reset screen's two input fields and its reset button to a ResetPwdFragment. The
 * constructor looks each view up in the inflated layout and routes button clicks to onClick
 * through a debouncing listener; unbind reverses all of this.
 */
package com.zalvelio.www.livingsence.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;
import com.google.android.material.textfield.TextInputEditText;

public class ResetPwdFragment_ViewBinding implements Unbinder {
  private ResetPwdFragment target;

  private View viewBtnReset;

  public ResetPwdFragment_ViewBinding(final ResetPwdFragment target, View source) {
    this.target = target;

    View view;
    target.et_account = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'et_account'", TextInputEditText.class);
    target.et_pwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'et_pwd'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_reset, "method 'onClick'");
    viewBtnReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ResetPwdFragment target = this.target;
    // A second unbind throws. Clearing target first marks the binding as used, and then the fields
    // and the click listener are dropped so the views no longer reach the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_account = null;
    target.et_pwd = null;

    viewBtnReset.setOnClickListener(null);
    viewBtnReset = null;
  }
}
