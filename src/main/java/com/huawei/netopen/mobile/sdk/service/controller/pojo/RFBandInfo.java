/*
 * Holds the settings of one band (its type, enabled flag, current channel and list of ChannelInfo
 * entries) and moves them across an Android Parcel. writeToParcel and CREATOR.createFromParcel
 * must visit the four fields in the same order: band type string, enabled byte, channel int, then
 * the list.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 频段信息.
 */
public class RFBandInfo implements Parcelable {
    /**
     * 频段类型
     */
    private String bandType;

    /**
     * 是否使能
     */
    private boolean enable;

    /**
     * 当前信道
     */
    private int currentChannel;

    /**
     * 信道信息
     */
    private List<ChannelInfo> channelInfoList;

    public RFBandInfo() {
    }

    public String getBandType() {
        return this.bandType;
    }

    public void setBandType(String bandType) {
        this.bandType = bandType;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getCurrentChannel() {
        return this.currentChannel;
    }

    public void setCurrentChannel(int currentChannel) {
        this.currentChannel = currentChannel;
    }

    public List<ChannelInfo> getChannelInfoList() {
        return this.channelInfoList;
    }

    public void setChannelInfoList(List<ChannelInfo> channelInfoList) {
        this.channelInfoList = channelInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the Parcel layout; changing it without changing
        // createFromParcel to match shifts every later read onto the wrong bytes.
        dest.writeString(this.bandType);
        // The boolean goes out as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (this.enable ? 1 : 0));
        dest.writeInt(this.currentChannel);
        // writeList records each element's type along with its data, so the reader needs a class
        // loader that can find ChannelInfo.
        dest.writeList(this.channelInfoList);
    }

    public static final Creator<RFBandInfo> CREATOR = new Creator<RFBandInfo>() {
        @Override
        public RFBandInfo[] newArray(int size) {
            return new RFBandInfo[size];
        }

        @Override
        public RFBandInfo createFromParcel(Parcel source) {
            RFBandInfo rFBandInfo = new RFBandInfo();
            rFBandInfo.setBandType(source.readString());
            rFBandInfo.setEnable(source.readByte()!=0);
            rFBandInfo.setCurrentChannel(source.readInt());
            // readArrayList, given ChannelInfo's class loader, rebuilds the list that writeList
            // wrote, as an ArrayList.
            rFBandInfo.setChannelInfoList(source.readArrayList(ChannelInfo.class.getClassLoader()));
            return rFBandInfo;
        }
    };


}
