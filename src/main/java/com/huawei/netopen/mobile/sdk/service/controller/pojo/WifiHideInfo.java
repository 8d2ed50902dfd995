/*
 * Pairs an SSID index with an ON or OFF hide status and moves them through an Android Parcel.
 * writeToParcel writes the index as an int and then the status with writeValue.
 * CREATOR.createFromParcel reads them back in the same order into a new instance through the
 * setters. A status that was never set travels as null and comes back as null.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Class WifiHideInfo.
 */
public class WifiHideInfo implements Parcelable {

    private int ssidIndex;

    private WifiHideStatus wifiHideStatus;

    /**
     * The Enum WifiHideStatus.
     */
    public enum WifiHideStatus {
        ON, OFF
    }

    public static final Parcelable.Creator<WifiHideInfo> CREATOR = new Parcelable.Creator<WifiHideInfo>() {
        public WifiHideInfo createFromParcel(Parcel source) {

            WifiHideInfo wifiHideInfo = new WifiHideInfo();
            wifiHideInfo.setSsidIndex(source.readInt());
            // The class loader of WifiHideStatus lets readValue rebuild the enum constant. The
            // result is ON, OFF or null, depending on what was written.
            wifiHideInfo.setWifiHideStatus((WifiHideStatus) source.readValue(WifiHideStatus.class.getClassLoader()));
            return wifiHideInfo;
        }

        public WifiHideInfo[] newArray(int size) {
            return new WifiHideInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int must stay ahead of the status value. Reversing these writes would make
        // createFromParcel read the status bytes as the index.
        dest.writeInt(this.ssidIndex);
        dest.writeValue(this.wifiHideStatus);
    }

    /**
     * @return the ssidIndex
     */
    public int getSsidIndex() {
        return ssidIndex;
    }

    /**
     * @param ssidIndex the ssidIndex to set
     */
    public void setSsidIndex(int ssidIndex) {
        this.ssidIndex = ssidIndex;
    }

    /**
     * @return the wifiHideStatus
     */
    public WifiHideStatus getWifiHideStatus() {
        return wifiHideStatus;
    }

    /**
     * @param wifiHideStatus the wifiHideStatus to set
     */
    public void setWifiHideStatus(WifiHideStatus wifiHideStatus) {
        this.wifiHideStatus = wifiHideStatus;
    }

}
