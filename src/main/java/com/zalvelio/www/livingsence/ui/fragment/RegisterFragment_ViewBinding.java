/*
 * ButterKnife view binding for RegisterFragment. The constructor writes the three input fields,
 * the checkbox and the button into the fragment, and gives the button a debouncing click listener
 * that calls onClick. A missing id or wrong view type throws at bind time. unbind clears the
 * fragment fields, removes the button listener, and throws if called a second time.
 */
package com.zalvelio.www.livingsence.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;
import com.google.android.material.textfield.TextInputEditText;

public class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  /**
   * Kept apart from the fragment field so its listener can still be removed after that field is
   * nulled.
   */
  private View btnRegView;

  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    View view;
    target.et_account = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'et_account'", TextInputEditText.class);
    target.et_pwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'et_pwd'", TextInputEditText.class);
    target.et_confirm_pwd = Utils.findRequiredViewAsType(source, R.id.et_confirm_pwd, "field 'et_confirm_pwd'", TextInputEditText.class);
    target.cb_protocol = Utils.findRequiredViewAsType(source, R.id.cb_protocol, "field 'cb_protocol'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_reg, "field 'btn_reg' and method 'onClick'");
    target.btn_reg = Utils.castView(view, R.id.btn_reg, "field 'btn_reg'", Button.class);
    btnRegView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_account = null;
    target.et_pwd = null;
    target.et_confirm_pwd = null;
    target.cb_protocol = null;
    target.btn_reg = null;

    // The listener captures the fragment, so removing it lets the button stop referencing the
    // fragment.
    btnRegView.setOnClickListener(null);
    btnRegView = null;
  }
}
