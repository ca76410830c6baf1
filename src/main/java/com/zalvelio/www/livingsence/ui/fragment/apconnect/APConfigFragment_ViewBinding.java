/*
 * Binds APConfigFragment's annotated view fields to the views in its inflated layout, in the
 * ButterKnife pattern. The constructor looks up each id in the source view, casting where a
 * specific type is needed. Each lookup is required, so a missing id fails at once with the quoted
 * field name. unbind clears every field and the target, so views are not held after the view is
 * destroyed.
 */
package com.zalvelio.www.livingsence.ui.fragment.apconnect;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;
import com.google.android.material.textfield.TextInputEditText;

public class APConfigFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private APConfigFragment target;

  public APConfigFragment_ViewBinding(APConfigFragment target, View source) {
    this.target = target;

    // The typed lookup also checks that the view is an AppCompatSpinner, naming the field if the
    // cast fails.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", AppCompatSpinner.class);
    target.ic_down = Utils.findRequiredView(source, R.id.ic_down, "field 'ic_down'");
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", TextInputEditText.class);
    target.next = Utils.findRequiredView(source, R.id.next, "field 'next'");
    target.ic_sync = Utils.findRequiredView(source, R.id.ic_sync, "field 'ic_sync'");
    target.parent_password = Utils.findRequiredView(source, R.id.parent_password, "field 'parent_password'");
    target.layout_head = Utils.findRequiredView(source, R.id.layout_head, "field 'layout_head'");
    target.pwdDispaly = Utils.findRequiredViewAsType(source, R.id.pwd_dispaly, "field 'pwdDispaly'", CheckBox.class);
  }

  @Override
  public void unbind() {
    APConfigFragment target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is nulled here, so these two lists must be kept in
    // step.
    target.spinner = null;
    target.ic_down = null;
    target.password = null;
    target.next = null;
    target.ic_sync = null;
    target.parent_password = null;
    target.layout_head = null;
    target.pwdDispaly = null;
  }
}
