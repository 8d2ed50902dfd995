/*
 * Holds one channel's traffic figure and the number of access points on it, and carries them
 * through an Android Parcel. Its constructors take the channel and traffic alone or together with
 * the count.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 信道流量和所占AP数
 * 
 */
public class TrafficInfo implements Parcelable {

    /**
     * 信道号
     */
    private String channel;

    /**
     * 当前信道流量
     */
    private String traffic;

    /**
     * 所占AP数
     */
    private int apCount;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getTraffic() {
        return traffic;
    }

    public void setTraffic(String traffic) {
        this.traffic = traffic;
    }

    public int getApCount() {
        return apCount;
    }

    public void setApCount(int apCount) {
        this.apCount = apCount;
    }

    public TrafficInfo() {
    }

    /**
     * apCount keeps its default of 0 when this constructor is used.
     */
    public TrafficInfo(String channel, String traffic) {
        this.channel = channel;
        this.traffic = traffic;
    }

    public TrafficInfo(String channel, String traffic, int apCount) {
        // Hands the two strings to the shorter constructor, then sets the count.
        this(channel, traffic);
        this.apCount = apCount;
    }

    public static final Creator<TrafficInfo> CREATOR = new Creator<TrafficInfo>() {
        @Override
        public TrafficInfo createFromParcel(Parcel in) {
            // Reads channel, traffic and apCount in the order that writeToParcel writes them;
            // changing one side alone misaligns the fields that follow.
            TrafficInfo info = new TrafficInfo();
            info.setChannel(in.readString());
            info.setTraffic(in.readString());
            info.setApCount(in.readInt());
            return info;
        }

        @Override
        public TrafficInfo[] newArray(int size) {
            return new TrafficInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel);
        dest.writeString(traffic);
        dest.writeInt(apCount);
    }
}
