/*
 * Describes one app-market entry and can cross Android component or process boundaries as a
 * Parcelable. writeToParcel writes four strings and then the four boolean flags as single bytes.
 * The Parcel constructor, reached through CREATOR, reads them back in exactly that order. The
 * no-argument constructor and the setters build instances by hand.
 */
package com.huawei.netopen.mobile.sdk.service.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 应用市场中的应用信息
 */
public class AppInfo implements Parcelable {

    /**
     * CREATOR is the static field Android looks up to rebuild parcelled AppInfo objects; newArray
     * only allocates, leaving every element null.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    /**
     * 应用ID
     */
    private String appId;

    /**
     * 应用名称
     */
    private String name;

    /**
     * 应用简介
     */
    private String title;

    /**
     * 应用图标摘要
     */
    private String image;

    /**
     * 是否已安装
     */
    private boolean installStatus;

    /**
     * 是否已购买
     */
    private boolean buyStatus;

    /**
     * 是否需要升级
     */
    private boolean needUpgrade;

    /**
     * 是否免费
     */
    private boolean free;

    public AppInfo() {
    }

    /**
     * Reads in the order writeToParcel writes: four strings, then the four flags.
     */
    protected AppInfo(Parcel in) {
        appId = in.readString();
        name = in.readString();
        title = in.readString();
        image = in.readString();
        // Any non-zero byte counts as true, matching the 1/0 encoding that writeToParcel uses.
        installStatus = in.readByte() != 0;
        buyStatus = in.readByte() != 0;
        needUpgrade = in.readByte() != 0;
        free = in.readByte() != 0;
    }

    /**
     * Adding or reordering a field here needs the same change in the Parcel constructor; otherwise
     * every later field is read from the wrong position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(image);
        // Parcel has no boolean writer used here, so each flag becomes one byte: 1 for true, 0 for
        // false.
        dest.writeByte((byte) (installStatus ? 1 : 0));
        dest.writeByte((byte) (buyStatus ? 1 : 0));
        dest.writeByte((byte) (needUpgrade ? 1 : 0));
        dest.writeByte((byte) (free ? 1 : 0));
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isInstallStatus() {
        return installStatus;
    }

    public void setInstallStatus(boolean installStatus) {
        this.installStatus = installStatus;
    }

    public boolean isBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(boolean buyStatus) {
        this.buyStatus = buyStatus;
    }

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }
}
