/*
 * Holds one history record as received, with device and update times in seconds and lists of
 * per-channel temperature and humidity readings. getHourTempHumiBean turns it into the
 * HourTempHumiBean row stored locally: times become milliseconds, the device time is split into
 * year, month, day and hour strings, and channels 0 to 3 are looked up by id in the two lists,
 * with fixed fallback values for missing ones.
 */
package com.zalvelio.www.livingsence.http.bean;

import android.util.Log;

import com.zalvelio.www.livingsence.dbmodule.bean.HourTempHumiBean;
import com.zalvelio.www.livingsence.http.bean.sub.HistoryHumidity;
import com.zalvelio.www.livingsence.http.bean.sub.HistoryTemperture;
import com.zalvelio.www.livingsence.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoryDetail {
    private int id;
    private int atmosphere;
    private int weather_status;
    private Long updatetime;
    private Long devtime;
    private List<HistoryTemperture> temperture;
    private List<HistoryHumidity> humidity;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAtmosphere() {
        return atmosphere;
    }

    public void setAtmosphere(int atmosphere) {
        this.atmosphere = atmosphere;
    }

    public int getWeather_status() {
        return weather_status;
    }

    public void setWeather_status(int weather_status) {
        this.weather_status = weather_status;
    }

    public Long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(Long updatetime) {
        this.updatetime = updatetime;
    }

    public Long getDevtime() {
        return devtime;
    }

    public void setDevtime(Long devtime) {
        this.devtime = devtime;
    }

    public List<HistoryTemperture> getTemperture() {
        return temperture;
    }

    public void setTemperture(List<HistoryTemperture> temperture) {
        this.temperture = temperture;
    }

    public List<HistoryHumidity> getHumidity() {
        return humidity;
    }

    public void setHumidity(List<HistoryHumidity> humidity) {
        this.humidity = humidity;
    }

    @Override
    public String toString() {
        return "HistoryDetail{" +
                "id=" + id +
                ", atmosphere=" + atmosphere +
                ", weather_status=" + weather_status +
                ", updatetime=" + updatetime +
                ", devtime=" + devtime +
                ", temperture=" + temperture +
                ", humidity=" + humidity +
                '}';
    }

    public HourTempHumiBean getHourTempHumiBean() {
        final HourTempHumiBean bean = new HourTempHumiBean();
        bean.setId(id);
        bean.setAtmosphere(atmosphere);
        bean.setWeather_status(weather_status);
        // Both times go from seconds to milliseconds; a null devtime or updatetime throws
        // NullPointerException on unboxing.
        bean.setDevtime(devtime * 1000);
        bean.setUpdatetime(updatetime * 1000);

        // Calendar.getInstance uses the default time zone, so the same devtime can give different
        // day and hour fields on devices in different zones.
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(devtime * 1000);//这个是设置日历的时间
        calendar.setTime(date);
        int y = calendar.get(Calendar.YEAR);
        // MONTH counts from 0, hence the +1; the strings are not zero-padded, so March at 7 in the
        // morning is stored as month "3" and hour "7".
        int M = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        int h = calendar.get(Calendar.HOUR_OF_DAY);

        Log.d("HistoryDetail","time :"+ DateUtils.timestampToDateString(date,"yyyy-MM-dd HH:mm:ss"));

        bean.setYear(""+y);
        bean.setMonth(""+M);
        bean.setDay(""+d);
        bean.setHour(""+h);
        // Id 0 feeds the indoor fields and ids 1 to 3 the three channel fields.
        bean.setIndoorTempValue(getTempValue(0));
        bean.setChannel1TempValue(getTempValue(1));
        bean.setChannel2TempValue(getTempValue(2));
        bean.setChannel3TempValue(getTempValue(3));

        bean.setIndoorHumiValue(getHimiValue(0));
        bean.setChannel1HumiValue(getHimiValue(1));
        bean.setChannel2HumiValue(getHimiValue(2));
        bean.setChannel3HumiValue(getHimiValue(3));
        return bean;
    }

    /**
     * Linear search returning the first reading whose id matches, so with duplicate ids the
     * earlier one wins; a null list or no match yields -90.1.
     */
    private double getTempValue(int id) {
        if(temperture == null) return -90.1;
        for(int i = 0;i < temperture.size();i++) {
            HistoryTemperture bean = temperture.get(i);
            if(id == bean.getId()) return bean.getValue();
        }
        return -90.1;
    }
    /**
     * Same lookup for humidity, returning -1 when the list is null or holds no reading with that
     * id.
     */
    private int getHimiValue(int id) {
        if(humidity == null) return -1;
        for(int i = 0;i < humidity.size();i++) {
            HistoryHumidity bean = humidity.get(i);
            if(id == bean.getId()) return bean.getValue();
        }
        return -1;
    }
}
