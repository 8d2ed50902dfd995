/*
 * Records a device suspected of using the network without permission: its MAC, retry count and
 * last retry time. It can be built from a JSON object or from an Android Parcel, and written back
 * to a Parcel. The time is kept as a Date that is copied on get and set, and it is sent as epoch
 * milliseconds.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONObject;

/**
 * 疑似蹭网设备.
 */
public class SuspectedRubbingLanDevice implements Parcelable {


    /**
     * mac,设备的mac地址
     */
    private String mac;

    /**
     * retryCount,重新尝试的次数
     */
    private int retryCount;

    /**
     * lastRetryTime,最后一次重试的时间
     */
    private Date lastRetryTime;

    public SuspectedRubbingLanDevice() {
    }

    /**
     * Reads the keys MAC, RetryCount and LastRetryTime with opt accessors, so missing keys give an
     * empty string, 0 and a Date at epoch 0 instead of throwing.
     */
    public SuspectedRubbingLanDevice(JSONObject object) {
        this.mac = object.optString("MAC");
        this.retryCount = object.optInt("RetryCount");
        this.lastRetryTime = new Date(object.optLong("LastRetryTime"));
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public Date getLastRetryTime() {
        return lastRetryTime == null ? null : new Date(lastRetryTime.getTime());
    }

    public void setLastRetryTime(Date lastRetryTime) {
        // A null argument is ignored and the earlier time is kept.
        if (lastRetryTime != null) {
            this.lastRetryTime = new Date(lastRetryTime.getTime());
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mac);
        dest.writeInt(this.retryCount);
        // A null time is sent as 0, and the Parcel constructor turns that back into a Date at
        // epoch 0.
        dest.writeLong(this.lastRetryTime == null ? 0L : this.lastRetryTime.getTime());
    }

    protected SuspectedRubbingLanDevice(Parcel in) {
        // Reads the fields in the same order that writeToParcel writes them: the mac string, the
        // retry int, then the time long.
        this.mac = in.readString();
        this.retryCount = in.readInt();
        this.lastRetryTime = new Date(in.readLong());
    }

    public static final Creator<SuspectedRubbingLanDevice> CREATOR = new Creator<SuspectedRubbingLanDevice>() {
        @Override
        public SuspectedRubbingLanDevice createFromParcel(Parcel source) {
            return new SuspectedRubbingLanDevice(source);
        }

        @Override
        public SuspectedRubbingLanDevice[] newArray(int size) {
            return new SuspectedRubbingLanDevice[size];
        }
    };
}
