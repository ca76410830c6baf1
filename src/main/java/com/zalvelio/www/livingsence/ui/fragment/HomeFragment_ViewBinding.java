/*
 * Binds HomeFragment's view fields to views found by id under the source view, and wires the
 * clock-set image to the fragment's onClick. The constructor must run once the fragment's view
 * exists, and unbind() must run at most once when that view goes away. A second unbind() call
 * throws, because target is already null. Between the two calls the fragment's fields point into
 * the bound hierarchy.
 */
package com.zalvelio.www.livingsence.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() uses the null value as its "already
   * cleared" marker.
   */
  private HomeFragment target;

  /**
   * Keeps the one clickable view so unbind() can detach its listener.
   */
  private View view7f090124;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // A missing id throws at once, with the quoted description naming the field, so the layout and
    // these ids must stay in step.
    target.layout_indoor_parent = Utils.findRequiredView(source, R.id.layout_indoor_parent, "field 'layout_indoor_parent'");
    // The AsType variant also casts to the given class; a view of another type throws, again
    // naming the field.
    target.tv_update_time = Utils.findRequiredViewAsType(source, R.id.tv_update_time, "field 'tv_update_time'", TextView.class);
    target.listview_channel = Utils.findRequiredViewAsType(source, R.id.listview_channel, "field 'listview_channel'", ListView.class);
    target.tvTempValue = Utils.findRequiredViewAsType(source, R.id.tv_temp_value, "field 'tvTempValue'", TextView.class);
    target.tv_temp_point = Utils.findRequiredViewAsType(source, R.id.tv_temp_point, "field 'tv_temp_point'", TextView.class);
    target.tvTempFloat = Utils.findRequiredViewAsType(source, R.id.tv_temp_float, "field 'tvTempFloat'", TextView.class);
    target.tvTempUnit = Utils.findRequiredViewAsType(source, R.id.tv_temp_unit, "field 'tvTempUnit'", TextView.class);
    target.tvTempMax = Utils.findRequiredViewAsType(source, R.id.tv_temp_max, "field 'tvTempMax'", TextView.class);
    target.tvTempMin = Utils.findRequiredViewAsType(source, R.id.tv_temp_min, "field 'tvTempMin'", TextView.class);
    target.tvSidu = Utils.findRequiredViewAsType(source, R.id.tv_sidu, "field 'tvSidu'", TextView.class);
    target.tvSiduMax = Utils.findRequiredViewAsType(source, R.id.tv_sidu_max, "field 'tvSiduMax'", TextView.class);
    target.tvSiduMin = Utils.findRequiredViewAsType(source, R.id.tv_sidu_min, "field 'tvSiduMin'", TextView.class);
    // The description names both the field and the method, because this one view feeds both.
    view = Utils.findRequiredView(source, R.id.iv_temp_sidu_clock_set, "field 'ivTempSiduClockSet' and method 'onClick'");
    // Casts the view already found instead of looking it up a second time.
    target.ivTempSiduClockSet = Utils.castView(view, R.id.iv_temp_sidu_clock_set, "field 'ivTempSiduClockSet'", ImageView.class);
    view7f090124 = view;
    // The debouncing listener drops rapid repeat taps, so onClick fires once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The fragment's onClick takes no argument, so the clicked view is not passed on.
        target.onClick();
      }
    });
    // These lookups run after the listener is set; a missing id here still aborts the whole
    // binding.
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    target.tvQiya = Utils.findRequiredViewAsType(source, R.id.tv_qiya, "field 'tvQiya'", TextView.class);
    target.tv_qiya_unit = Utils.findRequiredViewAsType(source, R.id.tv_qiya_unit, "field 'tv_qiya_unit'", TextView.class);
    target.ivTianqi = Utils.findRequiredViewAsType(source, R.id.iv_tianqi, "field 'ivTianqi'", ImageView.class);
    target.parent_forecast = Utils.findRequiredViewAsType(source, R.id.parent_forecast, "field 'parent_forecast'", LinearLayout.class);
    // Four forecast slots, numbered 1 to 4, each with a day label, an icon and a temperature.
    target.tvWeekDay1 = Utils.findRequiredViewAsType(source, R.id.tv_week_day1, "field 'tvWeekDay1'", TextView.class);
    target.ivWeekDay1 = Utils.findRequiredViewAsType(source, R.id.iv_week_day1, "field 'ivWeekDay1'", ImageView.class);
    target.tvWeekTemp1 = Utils.findRequiredViewAsType(source, R.id.tv_week_temp1, "field 'tvWeekTemp1'", TextView.class);
    target.tvWeekDay2 = Utils.findRequiredViewAsType(source, R.id.tv_week_day2, "field 'tvWeekDay2'", TextView.class);
    target.ivWeekDay2 = Utils.findRequiredViewAsType(source, R.id.iv_week_day2, "field 'ivWeekDay2'", ImageView.class);
    target.tvWeekTemp2 = Utils.findRequiredViewAsType(source, R.id.tv_week_temp2, "field 'tvWeekTemp2'", TextView.class);
    target.tvWeekDay3 = Utils.findRequiredViewAsType(source, R.id.tv_week_day3, "field 'tvWeekDay3'", TextView.class);
    target.ivWeekDay3 = Utils.findRequiredViewAsType(source, R.id.iv_week_day3, "field 'ivWeekDay3'", ImageView.class);
    target.tvWeekTemp3 = Utils.findRequiredViewAsType(source, R.id.tv_week_temp3, "field 'tvWeekTemp3'", TextView.class);
    target.tvWeekDay4 = Utils.findRequiredViewAsType(source, R.id.tv_week_day4, "field 'tvWeekDay4'", TextView.class);
    target.ivWeekDay4 = Utils.findRequiredViewAsType(source, R.id.iv_week_day4, "field 'ivWeekDay4'", ImageView.class);
    target.tvWeekTemp4 = Utils.findRequiredViewAsType(source, R.id.tv_week_temp4, "field 'tvWeekTemp4'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // Guards against a double unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the binding counts as used even if a later step
    // fails.
    this.target = null;

    // Nulling each field drops the fragment's hold on the old view hierarchy once its view is
    // destroyed.
    target.layout_indoor_parent = null;
    target.tv_update_time = null;
    target.listview_channel = null;
    target.tvTempValue = null;
    target.tv_temp_point = null;
    target.tvTempFloat = null;
    target.tvTempUnit = null;
    target.tvTempMax = null;
    target.tvTempMin = null;
    target.tvSidu = null;
    target.tvSiduMax = null;
    target.tvSiduMin = null;
    target.ivTempSiduClockSet = null;
    target.tvDate = null;
    target.tvCity = null;
    target.tvQiya = null;
    target.tv_qiya_unit = null;
    target.ivTianqi = null;
    target.parent_forecast = null;
    target.tvWeekDay1 = null;
    target.ivWeekDay1 = null;
    target.tvWeekTemp1 = null;
    target.tvWeekDay2 = null;
    target.ivWeekDay2 = null;
    target.tvWeekTemp2 = null;
    target.tvWeekDay3 = null;
    target.ivWeekDay3 = null;
    target.tvWeekTemp3 = null;
    target.tvWeekDay4 = null;
    target.ivWeekDay4 = null;
    target.tvWeekTemp4 = null;

    // Removing the listener also drops the anonymous class, which captures target.
    view7f090124.setOnClickListener(null);
    view7f090124 = null;
  }
}
