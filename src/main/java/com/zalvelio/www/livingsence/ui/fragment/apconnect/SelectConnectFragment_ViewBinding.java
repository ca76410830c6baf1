/*
 * For each row, the constructor finds it, casts it to RelativeLayout into the fragment's field,
 * keeps the view and sets a debouncing listener. The listener passes the clicked view to
 * onViewClicked, so the fragment tells the rows apart by that view. unbind clears the fields,
 * removes the listeners and drops the kept views.
 */
package com.zalvelio.www.livingsence.ui.fragment.apconnect;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;

/**
 * Binds the two model rows of SelectConnectFragment and routes their clicks to onViewClicked.
 */
public class SelectConnectFragment_ViewBinding implements Unbinder {
  private SelectConnectFragment target;

  private View rlSelectModuleW1View;

  private View rlSelectModuleW3View;

  public SelectConnectFragment_ViewBinding(final SelectConnectFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and castView throws when the view is not a
    // RelativeLayout.
    view = Utils.findRequiredView(source, R.id.rl_select_module_w1, "field 'mRlSelcetModuleW1' and method 'onViewClicked'");
    target.mRlSelcetModuleW1 = Utils.castView(view, R.id.rl_select_module_w1, "field 'mRlSelcetModuleW1'", RelativeLayout.class);
    rlSelectModuleW1View = view;
    // The debouncing listener ignores a click arriving right after another, so a quick double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_select_module_w3, "field 'mRlSelcetModuleW3' and method 'onViewClicked'");
    target.mRlSelcetModuleW3 = Utils.castView(view, R.id.rl_select_module_w3, "field 'mRlSelcetModuleW3'", RelativeLayout.class);
    rlSelectModuleW3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectConnectFragment target = this.target;
    // Only one unbind is allowed. A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlSelcetModuleW1 = null;
    target.mRlSelcetModuleW3 = null;

    // Removing the listeners stops them from calling a fragment whose fields are already cleared.
    rlSelectModuleW1View.setOnClickListener(null);
    rlSelectModuleW1View = null;
    rlSelectModuleW3View.setOnClickListener(null);
    rlSelectModuleW3View = null;
  }
}
