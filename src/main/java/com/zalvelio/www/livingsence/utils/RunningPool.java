/*
 * Lazily created singleton holding app-wide runtime state. The temperature unit and current
 * ringtone are each cached in a field and backed by preferences. Per-channel temperature and
 * humidity thresholds and alarm switches are read and written straight through preferences.
 * In-memory flags record whether a channel has already alerted, alongside the last weather detail
 * and the ringtone being played. initRingtone fills in a default ringtone on a background thread,
 * and startPlayRing plays whatever getRingInfo returns.
 */
package com.zalvelio.www.livingsence.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zalvelio.www.livingsence.bean.RingInfo;
import com.zalvelio.www.livingsence.config.ConstValue;
import com.zalvelio.www.livingsence.http.bean.WeatherDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RunningPool {

    /**
     * Page names used as the middle part of threshold preference keys.
     */
    public static final String PAGE_TEMP = "PAGE_TEMP";

    public static final String PAGE_SIDU = "PAGE_SIDU";

    public static final String WSD_SET_TYPE_CHANNEL1 = "WSD_SET_TYPE_CHANNEL1";
    public static final String WSD_SET_TYPE_CHANNEL2 = "WSD_SET_TYPE_CHANNEL2";
    public static final String WSD_SET_TYPE_CHANNEL3 = "WSD_SET_TYPE_CHANNEL3";
    public static final String WSD_SET_TYPE_INDOOR = "WSD_SET_TYPE_INDOOR";
    public static final String KEY_WSD_SET_CHANNEL = "KEY_WSD_SET_CHANNEL";
    public static final String KEY_PAGE_TEMP_OR_SIDU = "KEY_TEMP_OR_SIDU";
    public static final String KEY_LOGIN_FROM_ACCOUNT = "KEY_LOGIN_FROM_ACCOUNT";

    private static RunningPool instance;
    private RingInfo ringInfo;
    private String temUnit;
    private Ringtone mRingtone;
    /**
     * Keyed by channel type plus "_temp" or "_sidu"; it is held only in memory, so every flag
     * reads false again after the process restarts.
     */
    private Map<String, Boolean> alertedMap = new HashMap<>();

    public WeatherDetail getLastWeatherDetail() {
        return lastWeatherDetail;
    }

    public void setLastWeatherDetail(WeatherDetail lastWeatherDetail) {
        this.lastWeatherDetail = lastWeatherDetail;
    }

    private WeatherDetail lastWeatherDetail;

    private RunningPool() {
    }

    public static RunningPool getInstance() {
        if (instance == null) {
            instance = new RunningPool();
        }
        return instance;
    }

    /**
     * Reads preferences only while the cached value is empty, defaulting to the Celsius constant;
     * setTemUnit keeps the cache and the preference in step.
     */
    public String getTemUnit(Context context) {
        if (TextUtils.isEmpty(temUnit)) {
            temUnit = SPUtils.getStringPreference(context, ConstValue.KEY_TEMPERATURE_UNIT, ConstValue.TEMPERATURE_UNIT_C);
        }
        return temUnit;
    }

    public void setTemUnit(Context context, String temUnit) {
        this.temUnit = temUnit;
        SPUtils.setEntryPreference(context, ConstValue.KEY_TEMPERATURE_UNIT,temUnit);
    }

    /**
     * Stored as "id,name,data"; the name lies between the first and the last comma, so it may
     * hold commas. Returns null when nothing is stored.
     */
    public RingInfo getRingInfo(Context context){
        if(ringInfo == null){
            String spValue = SPUtils.getStringPreference(context,ConstValue.KEY_CURRENT_RING,null);
            if(!TextUtils.isEmpty(spValue)){
                int first = spValue.indexOf(","), last = spValue.lastIndexOf(",");
                ringInfo = new RingInfo(spValue.substring(0, first), spValue.substring(first + 1, last), spValue.substring(last + 1));
            }
        }
        return ringInfo;
    }

    /**
     * ringInfo must be non-null. The stored string round-trips through getRingInfo only while id
     * and data contain no comma.
     */
    public void setRingInfo(Context context, RingInfo ringInfo) {
        this.ringInfo = ringInfo;
        SPUtils.setEntryPreference(context, ConstValue.KEY_CURRENT_RING,ringInfo.getId()+","+ringInfo.getName()+","+ringInfo.getData());
    }

    /**
     * Defaults when nothing is stored: temperature max 60 and min 20; getShidu uses max 90 and min
     * 20.
     */
    public int getTemperature(Context context,String channelType,boolean isMax){
        return getValue(context,channelType,PAGE_TEMP,isMax,isMax?60:20);
    }

    public void setTemperature(Context context,String channelType,boolean isMax,int temperature){
        setValue(context,channelType,PAGE_TEMP,isMax,temperature);
    }

    public int getShidu(Context context,String channelType,boolean isMax){
        return  getValue(context,channelType,PAGE_SIDU,isMax,isMax?90:20);
    }

    public void setShidu(Context context,String channelType,boolean isMax,int shidu){
        setValue(context,channelType,PAGE_SIDU,isMax,shidu);
    }

    /**
     * The key joins channelType, page and bound with underscores, e.g. WSD_SET_TYPE_CHANNEL1 with
     * PAGE_TEMP and isMax gives "WSD_SET_TYPE_CHANNEL1_PAGE_TEMP_MAX".
     */
    private int getValue(Context context,String channelType,String pagerType,boolean isMax,int defaultValue){
        return SPUtils.getIntPreference(context,channelType + "_" + pagerType + (isMax ? "_MAX" : "_MIN"), defaultValue);
    }

    private void setValue(Context context,String channelType,String pagerType,boolean isMax,int value){
        SPUtils.setEntryPreference(context,channelType + "_" + pagerType + (isMax ? "_MAX" : "_MIN"), value);

    }

    /**
     * The alarm switch is a separate preference per channel and kind, keyed channelType + "_temp",
     * and is off by default.
     */
    public boolean isOpenChannelTypeTempClock(Context context,String channelType){
        return SPUtils.getBooleanPreference(context,channelType +"_temp",false);

    }

    public boolean isOpenChannelTypeSiduClock(Context context,String channelType){
        return SPUtils.getBooleanPreference(context,channelType +"_sidu",false);
    }

    public void setChannelTypeTempClock(Context context,String channelType,boolean isOpen){
         SPUtils.setEntryPreference(context,channelType +"_temp",isOpen);
    }

    public void setChannelTypeSiduClock(Context context,String channelType,boolean isOpen){
        SPUtils.setEntryPreference(context,channelType +"_sidu",isOpen);
    }

    /**
     * A channel that has never been set counts as not alerted; the null check avoids unboxing a
     * missing value.
     */
    public boolean hasAlerted(String channelType,boolean isTemp){
        return alertedMap.get(channelType +  (isTemp ? "_temp":"_sidu")) == null? false:alertedMap.get(channelType + (isTemp ? "_temp":"_sidu"));
    }

    public void setAlertState(String channelType,boolean isTemp,boolean hasAlerted){
        alertedMap.put(channelType +  (isTemp ? "_temp":"_sidu"),hasAlerted);
    }

    /**
     * Clearing the reference makes a second call a no-op.
     */
    public void stopPlayRing(){
        if(mRingtone != null){
            mRingtone.stop();
            mRingtone = null;
        }
    }

    /**
     * Returns silently when no ring is stored. Any ringtone already held is stopped first, so only
     * one plays from here at a time; the ring is loaded from its stored file path and played on
     * the alarm stream.
     */
    public void startPlayRing(Context context){
        RingInfo ringInfo = getRingInfo(context);
        if(ringInfo == null){
            return;
        }
        stopPlayRing();
        mRingtone = RingtoneManager.getRingtone(context,Uri.fromFile(new File(ringInfo.getData())));
        mRingtone.setStreamType(AudioManager.STREAM_ALARM);
        mRingtone.play();

    }

    /**
     * Does nothing once a ring is stored. Otherwise it queries internal audio marked as ringtone,
     * in ascending id order, off the main thread.
     */
    public void initRingtone(final Context context){
        if (getInstance().getRingInfo(context) != null) {
            return;
        }
        new AsyncTask<Void, Void, List<RingInfo>>() {
            @Override
            protected List<RingInfo> doInBackground(Void... params) {
                List<RingInfo> ringInfos = new ArrayList<>();
                // IS_RINGTONE != "0" keeps only entries flagged as ringtones; a null cursor yields
                // an empty list.
                Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                        new String[] {MediaStore.Audio.Media._ID,MediaStore.Audio.Media.TITLE,MediaStore.Audio.Media.DATA},
                        MediaStore.Audio.Media.IS_RINGTONE + " != ?", new String[] { "0" }, MediaStore.Audio.Media._ID
                                + " asc");
                if(c != null){
                    while (c.moveToNext()) {
                        ringInfos.add(new RingInfo(c.getString(0),c.getString(1),c.getString(2)));
                    }
                    c.close();
                }
                return ringInfos;
            }

            @Override
            protected void onPostExecute(List<RingInfo> ringInfos) {
                // Checked again on the main thread because a ring may have been stored while the
                // query ran. The lowest-id ringtone becomes the default, and an empty result
                // stores nothing.
                if(RunningPool.getInstance().getRingInfo(context) == null && !ringInfos.isEmpty()){
                    getInstance().setRingInfo(context,ringInfos.get(0));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
