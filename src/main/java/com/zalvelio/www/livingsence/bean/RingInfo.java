/*
 * Holds three immutable strings describing one ringtone; getData returns the file path that is
 * used when the ringtone is played or chosen.
 */
package com.zalvelio.www.livingsence.bean;

/**
 * A ringtone from the media store: its id, title and file path.
 */
public class RingInfo {
    private final String id;
    private final String name;
    private final String data;

    public RingInfo(String id, String name, String data) {
        this.id = id;
        this.name = name;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }
}
