/*
 * Wraps a single int count of online local devices so it can be sent as a Parcelable.
 * writeToParcel writes the one int, and CREATOR reads it back into a new instance.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 局域网在线数量
 * 
 */
public class LanDeviceCount implements Parcelable {
    /**
     * 局域网在线数量
     */
    private int count;

    public static final Creator<LanDeviceCount> CREATOR = new Creator<LanDeviceCount>() {
        @Override
        public LanDeviceCount createFromParcel(Parcel in) {
            // No constructor is declared, so the implicit one starts count at 0 before the
            // parceled value replaces it.
            LanDeviceCount lanDeviceCount = new LanDeviceCount();
            lanDeviceCount.setCount(in.readInt());
            return lanDeviceCount;
        }

        @Override
        public LanDeviceCount[] newArray(int size) {
            return new LanDeviceCount[size];
        }
    };

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
