/*
 * Wraps a single gateway MAC address bound to a user. It is parceled as one string, which the
 * CREATOR reads back into a new instance through setDeviceMac.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 与用户所绑定的网关信息
 *
 */
public class SearchedUserGateway implements Parcelable {
    /**
     * 网关MAC
     */
    private String deviceMac;
    /**
     * 创建Parcelable.creator()
     */
    public static final Parcelable.Creator<SearchedUserGateway> CREATOR = new Parcelable.Creator<SearchedUserGateway>() {

        /**
         * 将参数赋值到实体中
         *
         * @param in Parcel
         * @return 用户所绑定的网关信息
         */
        @Override
        public SearchedUserGateway createFromParcel(Parcel in) {
            SearchedUserGateway object = new SearchedUserGateway();
            // This is the only value in the parcel; a null MAC written by writeToParcel comes back
            // as null.
            object.setDeviceMac(in.readString());
            return object;
        }

        /**
         * 创建不同长度的 SearchedUserGateway 数组
         *
         * @param size int
         * @return 不同长度的 SearchedUserGateway 数组
         */
        @Override
        public SearchedUserGateway[] newArray(int size) {
            // Array slots start as null until the parcel fills them.
            return new SearchedUserGateway[size];
        }
    };

    /**
     * 获取设备MAC
     *
     * @return 设备MAC
     */
    public String getDeviceMac() {
        return deviceMac;
    }

    /**
     * 设置设备MAC
     *
     * @param deviceMac1
     *            设备MAC
     */
    public void setDeviceMac(String deviceMac1) {
        this.deviceMac = deviceMac1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay the only write, because the CREATOR reads exactly one string.
        dest.writeString(deviceMac);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
