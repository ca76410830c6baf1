/*
 * Holds the time zone reply for a latitude, longitude and timestamp. Gson fills it by field name;
 * offsets of 19800 seconds equal 5.5 hours, and a missing offset reads as 0.
 */
package com.zalvelio.www.livingsence.http.bean.city;

import java.io.Serializable;

/**
 * A place's time zone; the offsets are in seconds.
 */
public class TimeZoneInfo implements Serializable {

    private String timeZoneId;
    private long rawOffset;
    private long dstOffset;

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public long getRawOffset() {
        return rawOffset;
    }

    public void setRawOffset(long rawOffset) {
        this.rawOffset = rawOffset;
    }

    public long getDstOffset() {
        return dstOffset;
    }

    public void setDstOffset(long dstOffset) {
        this.dstOffset = dstOffset;
    }
}
