/*
 * Lets the user view one channel's current temperature and sidu reading and switch that channel's
 * two alarms on or off. Callers set channelType and a WeatherDetail, and each setter re-runs the
 * setup methods. These pick the channel's entries out of the detail lists, fill the labels and
 * load both switch states from RunningPool. Toggling a switch writes the new state back to
 * RunningPool for that channel and broadcasts a change, while the two arrow icons open the
 * temperature or sidu settings page for the same channel.
 */
package com.zalvelio.www.livingsence.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvelio.www.livingsence.ActionManager;
import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.http.bean.WeatherDetail;
import com.zalvelio.www.livingsence.http.bean.sub.HumidityBean;
import com.zalvelio.www.livingsence.http.bean.sub.TempertureBean;
import com.zalvelio.www.livingsence.utils.RunningPool;
import com.zalvelio.www.livingsence.utils.TemperatureUtils;
import com.yxy.lib.base.dialog.BaseDialog;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.yxy.lib.base.utils.NumberUtils;

/**
 * 闹钟开关
 */
public class ClockToggleDialog extends BaseDialog implements CompoundButton.OnCheckedChangeListener {

    /**
     * Label built from channelType; it keeps its previous value when the type matches none of the
     * four known strings.
     */
    private String channelStr = "";
    @BindView(R.id.tv_channel_type)
    TextView tvChannelType;
    @BindView(R.id.tv_channel_temp)
    TextView tvChannelTemp;
    @BindView(R.id.tv_channel_temp_unit)
    TextView tv_channel_temp_unit;
    @BindView(R.id.tv_channel_sidu)
    TextView tvChannelSidu;

    @BindView(R.id.switch_temp_alert)
    SwitchCompat switchTempAlert;
    @BindView(R.id.switch_sidu_alert)
    SwitchCompat switchSiduAlert;

    /**
     * One of WSD_SET_TYPE_INDOOR or WSD_SET_TYPE_CHANNEL1 to 3; it keys the list lookups, the
     * stored alarm states and the settings page.
     */
    private String channelType;
    private WeatherDetail weatherDetail;
    /**
     * Raw reading in Fahrenheit, converted only for display; values of -1 or below mean no
     * reading.
     */
    private double temp;
    private int sidu;

