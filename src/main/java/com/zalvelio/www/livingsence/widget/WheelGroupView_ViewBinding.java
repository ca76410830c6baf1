/*
 * ButterKnife binder that fills WheelGroupView's annotated fields by looking each id up in a
 * source view and checking its type, then clears those fields on unbind. Each lookup names its
 * field so a missing or mistyped view can be reported against it.
 */
package com.zalvelio.www.livingsence.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.widget.wheel.WheelView;

public class WheelGroupView_ViewBinding implements Unbinder {
  private WheelGroupView target;

  public WheelGroupView_ViewBinding(WheelGroupView target) {
    // Uses the target as its own source, which is how WheelGroupView.init finds the views it has
    // just added to itself.
    this(target, target);
  }

  public WheelGroupView_ViewBinding(WheelGroupView target, View source) {
    this.target = target;

    target.mWheelViewHundred = Utils.findRequiredViewAsType(source, R.id.wheel_view_hundred, "field 'mWheelViewHundred'", WheelView.class);
    target.mWheelViewTen = Utils.findRequiredViewAsType(source, R.id.wheel_view_ten, "field 'mWheelViewTen'", WheelView.class);
    target.mWheelViewOne = Utils.findRequiredViewAsType(source, R.id.wheel_view_one, "field 'mWheelViewOne'", WheelView.class);
    target.mTemUnitView = Utils.findRequiredViewAsType(source, R.id.tem_unit_text, "field 'mTemUnitView'", TextView.class);
    target.tv_group_title = Utils.findRequiredViewAsType(source, R.id.tv_group_title, "field 'tv_group_title'", TextView.class);
  }

  @Override
  public void unbind() {
    WheelGroupView target = this.target;
    // The first unbind nulls target, so a second call ends here with an exception instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWheelViewHundred = null;
    target.mWheelViewTen = null;
    target.mWheelViewOne = null;
    target.mTemUnitView = null;
    target.tv_group_title = null;
  }
}
