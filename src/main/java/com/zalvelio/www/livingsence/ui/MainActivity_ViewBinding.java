/*
 * Fills MainActivity's slide_parent, topBar and contentPanel fields from a view tree, which is the
 * window's decor view unless another is given. The single allowed unbind nulls them.
 */
package com.zalvelio.www.livingsence.ui;

import android.view.View;
import android.widget.LinearLayout;
import com.yxy.lib.base.widget.TitleTopBar;
import com.zalvelio.www.livingsence.widget.PagerEnabledSlidingPaneLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;

/**
 * Binds the sliding pane, the title bar and the content panel for MainActivity.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type.
    target.slide_parent = Utils.findRequiredViewAsType(source, R.id.slide_parent, "field 'slide_parent'", PagerEnabledSlidingPaneLayout.class);
    // topBar is looked up under the id titlebarr, so renaming that id in the layout makes this
    // lookup throw.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.titlebarr, "field 'topBar'", TitleTopBar.class);
    target.contentPanel = Utils.findRequiredViewAsType(source, R.id.contentPanel, "field 'contentPanel'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the views be released while the activity object remains.
    target.slide_parent = null;
    target.topBar = null;
    target.contentPanel = null;
  }
}
