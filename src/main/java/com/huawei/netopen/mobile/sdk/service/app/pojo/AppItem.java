/*
 * Represents an app package with its status code and plugin list, and supports both Parcelable and
 * Serializable transfer. For parcels, writeToParcel writes appId, then appStatus, then the typed
 * plugin list. CREATOR reads them back in that order through the setters and rebuilds each plugin
 * with PluginListItem.CREATOR.
 */
package com.huawei.netopen.mobile.sdk.service.app.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.PluginListItem;

import java.io.Serializable;
import java.util.List;

/**
 * 应用市场中的应用包, 含其插件列表
 */
public class AppItem implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public static final Creator<AppItem> CREATOR = new Creator<AppItem>() {
        @Override
        public AppItem createFromParcel(Parcel in) {
            AppItem appItem = new AppItem();
            appItem.setAppId(in.readString());
            appItem.setAppStatus(in.readInt());
            // writeTypedList on a null list writes a marker that makes createTypedArrayList return
            // null, so pluginList can come back null rather than empty.
            appItem.setPluginList(in.createTypedArrayList(PluginListItem.CREATOR));
            return appItem;
        }

        @Override
        public AppItem[] newArray(int size) {
            return new AppItem[size];
        }
    };

    /**
     * 应用ID
     */
    private String appId;

    /**
     * 应用状态: 1 未安装, 2 已安装, 3 未购买, 4 需要升级, -1 未知
     */
    private int appStatus;

    /**
     * 应用包含的插件
     */
    private List<PluginListItem> pluginList;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeInt(appStatus);
        dest.writeTypedList(pluginList);
    }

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

    /**
     * Returns the raw int. Nothing maps it to or checks it against the listed codes, and a fresh
     * AppItem holds 0, which is not among them.
     */
    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public List<PluginListItem> getPluginList() {
        return pluginList;
    }

    public void setPluginList(List<PluginListItem> pluginList) {
        this.pluginList = pluginList;
    }
}
