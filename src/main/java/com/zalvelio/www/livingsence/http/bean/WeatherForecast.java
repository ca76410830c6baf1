/*
 * Holds the forecast reply that Gson fills from its JSON data. When the updateOk field is absent
 * it stays false, and forecasts stays null when the reply has no list, so check both before
 * reading days.
 */
package com.zalvelio.www.livingsence.http.bean;

import com.zalvelio.www.livingsence.http.bean.sub.ForecastsBean;

import java.io.Serializable;
import java.util.List;

/**
 * The forecast days, today first; updateOk is false when the server has none.
 */
public class WeatherForecast implements Serializable {

    private boolean updateOk;
    private List<ForecastsBean> forecasts;

    public boolean isUpdateOk() {
        return updateOk;
    }

    public void setUpdateOk(boolean updateOk) {
        this.updateOk = updateOk;
    }

    public List<ForecastsBean> getForecasts() {
        return forecasts;
    }

    public void setForecasts(List<ForecastsBean> forecasts) {
        this.forecasts = forecasts;
    }
}
