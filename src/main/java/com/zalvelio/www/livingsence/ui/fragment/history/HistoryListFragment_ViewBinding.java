/*
 * Looks up history_listview in the given view tree as a ListView for the fragment's listview
 * field, and nulls that field on the one allowed unbind. Only the two-argument constructor exists,
 * so the caller must pass the fragment's view.
 */
package com.zalvelio.www.livingsence.ui.fragment.history;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;

/**
 * Binds the list of days, weeks or months for HistoryListFragment.
 */
public class HistoryListFragment_ViewBinding implements Unbinder {
  private HistoryListFragment target;

  public HistoryListFragment_ViewBinding(HistoryListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type.
    target.listview = Utils.findRequiredViewAsType(source, R.id.history_listview, "field 'listview'", ListView.class);
  }

  @Override
  public void unbind() {
    HistoryListFragment target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
  }
}
