/*
 * Holds the inputs for replacing a gateway: the gateway admin password, a device MAC and the
 * gateway admin account. They travel through an Android Parcel as three strings in the order
 * password, MAC, account, which differs from the field declaration order. The CREATOR follows the
 * writeToParcel order, so that method and the creator must change together.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 更换网关请求参数
 *
 */
public class ReplaceGatewayParam implements Parcelable {
    /**
     * 网关管理员密码
     */
    private String gatewayAdminPassword;
    /**
     * 设备MAC
     */
    private String deviceMac;
    /**
     * 网关管理员账号
     */
    private String gatewayAdminAccount;
    /**
     * 创建Parcelable.creator()
     */
    public static final Parcelable.Creator<ReplaceGatewayParam> CREATOR = new Parcelable.Creator<ReplaceGatewayParam>() {

        /**
         * 将参数赋值到实体中
         *
         * @param in Parcel
         * @return 更换网关请求参数
         */
        @Override
        public ReplaceGatewayParam createFromParcel(Parcel in) {
            ReplaceGatewayParam object = new ReplaceGatewayParam();
            // The password is read first, then the MAC, then the account, mirroring writeToParcel.
            // All three are strings, so a wrong order would not fail but would place values in the
            // wrong fields.
            object.setGatewayAdminPassword(in.readString());
            object.setDeviceMac(in.readString());
            object.setGatewayAdminAccount(in.readString());
            return object;
        }

        /**
         * 创建不同长度的 ReplaceGatewayParam 数组
         *
         * @param size int
         * @return 不同长度的 ReplaceGatewayParam 数组
         */
        @Override
        public ReplaceGatewayParam[] newArray(int size) {
            return new ReplaceGatewayParam[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout that the CREATOR reads.
        dest.writeString(gatewayAdminPassword);
        dest.writeString(deviceMac);
        dest.writeString(gatewayAdminAccount);
    }

    /**
     * 获取网关管理员密码
     *
     * @return 网关管理员密码
     */
    public String getGatewayAdminPassword() {
        return gatewayAdminPassword;
    }

    /**
     * 获取设备MAC
     *
     * @return 设备MAC
     */
    public String getDeviceMac() {
        return deviceMac;
    }

    /**
     * 设置网关管理员密码
     *
     * @param gatewayAdminPassword1 网关管理员密码
     */
    public void setGatewayAdminPassword(String gatewayAdminPassword1) {
        // Stored as given, including null.
        this.gatewayAdminPassword = gatewayAdminPassword1;
    }

    /**
     * 设置设备MAC
     *
     * @param deviceMac1 设备MAC
     */
    public void setDeviceMac(String deviceMac1) {
        this.deviceMac = deviceMac1;
    }

    /**
     * 获取网关管理员账户
     *
     * @return 网关管理员账户
     */
    public String getGatewayAdminAccount() {
        return gatewayAdminAccount;
    }

    /**
     * 设置网关管理员账号
     *
     * @param gatewayAdminAccount1 网关管理员账号
     */
    public void setGatewayAdminAccount(String gatewayAdminAccount1) {
        this.gatewayAdminAccount = gatewayAdminAccount1;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
