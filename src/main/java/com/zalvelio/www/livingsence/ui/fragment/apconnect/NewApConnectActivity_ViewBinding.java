/*
 * Binds the NewApConnectActivity layout's views into the activity's fields and wires four
 * clickable views to the activity's single onViewClicked handler. unbind undoes all of it. The
 * constructor looks up each id under one root view and stops with an error if a view is missing or
 * of the wrong type. It keeps each clickable view in its own field so unbind can later detach its
 * listener. Construction needs the layout already in place, and unbind works once: a second call
 * throws.
 */
package com.zalvelio.www.livingsence.ui.fragment.apconnect;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;
import com.yxy.lib.base.widget.TitleTopBar;

public class NewApConnectActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is set to null by unbind, which is how a repeated unbind is detected.
   */
  private NewApConnectActivity target;

  /**
   * view7ce2, view304e, view774d and view2029 hold the retry button, the solve image, the privacy
   * policy text and the next button, the four views given click listeners.
   */
  private View view7ce2;

  private View view304e;

  private View view774d;

  private View view2029;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must be set
   * before this runs.
   */
  public NewApConnectActivity_ViewBinding(NewApConnectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewApConnectActivity_ViewBinding(final NewApConnectActivity target, View source) {
    this.target = target;

    // Scratch variable for each view that is both a field and a click target: it is found once,
    // cast into the field, stored for unbind, then given its listener.
    View view;
    target.titleTopBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleTopBar'", TitleTopBar.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    target.pwdDispalyCb = Utils.findRequiredViewAsType(source, R.id.pwd_dispaly, "field 'pwdDispalyCb'", CheckBox.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'retryBtn' and method 'onViewClicked'");
    target.retryBtn = Utils.castView(view, R.id.btn_retry, "field 'retryBtn'", Button.class);
    view7ce2 = view;
    // All four listeners route to the same target.onViewClicked, so the activity tells them apart
    // by view id. The debouncing base class suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.inputRl = Utils.findRequiredViewAsType(source, R.id.input_rl, "field 'inputRl'", RelativeLayout.class);
    target.connectLl = Utils.findRequiredViewAsType(source, R.id.ll_connect, "field 'connectLl'", LinearLayout.class);
    target.connectSchedulePb = Utils.findRequiredViewAsType(source, R.id.pb_connect_schedule, "field 'connectSchedulePb'", ProgressBar.class);
    target.connectIv1 = Utils.findRequiredViewAsType(source, R.id.iv_connect1, "field 'connectIv1'", ImageView.class);
    target.connectIv2 = Utils.findRequiredViewAsType(source, R.id.iv_connect2, "field 'connectIv2'", ImageView.class);
    target.connectIv3 = Utils.findRequiredViewAsType(source, R.id.iv_connect3, "field 'connectIv3'", ImageView.class);
    target.connectIv4 = Utils.findRequiredViewAsType(source, R.id.iv_connect4, "field 'connectIv4'", ImageView.class);
    target.connectPb1 = Utils.findRequiredViewAsType(source, R.id.pb_connect1, "field 'connectPb1'", ProgressBar.class);
    target.connectPb2 = Utils.findRequiredViewAsType(source, R.id.pb_connect2, "field 'connectPb2'", ProgressBar.class);
    target.connectPb3 = Utils.findRequiredViewAsType(source, R.id.pb_connect3, "field 'connectPb3'", ProgressBar.class);
    target.connectPb4 = Utils.findRequiredViewAsType(source, R.id.pb_connect4, "field 'connectPb4'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_solve, "field 'solveIv' and method 'onViewClicked'");
    target.solveIv = Utils.castView(view, R.id.iv_solve, "field 'solveIv'", ImageView.class);
    view304e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.gifIv = Utils.findRequiredViewAsType(source, R.id.iv_gif, "field 'gifIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "field 'privacyPolicyTv' and method 'onViewClicked'");
    target.privacyPolicyTv = Utils.castView(view, R.id.tv_privacy_policy, "field 'privacyPolicyTv'", TextView.class);
    view774d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.privacyDisplayCb = Utils.findRequiredViewAsType(source, R.id.cb_privacy_dispaly, "field 'privacyDisplayCb'", CheckBox.class);
    target.tvNetworkCancel = Utils.findRequiredViewAsType(source, R.id.tv_network_cancel, "field 'tvNetworkCancel'", TextView.class);
    // btn_next is bound only for its click, with no activity field, so view2029 is the only
    // reference kept to it.
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    view2029 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied and then cleared before anything else, so any later call finds null and
    // throws.
    NewApConnectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTopBar = null;
    target.spinner = null;
    target.pwdDispalyCb = null;
    target.passwordEt = null;
    target.retryBtn = null;
    target.inputRl = null;
    target.connectLl = null;
    target.connectSchedulePb = null;
    target.connectIv1 = null;
    target.connectIv2 = null;
    target.connectIv3 = null;
    target.connectIv4 = null;
    target.connectPb1 = null;
    target.connectPb2 = null;
    target.connectPb3 = null;
    target.connectPb4 = null;
    target.solveIv = null;
    target.gifIv = null;
    target.privacyPolicyTv = null;
    target.privacyDisplayCb = null;
    target.tvNetworkCancel = null;

    // Removing the listeners stops these views from keeping the anonymous listeners, and through
    // them the activity, reachable after unbinding.
    view7ce2.setOnClickListener(null);
    view7ce2 = null;
    view304e.setOnClickListener(null);
    view304e = null;
    view774d.setOnClickListener(null);
    view774d = null;
    view2029.setOnClickListener(null);
    view2029 = null;
  }
}
