/*
 * Holds a city and country pair, with a completeness check and a readable string form.
 */
package com.zalvelio.www.livingsence.http.bean.city;

import android.text.TextUtils;

public class CityInfo {

	public String city;
    public String country;

    /**
     * Valid only when both strings are non-null and non-empty, so a blank city alone makes it
     * invalid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(city) && !TextUtils.isEmpty(country);
    }

    @Override
    public String toString() {
        return "CityInfo{" +
                "city='" + city + '\'' +
                ", country='" + country + '\'' +
                '}';
    }
}
