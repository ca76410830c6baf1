/*
 * Binds IssuesFragment's three form views by id and routes btnSubmit clicks to onViewClicked with
 * the clicked view. unbind() nulls the fields and detaches the listener; a second call throws
 * because target is already cleared.
 */
package com.zalvelio.www.livingsence.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;

public class IssuesFragment_ViewBinding implements Unbinder {
  private IssuesFragment target;

  /**
   * Holds the submit button so unbind() can remove its listener.
   */
  private View view7f09006a;

  public IssuesFragment_ViewBinding(final IssuesFragment target, View source) {
    this.target = target;

    View view;
    target.issuesDetailEt = Utils.findRequiredViewAsType(source, R.id.etIssuesDeatil, "field 'issuesDetailEt'", EditText.class);
    target.issuesDetailLl = Utils.findRequiredViewAsType(source, R.id.llIssuesDetail, "field 'issuesDetailLl'", LinearLayout.class);
    target.issuesTv = Utils.findRequiredViewAsType(source, R.id.tvIssues, "field 'issuesTv'", TextView.class);
    // The description names only the method, because the button has no matching field.
    view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'onViewClicked'");
    view7f09006a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The view is passed on so that onViewClicked can switch on its id.
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IssuesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.issuesDetailEt = null;
    target.issuesDetailLl = null;
    target.issuesTv = null;

    // Detaching the listener releases the captured fragment.
    view7f09006a.setOnClickListener(null);
    view7f09006a = null;
  }
}
