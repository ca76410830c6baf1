/*
 * Connects a SettingFragment to its inflated layout. The constructor looks up two toggles, eight
 * clickable rows and three channel labels by id, and stores them in the fragment's fields. It also
 * gives every row a debouncing listener that forwards to the fragment's onClick, and keeps each
 * row view here so unbind can remove its listener. unbind may run only once; it clears the
 * fragment's fields and all listeners.
 */
package com.zalvelio.www.livingsence.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.widget.ToggleView;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind call is detected.
   */
  private SettingFragment target;

  /**
   * Row views are kept here only so unbind can clear their listeners; the fragment's own fields
   * are nulled separately.
   */
  private View viewLayoutRingSet;

  private View viewLayoutIndoorSet;

  private View viewLayoutChannel1Set;

  private View viewLayoutChannel2Set;

  private View viewLayoutChannel3Set;

  private View viewLayoutUser;

  private View viewLayoutRegister;

  private View viewLayoutUnbind;

  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is missing or has
    // another type, so a mismatch between layout and fragment shows up at bind time.
    target.toggleViewUnit = Utils.findRequiredViewAsType(source, R.id.toggle_view_unit, "field 'toggleViewUnit'", ToggleView.class);
    target.toggle_view_qiya_unit = Utils.findRequiredViewAsType(source, R.id.toggle_view_qiya_unit, "field 'toggle_view_qiya_unit'", ToggleView.class);
    // Each row is looked up once, cast into the fragment field and kept here, because the same
    // view serves both as field and as click source. The description names both uses for the error
    // message.
    view = Utils.findRequiredView(source, R.id.layout_ring_set, "field 'layoutRingSet' and method 'onClick'");
    target.layoutRingSet = Utils.castView(view, R.id.layout_ring_set, "field 'layoutRingSet'", LinearLayout.class);
    viewLayoutRingSet = view;
    // After a click, the debouncing listener ignores further clicks until it re-enables itself on
    // the main thread, so a double tap opens a single screen. The clicked view is forwarded so
    // onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_indoor_set, "field 'layoutIndoorSet' and method 'onClick'");
    target.layoutIndoorSet = Utils.castView(view, R.id.layout_indoor_set, "field 'layoutIndoorSet'", LinearLayout.class);
    viewLayoutIndoorSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_channel1_set, "field 'layoutChannel1Set' and method 'onClick'");
    target.layoutChannel1Set = Utils.castView(view, R.id.layout_channel1_set, "field 'layoutChannel1Set'", LinearLayout.class);
    viewLayoutChannel1Set = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_channel2_set, "field 'layoutChannel2Set' and method 'onClick'");
    target.layoutChannel2Set = Utils.castView(view, R.id.layout_channel2_set, "field 'layoutChannel2Set'", LinearLayout.class);
    viewLayoutChannel2Set = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_channel3_set, "field 'layoutChannel3Set' and method 'onClick'");
    target.layoutChannel3Set = Utils.castView(view, R.id.layout_channel3_set, "field 'layoutChannel3Set'", LinearLayout.class);
    viewLayoutChannel3Set = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_user, "field 'layoutUser' and method 'onClick'");
    target.layoutUser = Utils.castView(view, R.id.layout_user, "field 'layoutUser'", LinearLayout.class);
    viewLayoutUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_register, "field 'layoutRegister' and method 'onClick'");
    target.layoutRegister = Utils.castView(view, R.id.layout_register, "field 'layoutRegister'", LinearLayout.class);
    viewLayoutRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_unbind, "field 'layoutUnbind' and method 'onClick'");
    target.layoutUnbind = Utils.castView(view, R.id.layout_unbind, "field 'layoutUnbind'", LinearLayout.class);
    viewLayoutUnbind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The labels get fields only and no listener, since setupTextViewName just writes their text.
    target.tvChannel1Name = Utils.findRequiredViewAsType(source, R.id.tv_channel1_name, "field 'tvChannel1Name'", TextView.class);
    target.tvChannel2Name = Utils.findRequiredViewAsType(source, R.id.tv_channel2_name, "field 'tvChannel2Name'", TextView.class);
    target.tvChannel3Name = Utils.findRequiredViewAsType(source, R.id.tv_channel3_name, "field 'tvChannel3Name'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    // This check comes before any clearing, so a repeated call throws at once instead of touching
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the fragment release the destroyed view hierarchy.
    target.toggleViewUnit = null;
    target.toggle_view_qiya_unit = null;
    target.layoutRingSet = null;
    target.layoutIndoorSet = null;
    target.layoutChannel1Set = null;
    target.layoutChannel2Set = null;
    target.layoutChannel3Set = null;
    target.layoutUser = null;
    target.layoutRegister = null;
    target.layoutUnbind = null;
    target.tvChannel1Name = null;
    target.tvChannel2Name = null;
    target.tvChannel3Name = null;

    // Listeners are removed because the anonymous listeners hold the fragment; leaving them would
    // keep it reachable from the old views.
    viewLayoutRingSet.setOnClickListener(null);
    viewLayoutRingSet = null;
    viewLayoutIndoorSet.setOnClickListener(null);
    viewLayoutIndoorSet = null;
    viewLayoutChannel1Set.setOnClickListener(null);
    viewLayoutChannel1Set = null;
    viewLayoutChannel2Set.setOnClickListener(null);
    viewLayoutChannel2Set = null;
    viewLayoutChannel3Set.setOnClickListener(null);
    viewLayoutChannel3Set = null;
    viewLayoutUser.setOnClickListener(null);
    viewLayoutUser = null;
    viewLayoutRegister.setOnClickListener(null);
    viewLayoutRegister = null;
    viewLayoutUnbind.setOnClickListener(null);
    viewLayoutUnbind = null;
  }
}
