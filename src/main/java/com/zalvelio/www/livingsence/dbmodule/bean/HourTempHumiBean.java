/*
 * Hourly reading for one device: temperature and humidity for the indoor sensor and channels 1 to
 * 3, plus atmosphere, weather status, two Long timestamps and the year, month, day and hour as
 * strings. Every field is an @DatabaseField column with temp_humi_id as the key, and the class is
 * also a Parcelable whose writeToParcel and Parcel constructor list the same fields in the same
 * order. temp_humi_id is not part of the parcel, so a copy made through a Parcel has it null.
 * isSameDay groups readings by calendar day using the string fields.
 */
package com.zalvelio.www.livingsence.dbmodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvelio.www.livingsence.dbmodule.utils.DatabaseField;

public class HourTempHumiBean implements Parcelable {

    /**
     * Key column of the stored row, separate from id below; only toString and its own accessors at
     * the end of the class touch it.
     */
    @DatabaseField(id = true)
    private Integer temp_humi_id;
    /**
     * Ordinary column, unrelated to the key; it is the first value written to the parcel.
     */
    @DatabaseField
    private Integer id;
    @DatabaseField
    private Integer atmosphere;
    @DatabaseField
    private Integer weather_status;
    /**
     * devtime and updatetime are boxed Longs, so a missing value stays null in storage and through
     * the parcel.
     */
    @DatabaseField
    private Long devtime;
    @DatabaseField
    private Long updatetime;

    @DatabaseField
    private String deviceName;
    /**
     * Date parts are kept as strings and compared with equals, so "05" and "5" count as different
     * months.
     */
    @DatabaseField
    private String year;
    @DatabaseField
    private String month;
    @DatabaseField
    private String day;
    @DatabaseField
    private String hour;
    /**
     * Temperatures are Doubles and humidities Integers for every sensor: indoor here, then
     * channels 1, 2 and 3 in matching pairs.
     */
    @DatabaseField
    private Double indoorTempValue;
    @DatabaseField
    private Integer indoorHumiValue;
    @DatabaseField
    private Double channel1TempValue;
    @DatabaseField
    private Integer channel1HumiValue;
    @DatabaseField
    private Double channel2TempValue;
    @DatabaseField
    private Integer channel2HumiValue;
    @DatabaseField
    private Double channel3TempValue;
    @DatabaseField
    private Integer channel3HumiValue;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getAtmosphere() {
        return atmosphere;
    }

    public void setAtmosphere(Integer atmosphere) {
        this.atmosphere = atmosphere;
    }

    public Integer getWeather_status() {
        return weather_status;
    }

    public void setWeather_status(Integer weather_status) {
        this.weather_status = weather_status;
    }

    public Long getDevtime() {
        return devtime;
    }

    public void setDevtime(Long devtime) {
        this.devtime = devtime;
    }

