/*
 * Serializable holder for a weather reading: device info, time info, a weather status code, rain,
 * wind and atmosphere sub-objects, and lists of temperature and humidity entries, each exposed
 * through a getter and setter with no logic. Unlike HistoryDetail, atmosphere is an object here
 * and the lists hold TempertureBean and HumidityBean.
 */
package com.zalvelio.www.livingsence.http.bean;

import com.zalvelio.www.livingsence.http.bean.sub.AtmosphereBean;
import com.zalvelio.www.livingsence.http.bean.sub.DevInfoBean;
import com.zalvelio.www.livingsence.http.bean.sub.HumidityBean;
import com.zalvelio.www.livingsence.http.bean.sub.RainBean;
import com.zalvelio.www.livingsence.http.bean.sub.TempertureBean;
import com.zalvelio.www.livingsence.http.bean.sub.TimeInfoBean;
import com.zalvelio.www.livingsence.http.bean.sub.WindBean;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName WeatherDetail
 */
public class WeatherDetail implements Serializable {
    /**
     * Java serialization writes every non-null field, so each sub-bean type and the runtime list
     * objects must be Serializable or writeObject throws NotSerializableException. No
     * serialVersionUID is declared, so the JVM derives one from the class shape and changing
     * fields makes earlier serialized copies unreadable.
     */
    private DevInfoBean dev_info;
    private TimeInfoBean time_info;
    private int weather_status;
    private RainBean rain;
    private WindBean wind;
    private AtmosphereBean atmosphere;
    private List<TempertureBean> temperture;
    private List<HumidityBean> humidity;

    public DevInfoBean getDev_info() {
        return dev_info;
    }

    public void setDev_info(DevInfoBean dev_info) {
        this.dev_info = dev_info;
    }

    public TimeInfoBean getTime_info() {
        return time_info;
    }

    public void setTime_info(TimeInfoBean time_info) {
        this.time_info = time_info;
    }

    public int getWeather_status() {
        return weather_status;
    }

    public void setWeather_status(int weather_status) {
        this.weather_status = weather_status;
    }

    public RainBean getRain() {
        return rain;
    }

    public void setRain(RainBean rain) {
        this.rain = rain;
    }

    public WindBean getWind() {
        return wind;
    }

    public void setWind(WindBean wind) {
        this.wind = wind;
    }

    public AtmosphereBean getAtmosphere() {
        return atmosphere;
    }

    public void setAtmosphere(AtmosphereBean atmosphere) {
        this.atmosphere = atmosphere;
    }

    public List<TempertureBean> getTemperture() {
        return temperture;
    }

    public void setTemperture(List<TempertureBean> temperture) {
        this.temperture = temperture;
    }

    public List<HumidityBean> getHumidity() {
        return humidity;
    }

    public void setHumidity(List<HumidityBean> humidity) {
        this.humidity = humidity;
    }

}
