/*
 * Screen for exporting the bound device's hourly temperature, humidity and pressure records to an
 * .xls file, then sharing that file. It opens with a default range covering the last seven days,
 * and date pickers edit the start and end as yyyyMMdd strings in two text views. The download
 * click checks the range and shows a progress dialog. A background thread then queries the
 * records, filters them by date, formats them into rows under reportTitle, and hands them to
 * ExcelUtils. ExcelUtils reports back through saveSuccess or saveFail, which close the dialog,
 * clear isDownloading and, on success, start a share intent.
 */
package com.zalvelio.www.livingsence.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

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
import com.zalvelio.www.livingsence.utils.TimeUtils;
import com.zalvelio.www.livingsence.widget.DownloadDialog;
import com.zalvelio.www.livingsence.widget.wheel.extendDialog.WheelDatePickerDialog;
import com.shidian.excel.ExcelUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yxy.lib.base.ui.base.BaseFragment;
import com.yxy.lib.base.utils.NumberUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DataDownloadFragment extends BaseFragment implements ExcelUtils.SaveListener {

    /**
     * The download button; ButterKnife also routes its clicks to onViewClicked.
     */
    @BindView(R.id.tv_download)
    TextView mTvDownload;
    @BindView(R.id.start_time_tv)
    TextView mTvStartTime;
    @BindView(R.id.end_time_tv)
    TextView mTvEndTime;

    // excel表格的标题
    final String[] reportTitle = {"Time", "Indoor Tem(°F)", "Indoor Hum(%)", "CH1 Tem(°F)", "CH1 Hum(%)",
            "CH2 Tem(°F)", "CH2 Hum(%)", "CH3 Tem(°F)", "CH3 Hum(%)", "Pressure(hpa)"};
    /**
     * A single dialog builder is created on the first download and reused afterwards, with its
     * progress reset to 0 each time.
     */
    private DownloadDialog.Builder builder;
    /**
     * Blocks a second export while one is running; only the posted save callbacks set it back to
     * false.
     */
    private boolean isDownloading = false;
    /**
     * Start time of the current export, used only to log the elapsed time in the save callbacks.
     */
    private long preTime;
    /**
     * Chosen on each resume or unhide; covertTemp uses it to decide whether stored Fahrenheit
     * values are converted to Celsius.
     */
    private boolean tempIsC;
    private String pressureUnit;

    /**
     * Kept so onDestroy can dispose the permission request.
     */
    private Disposable perDisposable;

    @Override
    protected int fragmentResId() {
        return R.layout.activity_data_download;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        // Requests storage read/write permission; the result is ignored, so the screen works the
        // same whether the permission is granted or denied.
        perDisposable = new RxPermissions(getActivity()).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                    }
                });

        // 初始化下载信息
        String endTime = TimeUtils.millis2String(System.currentTimeMillis(), "yyyyMMdd");
        // 1000·60·60·24·7 is 604,800,000 ms, which still fits in an int, so the default start is
        // exactly seven days before now.
        String startTime = TimeUtils.millis2String((System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 7), "yyyyMMdd");

        mTvStartTime.setText(startTime);
        mTvEndTime.setText(endTime);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkUnit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            checkUnit();
        }
    }

    /**
     * Rewrites reportTitle in place to match the current units, so headers and cell values agree.
     * For example, with the unit set to C, "CH1 Tem(°F)" becomes "CH1 Tem(°C)". The pressure
     * header is rebuilt from the selected unit text each time.
     */
    private void checkUnit() {
        // Any temperature unit other than "C" is treated as Fahrenheit.
        tempIsC = "C".equals(RunningPool.getInstance().getTemUnit(requireActivity()));
        pressureUnit = QiyaUnitUtils.getSelectUnitText(requireActivity());
        for (int i = 0; i < reportTitle.length; i++) {
            if (reportTitle[i].contains("°F") || reportTitle[i].contains("°C")) {
                reportTitle[i] = tempIsC ? reportTitle[i].replace("°F", "°C") : reportTitle[i].replace("°C", "°F");
            }
            if (reportTitle[i].contains("Pressure")) {
                reportTitle[i] = "Pressure(" + pressureUnit + ")";
            }
        }
    }

    @OnClick({R.id.end_time_rl, R.id.start_time_rl, R.id.tv_download})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The picker months are 1-based, as the setValue calls below pass Calendar.MONTH + 1.
            case R.id.start_time_rl:
                WheelDatePickerDialog datePicker = new WheelDatePickerDialog(requireActivity(), beforeYear, futureYear);
                datePicker.setScrollSubmit(true);
                datePicker.setListener(new WheelDatePickerDialog.WheelDatePickerDialogListener() {
                    @Override
                    public void OnSelected(int selectedYear, int selectedMonth, int selectedDay) {
                        // Zero-padding the month and day keeps the text at a fixed yyyyMMdd width,
                        // which the download filter relies on.
                        String startTime = selectedYear + "" + (selectedMonth < 10 ? "0" + selectedMonth : selectedMonth)
                                + "" + (selectedDay < 10 ? "0" + selectedDay : selectedDay);
                        mTvStartTime.setText(startTime);
                        // 计算开始日期的三个月后，如果超出当前日期，则三个月的日期就为当前日期
                        Calendar calendar = Calendar.getInstance();
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
                            calendar.setTime(sdf.parse(startTime));
                            // Moves the end date to three months after the new start, capped at
                            // today. For example, a start of 20240115 gives an end of 20240415 if
                            // that date has already passed, and today otherwise.
                            calendar.add(Calendar.MONTH, 3);
                            if (calendar.getTime().getTime() - System.currentTimeMillis() < 0) {
                                mTvEndTime.setText(TimeUtils.millis2String(calendar.getTime().getTime(), "yyyyMMdd"));
                            } else {
                                mTvEndTime.setText(TimeUtils.millis2String(System.currentTimeMillis(), "yyyyMMdd"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void OnCancel() {
                    }
                });

                // The picker opens on the current start date. If that date fails to parse, it
                // opens on today instead.
                String orignalStartTime = mTvStartTime.getText().toString();
                // 设置当前时间
                Calendar c = Calendar.getInstance();
                if (!TextUtils.isEmpty(orignalStartTime)) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
                        c.setTime(sdf.parse(orignalStartTime));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    datePicker.setValue(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
                } else {
                    datePicker.setValue(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
                }
                datePicker.show();
                break;
            case R.id.end_time_rl:
                String orignalEndTimeStr = mTvEndTime.getText().toString();
                // The end picker does not open while the end text is empty.
                if (TextUtils.isEmpty(orignalEndTimeStr)) {
                    return;
                }
                WheelDatePickerDialog endDatePicker = new WheelDatePickerDialog(requireActivity(), beforeYear, futureYear);
                endDatePicker.setScrollSubmit(true);
                endDatePicker.setListener(new WheelDatePickerDialog.WheelDatePickerDialogListener() {
                    @Override
                    public void OnSelected(int selectedEndYear, int selectedEndMonth, int selectedEndDay) {
                        String endTime = selectedEndYear + "" + (selectedEndMonth < 10 ? "0" + selectedEndMonth : selectedEndMonth)
                                + "" + (selectedEndDay < 10 ? "0" + selectedEndDay : selectedEndDay);
                        mTvEndTime.setText(endTime);
                    }

                    @Override
                    public void OnCancel() {
                    }
                });
                // 设置当前时间
                Calendar cal = Calendar.getInstance();
                if (!TextUtils.isEmpty(orignalEndTimeStr)) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
                        cal.setTime(sdf.parse(orignalEndTimeStr));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    endDatePicker.setValue(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
                } else {
                    endDatePicker.setValue(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
                }
                endDatePicker.show();
                break;

            case R.id.tv_download:
                String downloadStartTime = mTvStartTime.getText().toString();
                String downloadEndTime = mTvEndTime.getText().toString();
                if (!checkCanDownload(downloadStartTime, downloadEndTime)) {
                    return;
                }
                // A second tap during an export only shows a toast.
                if (isDownloading) {
                    Toast.makeText(requireActivity(), getString(R.string.data_downloading), Toast.LENGTH_SHORT).show();
                    return;
                }
                isDownloading = true;
                // The file name carries the range, for example 20240101_20240331.xls, and the file
                // goes into the app's internal files/history directory.
                String fileName = downloadStartTime + "_" + downloadEndTime + ".xls";
                String filePath = requireActivity().getFilesDir().getAbsolutePath() + "/history";
                preTime = System.currentTimeMillis();

                if (builder == null) {
                    builder = new DownloadDialog.Builder(requireActivity()).setDownloadValue(0);
                    builder.build().show();
                }else{
                    builder.setDownloadValue(0).build().show();
                }

                // The query and the file writing run off the UI thread, on the activity taken here,
                // so the export ends even if the screen is left; the dialog is then not updated.
                Activity activity = requireActivity();
                // The background thread holds this fragment as the ExcelUtils listener and reads
                // reportTitle and tempIsC as they stand when each row is built.
                new Thread(() -> {
                    HourTempHumiDao dao = new HourTempHumiDao(activity);
                    // Loads every record for the bound device; the date range is applied in the
                    // loop below, not in the query.
                    List<HourTempHumiBean> dayTempHumies = dao.queryWithRangeDate(SPUtils.getBindedDevice(activity));

                    List<HourTempHumiBean> downLoadDayTempHumies = new ArrayList<>();
                    activity.runOnUiThread(()->{
                        // Progress goes to 20 once the query returns. The isAdded check skips
                        // dialog updates after the fragment is detached.
                        if (isAdded()) builder.setDownloadValue(20).build().show();
                    });
                    int downLoadValue = 0;

                    for (int i = 0; i < dayTempHumies.size(); i++) {
                        HourTempHumiBean dayTempHumi = dayTempHumies.get(i);
                        int intMonth = Integer.parseInt(dayTempHumi.getMonth());
                        int intDay = Integer.parseInt(dayTempHumi.getDay());

                        String dayDataDate = dayTempHumi.getYear() + "" + (intMonth < 10 ? "0" + intMonth : intMonth) + "" + (intDay < 10 ? "0" + intDay : intDay);
                        Log.d("DataDownload", "dayDataDate :" + dayDataDate);
                        Log.d("DataDownload", "downloadStartTime.compareTo(dayDataDate) :" + downloadStartTime.compareTo(dayDataDate));
                        Log.d("DataDownload", "downloadEndTime.compareTo(dayDataDate) :" + downloadEndTime.compareTo(dayDataDate));
                        // A lexicographic comparison works because both strings are zero-padded
                        // yyyyMMdd. For example, "20231231" sorts before "20240105", and both ends
                        // of the range are inclusive.
                        if ((downloadStartTime.compareTo(dayDataDate) <= 0) && (downloadEndTime.compareTo(dayDataDate) >= 0)) {
                            downLoadDayTempHumies.add(dayTempHumi);
                        }
                        // Scales the loop position to 0–70. The value never decreases, so the
                        // check below always takes it. With 10 records, the last index 9 gives 63,
                        // and the dialog then shows 83. With no records, the dialog shows 20.
                        int tmpPercent = (int) (((float) i / dayTempHumies.size()) * 70f);
                        if (tmpPercent > (downLoadValue - 10)) {
                            downLoadValue = tmpPercent;
                        }
                    }
                    int finalDownLoadValue = downLoadValue;
                    activity.runOnUiThread(()->{
                        if (isAdded()) builder.setDownloadValue(Math.min(finalDownLoadValue + 20, 99)).build().show();
                    });

                    // The file is set up with the current header row before the rows are written.
                    // The result arrives through saveSuccess or saveFail.
                    ExcelUtils.initExcel(activity, filePath, fileName, reportTitle);
                    ExcelUtils.writeObjListToExcel(activity, getRecordData(downLoadDayTempHumies), filePath, fileName, this);
                }).start();
                break;
        }
    }

    /**
     * Passed to both date pickers when they are constructed; field initializers have already run
     * before any click.
     */
    private int beforeYear = 130;
    private int futureYear = 0;

    /**
     * Shows a toast and returns false for an empty start or end, a start after the end, or an end
     * later than the three-month limit that DateUtils computes from the start. A start equal to
     * the end is allowed.
     */
    private boolean checkCanDownload(String downloadStartTime, String downloadEndTime) {
        if (TextUtils.isEmpty(downloadStartTime)) {
            Toast.makeText(requireActivity(), getString(R.string.please_enter_start_time_), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(downloadEndTime)) {
            Toast.makeText(requireActivity(), getString(R.string.please_enter_end_time_), Toast.LENGTH_SHORT).show();
            return false;
        }

        long selectStartTime = TimeUtils.string2Millis(downloadStartTime, "yyyyMMdd");

        long threeAfterMills = DateUtils.getThreeMonthAfterOfYear(downloadStartTime, "yyyyMMdd");

        long selectEndTime = TimeUtils.string2Millis(downloadEndTime, "yyyyMMdd");

        System.out.println("选择的开始时间 = " + selectStartTime);
        System.out.println("三个月后的时间 = " + threeAfterMills);
        System.out.println("选择的结束时间 = " + selectEndTime);
        if (selectStartTime > selectEndTime) {
            Toast.makeText(requireActivity(), getString(R.string.start_time_more_than_end_time), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (threeAfterMills < selectEndTime) {
            Toast.makeText(requireActivity(), getString(R.string.more_than_three_month), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Builds one row of strings per record, in reportTitle column order. A record whose month, day
     * or hour fails to parse, or that throws for any other reason, is skipped and produces no row.
     */
    private ArrayList<ArrayList<String>> getRecordData(List<HourTempHumiBean> temHumiBeans) {
        ArrayList<ArrayList<String>> dataList = new ArrayList<ArrayList<String>>();
        for (int i = 0; i < temHumiBeans.size(); i++) {
            HourTempHumiBean temHumi = temHumiBeans.get(i);
            try {
                ArrayList<String> beanList = new ArrayList<String>();

                // Every cell is first filled with "null" so the later set calls can address
                // columns by index.
                for (int j = 0; j < reportTitle.length; j++) {
                    beanList.add("null");
                }

                int intMothWeather = Integer.parseInt(temHumi.getMonth());
                int intDay = Integer.parseInt(temHumi.getDay());
                int intHour = Integer.parseInt(temHumi.getHour());

                beanList.set(0, temHumi.getYear() + "-" + (intMothWeather < 10 ? "0" + intMothWeather : intMothWeather) + "-"
                        + (intDay < 10 ? "0" + intDay : intDay) + " " + (intHour < 10 ? "0" + intHour : intHour) + ":00:00");

                beanList.set(1, covertTemp(temHumi.getIndoorTempValue()));
                // Humidity is truncated to an int and then widened back to a double, so 45 is
                // written as "45.0".
                beanList.set(2, convertHumi(temHumi.getIndoorHumiValue().intValue()));

                beanList.set(3, covertTemp(temHumi.getChannel1TempValue()));
                beanList.set(4, convertHumi(temHumi.getChannel1HumiValue().intValue()));

                beanList.set(5, covertTemp(temHumi.getChannel2TempValue()));
                beanList.set(6, convertHumi(temHumi.getChannel2HumiValue().intValue()));

                beanList.set(7, covertTemp(temHumi.getChannel3TempValue()));
                beanList.set(8, convertHumi(temHumi.getChannel3HumiValue().intValue()));

                // Pressure always goes in the last column, which the header loop in checkUnit
                // renames.
                beanList.set(reportTitle.length - 1, QiyaUnitUtils.transformQiya(getContext(), temHumi.getAtmosphere().intValue()));
                dataList.add(beanList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataList;
    }

    private String convertHumi(double humi) {
        // Negative humidity is written as "--".
        if (humi < 0) {
            return "--";
        } else {
            return String.valueOf(humi);
        }
    }

    private String covertTemp(double temp) {
        // Only the exact value -90.1 is written as "--"; any other value is formatted with one
        // decimal.
        if (temp == -90.1) {
            return "--";
        } else {
            if (tempIsC) {
                // Stored temperatures are Fahrenheit and are converted only when Celsius is
                // selected.
                return NumberUtils.formatKeepOneNumber(TemperatureUtils.fahrenheitToCentigradeD(temp));
            } else {
                return NumberUtils.formatKeepOneNumber(temp);
            }
        }
    }

    @Override
    public void saveSuccess(String fileName) {
        // The listener may be called off the UI thread, so dialog, toast and intent work is posted
        // to it, and skipped once the screen is left.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isAdded()) return;
            // Runs only while the fragment is attached. If the screen has been left, isDownloading
            // keeps its true value in this instance.
            builder.build().dismiss();
            System.out.println("导出数据花费时间  " + (System.currentTimeMillis() - preTime) + "毫秒");
            isDownloading = false;
            Log.i("", "xml文件保存成功");
            Toast.makeText(requireActivity(), getString(R.string.data_downloading_success), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("application/vnd.ms-excel");
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                // The path is rebuilt the same way filePath was, with the name that ExcelUtils
                // reports back.
                File shareFile = new File(requireActivity().getFilesDir() + "/history", fileName);
                uri = FileProvider.getUriForFile(requireActivity(), "com.zalvelio.www.livingsence.fileprovider", shareFile);

            } else {
                File shareFile = new File(requireActivity().getFilesDir() + "/history", fileName);
                uri = Uri.fromFile(shareFile);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(intent);
        });

    }

    @Override
    public void saveFail() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isAdded()) return;
            builder.build().dismiss();
            System.out.println("导出数据花费时间  " + (System.currentTimeMillis() - preTime) + "毫秒");
            isDownloading = false;
            Toast.makeText(requireActivity(), getString(R.string.data_downloading_fail), Toast.LENGTH_SHORT).show();
            Log.i("", "xml文件保存失败");
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ends the permission subscription so its callback cannot run after the fragment is gone.
        if (perDisposable != null && !perDisposable.isDisposed()) {
            perDisposable.dispose();
            perDisposable = null;
        }
    }
}
