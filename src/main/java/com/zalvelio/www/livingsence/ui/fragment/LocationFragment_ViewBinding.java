/*
 * Fills each view field of LocationFragment from the inflated layout, routes clicks on the
 * my_location view to onViewClicked, and on unbind clears every field and that listener.
 */
package com.zalvelio.www.livingsence.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;

public class LocationFragment_ViewBinding implements Unbinder {
  private LocationFragment target;

  private View myLocationView;

  public LocationFragment_ViewBinding(final LocationFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so the layout must contain every one of these ids.
    target.page_layout = Utils.findRequiredViewAsType(source, R.id.page_layout, "field 'page_layout'", FrameLayout.class);
    target.parentMap = Utils.findRequiredViewAsType(source, R.id.parent_map, "field 'parentMap'", FrameLayout.class);
    target.mSearch = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'mSearch'", EditText.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    target.searchRl = Utils.findRequiredViewAsType(source, R.id.search_rl, "field 'searchRl'", LinearLayout.class);
    target.addressList = Utils.findRequiredViewAsType(source, R.id.address_list, "field 'addressList'", RecyclerView.class);
    // Looked up once, then cast for the field and kept in myLocationView so that unbind can detach
    // its listener.
    View view = Utils.findRequiredView(source, R.id.my_location, "field 'myLocation' and method 'onViewClicked'");
    target.myLocation = Utils.castView(view, R.id.my_location, "field 'myLocation'", ImageView.class);
    myLocationView = view;
    // The debouncing listener ignores rapid repeat taps, so onViewClicked runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.markerImg = Utils.findRequiredViewAsType(source, R.id.marker_img, "field 'markerImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    LocationFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call.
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

    // Removing the listener drops the anonymous class, which captures target, so the view no
    // longer holds the fragment.
    myLocationView.setOnClickListener(null);
    myLocationView = null;
  }
}
