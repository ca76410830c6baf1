/*
 * ButterKnife binding that fills MapFragment's view fields from the inflated root and routes the
 * my-location click to onViewClicked; unbind reverses all of it. ButterKnife.bind in onCreateView
 * creates it, and onDestroyView releases it.
 */
package com.zalvelio.www.livingsence.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;

public class MapFragment_ViewBinding implements Unbinder {
  private MapFragment target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View view7f090199;

  @UiThread
  public MapFragment_ViewBinding(final MapFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or has the wrong type, naming the field in
    // the message.
    target.page_layout = Utils.findRequiredViewAsType(source, R.id.page_layout, "field 'page_layout'", FrameLayout.class);
    target.parentMap = Utils.findRequiredViewAsType(source, R.id.parent_map, "field 'parentMap'", FrameLayout.class);
    target.mSearch = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'mSearch'", EditText.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    target.searchRl = Utils.findRequiredViewAsType(source, R.id.search_rl, "field 'searchRl'", LinearLayout.class);
    target.addressList = Utils.findRequiredViewAsType(source, R.id.address_list, "field 'addressList'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.my_location, "field 'myLocation' and method 'onViewClicked'");
    target.myLocation = Utils.castView(view, R.id.my_location, "field 'myLocation'", ImageView.class);
    view7f090199 = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap calls
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.markerImg = Utils.findRequiredViewAsType(source, R.id.marker_img, "field 'markerImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapFragment target = this.target;
    // target is cleared first, so a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.page_layout = null;
    target.parentMap = null;
    target.mSearch = null;
    target.cancel = null;
    target.searchRl = null;
    target.addressList = null;
    target.myLocation = null;
    target.markerImg = null;

    // Detaching the listener stops the view from keeping the fragment reachable.
    view7f090199.setOnClickListener(null);
    view7f090199 = null;
  }
}
