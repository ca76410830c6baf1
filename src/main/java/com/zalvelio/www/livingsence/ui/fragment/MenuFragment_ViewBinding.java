/*
 * ButterKnife view binding for MenuFragment. The constructor finds each view by id under source
 * and writes it into the fragment's package-visible fields. The seven clickable views also get a
 * DebouncingOnClickListener that calls the fragment's onClick. Those seven views are also kept in
 * this class's own fields, so unbind can remove their listeners after it has cleared the
 * fragment's fields. Binding must come before the fragment uses its views, and unbind may run only
 * once.
 */
package com.zalvelio.www.livingsence.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;

public class MenuFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the views; set to null by unbind to mark the bindings as cleared.
   */
  private MenuFragment target;

  /**
   * These hold the clickable views separately from the fragment fields, so their listeners can
   * still be removed after those fields are nulled.
   */
  private View homeLayoutView;
  private View locationLayoutView;
  private View issuesLayoutView;
  private View settingLayoutView;
  private View dataDownloadLayoutView;
  private View versionView;
  private View accountLayoutView;

  public MenuFragment_ViewBinding(final MenuFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description if the id is absent from the layout, so
    // a missing view fails at bind time rather than later.
    target.view_top = Utils.findRequiredView(source, R.id.view_top, "field 'view_top'");
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivHome = Utils.findRequiredViewAsType(source, R.id.iv_home, "field 'ivHome'", ImageView.class);
    target.tvHome = Utils.findRequiredViewAsType(source, R.id.tv_home, "field 'tvHome'", TextView.class);
    // One lookup serves both the field and the click handler. castView then checks the view is a
    // LinearLayout, and the description names both uses in any error.
    view = Utils.findRequiredView(source, R.id.layout_home, "field 'layoutHome' and method 'onClick'");
    target.layoutHome = Utils.castView(view, R.id.layout_home, "field 'layoutHome'", LinearLayout.class);
    homeLayoutView = view;
    // The debouncing listener drops further clicks until the main thread re-enables it, so a quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven listeners call the same onClick, which tells the views apart by id.
        target.onClick(p0);
      }
    });
    target.ivLocation = Utils.findRequiredViewAsType(source, R.id.iv_location, "field 'ivLocation'", ImageView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_location, "field 'layoutLocation' and method 'onClick'");
    target.layoutLocation = Utils.castView(view, R.id.layout_location, "field 'layoutLocation'", LinearLayout.class);
    locationLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivSetting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_issues, "field 'layoutIssues' and method 'onClick'");
    target.layoutIssues = Utils.castView(view, R.id.layout_issues, "field 'layoutIssues'", LinearLayout.class);
    issuesLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvIssues = Utils.findRequiredViewAsType(source, R.id.tv_issues, "field 'tvIssues'", TextView.class);
    target.ivIssues = Utils.findRequiredViewAsType(source, R.id.iv_issues, "field 'ivIssues'", ImageView.class);
    target.tvSetting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'tvSetting'", TextView.class);
    target.ivDataDownload = Utils.findRequiredViewAsType(source, R.id.iv_data_download, "field 'ivDataDownload'", ImageView.class);
    target.tvDataDownload = Utils.findRequiredViewAsType(source, R.id.tv_data_download, "field 'tvDataDownload'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_setting, "field 'layoutSetting' and method 'onClick'");
    target.layoutSetting = Utils.castView(view, R.id.layout_setting, "field 'layoutSetting'", LinearLayout.class);
    settingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_data_download, "field 'layoutDataDownload' and method 'onClick'");
    target.layoutDataDownload = Utils.castView(view, R.id.layout_data_download, "field 'layoutDataDownload'", LinearLayout.class);
    dataDownloadLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvVersion is found with findRequiredView and castView, not findRequiredViewAsType, because
    // the same view also gets a click listener.
    view = Utils.findRequiredView(source, R.id.tv_version, "field 'tvVersion' and method 'onClick'");
    target.tvVersion = Utils.castView(view, R.id.tv_version, "field 'tvVersion'", TextView.class);
    versionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_account, "field 'layoutAccount' and method 'onClick'");
    target.layoutAccount = Utils.castView(view, R.id.layout_account, "field 'layoutAccount'", LinearLayout.class);
    accountLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.ivAccount = Utils.findRequiredViewAsType(source, R.id.iv_account, "field 'ivAccount'", ImageView.class);
  }

  @Override
  public void unbind() {
    MenuFragment target = this.target;
    // A second unbind call throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above holds even though the rest of the method runs
    // afterwards.
    this.target = null;

    target.view_top = null;
    target.tvName = null;
    target.ivHome = null;
    target.tvHome = null;
    target.layoutHome = null;
    target.ivLocation = null;
    target.tvLocation = null;
    target.layoutLocation = null;
    target.ivSetting = null;
    target.layoutIssues = null;
    target.tvIssues = null;
    target.ivIssues = null;
    target.tvSetting = null;
    target.ivDataDownload = null;
    target.tvDataDownload = null;
    target.layoutSetting = null;
    target.layoutDataDownload = null;
    target.tvVersion = null;
    target.layoutAccount = null;
    target.tvAccount = null;
    target.ivAccount = null;

    // Each anonymous listener holds the fragment through the captured target, so removing it lets
    // the views stop referencing the fragment.
    homeLayoutView.setOnClickListener(null);
    homeLayoutView = null;
    locationLayoutView.setOnClickListener(null);
    locationLayoutView = null;
    issuesLayoutView.setOnClickListener(null);
    issuesLayoutView = null;
    settingLayoutView.setOnClickListener(null);
    settingLayoutView = null;
    dataDownloadLayoutView.setOnClickListener(null);
    dataDownloadLayoutView = null;
    versionView.setOnClickListener(null);
    versionView = null;
    accountLayoutView.setOnClickListener(null);
    accountLayoutView = null;
  }
}
