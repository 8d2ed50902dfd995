/*
 * Collects what a bind-status lookup returns about a gateway as strings: its MAC, bind status,
 * vendor, model, app download link, a challenge code and a failure code. The object only stores
 * and parcels these values and performs no checks on them. writeToParcel writes all seven strings
 * and CREATOR restores them through the setters, so null fields survive the round trip as null.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * app绑定信息查询返回结果
 */
public class BindSearchResult implements Parcelable {
    /**
     * 网关物理地址
     */
    private String deviceMac;

    /** 绑定状态 */
    private String status;

    /**
     * 厂商
     */
    private String vendor;

    /**
     * 型号
     */
    private String model;

    /**
     * 下载地址
     */
    private String phoneAppUrl;

    /**
     * 安全码
     */
    private String challengeCode;

    /**
     * APP与网关连接失败错误码
     */
    private String failReason;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parcel carries every field, and CREATOR reads them back in the same order. Any field added
     * here must be read at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceMac);
        dest.writeString(this.status);
        dest.writeString(this.vendor);
        dest.writeString(this.model);
        dest.writeString(this.phoneAppUrl);
        dest.writeString(this.challengeCode);
        dest.writeString(this.failReason);
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    /**
     * Status is held as a raw string; no conversion to a typed value happens here.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPhoneAppUrl() {
        return phoneAppUrl;
    }

    public void setPhoneAppUrl(String phoneAppUrl) {
        this.phoneAppUrl = phoneAppUrl;
    }

    /**
     * Returned unchanged, as whatever string was set or read from the parcel.
     */
    public String getChallengeCode() {
        return challengeCode;
    }

    public void setChallengeCode(String challengeCode) {
        this.challengeCode = challengeCode;
    }

    /**
     * The failure code is kept as text exactly as set, with no parsing into a number.
     */
    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public static final Creator<BindSearchResult> CREATOR = new Creator<BindSearchResult>() {
        @Override
        public BindSearchResult createFromParcel(Parcel in) {
            // Created with the implicit default constructor. The seven reads below follow the
            // write order deviceMac, status, vendor, model, phoneAppUrl, challengeCode,
            // failReason.
            BindSearchResult bindSearchResult = new BindSearchResult();
            bindSearchResult.setDeviceMac(in.readString());
            bindSearchResult.setStatus(in.readString());
            bindSearchResult.setVendor(in.readString());
            bindSearchResult.setModel(in.readString());
            bindSearchResult.setPhoneAppUrl(in.readString());
            bindSearchResult.setChallengeCode(in.readString());
            bindSearchResult.setFailReason(in.readString());
            return bindSearchResult;
        }

        @Override
        public BindSearchResult[] newArray(int size) {
            // Returns an array whose slots are all null.
            return new BindSearchResult[size];
        }
    };
}
