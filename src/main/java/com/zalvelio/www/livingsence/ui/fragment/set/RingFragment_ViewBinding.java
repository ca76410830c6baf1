/*
 * Binds RingFragment's list field to the set_ring_list view and clears it on unbind. Because
 * unbind nulls target first, a second call throws IllegalStateException.
 */
package com.zalvelio.www.livingsence.ui.fragment.set;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;

public class RingFragment_ViewBinding implements Unbinder{
	private RingFragment target;
	
	public RingFragment_ViewBinding(RingFragment target, View source) {
		this.target = target;
		// Throws if the view is missing or is not a ListView.
		target.mRingListView = Utils.findRequiredViewAsType(source, R.id.set_ring_list, "field 'mRingListView'", ListView.class);
	}
	
	@Override
	public void unbind() {
		RingFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.mRingListView = null;
	}
	
}
