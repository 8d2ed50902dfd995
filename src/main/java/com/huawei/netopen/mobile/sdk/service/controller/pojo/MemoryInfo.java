/*
 * Wraps the memory usage ratio as a string so it can be sent as a Parcelable. writeToParcel writes
 * the one string, and CREATOR reads it back.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 内存占用比例
 * 
 */
public class MemoryInfo implements Parcelable {
    /**
     * 内存占用比例
     */
    private String percent;

    public static final Creator<MemoryInfo> CREATOR = new Creator<MemoryInfo>() {
        @Override
        public MemoryInfo createFromParcel(Parcel in) {
            MemoryInfo memoryInfo = new MemoryInfo();
            memoryInfo.setPercent(in.readString());
            return memoryInfo;
        }

        @Override
        public MemoryInfo[] newArray(int size) {
            return new MemoryInfo[size];
        }
    };

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        // Stored as given with no parsing, so any text or null passes through unchanged, including
        // across the parcel round trip.
        this.percent = percent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(percent);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
