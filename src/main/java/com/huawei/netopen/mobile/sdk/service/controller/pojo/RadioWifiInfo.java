/*
 * Carries one radio type's list of WifiInfo networks and its enabled flag across an Android
 * Parcel. The radio type travels as its string value. On read, that string is turned back into a
 * RadioType by matching it against each constant's value.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.StringUtils;

import java.util.List;

/**
 * 每个无线类型对应的基本信息
 * 
 */
public class RadioWifiInfo implements Parcelable {

    /**
     * List<WifiInfo> wifiInfoList
     * 
     * 无线网络信息集合
     */
    private List<WifiInfo> wifiInfoList;

    /**
     * RadioType radioType
     * 
     * 无线类型
     */
    private RadioType radioType;

    /**
     * boolean enable
     * 
     * 是否使能
     */
    private boolean enable;

    public List<WifiInfo> getWifiInfoList() {
        return wifiInfoList;
    }

    public void setWifiInfoList(List<WifiInfo> wifiInfoList) {
        this.wifiInfoList = wifiInfoList;
    }

    public RadioType getRadioType() {
        return radioType;
    }

    public void setRadioType(RadioType radioType) {
        this.radioType = radioType;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public RadioWifiInfo() {
    }

    /**
     * Reads in the order that writeToParcel writes: the typed WifiInfo list, then the enabled
     * byte, then the radio type string.
     */
    protected RadioWifiInfo(Parcel in) {
        wifiInfoList = in.createTypedArrayList(WifiInfo.CREATOR);
        enable = in.readByte() != 0;
        String type =  in.readString();
        // A linear search over the RadioType values with an exact, case-sensitive match; a string
        // that matches no constant leaves radioType null.
        for (RadioType radio : RadioType.values()) {
            if (!StringUtils.isEmpty(type) && (type.equals(radio.getValue()))) {
                radioType =  radio;
                break;
            }
        }
    }

    public static final Creator<RadioWifiInfo> CREATOR = new Creator<RadioWifiInfo>() {
        @Override
        public RadioWifiInfo createFromParcel(Parcel in) {
            return new RadioWifiInfo(in);
        }

        @Override
        public RadioWifiInfo[] newArray(int size) {
            return new RadioWifiInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(wifiInfoList);
        dest.writeByte((byte) (enable ? 1 : 0));
        // A null radioType is written as a null string, so the third slot the reader expects is
        // still filled.
        dest.writeString(radioType == null ? null : radioType.getValue());
    }
}