    public ClockToggleDialog(Context context) {
        super(context);
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_clock_toggle, null);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the toggled switch's setting is stored, but a broadcast goes out either way: the
        // indoor channel uses its own broadcast and every other channel type uses the shared
        // channel one.
        if (buttonView == switchTempAlert) {
            RunningPool.getInstance().setChannelTypeTempClock(getContext(), this.channelType, isChecked);
        } else if (buttonView == switchSiduAlert) {
            RunningPool.getInstance().setChannelTypeSiduClock(getContext(), this.channelType, isChecked);
        }
        if ("WSD_SET_TYPE_INDOOR".equals(channelType)) {
            ActionManager.sendIndoorClockChangeBroadcast(getContext());
        } else {
            ActionManager.sendChannelClockChangeBroadcast(getContext());
        }
    }

    @Override
    protected void onInitView(View view) {
        // Views are bound first so the setup methods below find them. Listeners are attached last
        // so the setChecked calls during setup do not write back to RunningPool or broadcast.
        ButterKnife.bind(this, view);
        setupChannelType();
        setupChannelSidu();
        setupChannelTemp();
        switchTempAlert.setOnCheckedChangeListener(this);
        switchSiduAlert.setOnCheckedChangeListener(this);
    }

    private TempertureBean getTempertureBean() {
        // Indoor maps to list index 0 and channel N to index N, and unknown types fall through to
        // null. Switching on a String throws NullPointerException for a null channelType, so
        // setChannelType must come before a non-null WeatherDetail reaches setup.
        if (null != weatherDetail) {
            switch (channelType) {
                case "WSD_SET_TYPE_INDOOR":
                    return weatherDetail.getTemperture().get(0);
                case "WSD_SET_TYPE_CHANNEL1":
                    return weatherDetail.getTemperture().get(1);
                case "WSD_SET_TYPE_CHANNEL2":
                    return weatherDetail.getTemperture().get(2);
                case "WSD_SET_TYPE_CHANNEL3":
                    return weatherDetail.getTemperture().get(3);
            }
        }
        return null;
    }

    private HumidityBean getHumidityBean() {
        if (null != weatherDetail) {
            switch (channelType) {
                case "WSD_SET_TYPE_INDOOR":
                    return weatherDetail.getHumidity().get(0);
                case "WSD_SET_TYPE_CHANNEL1":
                    return weatherDetail.getHumidity().get(1);
                case "WSD_SET_TYPE_CHANNEL2":
                    return weatherDetail.getHumidity().get(2);
                case "WSD_SET_TYPE_CHANNEL3":
                    return weatherDetail.getHumidity().get(3);
            }
        }
        return null;
    }

    private void setupChannelType() {
        TempertureBean tempertureBean = getTempertureBean();
        // setTemp and setSidu also refresh their own labels, so a missing bean leaves the last
        // shown value in place.
        if (null != tempertureBean) {
            setTemp(tempertureBean.getValue());
        }
        HumidityBean humidityBean = getHumidityBean();
        if (null != humidityBean) {
            setSidu(humidityBean.getValue());
        }
        if ("WSD_SET_TYPE_INDOOR".equals(channelType)) {
            channelStr = getContext().getResources().getString(R.string.indoor);
        } else if ("WSD_SET_TYPE_CHANNEL1".equals(channelType)) {
            channelStr = getContext().getResources().getString(R.string.channel) + "1";
        } else if ("WSD_SET_TYPE_CHANNEL2".equals(channelType)) {
            channelStr = getContext().getResources().getString(R.string.channel) + "2";
        } else if ("WSD_SET_TYPE_CHANNEL3".equals(channelType)) {
            channelStr = getContext().getResources().getString(R.string.channel) + "3";
        }
        // Null checks cover calls made before the views are bound, when only the fields are
        // updated.
        if (null != switchTempAlert) {
            switchTempAlert.setChecked(RunningPool.getInstance().isOpenChannelTypeTempClock(getContext(), channelType));
        }
        if (null != switchSiduAlert) {
            switchSiduAlert.setChecked(RunningPool.getInstance().isOpenChannelTypeSiduClock(getContext(), channelType));
        }
        if (null != tvChannelType) {
            tvChannelType.setText(channelStr);
        }
        if (null != tv_channel_temp_unit) {
            tv_channel_temp_unit.setText(isCTempUnit() ? "°C" : "°F");
        }

    }

    private void setupChannelSidu() {
        if (null != tvChannelSidu) {
            // A sidu of -1 or less shows a dash placeholder, so 45 shows as 45 and -1 as the
            // dashes. The field starts at 0, which displays as 0 until it is set.
            tvChannelSidu.setText(sidu <= -1 ? "———" : sidu + "");
        }
    }

    private void setupChannelTemp() {
        if (null != tvChannelTemp) {
            // The placeholder test runs on the raw Fahrenheit value before any conversion, so a
            // reading of -5 shows dashes even in Celsius mode.
            tvChannelTemp.setText(temp <= -1 ? "———" : coverTemp(temp));
        }
    }

    private String coverTemp(double tempFah) {
        // With the Celsius unit the value goes through fahrenheitToCentigradeD first; otherwise
        // the Fahrenheit value is formatted as it is.
        return NumberUtils.formatKeepOneNumber(isCTempUnit() ? TemperatureUtils.fahrenheitToCentigradeD(tempFah) : tempFah);
    }

    private boolean isCTempUnit() {
        // Only the exact string C selects Celsius; any other stored unit, including null, shows
        // Fahrenheit.
        return "C".equals(RunningPool.getInstance().getTemUnit(getContext()));
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
        setupChannelType();
    }

    public void setTemp(double temp) {
        this.temp = temp;
        setupChannelTemp();
    }

    public void setSidu(int sidu) {
        this.sidu = sidu;
        setupChannelSidu();
    }

    public void setWeatherDetail(WeatherDetail weatherDetail) {
        this.weatherDetail = weatherDetail;
        setupChannelType();
    }

    @OnClick({R.id.iv_show_temp_select, R.id.iv_show_sidu_select})
    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // The settings page receives the channel and which page to show; a view id other than the
        // two icons leaves KEY_TEMP_OR_SIDU unset.
        bundle.putString("KEY_WSD_SET_CHANNEL", channelType);
        switch (view.getId()) {
            case R.id.iv_show_temp_select:
                bundle.putString("KEY_TEMP_OR_SIDU", "PAGE_TEMP");
                break;
            case R.id.iv_show_sidu_select:
                bundle.putString("KEY_TEMP_OR_SIDU", "PAGE_SIDU");
                break;
        }
        FragmentLoaderActivity.show(getContext(), "TYPE_SETTING_TEMP", bundle);
    }
}