    public Long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(Long updatetime) {
        this.updatetime = updatetime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public Double getIndoorTempValue() {
        return indoorTempValue;
    }

    public void setIndoorTempValue(Double indoorTempValue) {
        this.indoorTempValue = indoorTempValue;
    }

    public Integer getIndoorHumiValue() {
        return indoorHumiValue;
    }

    public void setIndoorHumiValue(Integer indoorHumiValue) {
        this.indoorHumiValue = indoorHumiValue;
    }

    public Double getChannel1TempValue() {
        return channel1TempValue;
    }

    public void setChannel1TempValue(Double channel1TempValue) {
        this.channel1TempValue = channel1TempValue;
    }

    public Integer getChannel1HumiValue() {
        return channel1HumiValue;
    }

    public void setChannel1HumiValue(Integer channel1HumiValue) {
        this.channel1HumiValue = channel1HumiValue;
    }

    public Double getChannel2TempValue() {
        return channel2TempValue;
    }

    public void setChannel2TempValue(Double channel2TempValue) {
        this.channel2TempValue = channel2TempValue;
    }

    public Integer getChannel2HumiValue() {
        return channel2HumiValue;
    }

    public void setChannel2HumiValue(Integer channel2HumiValue) {
        this.channel2HumiValue = channel2HumiValue;
    }

    public Double getChannel3TempValue() {
        return channel3TempValue;
    }

    public void setChannel3TempValue(Double channel3TempValue) {
        this.channel3TempValue = channel3TempValue;
    }

    public Integer getChannel3HumiValue() {
        return channel3HumiValue;
    }

    public void setChannel3HumiValue(Integer channel3HumiValue) {
        this.channel3HumiValue = channel3HumiValue;
    }

    /**
     * Compares year, month and day of the two beans by string equality and ignores hour, so
     * readings with hours "3" and "22" on the same year, month and day match. The argument and its
     * three date strings must be non-null, since their equals is called; null date fields on this
     * bean just give false.
     */
    public boolean isSameDay(HourTempHumiBean bean) {
        return bean.getYear().equals(getYear()) && bean.getMonth().equals(getMonth()) && bean.getDay().equals(getDay());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with each boxed value, so nulls survive and readValue can
        // rebuild the right type; the strings use writeString, which also carries null.
        dest.writeValue(this.id);
        dest.writeValue(this.atmosphere);
        dest.writeValue(this.weather_status);
        dest.writeValue(this.devtime);
        dest.writeValue(this.updatetime);
        dest.writeString(this.deviceName);
        dest.writeString(this.year);
        dest.writeString(this.month);
        dest.writeString(this.day);
        dest.writeString(this.hour);
        dest.writeValue(this.indoorTempValue);
        dest.writeValue(this.indoorHumiValue);
        dest.writeValue(this.channel1TempValue);
        dest.writeValue(this.channel1HumiValue);
        dest.writeValue(this.channel2TempValue);
        dest.writeValue(this.channel2HumiValue);
        dest.writeValue(this.channel3TempValue);
        dest.writeValue(this.channel3HumiValue);
    }

    public HourTempHumiBean() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel wrote them; any shift puts values
     * into the wrong fields or fails a cast.
     */
    protected HourTempHumiBean(Parcel in) {
        // Each cast matches the boxed type written for that field.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.atmosphere = (Integer) in.readValue(Integer.class.getClassLoader());
        this.weather_status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.devtime = (Long) in.readValue(Long.class.getClassLoader());
        this.updatetime = (Long) in.readValue(Long.class.getClassLoader());
        this.deviceName = in.readString();
        this.year = in.readString();
        this.month = in.readString();
        this.day = in.readString();
        this.hour = in.readString();
        this.indoorTempValue = (Double) in.readValue(Double.class.getClassLoader());
        this.indoorHumiValue = (Integer) in.readValue(Integer.class.getClassLoader());
        this.channel1TempValue = (Double) in.readValue(Double.class.getClassLoader());
        this.channel1HumiValue = (Integer) in.readValue(Integer.class.getClassLoader());
        this.channel2TempValue = (Double) in.readValue(Double.class.getClassLoader());
        this.channel2HumiValue = (Integer) in.readValue(Integer.class.getClassLoader());
        this.channel3TempValue = (Double) in.readValue(Double.class.getClassLoader());
        this.channel3HumiValue = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Static field Parcel looks up to rebuild HourTempHumiBean instances and arrays of them.
     */
    public static final Parcelable.Creator<HourTempHumiBean> CREATOR = new Parcelable.Creator<HourTempHumiBean>() {
        @Override
        public HourTempHumiBean createFromParcel(Parcel source) {
            return new HourTempHumiBean(source);
        }

        @Override
        public HourTempHumiBean[] newArray(int size) {
            return new HourTempHumiBean[size];
        }
    };

    @Override
    public String toString() {
        // Lists every field, including temp_humi_id, which the parcel leaves out.
        return "HourTempHumiBean{" +
                "temp_humi_id=" + temp_humi_id +
                "," +
                "id=" + id +
                ", atmosphere=" + atmosphere +
                ", weather_status=" + weather_status +
                ", devtime=" + devtime +
                ", updatetime=" + updatetime +
                ", deviceName='" + deviceName + '\'' +
                ", year='" + year + '\'' +
                ", month='" + month + '\'' +
                ", day='" + day + '\'' +
                ", hour='" + hour + '\'' +
                ", indoorTempValue=" + indoorTempValue +
                ", indoorHumiValue=" + indoorHumiValue +
                ", channel1TempValue=" + channel1TempValue +
                ", channel1HumiValue=" + channel1HumiValue +
                ", channel2TempValue=" + channel2TempValue +
                ", channel2HumiValue=" + channel2HumiValue +
                ", channel3TempValue=" + channel3TempValue +
                ", channel3HumiValue=" + channel3HumiValue +
                '}';
    }

    public Integer getTemp_humi_id() {
        return temp_humi_id;
    }

    public void setTemp_humi_id(Integer temp_humi_id) {
        this.temp_humi_id = temp_humi_id;
    }
}
