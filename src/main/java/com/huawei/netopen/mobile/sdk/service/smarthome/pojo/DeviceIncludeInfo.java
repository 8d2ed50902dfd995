/*
 * Holds a single integer timeout used when the device network is opened, and parcels it as one
 * int.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * the entity of device open network
 *
 */
public class DeviceIncludeInfo implements Parcelable {
    /**
     * Parcelable
     */
    public static final Creator<DeviceIncludeInfo> CREATOR = new Creator<DeviceIncludeInfo>() {
        @Override
        public DeviceIncludeInfo createFromParcel(Parcel source) {
            DeviceIncludeInfo info = new DeviceIncludeInfo();
            // Reads the one int that writeToParcel writes.
            info.setTimeout(source.readInt());

            return info;
        }

        @Override
        public DeviceIncludeInfo[] newArray(int size) {
            return new DeviceIncludeInfo[size];
        }
    };

    /**
     * Stays 0 until setTimeout or the parcel creator assigns a value; no unit or range is checked
     * here.
     */
    private int timeout;

    public int getTimeout() {
        return this.timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.timeout);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
