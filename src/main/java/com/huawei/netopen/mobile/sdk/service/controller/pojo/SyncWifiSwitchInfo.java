/*
 * Wraps one WifiSwitch value for transfer through an Android Parcel, using writeValue on the way
 * out and readValue on the way in.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class SyncWifiSwitchInfo implements Parcelable {
    /**
     * WiFi开关
     */
    private WifiSwitch wifiSwitch;

    public WifiSwitch getWifiSwitch() {
        return this.wifiSwitch;
    }

    public void setWifiSwitch(WifiSwitch wifiSwitch) {
        this.wifiSwitch = wifiSwitch;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag ahead of the value, so the matching read must be readValue;
        // a null switch travels as a null tag and reads back as null.
        dest.writeValue(this.wifiSwitch);
    }


    public static final Creator<SyncWifiSwitchInfo> CREATOR = new Creator<SyncWifiSwitchInfo>() {
        @Override
        public SyncWifiSwitchInfo[] newArray(int size) {
            return new SyncWifiSwitchInfo[size];
        }

        @Override
        public SyncWifiSwitchInfo createFromParcel(Parcel source) {
            SyncWifiSwitchInfo syncWifiSwitchInfo = new SyncWifiSwitchInfo();
            // WifiSwitch's class loader lets readValue resolve the written type before the cast.
            syncWifiSwitchInfo.setWifiSwitch((WifiSwitch) source.readValue(WifiSwitch.class.getClassLoader()));
            return syncWifiSwitchInfo;
        }
    };
}
