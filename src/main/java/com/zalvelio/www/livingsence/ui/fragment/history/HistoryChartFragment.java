/*
 * Draws recorded temperature, humidity or pressure for the bound device as a line chart over a
 * day, a week, a month or a year. Button clicks set dataRang and chart_type, and performLoadData
 * hands control to one of four loaders kept in loaderArrays. Each loader queries HourTempHumiDao,
 * turns beans into points through getValueFromBean, and then builds the axes and viewport from the
 * max and min it gathered. Day and week loaders draw one white line of hourly points, while month
 * and year loaders draw a red line of daily maxima and a blue line of daily minima. currHolder
 * holds the selected date that all loaders share; it is reset to today on range changes and
 * replaced from the calendar dialog or the list screen result.
 */
package com.zalvelio.www.livingsence.ui.fragment.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.dbmodule.bean.HourTempHumiBean;
import com.zalvelio.www.livingsence.dbmodule.dao.HourTempHumiDao;
import com.zalvelio.www.livingsence.utils.DateUtils;
import com.zalvelio.www.livingsence.utils.QiyaUnitUtils;
import com.zalvelio.www.livingsence.utils.RunningPool;
import com.zalvelio.www.livingsence.utils.SPUtils;
import com.zalvelio.www.livingsence.utils.TemperatureUtils;
import com.yxy.lib.base.dialog.CalendarDialog;
import com.yxy.lib.base.ui.base.BaseFragment;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.yxy.lib.base.utils.NumberUtils;
import com.yxy.lib.base.widget.TitleTopBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Also supplies the top bar for its host FragmentLoaderActivity: the left button closes the
 * activity, and the right button picks a date in a way that depends on the current range.
 */
