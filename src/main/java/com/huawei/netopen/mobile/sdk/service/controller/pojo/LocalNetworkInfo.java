/*
 * Describes whether the phone is on the gateway's local network, whether a gateway login is needed
 * and which login type applies, and passes that as a Parcelable. writeToParcel packs each of the
 * three enum fields into one byte, 1 for YES or PLUGIN and 0 otherwise, and CREATOR maps the bytes
 * back in the same order. Because only the value 1 is checked, a null field is written as 0 and
 * comes back as NO or GATEWAY rather than null.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalNetworkInfo implements Parcelable {

    private LocalNetworkStatus          localNetworkStatus;
    private NeedLoginGateway            loginGatewayStatus;
    private LoginType                   loginType;

    public static final Creator<LocalNetworkInfo> CREATOR = new Creator<LocalNetworkInfo>() {
                                                              @Override
                                                              public LocalNetworkInfo createFromParcel(Parcel in) {
                                                                  LocalNetworkInfo info = new LocalNetworkInfo();
                                                                  // Only a byte equal to 1 maps to YES; 0 and any
                                                                  // other value map to NO.
                                                                  info.setLocalNetworkStatus(in.readByte() == 1 ? LocalNetworkStatus.YES : LocalNetworkStatus.NO);
                                                                  info.setLoginGatewayStatus(in.readByte() == 1 ? NeedLoginGateway.YES : NeedLoginGateway.NO);
                                                                  // Here 1 means PLUGIN and anything else means
                                                                  // GATEWAY, so an instance whose loginType was null
                                                                  // is rebuilt with GATEWAY.
                                                                  info.setLoginType(in.readByte() == 1 ? LoginType.PLUGIN : LoginType.GATEWAY);
                                                                  return info;
                                                              }


                                                              @Override
                                                              public LocalNetworkInfo[] newArray(int size) {
                                                                  return new LocalNetworkInfo[size];
                                                              }
                                                          };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The byte order is local network status, then gateway login need, then login type; the
        // reader in CREATOR takes them in exactly this order.
        dest.writeByte((byte) (localNetworkStatus == LocalNetworkStatus.YES ? 1 : 0));
        dest.writeByte((byte) (loginGatewayStatus == NeedLoginGateway.YES ? 1 : 0));
        dest.writeByte((byte) (loginType == LoginType.PLUGIN ? 1 : 0));
    }

    public LocalNetworkStatus getLocalNetworkStatus() {
        return localNetworkStatus;
    }

    public void setLocalNetworkStatus(LocalNetworkStatus localNetworkStatus) {
        this.localNetworkStatus = localNetworkStatus;
    }

    public NeedLoginGateway getLoginGatewayStatus() {
        return loginGatewayStatus;
    }

    public void setLoginGatewayStatus(NeedLoginGateway loginGatewayStatus) {
        this.loginGatewayStatus = loginGatewayStatus;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    
    /**
     * 是否在本地局域网内
     */
    public static enum LocalNetworkStatus {
        YES,//在局域网内
        NO//不在局域网内
    }

    /**
     * 是否需要登录到网关
     */
    public static enum NeedLoginGateway {
        YES,
        NO
    }
    
    /**
     * 登录方式
     */
    public static enum LoginType {
        /**
         * 使用网关账号登录
         */
        GATEWAY,
        /**
         * 使用操作助手账号登录
         */
        PLUGIN
    }

    /**
     * Returns 0 because only bytes are written and no file descriptors are involved.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
