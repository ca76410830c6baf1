/*
 * Edits a maximum and minimum value for one channel, either as a temperature or as a percentage
 * pair named Sidu. initView reads the channel and page kind from the arguments and picks a
 * BaseBusiness strategy. That strategy fills both wheels from RunningPool, and checkWheel
 * re-clamps both after any wheel selection finishes. onDestroyView writes the values back. If
 * either argument is missing, the activity is finished and no strategy is created.
 */
package com.zalvelio.www.livingsence.ui.fragment.set;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import butterknife.BindView;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.utils.RunningPool;
import com.zalvelio.www.livingsence.utils.TemperatureUtils;
import com.zalvelio.www.livingsence.widget.WheelGroupView;
import com.yxy.lib.base.ui.base.BaseFragment;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.yxy.lib.base.widget.TitleTopBar;

/**
 * 温度设置
 */
public class TemperatureFragment extends BaseFragment implements FragmentLoaderActivity.OnTopbarBuildCallback, WheelGroupView.OnValueSelectFinishListener{

    @BindView(R.id.wheel_group1) WheelGroupView wheel_group1;
    @BindView(R.id.wheel_group2) WheelGroupView wheel_group2;

    /**
     * Key from KEY_WSD_SET_CHANNEL that is passed with every RunningPool read and write.
     */
    private String channelType;
    /**
     * "PAGE_TEMP" selects TempBusiness. Any other non-empty value selects SiduBusiness.
     */
    private String pageType;

    /**
     * buildPage fills the wheels, checkWheel enforces the bounds and a 5-unit gap, and save stores
     * the values.
     */
    private abstract class BaseBusiness{
        abstract void buildPage();
        abstract void save();
        abstract void checkWheel();
    }

    private class SiduBusiness extends BaseBusiness{
        private final int MAX_SIDU = 90;
        private final int MIN_SIDU = 20;

        @Override
        void buildPage() {
            wheel_group1.setGroupTitle(getResources().getString(R.string.max_sidu));
            wheel_group1.setGroupUnit("%");

            wheel_group2.setGroupTitle(getResources().getString(R.string.min_sidu));
            wheel_group2.setGroupUnit("%");

            wheel_group1.setSelectValue(RunningPool.getInstance().getShidu(getActivity(), channelType, true));
            wheel_group2.setSelectValue(RunningPool.getInstance().getShidu(getActivity(), channelType, false));

        }

        @Override
        void checkWheel() {
            // Max is clamped to [25,90] and min to [20,85], then min is pushed to at least 5 below
            // max. For example, wheels 22 and 30 give max 25, min 30, then min 20.
            int max = Math.max(MIN_SIDU + 5, Math.min(MAX_SIDU, wheel_group1.getSelectValue()));
            int min = Math.min(MAX_SIDU - 5, Math.max(MIN_SIDU, wheel_group2.getSelectValue()));
            if(max - 5 < min) min = max - 5;

            wheel_group1.setSelectValue(max);
            wheel_group2.setSelectValue(min);
        }

        @Override
        void save() {
            // Stored as the wheels show them, with no clamping at this point.
            int max = wheel_group1.getSelectValue();
            int min = wheel_group2.getSelectValue();

            RunningPool.getInstance().setShidu(getActivity(), channelType, true, max);
            RunningPool.getInstance().setShidu(getActivity(), channelType, false, min);
        }
    }

    /**
     * Values are stored in Celsius. The wheels show whatever unit getTemUnit returns.
     */
    private class TempBusiness extends BaseBusiness{
        /**
         * The Fahrenheit bounds are the Celsius ones converted: 70°C is 158°F and -40°C is -40°F.
         */
        private final int MAX_C_TEMPERATURE = 70;
        private final int MIN_C_TEMPERATURE = -40;
        private final int MAX_F_TEMPERATURE = 158;
        private final int MIN_F_TEMPERATURE = -40;

        private TempBusiness(){
        }

