/*
 * Butter Knife binding that fills MapActivity's topBar and contentPanel from the view tree,
 * throwing if a view is missing or has the wrong type, and sets them back to null on unbind.
 */
package com.zalvelio.www.livingsence.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;
import com.yxy.lib.base.widget.TitleTopBar;

public class MapActivity_ViewBinding implements Unbinder {
  private MapActivity target;

  public MapActivity_ViewBinding(MapActivity target) {
    // Uses the window's decor view as the root to search for the bound ids.
    this(target, target.getWindow().getDecorView());
  }

  public MapActivity_ViewBinding(MapActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'topBar'", TitleTopBar.class);
    target.contentPanel = Utils.findRequiredViewAsType(source, R.id.contentPanel, "field 'contentPanel'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MapActivity target = this.target;
    // The target is cleared first, so a second unbind throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.contentPanel = null;
  }
}
