/*
 * Binds ClockToggleDialog's views and click handlers to its layout. The constructor looks up each
 * required view by id, writes it into the dialog's package-visible fields, and wires the two
 * selector icons to the dialog's onClick through debouncing listeners. unbind reverses all of
 * this.
 */
package com.zalvelio.www.livingsence.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvelio.www.livingsence.R;

/**
 * 闹钟开关
 */
public class ClockToggleDialog_ViewBinding implements Unbinder {
    private ClockToggleDialog target;

    /**
     * Kept so unbind can detach the click listeners from these two icons.
     */
    private View view7f090121;
    private View view7f090120;

    public ClockToggleDialog_ViewBinding(ClockToggleDialog target) {
        // With no source view given, lookups run against the dialog window's decor view, so the
        // content must already be set on the window.
        this(target, target.getWindow().getDecorView());
    }

    public ClockToggleDialog_ViewBinding(final ClockToggleDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent or the view has another type; the
        // quoted names identify the field in that error.
        target.tvChannelType = Utils.findRequiredViewAsType(source, R.id.tv_channel_type, "field 'tvChannelType'", TextView.class);
        target.tvChannelTemp = Utils.findRequiredViewAsType(source, R.id.tv_channel_temp, "field 'tvChannelTemp'", TextView.class);
        target.tv_channel_temp_unit = Utils.findRequiredViewAsType(source, R.id.tv_channel_temp_unit, "field 'tv_channel_temp_unit'", TextView.class);
        target.tvChannelSidu = Utils.findRequiredViewAsType(source, R.id.tv_channel_sidu, "field 'tvChannelSidu'", TextView.class);
        target.switchTempAlert = Utils.findRequiredViewAsType(source, R.id.switch_temp_alert, "field 'switchTempAlert'", SwitchCompat.class);
        target.switchSiduAlert = Utils.findRequiredViewAsType(source, R.id.switch_sidu_alert, "field 'switchSiduAlert'", SwitchCompat.class);

        view7f090121 = Utils.findRequiredView(source, R.id.iv_show_temp_select, "method 'onClick'");
        // Debounced listeners ignore rapid repeated taps before forwarding to onClick.
        view7f090121.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view7f090120 = Utils.findRequiredView(source, R.id.iv_show_sidu_select, "method 'onClick'");
        view7f090120.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ClockToggleDialog target = this.target;
        // Clearing target first makes a second unbind throw instead of running twice.
        if (null == target) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvChannelType = null;
        target.tvChannelTemp = null;
        target.tv_channel_temp_unit = null;
        target.tvChannelSidu = null;
        target.switchTempAlert = null;
        target.switchSiduAlert = null;
        view7f090121.setOnClickListener(null);
        view7f090121 = null;
        view7f090120.setOnClickListener(null);
        view7f090120 = null;
    }
}
