/*
 * Binds the HistoryChartFragment's layout views into its fields and sends clicks on seven text
 * views to the fragment's single onClick method. The constructor finds each view by id under the
 * source view and casts it to the field's type. A missing id makes the ButterKnife helper throw,
 * with the quoted field description in its message. Each clickable view is also kept in a field of
 * this class, so that unbind can later remove its listener. The binding is built once for a target
 * and unbound at most once; a second unbind throws.
 */
package com.zalvelio.www.livingsence.ui.fragment.history;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;

import lecho.lib.hellocharts.view.LineChartView;

public class HistoryChartFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; unbind sets it to null, and that null is also how a repeated
     * unbind is detected.
     */
    private HistoryChartFragment target;

    /**
     * Each of the seven view fields holds one clickable view, only so that unbind can detach its
     * listener.
     */
    private View view2131558529;

    private View view2131558530;

    private View view2131558531;

    private View view2131558532;

    private View view2131558542;

    private View view2131558543;

    private View view2131558544;

    public HistoryChartFragment_ViewBinding(final HistoryChartFragment target, View source) {
        this.target = target;

        View view;
        // Each view is looked up once; the same reference goes into the fragment field, into the
        // field here, and gets the listener.
        view = Utils.findRequiredView(source, R.id.tv_day_click, "field 'tvDayClick' and method 'onClick'");
        target.tvDayClick = Utils.castView(view, R.id.tv_day_click, "field 'tvDayClick'", TextView.class);
        view2131558529 = view;
        // The debouncing listener drops clicks that come in quick succession. All seven listeners
        // pass the clicked view on, so onClick has to tell them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_week_click, "field 'tvWeekClick' and method 'onClick'");
        target.tvWeekClick = Utils.castView(view, R.id.tv_week_click, "field 'tvWeekClick'", TextView.class);
        view2131558530 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_month_click, "field 'tvMonthClick' and method 'onClick'");
        target.tvMonthClick = Utils.castView(view, R.id.tv_month_click, "field 'tvMonthClick'", TextView.class);
        view2131558531 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_year_click, "field 'tvYearClick' and method 'onClick'");
        target.tvYearClick = Utils.castView(view, R.id.tv_year_click, "field 'tvYearClick'", TextView.class);
        view2131558532 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These views get fields only and no listener, so no reference to them is kept here.
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.tvMax = Utils.findRequiredViewAsType(source, R.id.tv_max, "field 'tvMax'", TextView.class);
        // layout_min and layout_max are looked up as plain views, with no type cast check.
        target.layout_min = Utils.findRequiredView(source, R.id.layout_min, "field 'layout_min'");
        target.layout_max = Utils.findRequiredView(source, R.id.layout_max, "field 'layout_max'");
        target.tvMin = Utils.findRequiredViewAsType(source, R.id.tv_min, "field 'tvMin'", TextView.class);
        target.parentMaxMin = Utils.findRequiredViewAsType(source, R.id.parent_max_min, "field 'parentMaxMin'", LinearLayout.class);
        target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChartView.class);
        view = Utils.findRequiredView(source, R.id.tv_temp_click, "field 'tvTempClick' and method 'onClick'");
        target.tvTempClick = Utils.castView(view, R.id.tv_temp_click, "field 'tvTempClick'", TextView.class);
        view2131558542 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_humi_click, "field 'tvHumiClick' and method 'onClick'");
        target.tvHumiClick = Utils.castView(view, R.id.tv_humi_click, "field 'tvHumiClick'", TextView.class);
        view2131558543 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_qiya_click, "field 'tvQiyaClick' and method 'onClick'");
        target.tvQiyaClick = Utils.castView(view, R.id.tv_qiya_click, "field 'tvQiyaClick'", TextView.class);
        view2131558544 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local before the field is set to null, so the clearing below
        // still reaches the fragment.
        HistoryChartFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields keeps the fragment from holding on to views from a layout that is no
        // longer in use.
        target.tvDayClick = null;
        target.tvWeekClick = null;
        target.tvMonthClick = null;
        target.tvYearClick = null;
        target.tvDate = null;
        target.tvMax = null;
        target.layout_min = null;
        target.layout_max = null;
        target.tvMin = null;
        target.parentMaxMin = null;
        target.chart = null;
        target.tvTempClick = null;
        target.tvHumiClick = null;
        target.tvQiyaClick = null;

        // Each anonymous listener holds the target. Removing the listeners stops the views from
        // keeping the fragment reachable after unbind.
        view2131558529.setOnClickListener(null);
        view2131558529 = null;
        view2131558530.setOnClickListener(null);
        view2131558530 = null;
        view2131558531.setOnClickListener(null);
        view2131558531 = null;
        view2131558532.setOnClickListener(null);
        view2131558532 = null;
        view2131558542.setOnClickListener(null);
        view2131558542 = null;
        view2131558543.setOnClickListener(null);
        view2131558543 = null;
        view2131558544.setOnClickListener(null);
        view2131558544 = null;
    }
}
