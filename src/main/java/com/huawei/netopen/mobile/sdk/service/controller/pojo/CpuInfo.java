/*
 * Carries a CPU usage value as a string and passes it through Android Parcels as that single
 * string, so a null value stays null. The text is kept exactly as received, with no parsing into a
 * number.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class CpuInfo implements Parcelable {
    private String percent;

    public static final Creator<CpuInfo> CREATOR = new Creator<CpuInfo>() {
        @Override
        public CpuInfo createFromParcel(Parcel in) {
            CpuInfo cpuInfo = new CpuInfo();
            cpuInfo.setPercent(in.readString());
            return cpuInfo;
        }

        @Override
        public CpuInfo[] newArray(int size) {
            return new CpuInfo[size];
        }
    };

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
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
