/*
 * Finds the required btn_next view, stores it as a Button in mBtnNext and keeps it so its listener
 * can be removed later. Debounced clicks go to onViewClicked. unbind clears the field and the
 * listener.
 */
package com.zalvelio.www.livingsence.ui.fragment.apconnect;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;

/**
 * Binds the next button of StartApFragment and routes its clicks to onViewClicked.
 */
public class StartApFragment_ViewBinding implements Unbinder {
  private StartApFragment target;

  private View btnNextView;

  public StartApFragment_ViewBinding(final StartApFragment target, View source) {
    this.target = target;

    View view;
    // This throws when btn_next is missing, and castView throws when the view is not a Button.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mBtnNext' and method 'onViewClicked'");
    target.mBtnNext = Utils.castView(view, R.id.btn_next, "field 'mBtnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    StartApFragment target = this.target;
    // Only one unbind is allowed. A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnNext = null;

    // Without removing the listener, a late click would call onViewClicked on an unbound fragment.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
