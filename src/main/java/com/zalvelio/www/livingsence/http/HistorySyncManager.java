/*
 * Keeps the local hourly temperature and humidity table filled from the remote record history, and
 * skips the request while the last completed sync falls in the current clock hour. A main-looper
 * Handler drives the loop: each message calls startSync, which either schedules another check in
 * 30 seconds or requests the records. Results are tagged with the bound device name and written
 * through the DAO on a new thread, then the sync time is saved and the next check scheduled;
 * request errors retry after 5 seconds. destory ends the loop.
 */
package com.zalvelio.www.livingsence.http;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalvelio.www.livingsence.dbmodule.bean.HourTempHumiBean;
import com.zalvelio.www.livingsence.dbmodule.dao.HourTempHumiDao;
import com.zalvelio.www.livingsence.http.bean.HistoryDetail;
import com.zalvelio.www.livingsence.ui.InitActivity;
import com.zalvelio.www.livingsence.utils.SPUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistorySyncManager {
    private Context context;
    private HourTempHumiDao dao;
    private boolean loop = true;
    /**
     * Millis of the last completed sync, loaded from SPUtils at construction; 0 makes the next
     * check sync.
     */
    public long lastSyncTime;
    private Handler mHandler;
    private boolean isSyncing = false;

    public HistorySyncManager(final Context context) {
        this.context = context;
        dao = new HourTempHumiDao(context);
        loop = true;
        lastSyncTime = SPUtils.getLastSyncTime(context);
        // Messages posted from any thread are handled here on the main thread, so scheduled checks
        // run there; loop is rechecked so nothing restarts after destory.
        mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if(loop) {
                    startSync();
                }
            }
        };
    }

    public void startSync() {
        long currTime = System.currentTimeMillis();
        // A clock that reads earlier than the last sync resets it to 0 so a sync runs; e.g. last
        // sync 10:40 and clock set back to 10:10 would otherwise count as the same hour.
        if(currTime < lastSyncTime) {
            setLastSyncTime(0);
        }
        // Only one request runs at a time; the running request schedules the next check itself.
        if(isSyncing) return;
        if(isSameHour(currTime,lastSyncTime)) {
            Log.d("HistorySyncManager","isSameHour no sync");
            pending();
        } else {
            isSyncing = true;
            Log.d("HistorySyncManager","need sync");
            // 同步
            InterfaceFactory.getInstance().getWeatherRecord(new InterfaceFactory.OnResultListener<List<HistoryDetail>>() {
                @Override
                public void onSuccess(final List<HistoryDetail> historyDetails) {
                    isSyncing = false;
                    final String deviceName = SPUtils.getBindedDevice(context);
                    // fromArray with one list emits that list as a single item, so accept gets the
                    // whole batch and the DAO writes run on a new thread.
                    Observable.fromArray(historyDetails)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.newThread())
                            .subscribe(new Consumer<List<HistoryDetail>>() {
                                @Override
                                public void accept(final List<HistoryDetail> historyDetails)
                                        throws Exception {
                                    for(int i = 0;i < historyDetails.size();i++){
                                        final HourTempHumiBean hourTempHumiBean = historyDetails.get(i).getHourTempHumiBean();
                                        hourTempHumiBean.setDeviceName(deviceName);
                                        dao.addOrUpdate(hourTempHumiBean);
                                        Log.d("HistorySyncManager","dev 获取到的温度记录 存在本地的deviceName："+deviceName+" HistoryDetail ： "+historyDetails.get(i));}


                                    // Stored only after every record was saved; an exception in
                                    // the loop skips this, so the same hour is fetched again.
                                    setLastSyncTime(System.currentTimeMillis());
                                    pending();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    System.out.println("throwable.getMessage() = " + throwable.getMessage());
                                    // the next check tries again
                                    pending();
                                }
                            });
                }

                @Override
                public void onError(final int code, String msg) {
                    isSyncing = false;
                    if(loop) {
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessageDelayed(0,5000);
                    }
                    // Besides the retry, code 102 restarts InitActivity as the only activity of a
                    // new task.
                    if (code == 102) {
                        Intent intent = new Intent(context, InitActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    private void setLastSyncTime(long time) {
        SPUtils.setLastSyncTime(context,time);
        lastSyncTime = time;
    }

    /**
     * Compares year, month, day and hour in the default time zone, so 14:05 and 14:59 on one day
     * match while 14:59 and 15:01 do not.
     */
    private boolean isSameHour(long currTime,long lastSyncTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(currTime));
        int y = calendar.get(Calendar.YEAR);
        int M = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        int h = calendar.get(Calendar.HOUR_OF_DAY);

        calendar.setTime(new Date(lastSyncTime));
        int yl = calendar.get(Calendar.YEAR);
        int Ml = calendar.get(Calendar.MONTH) + 1;
        int dl = calendar.get(Calendar.DAY_OF_MONTH);
        int hl = calendar.get(Calendar.HOUR_OF_DAY);

        if(y == yl && M == Ml && d == dl && h == hl) return true;
        return false;
    }

    private void pending() {
        if(loop) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0,30*1000);
        }
    }

    /**
     * Clearing loop stops handleMessage, pending and onError from scheduling again; a request
     * already running still saves its records.
     */
    public void destory() {
        loop = false;
        mHandler.removeMessages(0);
    }
}
