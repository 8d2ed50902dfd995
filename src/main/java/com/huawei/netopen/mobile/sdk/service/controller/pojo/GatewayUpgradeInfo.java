/*
 * Describes a gateway upgrade with target and current version strings, a description and an
 * UpgradeState of SUCCESS, FAILED or OUT_OF_DATE, and copies it through Android Parcels. The write
 * order is targetVersion, upgradeState, upgradeDesc, currentVersion, and the creator mirrors it,
 * with the enum sitting between two strings.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class GatewayUpgradeInfo implements Parcelable {
    // 升级后版本。
    private String targetVersion;

    // 状态。
    private UpgradeState upgradeState;

    // 描述。
    private String upgradeDesc;

    // 当前版本。
    private String currentVersion;

    public static final Creator<GatewayUpgradeInfo> CREATOR = new Creator<GatewayUpgradeInfo>() {
        @Override
        public GatewayUpgradeInfo createFromParcel(Parcel in) {
            GatewayUpgradeInfo gatewayUpgradeInfo = new GatewayUpgradeInfo();
            gatewayUpgradeInfo.setTargetVersion(in.readString());
            // readValue needs a class loader that can see UpgradeState to rebuild the enum; a null
            // state written by writeValue comes back as null.
            gatewayUpgradeInfo.setUpgradeState((UpgradeState) in.readValue(UpgradeState.class.getClassLoader()));
            gatewayUpgradeInfo.setUpgradeDesc(in.readString());
            gatewayUpgradeInfo.setCurrentVersion(in.readString());
            return gatewayUpgradeInfo;
        }

        @Override
        public GatewayUpgradeInfo[] newArray(int size) {
            return new GatewayUpgradeInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetVersion);
        // writeValue stores the enum as a serialized object, which Java serialization identifies
        // by constant name, so renaming an UpgradeState constant stops an older parcel from being
        // read.
        dest.writeValue(upgradeState);
        dest.writeString(upgradeDesc);
        dest.writeString(currentVersion);
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public UpgradeState getUpgradeState() {
        return upgradeState;
    }

    public void setUpgradeState(UpgradeState upgradeState) {
        this.upgradeState = upgradeState;
    }

    public String getUpgradeDesc() {
        return upgradeDesc;
    }

    public void setUpgradeDesc(String upgradeDesc) {
        this.upgradeDesc = upgradeDesc;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public enum UpgradeState {
        SUCCESS, FAILED, OUT_OF_DATE
    }
}
