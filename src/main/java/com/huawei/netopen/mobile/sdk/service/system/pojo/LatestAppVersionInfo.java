/*
 * Holds the name, code, download link and description of an app version as four strings and moves
 * them through an Android Parcel. writeToParcel writes the four strings in a fixed order, and
 * CREATOR reads them back through the setters in that same order. A string written as null reads
 * back as null.
 */
package com.huawei.netopen.mobile.sdk.service.system.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 自定义实体类
 */
public class LatestAppVersionInfo implements Parcelable {
    /**
     * APP版本名
     */
    private String appVersionName;

    /**
     * APP版本号
     */
    private String appVersionCode;

    /**
     * APP下载地址
     */
    private String appVersionUrl;

    /**
     * APP版本描述
     */
    private String appVersionDescription;


    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionDescription() {
        return appVersionDescription;
    }

    public void setAppVersionDescription(String appVersionDescription) {
        this.appVersionDescription = appVersionDescription;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppVersionUrl() {
        return appVersionUrl;
    }

    public void setAppVersionUrl(String appVersionUrl) {
        this.appVersionUrl = appVersionUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is name, code, URL, description. createFromParcel must read in exactly this
        // order, or the values land in the wrong fields.
        dest.writeString(this.appVersionName);
        dest.writeString(this.appVersionCode);
        dest.writeString(this.appVersionUrl);
        dest.writeString(this.appVersionDescription);
    }

    public static final Creator<LatestAppVersionInfo> CREATOR = new Creator<LatestAppVersionInfo>() {
        @Override
        public LatestAppVersionInfo createFromParcel(Parcel in) {
            // Builds the instance with the no-argument constructor and fills it through the
            // setters, so no Parcel constructor is needed.
            LatestAppVersionInfo latestAppVersionInfo = new LatestAppVersionInfo();
            latestAppVersionInfo.setAppVersionName(in.readString());
            latestAppVersionInfo.setAppVersionCode(in.readString());
            latestAppVersionInfo.setAppVersionUrl(in.readString());
            latestAppVersionInfo.setAppVersionDescription(in.readString());
            return latestAppVersionInfo;
        }

        @Override
        public LatestAppVersionInfo[] newArray(int size) {
            // Only allocates the array; its slots stay null.
            return new LatestAppVersionInfo[size];
        }
    };
}
