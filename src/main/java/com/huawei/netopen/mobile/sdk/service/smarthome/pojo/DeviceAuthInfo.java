/*
 * Wraps one password string so that it can be sent through a Parcel.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Verify password entity
 *
 */
public class DeviceAuthInfo implements Parcelable {

    /**
     * Reads back the single string written by writeToParcel; because there is one field, there is
     * no ordering to keep in step.
     */
    public static final Creator<DeviceAuthInfo> CREATOR = new Creator<DeviceAuthInfo>() {
        @Override
        public DeviceAuthInfo createFromParcel(Parcel source) {
            DeviceAuthInfo info = new DeviceAuthInfo();
            info.setPassword(source.readString());

            return info;
        }

        @Override
        public DeviceAuthInfo[] newArray(int size) {
            return new DeviceAuthInfo[size];
        }
    };

    private String password;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.password);
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
