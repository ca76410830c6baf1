/*
 * Binds TemperatureFragment's two WheelGroupView fields to wheel_group1 and wheel_group2 in the
 * layout. Because unbind nulls target before clearing the fields, a second unbind throws
 * IllegalStateException.
 */
package com.zalvelio.www.livingsence.ui.fragment.set;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.widget.WheelGroupView;

public class TemperatureFragment_ViewBinding implements Unbinder{
	private TemperatureFragment target;
	
	public TemperatureFragment_ViewBinding(TemperatureFragment target, View source) {
		this.target = target;
		// Each lookup throws if the view is missing or is not a WheelGroupView.
		target.wheel_group1 = Utils.findRequiredViewAsType(source, R.id.wheel_group1, "field 'wheel_group1'", WheelGroupView.class);
		target.wheel_group2 = Utils.findRequiredViewAsType(source, R.id.wheel_group2, "field 'wheel_group2'", WheelGroupView.class);
	}
	
	@Override
	public void unbind() {
		TemperatureFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared."); this.target = null;
		target.wheel_group1 = null;
		target.wheel_group2 = null;
	
	}
}