        @Override
        void buildPage() {
            // Only "C" counts as Celsius in isCTemp, and every other unit is treated as
            // Fahrenheit.
            String unit = RunningPool.getInstance().getTemUnit(getActivity());
            unit = "°" + unit;

            wheel_group1.setGroupTitle(getResources().getString(R.string.max_temp));
            wheel_group1.setGroupUnit(unit);

            wheel_group2.setGroupTitle(getResources().getString(R.string.min_temp));
            wheel_group2.setGroupUnit(unit);

            wheel_group1.setSelectValue(getTemp(true));
            wheel_group2.setSelectValue(getTemp(false));
        }

        /**
         * isTop selects the maximum (true) or minimum (false) value. Fahrenheit display converts
         * the stored Celsius value.
         */
        private int getTemp(boolean isTop) {
            int temp = RunningPool.getInstance().getTemperature(getActivity(), channelType, isTop);
            if(!isCTemp()){
                temp = TemperatureUtils.centigradeToFahrenheit(temp);
            }
            return temp;
        }

        @Override
        void checkWheel() {
            // Same clamp as for percentages, with bounds for the current unit. For example, in
            // Fahrenheit, wheels 160 and 10 give max 158 and min 10, which already keep the gap.
            int max = Math.max(getMin() + 5, Math.min(getMax(), wheel_group1.getSelectValue()));
            int min = Math.min(getMax() - 5, Math.max(getMin(), wheel_group2.getSelectValue()));
            if(max - 5 < min) min = max - 5;

            wheel_group1.setSelectValue(max);
            wheel_group2.setSelectValue(min);
        }

        private int getMax() {
            if(isCTemp()){
                return MAX_C_TEMPERATURE;
            }else{
                return MAX_F_TEMPERATURE;
            }
        }

        private int getMin() {
            if(isCTemp()){
                return MIN_C_TEMPERATURE;
            }else{
                return MIN_F_TEMPERATURE;
            }
        }

        @Override
        void save() {
            // Fahrenheit wheel values are converted back to Celsius before being stored.
            int maxTemp = isCTemp() ? wheel_group1.getSelectValue() : TemperatureUtils.fahrenheitToCentigrade(wheel_group1.getSelectValue());
            int minTemp = isCTemp() ? wheel_group2.getSelectValue() : TemperatureUtils.fahrenheitToCentigrade(wheel_group2.getSelectValue());
            RunningPool.getInstance().setTemperature(getActivity(), channelType, true, maxTemp);
            RunningPool.getInstance().setTemperature(getActivity(), channelType, false, minTemp);
        }

        private boolean isCTemp() {
            String unit = RunningPool.getInstance().getTemUnit(getActivity());
            return "C".equals(unit);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The "" default makes a missing key fall into the empty check below.
        channelType = args.getString("KEY_WSD_SET_CHANNEL","");
        pageType = args.getString("KEY_TEMP_OR_SIDU","");
        if(TextUtils.isEmpty(channelType) || TextUtils.isEmpty(pageType)){
            // Wheel listeners stay unattached here and business stays null.
            getActivity().finish();
        }else{
            Log.d("TemperatureFragment", "key :" + channelType + ", pageType:" + pageType);
            // business is set before the listeners are attached, because onSelectFinish calls it.
            business = isTempPage() ?  new TempBusiness() : new SiduBusiness();
            business.buildPage();
            wheel_group1.setOnValueSelectFinishListener(this);
            wheel_group2.setOnValueSelectFinishListener(this);
        }
    }

    private boolean isTempPage(){
        return "PAGE_TEMP".equals(pageType);
    }

    /**
     * Null until initView receives both arguments.
     */
    private BaseBusiness business;

    @Override
    public TitleTopBar.TopBarOption getTopBarOption(Context context) {
        TitleTopBar.TopBarOption topBarOption = new TitleTopBar.TopBarOption("", context.getResources().getString(R.string.setting_back));
        topBarOption.titleBgColor = 0;
        topBarOption.pageBgResId = R.mipmap.bg_main_default;
        return topBarOption;
    }

    @Override
    protected int fragmentResId() {
        return R.layout.layout_temperature;
    }

    @Override
    public void onSelectFinish(WheelGroupView wheelGroupView, int selectValue) {

        // Either wheel re-clamps both, whichever one moved.
        business.checkWheel();
    }

    @Override
    public void onDestroyView() {
        // Wheel values are stored when the view is torn down, before super. A page finished for
        // missing arguments has none.
        if (business != null) business.save();
        super.onDestroyView();
    }
}
