/*
 * Extends ReplaceGatewayParam with a nickname, a service account and a bind-once flag. It parcels
 * the inherited admin account, admin password and MAC together with its own fields. writeToParcel
 * reads the inherited values through their getters, and CREATOR rebuilds the object with the
 * no-argument constructor and setters, so the six items must stay in the same order on both sides.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 自定义实体类
 */
public class BindGatewayParam extends ReplaceGatewayParam implements Parcelable {
    /**
     * 网关昵称
     */
    private String gatewayNickName;

    /**
     * 网关归属的业务平台账户
     */
    private String serviceAccount;

    /**
     * 是否只允许绑定一次
     */
    private boolean onlyBindOnce;

    /**
     * Used by CREATOR, which then fills every field through setters.
     */
    public BindGatewayParam() {
    }

    public String getGatewayNickName() {
        return gatewayNickName;
    }

    public void setGatewayNickName(String gatewayNickName) {
        this.gatewayNickName = gatewayNickName;
    }

    public String getServiceAccount() {
        return serviceAccount;
    }

    public void setServiceAccount(String serviceAccount) {
        this.serviceAccount = serviceAccount;
    }

    public boolean isOnlyBindOnce() {
        return onlyBindOnce;
    }

    public void setOnlyBindOnce(boolean onlyBindOnce) {
        this.onlyBindOnce = onlyBindOnce;
    }

    public static final Creator<BindGatewayParam> CREATOR = new Creator<BindGatewayParam>() {
        @Override
        public BindGatewayParam createFromParcel(Parcel in) {
            BindGatewayParam bindGatewayParam = new BindGatewayParam();
            bindGatewayParam.setGatewayAdminAccount(in.readString());
            bindGatewayParam.setGatewayAdminPassword(in.readString());
            bindGatewayParam.setDeviceMac(in.readString());
            bindGatewayParam.setGatewayNickName(in.readString());
            bindGatewayParam.setServiceAccount(in.readString());
            // The flag travels as a byte, 1 for true and 0 for false; only 1 reads back as true.
            bindGatewayParam.setOnlyBindOnce(1 == in.readByte());
            return bindGatewayParam;
        }

        @Override
        public BindGatewayParam[] newArray(int size) {
            return new BindGatewayParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Inherited values go first, then this class's own strings, then the flag byte last.
        dest.writeString(getGatewayAdminAccount());
        dest.writeString(getGatewayAdminPassword());
        dest.writeString(getDeviceMac());
        dest.writeString(this.gatewayNickName);
        dest.writeString(this.serviceAccount);
        dest.writeByte(isOnlyBindOnce() ? (byte) 1 : (byte) 0);
    }
}
