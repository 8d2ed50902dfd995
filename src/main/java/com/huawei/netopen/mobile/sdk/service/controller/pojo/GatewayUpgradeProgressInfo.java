/*
 * Reports gateway upgrade progress as a double plus an UpgradeStatus of SUCCESSED, FAILED or
 * PROCESSING, and moves both through Android Parcels, the double first and the status second on
 * both sides.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class GatewayUpgradeProgressInfo implements Parcelable {
    // 网关升级进度
    private double process;

    // 网关升级成功、失败、正在处理标识
    private UpgradeStatus upgradeStatus;

    public static final Creator<GatewayUpgradeProgressInfo> CREATOR = new Creator<GatewayUpgradeProgressInfo>() {

        @Override
        public GatewayUpgradeProgressInfo createFromParcel(Parcel in) {
            GatewayUpgradeProgressInfo gatewayUpgradeProgressInfo = new GatewayUpgradeProgressInfo();
            // The double must be read first because writeToParcel writes it before the status.
            gatewayUpgradeProgressInfo.setProcess(in.readDouble());
            gatewayUpgradeProgressInfo
                    .setUpgradeStatus((UpgradeStatus) in.readValue(UpgradeStatus.class.getClassLoader()));
            return gatewayUpgradeProgressInfo;
        }

        @Override
        public GatewayUpgradeProgressInfo[] newArray(int size) {
            return new GatewayUpgradeProgressInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No range is enforced on process, so whatever double was set, including a negative value
        // or NaN, is written as it is.
        dest.writeDouble(process);
        dest.writeValue(upgradeStatus);
    }

    public double getProcess() {
        return process;
    }

    public void setProcess(double process) {
        this.process = process;
    }

    public UpgradeStatus getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(UpgradeStatus upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public enum UpgradeStatus {
        SUCCESSED, FAILED, PROCESSING
    }
}
