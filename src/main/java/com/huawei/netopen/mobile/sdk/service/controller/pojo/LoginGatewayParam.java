/*
 * Holds a gateway administrator account and password and carries them between components as a
 * Parcelable. writeToParcel writes the account and then the password as strings, and CREATOR reads
 * them back in the same order through the setters.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录网关参数
 */
public class LoginGatewayParam implements Parcelable {
    private String gatewayAdminAccount;
    private String gatewayAdminPassword;
    
    /**
     * Static factory that Android looks up by name to rebuild instances from a Parcel.
     */
    public static final Creator<LoginGatewayParam> CREATOR = new Creator<LoginGatewayParam>() {
        @Override
        public LoginGatewayParam createFromParcel(Parcel in) {
            LoginGatewayParam loginGatewayParam = new LoginGatewayParam();
            loginGatewayParam.setGatewayAdminAccount(in.readString());
            loginGatewayParam.setGatewayAdminPassword(in.readString());
            return loginGatewayParam;
        }

        @Override
        public LoginGatewayParam[] newArray(int size) {
            return new LoginGatewayParam[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The account must come first and the password second; CREATOR reads two strings in that
        // order and would otherwise swap them with no error.
        dest.writeString(gatewayAdminAccount);
        dest.writeString(gatewayAdminPassword);
    }
    
    /**
     * @return 获取网关管理员账号
     */
    public String getGatewayAdminAccount() {
        return gatewayAdminAccount;
    }
    
    /**
     * 设置网关管理员账号
     * @param gatewayAdminAccount 网关管理员账号
     */
    public void setGatewayAdminAccount(String gatewayAdminAccount) {
        this.gatewayAdminAccount = gatewayAdminAccount;
    }
    
    /**
     * @return 获取网关账号密码
     */
    public String getGatewayAdminPassword() {
        return gatewayAdminPassword;
    }
    
    /**
     * 设置网关管理员密码
     * @param gatewayAdminPassword 网关管理员密码
     */
    public void setGatewayAdminPassword(String gatewayAdminPassword) {
        this.gatewayAdminPassword = gatewayAdminPassword;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
