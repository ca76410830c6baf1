/*
 * Binds the two address TextViews of an AmapAddressAdapter row holder by view id, and nulls them
 * again on unbind.
 */
package com.zalvelio.www.livingsence.map;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;

public class AmapAddressAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AmapAddressAdapter.ViewHolder target;

  public AmapAddressAdapter$ViewHolder_ViewBinding(AmapAddressAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row or is not a TextView; the
    // quoted field name goes into that error.
    target.primaryAddress = Utils.findRequiredViewAsType(source, R.id.primary_address, "field 'primaryAddress'", TextView.class);
    target.secondaryAddress = Utils.findRequiredViewAsType(source, R.id.secondary_address, "field 'secondaryAddress'", TextView.class);
  }

  @Override
  public void unbind() {
    AmapAddressAdapter.ViewHolder target = this.target;
    // A second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.primaryAddress = null;
    target.secondaryAddress = null;
  }
}
