/*
 * Holds a device MAC with its upstream and downstream bandwidth figures and passes them across
 * Android component boundaries as a Parcelable. writeToParcel emits mac, usBandwidth and
 * dsBandwidth in that order, and CREATOR reads them back in the same order through the setters.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 局域网设备带宽
 *
 */
public class LanDeviceBandWidth implements Parcelable {
    /**
     * 设备mac
     */
    private String mac;
    /**
     * 上行带宽
     */
    private int usBandwidth;
    /**
     * 下行带宽：
     */
    private int dsBandwidth;

    /**
     * createFromParcel uses the empty constructor and the setters rather than the three-argument
     * constructor, but it ends with the same three fields set.
     */
    public static final Creator<LanDeviceBandWidth> CREATOR = new Creator<LanDeviceBandWidth>() {
        @Override
        public LanDeviceBandWidth createFromParcel(Parcel in) {
            LanDeviceBandWidth lanDevice = new LanDeviceBandWidth();
            lanDevice.setMac(in.readString());
            lanDevice.setUsBandwidth(in.readInt());
            lanDevice.setDsBandwidth(in.readInt());
            return lanDevice;
        }

        @Override
        public LanDeviceBandWidth[] newArray(int size) {
            return new LanDeviceBandWidth[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mac);
        dest.writeInt(usBandwidth);
        dest.writeInt(dsBandwidth);
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getUsBandwidth() {
        return usBandwidth;
    }

    public void setUsBandwidth(int usBandwidth) {
        this.usBandwidth = usBandwidth;
    }

    public int getDsBandwidth() {
        return dsBandwidth;
    }

    public void setDsBandwidth(int dsBandwidth) {
        this.dsBandwidth = dsBandwidth;
    }

    public LanDeviceBandWidth() {
        super();
    }

    /**
     * Sets all three fields at once with no checks, so a null mac or a negative bandwidth is
     * stored as given.
     */
    public LanDeviceBandWidth(String mac, int usBandwidth, int dsBandwidth) {
        super();
        this.mac = mac;
        this.usBandwidth = usBandwidth;
        this.dsBandwidth = dsBandwidth;
    }



}
