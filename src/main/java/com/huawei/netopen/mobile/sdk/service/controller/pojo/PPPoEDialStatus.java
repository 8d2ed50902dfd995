/*
 * Carries two parallel sets of PPPoE dial results, each made of a connected flag, a WANStatus and
 * a DialReason, with the second set marked by the suffix 1. writeToParcel writes the first set and
 * then the second, booleans as bytes and the enums through writeValue, and CREATOR reads them back
 * in that exact order. toString renders all six fields, and the getter and setter pairs store
 * values without checks.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * PPPoE 拨号状态
 */
public class PPPoEDialStatus implements Parcelable {
    /**
     * 联网状态：true-连接；false-未连接
     */
    private boolean connectionStatus;
    /**
     * WAN状态
     */
    private WANStatus wanStatus;
    /**
     * 拨号失败信息
     */
    private DialReason dialReason;
    /**
     * 联网状态：true-连接；false-未连接
     */
    private boolean connectionStatus1;
    /**
     * WAN状态
     */
    private WANStatus wanStatus1;
    /**
     * 拨号失败信息
     */
    private DialReason dialReason1;

    public static final Creator<PPPoEDialStatus> CREATOR = new Creator<PPPoEDialStatus>() {
        @Override
        public PPPoEDialStatus createFromParcel(Parcel in) {
            PPPoEDialStatus pPPoEDialStatus = new PPPoEDialStatus();
            // Any nonzero byte becomes true; the writer emits only 1 or 0.
            pPPoEDialStatus.setConnectionStatus(in.readByte() != 0);
            pPPoEDialStatus.setWanStatus((WANStatus) in.readValue(WANStatus.class.getClassLoader()));
            pPPoEDialStatus.setDialReason((DialReason) in.readValue(DialReason.class.getClassLoader()));
            // The second set starts right after the first set's DialReason, so the three reads for
            // each set must keep this position.
            pPPoEDialStatus.setConnectionStatus1(in.readByte() != 0);
            pPPoEDialStatus.setWanStatus1((WANStatus) in.readValue(WANStatus.class.getClassLoader()));
            pPPoEDialStatus.setDialReason1((DialReason) in.readValue(DialReason.class.getClassLoader()));
            return pPPoEDialStatus;
        }

        @Override
        public PPPoEDialStatus[] newArray(int size) {
            return new PPPoEDialStatus[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is connectionStatus, wanStatus and dialReason, then the same three for
        // the suffix-1 set; CREATOR depends on it.
        dest.writeByte((byte) (connectionStatus ? 1 : 0));
        dest.writeValue(wanStatus);
        dest.writeValue(dialReason);
        dest.writeByte((byte) (connectionStatus1 ? 1 : 0));
        dest.writeValue(wanStatus1);
        dest.writeValue(dialReason1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(boolean connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public WANStatus getWanStatus() {
        return wanStatus;
    }

    public void setWanStatus(WANStatus wanStatus) {
        this.wanStatus = wanStatus;
    }

    public DialReason getDialReason() {
        return dialReason;
    }

    public void setDialReason(DialReason dialReason) {
        this.dialReason = dialReason;
    }

    /**
     * The suffix-1 accessors touch only their own fields, so setting the first set leaves this one
     * unchanged.
     */
    public boolean isConnectionStatus1() {
        return connectionStatus1;
    }

    public void setConnectionStatus1(boolean connectionStatus1) {
        this.connectionStatus1 = connectionStatus1;
    }

    public WANStatus getWanStatus1() {
        return wanStatus1;
    }

    public void setWanStatus1(WANStatus wanStatus1) {
        this.wanStatus1 = wanStatus1;
    }

    public DialReason getDialReason1() {
        return dialReason1;
    }

    public void setDialReason1(DialReason dialReason1) {
        this.dialReason1 = dialReason1;
    }

    @Override
    public String toString() {
        // Null enum fields print as null through string concatenation, so this works on a freshly
        // built instance.
        return "PPPoEDialStatus [connectionStatus=" + connectionStatus + ", wanStatus=" + wanStatus + ", dialReason=" + dialReason + ", connectionStatus1=" + connectionStatus1
            + ", wanStatus1=" + wanStatus1 + ", dialReason1=" + dialReason1 + "]";
    }
}
