/*
 * Device record stored through @DatabaseField columns with local_id as the key column, and passed
 * between components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order: local_id, mac, device_name, device_token, device_id.
 */
package com.zalvelio.www.livingsence.dbmodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvelio.www.livingsence.dbmodule.utils.DatabaseField;

public class DeviceBean implements Parcelable {

    /**
     * Boxed so it can be null; the parcel code below keeps null distinct from 0.
     */
    @DatabaseField(id = true)
    public Integer local_id;

    @DatabaseField
    public String mac;

    @DatabaseField
    public String device_name;

    @DatabaseField
    public String device_token;

    @DatabaseField
    public String device_id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A presence byte comes before the value: null writes only 0, while 7 writes 1 and then
        // the int 7, because writeInt cannot carry null.
        if (this.local_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.local_id);
        }
        dest.writeString(this.mac);
        dest.writeString(this.device_name);
        dest.writeString(this.device_token);
        dest.writeString(this.device_id);
    }

    public DeviceBean() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote; a presence byte of 0 means no int
     * follows, so local_id stays null.
     */
    protected DeviceBean(Parcel in) {
        if (in.readByte() == 0) {
            this.local_id = null;
        } else {
            this.local_id = in.readInt();
        }
        this.mac = in.readString();
        this.device_name = in.readString();
        this.device_token = in.readString();
        this.device_id = in.readString();
    }

    /**
     * Parcel looks up this static field named CREATOR to rebuild DeviceBean instances and arrays
     * of them.
     */
    public static final Creator<DeviceBean> CREATOR = new Creator<DeviceBean>() {
        @Override
        public DeviceBean createFromParcel(Parcel source) {
            return new DeviceBean(source);
        }

        @Override
        public DeviceBean[] newArray(int size) {
            return new DeviceBean[size];
        }
    };
}
