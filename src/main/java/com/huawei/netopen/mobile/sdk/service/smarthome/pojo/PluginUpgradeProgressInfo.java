/*
 * Carries one progress report for a plugin upgrade: its status, whether it targets the app or the
 * gateway, a total and a current count, and the name of the current item. It passes through an
 * Android Parcel. The two enums are sent first by writeValue and read back by readValue, followed
 * by the two ints and the string in the same order.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class PluginUpgradeProgressInfo implements Parcelable {

    /**
     * Reads fields in the order writeToParcel writes them. readValue gives null back for an enum
     * that was null when written, because writeValue records nulls.
     */
    public static final Creator<PluginUpgradeProgressInfo> CREATOR = new Parcelable.Creator<PluginUpgradeProgressInfo>() {
        @Override
        public final PluginUpgradeProgressInfo createFromParcel(Parcel source) {
            PluginUpgradeProgressInfo pluginUpgradeProgressInfo = new PluginUpgradeProgressInfo();
            pluginUpgradeProgressInfo.setUpgradeStatus((UpgradeStatus) source.readValue(UpgradeStatus.class
                    .getClassLoader()));
            pluginUpgradeProgressInfo.setUpgradeType((UpgradeType) source.readValue(UpgradeType.class.getClassLoader
                    ()));
            pluginUpgradeProgressInfo.setTotal(source.readInt());
            pluginUpgradeProgressInfo.setCurrent(source.readInt());
            pluginUpgradeProgressInfo.setCurrentName(source.readString());
            return pluginUpgradeProgressInfo;
        }

        @Override
        public final PluginUpgradeProgressInfo[] newArray(int size) {
            return new PluginUpgradeProgressInfo[size];
        }
    };
    private UpgradeStatus upgradeStatus;
    private UpgradeType upgradeType;
    /**
     * Both counts are copied as given; nothing here relates current to total.
     */
    private int total;
    private int current;
    private String currentName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(upgradeStatus);
        dest.writeValue(upgradeType);
        dest.writeInt(total);
        dest.writeInt(current);
        dest.writeString(currentName);
    }

    public UpgradeStatus getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(UpgradeStatus upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public UpgradeType getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(UpgradeType upgradeType) {
        this.upgradeType = upgradeType;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public String getCurrentName() {
        return currentName;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    /**
     * Status values travel by writeValue as serialized enums, not by ordinal, so the order of
     * these constants is not part of the parcel format.
     */
    public enum UpgradeStatus {

        SUCCESSED, FAILED, PROCESSING;
    }

    ;

    public enum UpgradeType {
        APP,
        GATEWAY;
    }
}
