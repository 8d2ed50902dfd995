/*
 * Carries a device's cumulative sent and received totals and its current up and down speeds as
 * four ints that can be passed as a Parcelable. writeToParcel emits sendKBytes, recvKBytes,
 * upSpeed and downSpeed in that order, and CREATOR reads them back in the same order, so the two
 * must change together.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 局域网设备流量
 * 
 */
public class LanDeviceTraffic implements Parcelable {
    /**
     * 累计上行流量
     */
    private int sendKBytes;
    /**
     * 累计下行流量
     */
    private int recvKBytes;
    /**
     * 上行速率
     */
    private int upSpeed;
    /**
     * 下行速率
     */
    private int downSpeed;

    public static final Creator<LanDeviceTraffic> CREATOR = new Creator<LanDeviceTraffic>() {
        @Override
        public LanDeviceTraffic createFromParcel(Parcel in) {
            LanDeviceTraffic lanDeviceTraffic = new LanDeviceTraffic();
            // All four values are ints, so a mismatch between this read order and the write order
            // would not fail; it would just place numbers in the wrong fields.
            lanDeviceTraffic.setSendKBytes(in.readInt());
            lanDeviceTraffic.setRecvKBytes(in.readInt());
            lanDeviceTraffic.setUpSpeed(in.readInt());
            lanDeviceTraffic.setDownSpeed(in.readInt());
            return lanDeviceTraffic;
        }

        @Override
        public LanDeviceTraffic[] newArray(int size) {
            return new LanDeviceTraffic[size];
        }
    };

    public int getSendKBytes() {
        return sendKBytes;
    }

    /**
     * The field is an int, so values range up to Integer.MAX_VALUE, and the setter stores what it
     * is given without checks.
     */
    public void setSendKBytes(int sendKBytes) {
        this.sendKBytes = sendKBytes;
    }

    public int getRecvKBytes() {
        return recvKBytes;
    }

    public void setRecvKBytes(int recvKBytes) {
        this.recvKBytes = recvKBytes;
    }

    public int getUpSpeed() {
        return upSpeed;
    }

    public void setUpSpeed(int upSpeed) {
        this.upSpeed = upSpeed;
    }

    public int getDownSpeed() {
        return downSpeed;
    }

    public void setDownSpeed(int downSpeed) {
        this.downSpeed = downSpeed;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sendKBytes);
        dest.writeInt(recvKBytes);
        dest.writeInt(upSpeed);
        dest.writeInt(downSpeed);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
