/*
 * Wraps one device name string as a Parcelable. writeToParcel writes it as a single string, and
 * CREATOR reads it back.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 局域网设备名称
 * 
 */
public class LanDeviceName implements Parcelable {
    /**
     * 局域网设备名称
     */
    private String name;

    public static final Creator<LanDeviceName> CREATOR = new Creator<LanDeviceName>() {
        @Override
        public LanDeviceName createFromParcel(Parcel in) {
            LanDeviceName lanDeviceName = new LanDeviceName();
            // readString gives back null when null was written, so an unset name survives the
            // round trip as null.
            lanDeviceName.setName(in.readString());
            return lanDeviceName;
        }

        @Override
        public LanDeviceName[] newArray(int size) {
            return new LanDeviceName[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
