/*
 * Describes one app entry: its name, id, title, image MD5, status, icon bitmap and the SDK AppInfo
 * it came from, each set and read through plain accessors. As a Parcelable it writes four strings
 * and an int, then the icon and AppInfo as nested Parcelables. The Parcel constructor reads them
 * back in the same order.
 */
package com.fenvato.smarthome.common.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.service.app.pojo.AppInfo;

public class AppItem implements Parcelable {
    private String appName;
    private String appID;
    private String appTitle;
    private String appImageMD5;
    private int appStatus;
    private Bitmap appIcon;
    private AppInfo appInfo;

    public AppItem() {
    }

    public String getTitle() {
        return appTitle;
    }

    public String getAppId() {
        return appID;
    }

    public String getImageMd5() {
        return appImageMD5;
    }

    public String getAppName() {
        return appName;
    }

    public int getStatus() {
        return appStatus;
    }

    public Bitmap getIcon() {
        return appIcon;
    }

    public void setTitle(String title) {
        this.appTitle = title;
    }

    public void setAppId(String iD) {
        this.appID = iD;
    }

    public void setImageMd5(String imageMD5) {
        this.appImageMD5 = imageMD5;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setStatus(int status) {
        this.appStatus = status;
    }

    public void setIcon(Bitmap icon) {
        this.appIcon = icon;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public String toString() {
        // Delegates to Object.toString, so the output is the class name and hash code rather than
        // the field values.
        return super.toString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appID);
        dest.writeString(this.appName);
        dest.writeString(this.appTitle);
        dest.writeString(this.appImageMD5);
        dest.writeInt(this.appStatus);
        // Icon and AppInfo are written as nested Parcelables together with their class names.
        // Either one may be null and is restored as null.
        dest.writeParcelable(this.appIcon, flags);
        dest.writeParcelable(this.appInfo, flags);
    }

    /**
     * Order must mirror writeToParcel, which puts appID before appName, unlike the field
     * declarations. Swapping them on one side would silently exchange the id and the name.
     */
    protected AppItem(Parcel in) {
        this.appID = in.readString();
        this.appName = in.readString();
        this.appTitle = in.readString();
        this.appImageMD5 = in.readString();
        this.appStatus = in.readInt();
        // Each nested object is read with its own class's loader, so the framework can locate that
        // class's CREATOR.
        this.appIcon = in.readParcelable(Bitmap.class.getClassLoader());
        this.appInfo = in.readParcelable(AppInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<AppItem> CREATOR = new Parcelable.Creator<AppItem>() {
        @Override
        public AppItem createFromParcel(Parcel source) {
            return new AppItem(source);
        }

        @Override
        public AppItem[] newArray(int size) {
            return new AppItem[size];
        }
    };
}
