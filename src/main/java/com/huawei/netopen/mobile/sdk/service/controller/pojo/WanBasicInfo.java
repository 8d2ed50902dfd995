/*
 * Describes one WAN interface by its index and description, carries them through an Android
 * Parcel, and renders both in toString.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * wan接口基本信息
 * 
 */
public class WanBasicInfo implements Parcelable {

    /**
     * int index
     * 
     * wan接口索引
     */
    private int index;

    /**
     * String wanDescription
     * 
     * wan接口描述
     */
    private String wanDescription;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int index is written before the description string, and createFromParcel reads them
        // in that order; reading the string first would misread the data.
        dest.writeInt(index);
        dest.writeString(wanDescription);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getWanDescription() {
        return wanDescription;
    }

    public void setWanDescription(String wanDescription) {
        this.wanDescription = wanDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // For index 1 and description X, this returns WanBasicInfo [index=1, wanDescription=X].
        return "WanBasicInfo [index=" + index + ", wanDescription=" + wanDescription + "]";
    }
    
    public static final Creator<WanBasicInfo> CREATOR = new Creator<WanBasicInfo>() {
        @Override
        public WanBasicInfo createFromParcel(Parcel source) {
            WanBasicInfo info = new WanBasicInfo();
            // Mirrors writeToParcel field by field, setting each value through its setter.
            info.setIndex(source.readInt());
            info.setWanDescription(source.readString());
            return info;
        }

        @Override
        public WanBasicInfo[] newArray(int size) {
            return new WanBasicInfo[size];
        }
    };
}
