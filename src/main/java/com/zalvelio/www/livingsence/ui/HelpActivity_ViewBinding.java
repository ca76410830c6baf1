/*
 * Fills HelpActivity's titlebar and pdfViewPager fields from a view tree, by default the window's
 * decor view. unbind nulls them again and may run only once per binding.
 */
package com.zalvelio.www.livingsence.ui;

import android.view.View;
import com.yxy.lib.base.widget.TitleTopBar;
import es.voghdev.pdfviewpager.library.PDFViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;

/**
 * Binds the title bar and the PDF pager for HelpActivity.
 */
public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  public HelpActivity_ViewBinding(HelpActivity target) {
    // The decor view is the window's root, so both ids are looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleTopBar.class);
    target.pdfViewPager = Utils.findRequiredViewAsType(source, R.id.pdfViewPager, "field 'pdfViewPager'", PDFViewPager.class);
  }

  @Override
  public void unbind() {
    HelpActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected while the activity object lives on.
    target.titlebar = null;
    target.pdfViewPager = null;
  }
}