public class HistoryChartFragment extends BaseFragment
        implements FragmentLoaderActivity.OnTopbarBuildCallback {

    /**
     * Selected date that every loader reads while loading, so it must be set before each
     * performLoadData call.
     */
    private DateHolder currHolder;

    /**
     * Defaults, replaced in initView by resource arrays; index 0 must be Sunday, because
     * getDateAndWeek maps Calendar.SUNDAY to 0.
     */
    private String[] weekStrs = {"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};

    /**
     * Short weekday names for the week x axis, indexed from Sunday as 0, like weekStrs.
     */
    private String[] weekStrsC = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

    private CalendarDialog dialog;

    /**
     * Channel key from the fragment arguments; it chooses which bean field getValueFromBean reads
     * and which column getDataType names.
     */
    private String type;

    /**
     * Created in initView; every loader and the calendar dialog query through it with the bound
     * device from SPUtils.
     */
    private HourTempHumiDao hourTempHumiDao;

    /**
     * Loaders keyed by the DATA_RANG_* values, filled once in initView and reused on every load,
     * so each loader resets its own state at the start of loadData.
     */
    private SparseArray<BaseDataLoader> loaderArrays = new SparseArray<>();

    private final int DATA_RANG_DAY = 0;
    private final int DATA_RANG_WEEK = 1;
    private final int DATA_RANG_MONTH = 2;
    private final int DATA_RANG_YEAR = 3;

    /**
     * Current range; it is both the loaderArrays key and what the right top-bar button acts on.
     */
    private int dataRang = DATA_RANG_DAY;

    /**
     * Request code for the history list screen; onActivityResult reacts only when it matches and
     * the result is RESULT_OK.
     */
    private int requestCode = 100;

    @BindView(R.id.chart)
    LineChartView chart;

    private final int chart_type_temp = 0;
    private final int chart_type_humi = 1;
    private final int chart_type_atmo = 2;


    /**
     * Current measure; together with type it chooses the value, the unit, the y scale and the
     * database column.
     */
    private int chart_type = chart_type_temp;

    @BindView(R.id.tv_date)
    TextView tvDate;

    @BindView(R.id.tv_day_click)
    TextView tvDayClick;

    @BindView(R.id.tv_week_click)
    TextView tvWeekClick;

    @BindView(R.id.tv_month_click)
    TextView tvMonthClick;

    @BindView(R.id.tv_year_click)
    TextView tvYearClick;

    @BindView(R.id.tv_qiya_click)
    TextView tvQiyaClick;

    @BindView(R.id.tv_temp_click)
    TextView tvTempClick;

    @BindView(R.id.tv_humi_click)
    TextView tvHumiClick;

    /**
     * Title of the x axis, shown only in the day range.
     */
    private String unit_time;

    @BindView(R.id.parent_max_min)
    LinearLayout parentMaxMin;

    @BindView(R.id.tv_min)
    TextView tvMin;

    @BindView(R.id.tv_max)
    TextView tvMax;

    @BindView(R.id.layout_max)
    View layout_max;

    @BindView(R.id.layout_min)
    View layout_min;

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_history_chart;
    }

    /**
     * Pressure unit index read once in initView; it is passed to QiyaUnitUtils.transformQiya for
     * each point, and index 2 is the case isInHgPressure tests.
     */
    private int qiyaSelectUnitIndex;

    /**
     * Sets horizontal-only zoom, loads resources and arguments, sets the date to today, registers
     * the four loaders and draws the default day and temperature chart. The DAO and the loaders
     * must exist before performLoadData runs, so the loaders are registered before that call.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {

        unit_time = getResources().getString(R.string.unit_time);
        chart.setInteractive(true);
        chart.setZoomEnabled(true);
        chart.setZoomType(ZoomType.HORIZONTAL);

        weekStrs = getResources().getStringArray(R.array.week_day_name);
        weekStrsC = getResources().getStringArray(R.array.week_day_name_short);
        qiyaSelectUnitIndex = QiyaUnitUtils.getSelectUnit(getActivity());
        hourTempHumiDao = new HourTempHumiDao(getActivity());
        // A missing argument means the indoor sensor.
        type = getArguments().getString("KEY_WSD_SET_CHANNEL", "WSD_SET_TYPE_INDOOR");

        Calendar cal = Calendar.getInstance();
        tvDate.setText(DateUtils.timestampToDateString(cal.getTime(), "yyyy/MM/dd"));
        // Calendar months are 0-based; adding 1 keeps currHolder's month 1-based, like the months
        // that getWeek and resetDateBtn store.
        setDateHolder(String.valueOf(cal.get(Calendar.YEAR)), String.valueOf(cal.get(Calendar.MONTH) + 1), String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));

        loaderArrays.put(DATA_RANG_DAY, new DayDataLoader());
        loaderArrays.put(DATA_RANG_WEEK, new WeekDataLoader());
        loaderArrays.put(DATA_RANG_MONTH, new MonthDataLoader());
        loaderArrays.put(DATA_RANG_YEAR, new YearDataLoader());

        performLoadData();
    }

    private void setDateHolder(String year, String month, String day) {
        currHolder = newDateHolder(year, month, day);
    }

    /**
     * Builds a holder without touching currHolder, so getWeek can make one for each weekday.
     */
    private DateHolder newDateHolder(String year, String month, String day) {
        DateHolder holder = new DateHolder();
        holder.year = year;
        holder.month = month;
        holder.day = day;
        return holder;
    }

    /**
     * Date kept as three strings, so they can be passed straight to the DAO queries and joined
     * into labels.
     */
    private class DateHolder {

        private String year;

        private String month;

        private String day;

        /**
         * Parses year, month and day back into a Calendar to find the weekday name; a date that
         * falls on a Monday gets weekStrs[1] appended. If parsing fails, the weekday part stays
         * empty and only the date text with a trailing space is returned.
         */
        private String getDateAndWeek() {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            Calendar cal = Calendar.getInstance();
            String result = "";
            try {
                cal.setTime(sdf.parse(year + "/" + month + "/" + day));
                int dayofWeek = cal.get(Calendar.DAY_OF_WEEK);
                switch (dayofWeek) {
                    case Calendar.MONDAY:
                        result = weekStrs[1];
                        break;
                    case Calendar.TUESDAY:
                        result = weekStrs[2];
                        break;

                    case Calendar.WEDNESDAY:
                        result = weekStrs[3];
                        break;

                    case Calendar.THURSDAY:
                        result = weekStrs[4];
                        break;

                    case Calendar.FRIDAY:
                        result = weekStrs[5];
                        break;

                    case Calendar.SATURDAY:
                        result = weekStrs[6];
                        break;

                    case Calendar.SUNDAY:
                        result = weekStrs[0];
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return year + "/" + month + "/" + day + " " + result;
        }
    }

    private void setupDate(String text) {
        tvDate.setText(text);
    }


    protected boolean isPressure() {
        return chart_type == chart_type_atmo;
    }

    /**
     * True only while pressure is charted with unit index 2. That case gets y-axis values left
     * unset and a space of 10 in the offsets instead of pressurescale * 2.
     */
    protected boolean isInHgPressure() {
        return isPressure() && qiyaSelectUnitIndex == 2;
    }

    /**
     * Maps chart_type and the channel key to the column name passed to the month and year max/min
     * queries and to the calendar dot query. Pressure ignores the channel, unknown channel keys
     * fall back to indoor, and any other chart_type returns an empty string.
     */
    protected String getDataType() {
        String dataType = "";
        if (chart_type == chart_type_temp) {
            switch (type) {
                case "WSD_SET_TYPE_CHANNEL1":
                    dataType = "channel1TempValue";
                    break;

                case "WSD_SET_TYPE_CHANNEL2":
                    dataType = "channel2TempValue";
                    break;

                case "WSD_SET_TYPE_CHANNEL3":
                    dataType = "channel3TempValue";
                    break;

                case "WSD_SET_TYPE_INDOOR":
                default:
                    dataType = "indoorTempValue";
                    break;
            }

        } else if (chart_type == chart_type_humi) {
            switch (type) {

                case "WSD_SET_TYPE_CHANNEL1":
                    dataType = "channel1HumiValue";
                    break;

                case "WSD_SET_TYPE_CHANNEL2":
                    dataType = "channel2HumiValue";
                    break;

                case "WSD_SET_TYPE_CHANNEL3":
                    dataType = "channel3HumiValue";
                    break;

                case "WSD_SET_TYPE_INDOOR":
                default:
                    dataType = "indoorHumiValue";
                    break;
            }

        } else if (isPressure()) {
            dataType = "atmosphere";
        }
        return dataType;
    }

    /**
     * Reads the value for the current chart type and channel from one bean, then converts it for
     * display. Temperatures are treated as stored in Fahrenheit and are converted only when the C
     * unit is selected; humidity and converted pressure at or below -1 are clamped to 0. Each
     * branch starts from the indoor reading, so an unknown channel key keeps the indoor value.
     */
    private float getValueFromBean(HourTempHumiBean bean) {
        System.out.println("lyq chart_type:" + chart_type + " chart_type_temp:" + chart_type_temp + " type:" + type);
        float value = 0;
        if (chart_type == chart_type_temp) {
            value = bean.getIndoorTempValue().floatValue();
            switch (type) {
                case "WSD_SET_TYPE_CHANNEL1":
                    value = bean.getChannel1TempValue().floatValue();
                    break;

                case "WSD_SET_TYPE_CHANNEL2":
                    value = bean.getChannel2TempValue().floatValue();
                    break;

                case "WSD_SET_TYPE_CHANNEL3":
                    value = bean.getChannel3TempValue().floatValue();
                    break;

                case "WSD_SET_TYPE_INDOOR":
                    value = bean.getIndoorTempValue().floatValue();
                    break;
            }
            if (isCTempUnit()) {
                value = (float) TemperatureUtils.fahrenheitToCentigradeD(value);
            }

        } else if (chart_type == chart_type_humi) {
            value = bean.getIndoorHumiValue().intValue();
            switch (type) {

                case "WSD_SET_TYPE_CHANNEL1":
                    value = bean.getChannel1HumiValue().floatValue();
                    break;

                case "WSD_SET_TYPE_CHANNEL2":
                    value = bean.getChannel2HumiValue().floatValue();
                    break;

                case "WSD_SET_TYPE_CHANNEL3":
                    value = bean.getChannel3HumiValue().floatValue();
                    break;

                case "WSD_SET_TYPE_INDOOR":
                    value = bean.getIndoorHumiValue().floatValue();
                    break;
            }
            if (value <= -1) {
                value = 0;
            }

        } else if (isPressure()) {
            // Pressure is read as an int and converted with the selected unit index before it is
            // clamped.
            value = QiyaUnitUtils.transformQiya(qiyaSelectUnitIndex, bean.getAtmosphere().intValue());
            if (value <= -1) {
                value = 0;
            }
        }

        return value;
    }

    /**
     * Template shared by all ranges: loadData calls addLines, which fills the data and updates max
     * and min, and only then builds the axes and viewport from them. Subclasses supply the x
     * ticks, the right edge, the lines and the empty test.
     */
    private abstract class BaseDataLoader {

        /**
         * Largest value plotted in the current load; together with min it drives the y offsets.
         */
        protected double max = Integer.MIN_VALUE;

        /**
         * min starts at Integer.MAX_VALUE and max at Integer.MIN_VALUE so the first value always
         * replaces both.
         */
        protected double min = Integer.MAX_VALUE;

        protected int lineWidth;
        protected int pointRadius;

        /**
         * Y tick spacing for pressure; the pressure bottom offset leaves twice this amount below
         * min.
         */
        private int pressurescale = 10;

        /**
         * Max and min are reset here because the loader object is reused between loads, and
         * parentMaxMin stays hidden until setMaxMinTempHumi finds data. addLines must run before
         * buildYAxis and buildXAxis, because the month and year loaders set maxDay and allYearDay
         * while filling their lists.
         */
        protected void loadData() {
            lineWidth = getResources().getDimensionPixelSize(R.dimen.dppoint3);
            pointRadius = getResources().getDimensionPixelSize(R.dimen.dppoint4);
            parentMaxMin.setVisibility(View.INVISIBLE);
            max = Integer.MIN_VALUE;
            min = Integer.MAX_VALUE;
            List<Line> lines = new ArrayList<>();
            addLines(lines);
            LineChartData data = new LineChartData();
            buildYAxis(data);
            buildXAxis(data);
            data.setLines(lines);
            System.out.println("lyq setLineChartData lines.size:" + lines.size());
            chart.setLineChartData(data);
            resetViewport();
        }

        /**
         * With no data, the y range is fixed at 0 to 5.3 to fit the six 0..5 ticks of
         * getYAxisValues; otherwise it spans the computed offsets. The right edge comes from the
         * subclass.
         */
        protected void resetViewport() {
            int right = getViewPortRight();
            if (emptyData()) {
                HistoryChartFragment.this.resetViewport(0, 5.3f, right);
            } else {
                HistoryChartFragment.this.resetViewport(getBottomOffset(), getTopOffset(), right);
            }
        }

        /**
         * Places a tick every 10, or every pressurescale for pressure, from the truncated bottom
         * offset up to the top offset. For example, a temperature range with bottom 0 and top 93
         * gives ticks 0 to 90; a tick that lands exactly on top is left unlabeled.
         */
        protected List<AxisValue> buildYAxisValues() {
            List<AxisValue> values = new ArrayList<>();
            int top = (int) getTopOffset();
            int bottom = (int) getBottomOffset();
            int i = bottom;
            while (i <= top) {
                AxisValue value = new AxisValue(i);
                if (i != top) {
                    value.setLabel(i + getUnit());
                } else {
                    value.setLabel("");
                }
                values.add(value);
                i += isPressure() ? pressurescale : 10;
            }
            return values;
        }


        /**
         * On empty data, ticks 0..5 are labeled 0 to 50 with the unit, so the axis reads as a 0-50
         * scale over the fixed 0..5.3 viewport. In the unit index 2 pressure case it returns null,
         * and getAxis then leaves the axis values unset.
         */
        private List<AxisValue> getYAxisValues() {
            List<AxisValue> values = new ArrayList<>();
            if (emptyData()) {
                for (int i = 0; i <= 5; i++) {
                    AxisValue value = new AxisValue(i);
                    value.setLabel((i * 10) + getUnit());
                    values.add(value);
                }
                return values;
            }

            if (isInHgPressure()) {
                return null;
            }
            return buildYAxisValues();
        }

        protected void buildYAxis(LineChartData data) {
            data.setAxisYLeft(getAxis("", getYAxisValues()));
        }

        /**
         * Suffix for the y labels; pressure text comes from QiyaUnitUtils, and an unknown chart
         * type gives an empty string.
         */
        protected String getUnit() {
            String ret = "";
            if (chart_type == chart_type_temp) {
                ret = isCTempUnit() ? "°C" : "°F";

            } else if (chart_type == chart_type_humi) ret = "%";
            else if (isPressure()) ret = QiyaUnitUtils.getSelectUnitText(getActivity()) + "";
            return ret;
        }

        /**
         * Only the day range gives the x axis a name.
         */
        protected void buildXAxis(LineChartData data) {
            data.setAxisXBottom(getAxis(dataRang == DATA_RANG_DAY ? unit_time : "", getXAxisValues()));
        }

        /**
         * The temperature bottom drops to the ten below min and then 10 more: min 23.4 gives 23 /
         * 10 = 2, then (2 - 1) * 10 = 10, then 10 - 10 = 0. The int cast truncates toward zero, so
         * min -5.5 gives 0, then -10, then -20. Pressure subtracts 10 or 20 from min, and humidity
         * always starts at 0.
         */
        protected float getBottomOffset() {
            if (chart_type == chart_type_temp) {
                int bottom = (((int) min / 10 - 1) * 10);
                return isCTempUnit() ? bottom - 10 : bottom - 10;
            } else if (isPressure()) {
                return (float) min - (isInHgPressure() ? 10 : pressurescale * 2);
            } else {
                return 0;
            }

        }

        /**
         * The temperature top rounds max up to the next ten and adds 13: max 78.6 gives 7 + 1 = 8,
         * so 80 + 13 = 93. For pressure, (int) max / space is float division, so the result is
         * about max plus one space; max 1013 with space 20 gives (50.65 + 1) * 20 = 1033. Humidity
         * is fixed at 105, so the 100 tick fits.
         */
        protected float getTopOffset() {
            if (chart_type == chart_type_temp) {
                int top = (((int) max / 10) + 1) * 10;
                return isCTempUnit() ? top + 10 + 3 : top + 10 + 3;
            } else if (isPressure()) {
                float space = isInHgPressure() ? 10 : pressurescale * 2;
                return (((int) max) / space + 1) * space;
            } else {
                return 105;
            }
        }

        protected abstract List<AxisValue> getXAxisValues();

        protected abstract int getViewPortRight();

        protected abstract void addLines(List<Line> lines);

        protected abstract boolean emptyData();
    }

    /**
     * Loader that draws one white line of hourly beans; each point's x is the bean hour plus a
     * per-day offset from firstDayOffset.
     */
    private abstract class BaseSingleLineDataLoader extends BaseDataLoader {

        protected List<HourTempHumiBean> dataList = new ArrayList<>();

        protected abstract void initData();

        protected abstract int firstDayOffset(HourTempHumiBean bean);

        /**
         * Clears the reused list before initData fills it again.
         */
        @Override
        protected void addLines(List<Line> lines) {
            dataList.clear();
            initData();
            List<PointValue> values = new ArrayList<>();
            HourTempHumiBean dataBean;
            for (int i = 0; i < dataList.size(); i++) {
                dataBean = dataList.get(i);
                float value = getValueFromBean(dataBean);

                max = Math.max(max,value);
                min = Math.min(min,value);
                // For example, hour 14 on the third day of a week lands at 2 * 24 + 14 = 62. The
                // hour string must parse as an int, or the exception leaves the load.
                PointValue pointValue = new PointValue(firstDayOffset(dataBean) + Integer.parseInt(dataBean.getHour()), value);
                System.out.println("lyq addLines value:" + value + " bean:" + dataBean.toString() + " pointValue:" + pointValue.toString());
                values.add(pointValue);
            }
            Line line = (new Line(values)).setColor(getResources().getColor(R.color.white)).setStrokeWidth(lineWidth).setFilled(false).setPointRadius(pointRadius).setCubic(false);
            lines.add(line);
            setMaxMinTempHumi();
        }

        /**
         * Shows the max/min row only when data exists. It starts from the plotted extremes and
         * widens them with the first record of queryDayMax and queryDayMin for the day after
         * currHolder. Any exception is printed, and the plotted extremes are shown. For pressure,
         * both labels are hidden.
         */
        private void setMaxMinTempHumi() {
            if (emptyData()) {
                return;
            }
            parentMaxMin.setVisibility(View.VISIBLE);
            double maxTemp = max, minTemp = min;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                Calendar cal = Calendar.getInstance();
                cal.setTime(sdf.parse(currHolder.year + "/" + currHolder.month + "/" + currHolder.day));
                // Adding one day rolls over months and years, so the last day of a month moves to
                // the 1st of the next month.
                cal.add(Calendar.DATE, 1);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH) + 1;
                int dayofmonth = cal.get(Calendar.DAY_OF_MONTH);

                List<HourTempHumiBean> listMax = hourTempHumiDao.queryDayMax(SPUtils.getBindedDevice(getActivity()), year + "", month + "", dayofmonth + "");
                List<HourTempHumiBean> listMin = hourTempHumiDao.queryDayMin(SPUtils.getBindedDevice(getActivity()), year + "", month + "", dayofmonth + "");
                if (listMax.size() > 0) {
                    HourTempHumiBean bean = listMax.get(0);
                    maxTemp = Math.max(max, getValueFromBean(bean));
                }
                if (listMin.size() > 0) {
                    HourTempHumiBean bean = listMin.get(0);
                    minTemp = Math.min(min, getValueFromBean(bean));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            layout_max.setVisibility(View.VISIBLE);
            layout_min.setVisibility(View.VISIBLE);
            if (chart_type == chart_type_temp) {
                tvMax.setText(NumberUtils.formatKeepOneNumber(maxTemp) + (isCTempUnit() ? "°C" : "°F"));
                tvMin.setText(NumberUtils.formatKeepOneNumber(minTemp) + (isCTempUnit() ? "°C" : "°F"));
            } else if (chart_type == chart_type_humi) {
                tvMax.setText(NumberUtils.formatKeepOneNumber(maxTemp) + "%");
                tvMin.setText(NumberUtils.formatKeepOneNumber(minTemp) + "%");
            } else if (isPressure()) {
                layout_max.setVisibility(View.INVISIBLE);
                layout_min.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        protected boolean emptyData() {
            return dataList == null || dataList.size() == 0;
        }
    }

    /**
     * Loader that draws a red line of per-day maxima and a blue line of per-day minima from
     * separate queries; both lines feed the shared max and min.
     */
    private abstract class BaseMultiLineDataLoader extends BaseDataLoader {

        protected abstract void initMaxDataList();

        protected abstract void initMinDataList();


        protected List<HourTempHumiBean> maxDataList = new ArrayList<>();
        protected List<HourTempHumiBean> minDataList = new ArrayList<>();

        /**
         * initMaxDataList runs first because the month and year subclasses compute maxDay or
         * allYearDay there, before the x axis is built.
         */
        @Override
        protected void addLines(List<Line> lines) {
            maxDataList.clear();
            minDataList.clear();
            initMaxDataList();
            lines.add(buildLine(maxDataList, Color.RED));

            initMinDataList();
            lines.add(buildLine(minDataList, getResources().getColor(R.color.blue_src)));

        }

        protected abstract int dayOfMonthBefore(int month);

        /**
         * Each bean's position comes from the subclass through buildPointValue, while the value
         * always comes from getValueFromBean.
         */
        protected Line buildLine(List<HourTempHumiBean> dataList, int color) {
            List<PointValue> lineValues = new ArrayList<>();

            HourTempHumiBean dataBean;
            for (int i = 0; i < dataList.size(); i++) {
                dataBean = dataList.get(i);
                float value = getValueFromBean(dataBean);

                max = Math.max(max,value);
                min = Math.min(min,value);
                lineValues.add(buildPointValue(dataBean, value));
            }
            Line line = (new Line(lineValues)).setColor(color).setStrokeWidth(lineWidth);
            line.setPointRadius(pointRadius);
            line.setCubic(false);
            return line;
        }

        protected abstract PointValue buildPointValue(HourTempHumiBean bean, float value);


        /**
         * An empty list on either side counts as no data, so a period with only maxima still shows
         * the empty axes.
         */
        @Override
        protected boolean emptyData() {
            return maxDataList == null || minDataList == null || maxDataList.size() == 0 || minDataList.size() == 0;
        }
    }

    /**
     * One day of hourly beans on a 0..24 x axis; x is the bean hour, because firstDayOffset is 0.
     */
    private class DayDataLoader extends BaseSingleLineDataLoader {

        /**
         * 25 ticks labeled 00:00 to 24:00, with a zero added before hours below 10.
         */
        @Override
        protected List<AxisValue> getXAxisValues() {
            List<AxisValue> values = new ArrayList<>();
            for (int i = 0; i <= 24; i++) {
                AxisValue value = new AxisValue(i);
                value.setLabel((i < 10 ? "0" + i : i) + ":00");
                values.add(value);
            }
            return values;
        }

        @Override
        protected int getViewPortRight() {
            return 24;
        }

        @Override
        protected void initData() {
            // Max zoom is set on each load, as the other ranges set their own when they load.
            chart.setMaxZoom(20);
            for (HourTempHumiBean bean : (hourTempHumiDao.queryWithDate(SPUtils.getBindedDevice(getActivity()), currHolder.year, currHolder.month, currHolder.day))) {
                // While pressure is charted, beans with atmosphere at or below 0 are skipped, so
                // they neither plot nor affect max and min.
                if (isPressure() && bean.getAtmosphere() <= 0) {
                    continue;
                }
                dataList.add(bean);
            }
            // The date label is set by each loader's initData, so each range writes its own text.
            setupDate(currHolder.getDateAndWeek());
        }

        @Override
        protected int firstDayOffset(HourTempHumiBean bean) {
            return 0;
        }

    }

    /**
     * Sunday-to-Saturday week around currHolder, with 24 hourly slots per day and 168 in all.
     */
    private class WeekDataLoader extends BaseSingleLineDataLoader {

        /**
         * Maps a "y/m/d" key built from ints to the weekday index 0..6; getWeek rebuilds it, and
         * firstDayOffset reads it.
         */
        private Map<String, Integer> map = new HashMap<>();

        /**
         * Resets the calendar to the selected date for each i, then sets DAY_OF_WEEK to Sunday +
         * i, which moves within the same week. If the selected day is a Wednesday, i = 0 gives the
         * Sunday three days earlier and i = 6 the Saturday after it. A parse failure is printed
         * and ends the loop.
         */
        private List<DateHolder> getWeek() {
            map.clear();
            List<DateHolder> list = new ArrayList<>();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            Calendar cal = Calendar.getInstance(); // 当前日期
            try {
                cal.setTime(sdf.parse(currHolder.year + "/" + currHolder.month + "/" + currHolder.day));
                int weekday, year, month;
                cal.setFirstDayOfWeek(Calendar.SUNDAY); // 一周从星期日开始
                for (int i = 0; i < 7; i++) {
                    cal.setTime(sdf.parse(currHolder.year + "/" + currHolder.month + "/" + currHolder.day));
                    cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek() + i);
                    year = cal.get(Calendar.YEAR);
                    weekday = cal.get(Calendar.DAY_OF_MONTH);
                    month = cal.get(Calendar.MONTH) + 1;
                    DateHolder holder = newDateHolder(String.valueOf(year), String.valueOf(month), String.valueOf(weekday));
                    list.add(holder);
                    map.put(year + "/" + month + "/" + weekday, i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        /**
         * Ticks every hour from 0 to 168; hours 0 and 1 of each day carry the short weekday name
         * picked by i / 24. Tick 168 gets no name, because 168 / 24 = 7 is past the seven names.
         */
        @Override
        protected List<AxisValue> getXAxisValues() {
            List<AxisValue> values = new ArrayList<>();
            String label;
            for (int i = 0; i <= 24 * 7; i++) {
                AxisValue value = new AxisValue(i);
                label = "";
                if (i % 24 < 2 && i != 24 * 7) {
                    label = weekStrsC[i / 24];
                }
                value.setLabel(label);
                values.add(value);
            }
            return values;
        }

        /**
         * One past the last tick; resetViewport adds another 0.5 on the right.
         */
        @Override
        protected int getViewPortRight() {
            return 24 * 7 + 1;
        }

        /**
         * Queries each of the seven days separately and appends their beans in day order; the
         * label spans the first and last day of the week.
         */
        @Override
        protected void initData() {
            chart.setMaxZoom(25);
            List<DateHolder> list = getWeek();
            DateHolder holder;
            for (int i = 0; i < list.size(); i++) {
                holder = list.get(i);

                Log.d("HistorySyncManager", "lyq week holder.day：" + holder.day);
                for (HourTempHumiBean bean : (hourTempHumiDao.queryWithDate(SPUtils.getBindedDevice(getActivity()), holder.year, holder.month, holder.day))) {
                    Log.d("HistorySyncManager", "lyq week bean：" + bean.toString());
                    if (isPressure() && bean.getAtmosphere() <= 0) {
                        continue;
                    }
                    dataList.add(bean);
                }
            }
            setupDate(list.get(0).getDateAndWeek() + " - " + list.get(list.size() - 1).getDateAndWeek());
        }

        /**
         * The bean date parts are parsed to ints to drop leading zeros, so "07" becomes 7 and the
         * key matches those built from Calendar ints. For a date missing from the map, map.get
         * returns null, parseInt of "null" throws, and day stays 0, which places the point on
         * Sunday.
         */
        @Override
        protected int firstDayOffset(HourTempHumiBean bean) {
            String date = Integer.parseInt(bean.getYear()) + "/" + Integer.parseInt(bean.getMonth()) + "/" + Integer.parseInt(bean.getDay());
            int day = 0;
            try {
                day = Integer.parseInt(String.valueOf(map.get(date)));
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("HistoryChartFragment", "lyq date-:" + date + ",Exception:" + e.toString());
            }

            return day * 24;
        }
    }

    /**
     * One point per day of the selected month at x = day - 1, over maxDay slots.
     */
    private class MonthDataLoader extends BaseMultiLineDataLoader {
        /**
         * Days in the selected month, set in initMaxDataList and read later by the x axis and the
         * viewport.
         */
        private int maxDay;

        @Override
        protected int dayOfMonthBefore(int month) {
            return 0;
        }

        @Override
        protected void initMaxDataList() {
            // Must be computed here, before getXAxisValues and getViewPortRight, which loadData
            // calls after addLines.
            maxDay = DateUtils.getMonthLastDay(Integer.parseInt(currHolder.year), Integer.parseInt(currHolder.month));
            chart.setMaxZoom(maxDay + 2);
            setupDate(currHolder.year + "/" + currHolder.month + "/1" + " - " + currHolder.year + "/" + currHolder.month + "/" + maxDay);
            maxDataList.addAll(hourTempHumiDao.queryMonthMax(getDataType(), SPUtils.getBindedDevice(getActivity()), currHolder.year, currHolder.month));
        }

        @Override
        protected void initMinDataList() {
            minDataList.addAll(hourTempHumiDao.queryMonthMin(getDataType(), SPUtils.getBindedDevice(getActivity()), currHolder.year, currHolder.month));
        }

        /**
         * Ticks 0..maxDay-1 labeled with the day numbers 1..maxDay.
         */
        @Override
        protected List<AxisValue> getXAxisValues() {
            List<AxisValue> values = new ArrayList<>();
            for (int i = 0; i < maxDay; i++) {
                AxisValue value = new AxisValue(i);
                value.setLabel((i + 1) + "");
                values.add(value);
            }
            return values;
        }

        @Override
        protected int getViewPortRight() {
            return maxDay;
        }

        @Override
        protected PointValue buildPointValue(HourTempHumiBean bean, float value) {
            return new PointValue(Integer.parseInt(bean.getDay()) - 1, value);
        }
    }

    /**
     * Daily points across the whole selected year, with x being the day of the year minus 1.
     */
    private class YearDataLoader extends BaseMultiLineDataLoader {

        /**
         * Total days in the selected year, summed from the month lengths in initMaxDataList.
         */
        private int allYearDay = 0;

        /**
         * Length of each month, with index 0 for January, used to label the ticks.
         */
        private List<Integer> monthList = new ArrayList<>();

        @Override
        protected void resetViewport() {
            super.resetViewport();
        }

        @Override
        protected void initMaxDataList() {
            monthList.clear();
            allYearDay = 0;
            for (int i = 1; i <= 12; i++) {
                int days = DateUtils.getMonthLastDay(Integer.parseInt(currHolder.year), i);
                monthList.add(days);
                allYearDay += days;
            }
            chart.setMaxZoom(allYearDay);
            setupDate(currHolder.year + "/" + 1 + " - " + currHolder.year + "/" + 12);
            maxDataList.addAll(hourTempHumiDao.queryYearMax(getDataType(), SPUtils.getBindedDevice(getActivity()), currHolder.year));
        }

        @Override
        protected void initMinDataList() {
            minDataList.addAll(hourTempHumiDao.queryYearMin(getDataType(), SPUtils.getBindedDevice(getActivity()), currHolder.year));
        }

        /**
         * For tick i, k = i + 1 is the day of the year, and month lengths are subtracted until k
         * fits. With a 31-day January, k = 31 hits the equal branch and gives "1/31", while k = 32
         * leaves 1 for February and gives "2/1".
         */
        @Override
        protected List<AxisValue> getXAxisValues() {
            List<AxisValue> values = new ArrayList<>();
            int i = 0;
            while (i < allYearDay) {
                AxisValue value = new AxisValue(i);
                i++;
                int k = i;
                for (int j = 0; j < monthList.size(); j++) {
                    int days = monthList.get(j);
                    if (k - days < 0) {
                        value.setLabel((j + 1) + "/" + k);
                        break;
                    } else if (k - days == 0) {
                        value.setLabel((j + 1) + "/" + days);
                        break;
                    }
                    k -= days;
                }
                values.add(value);
            }
            return values;
        }

        /**
         * Days in all months before the given month; month 1 gives 0.
         */
        @Override
        protected int dayOfMonthBefore(int month) {
            int day = 0;
            for (int i = 1; i < month; i++) {
                day += DateUtils.getMonthLastDay(Integer.parseInt(currHolder.year), i);
            }
            return day;
        }

        @Override
        protected int getViewPortRight() {
            return allYearDay;
        }

        /**
         * In a year with a 28-day February, a bean for day 1 of month 3 gives 31 + 28 + 1 = 60 and
         * is plotted at x = 59.
         */
        @Override
        protected PointValue buildPointValue(HourTempHumiBean bean, float value) {
            int day = dayOfMonthBefore(Integer.parseInt(bean.getMonth())) + Integer.parseInt(bean.getDay());
            return new PointValue(day - 1, value);
        }
    }

    /**
     * The right button depends on the range: year does nothing, day opens the calendar, and week
     * and month open the history list screen for a result, tagged with which selection it serves.
     */
    @Override
    public TitleTopBar.TopBarOption getTopBarOption(Context context) {
        TitleTopBar.TopBarOption option = new TitleTopBar.TopBarOption(context.getString(R.string.history), "", R.mipmap.icon_history_cal);
        option.callback = new TitleTopBar.OnTopBarClickCallback() {
            @Override
            public void onLeftClick() {
                getActivity().finish();
            }

            @Override
            public void onRightClick() {
                if (dataRang == DATA_RANG_YEAR) {
                    return;
                }
                Bundle bundle = new Bundle();
                switch (dataRang) {
                    case DATA_RANG_DAY:
                        showCalendar();
                        return;

                    case DATA_RANG_MONTH:
                        bundle.putString("SELECT_KEY", "SELECT_KEY_MONTH");
                        break;

                    case DATA_RANG_WEEK:
                        bundle.putString("SELECT_KEY", "SELECT_KEY_WEEK");
                        break;
                }
                FragmentLoaderActivity.showForResult(getActivity(), "TYPE_HISTORY_LIST", bundle, requestCode);

            }

            @Override
            public void onTitileClick() {

            }
        };
        option.titleBgColor = 0;
        option.pageBgResId = R.mipmap.bg_main_default;
        return option;
    }

    /**
     * The returned bean's date becomes currHolder, and the current range reloads around it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            Parcelable item = data.getParcelableExtra("Bean");
            HourTempHumiBean bean = (HourTempHumiBean) item;
            setDateHolder(bean.getYear(), bean.getMonth(), bean.getDay());
            performLoadData();
        }
    }


    /**
     * A click on the already active range or type returns before any redraw. Range clicks clear
     * all range backgrounds and reset the date to today; type clicks set chart_type, clear the
     * type backgrounds and recolor the texts. In both cases the clicked view is then highlighted
     * and the current loader reloads.
     */
    @OnClick(value = {R.id.tv_day_click, R.id.tv_week_click, R.id.tv_month_click, R.id.tv_year_click, R.id.tv_temp_click, R.id.tv_humi_click, R.id.tv_qiya_click})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_day_click:
                if (dataRang == DATA_RANG_DAY) {
                    return;
                }
                dataRang = DATA_RANG_DAY;
                resetDateBtn();
                break;

            case R.id.tv_week_click:
                if (dataRang == DATA_RANG_WEEK) {
                    return;
                }
                dataRang = DATA_RANG_WEEK;
                resetDateBtn();
                break;

            case R.id.tv_month_click:
                if (dataRang == DATA_RANG_MONTH) {
                    return;
                }
                dataRang = DATA_RANG_MONTH;
                resetDateBtn();
                break;

            case R.id.tv_year_click:
                if (dataRang == DATA_RANG_YEAR) {
                    return;
                }
                dataRang = DATA_RANG_YEAR;
                resetDateBtn();
                break;

            case R.id.tv_temp_click:
                if (chart_type == chart_type_temp) {
                    return;
                }
                resetTempHumiBtn(chart_type_temp);
                tvTempClick.setTextColor(getResources().getColor(R.color.white));
                tvHumiClick.setTextColor(getResources().getColor(R.color.blue));
                tvQiyaClick.setTextColor(getResources().getColor(R.color.blue));
                break;

            case R.id.tv_humi_click:
                if (chart_type == chart_type_humi) {
                    return;
                }
                resetTempHumiBtn(chart_type_humi);
                tvHumiClick.setTextColor(getResources().getColor(R.color.white));
                tvTempClick.setTextColor(getResources().getColor(R.color.blue));
                tvQiyaClick.setTextColor(getResources().getColor(R.color.blue));
                break;

            case R.id.tv_qiya_click:

                if (isPressure()) {
                    return;
                }
                resetTempHumiBtn(chart_type_atmo);
                tvHumiClick.setTextColor(getResources().getColor(R.color.blue));
                tvTempClick.setTextColor(getResources().getColor(R.color.blue));
                tvQiyaClick.setTextColor(getResources().getColor(R.color.white));
                break;
        }
        view.setBackgroundResource(R.color.blue);
        performLoadData();
    }

    /**
     * Picks the loader by dataRang; callers set dataRang, chart_type and currHolder first.
     */
    private void performLoadData() {
        loaderArrays.get(dataRang).loadData();
    }

    /**
     * Switching range always restarts from today and drops any picked date.
     */
    private void resetDateBtn() {
        tvDayClick.setBackgroundResource(R.color.tran);
        tvWeekClick.setBackgroundResource(R.color.tran);
        tvMonthClick.setBackgroundResource(R.color.tran);
        tvYearClick.setBackgroundResource(R.color.tran);

        Calendar cal = Calendar.getInstance();
        setDateHolder(cal.get(Calendar.YEAR) + "", (cal.get(Calendar.MONTH) + 1) + "", cal.get(Calendar.DAY_OF_MONTH) + "");
    }

    private void resetTempHumiBtn(int chart_type) {
        this.chart_type = chart_type;
        tvTempClick.setBackgroundResource(R.color.tran);
        tvHumiClick.setBackgroundResource(R.color.tran);
        tvQiyaClick.setBackgroundResource(R.color.tran);
    }

    /**
     * The maximum and the current viewport are set to the same box, so zooming out stops at the
     * data range; the 0.5 added on the right keeps the last point off the edge. The current
     * viewport animates into place over 1000 ms.
     */
    private void resetViewport(float bottom, float top, float right) {
        final Viewport v = new Viewport();
        v.bottom = bottom;
        v.top = top;
        v.left = 0;
        v.right = right + 0.5f;
        chart.setMaximumViewport(v);
        chart.setCurrentViewportWithAnimation(v, 1000);
    }


    /**
     * The dialog and its callbacks are built once and reused. Picking a day reloads around that
     * day. When the dialog asks for a month, it marks the days that have monthly max records for
     * the getDataType value at that moment. Each show first moves the dialog to currHolder.
     */
    private void showCalendar() {
        if (dialog == null) {
            dialog = new CalendarDialog(getActivity());
            dialog.setOnCalendarDialogCallback(new CalendarDialog.OnCalendarDialogCallback() {
                @Override
                public void onDaySelect(int year, int month, int day) {
                    setDateHolder("" + year, "" + month, "" + day);
                    performLoadData();
                }
            });
            dialog.setOnReadyLoadDataCallback(new CalendarDialog.OnReadyLoadDataCallback() {
                @Override
                public void loadMonthEvents(int year, int month) {
                    loadData(year, month);
                }

                private void loadData(int year, int month) {
                    List<Integer> list = new ArrayList<>();
                    int day;
                    for (HourTempHumiBean bean : hourTempHumiDao.queryMonthMax(getDataType(), SPUtils.getBindedDevice(getActivity()), year + "", month + "")) {
                        day = Integer.parseInt(bean.getDay());
                        list.add(day);
                    }
                    dialog.updateDataYellowPoint(year, month, list);
                }
            });
        }

        dialog.setYearAndMonth(Integer.parseInt(currHolder.year), Integer.parseInt(currHolder.month), Integer.parseInt(currHolder.day));
        dialog.show();
    }

    /**
     * Only an exact "C" counts as Celsius; any other value, null included, shows Fahrenheit.
     */
    private boolean isCTempUnit() {
        return "C".equals(RunningPool.getInstance().getTemUnit(getContext()));
    }

    /**
     * White axis with grid lines and a separation line; labels may be 7 characters for pressure
     * and 5 otherwise. When values is null, the axis values stay unset.
     */
    private Axis getAxis(String name, List<AxisValue> values) {
        Axis axis = new Axis();
        axis.setTextColor(Color.WHITE);
        axis.setName(name);
        axis.setInside(false);
        axis.setHasLines(true);
        axis.setMaxLabelChars(isPressure() ? 7 : 5);
        axis.setLineColor(Color.WHITE);
        axis.setHasSeparationLine(true);
        if (values != null) {
            axis.setValues(values);
        }
        return axis;
    }
}
