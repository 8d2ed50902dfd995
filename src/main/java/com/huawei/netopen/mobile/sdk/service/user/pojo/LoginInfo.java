/*
 * Carries the result of a user login across Android component or process boundaries as a
 * Parcelable: account flags, password expiry state, profile strings and a list of gateway records.
 * The profile values live in the UserInfo superclass and are reached here only through its getters
 * and setters, while the password and gateway fields are held in this class. writeToParcel emits
 * ten values in a fixed sequence, and the CREATOR reads them back in that same sequence into a
 * fresh instance. Adding, removing or moving a field therefore means changing both methods
 * together.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 用户登录信息
 *
 */
public class LoginInfo extends UserInfo implements Parcelable {
    /**
     * 创建Parcelable.creator()
     */
    public static final Parcelable.Creator<LoginInfo> CREATOR = new Parcelable.Creator<LoginInfo>() {
        /**
         * 将参数赋值到实体中
         *
         * @param in
         *            Parcel
         * @return 用户登录信息
         */
        @Override
        public LoginInfo createFromParcel(Parcel in) {
            // Builds the result through setters on a no-argument instance. Each read consumes the
            // next value in the exact sequence writeToParcel produced, so a single mismatch shifts
            // every later field.
            LoginInfo object = new LoginInfo();
            object.setUserAccount(in.readString());
            // An int of 1 becomes true; 0, or any other number, becomes false.
            object.setDefaultAccount(1 == in.readInt());
            object.setDefaultPassword(1 == in.readInt());
            object.setPwdOverdue(1 == in.readInt());
            object.setPwdRemainValidDays(in.readInt());
            object.setHeadPortraitMd5(in.readString());
            object.setNickname(in.readString());
            object.setPhone(in.readString());
            object.setEmail(in.readString());
            // readArrayList resolves each list element with the GatewayInfo class loader. The
            // resulting list object is then stored by reference.
            object.setGatewayInfoList(in
                    .readArrayList(GatewayInfo.class.getClassLoader()));
            return object;
        }

        /**
         * 创建不同长度的LoginInfo数组
         *
         * @param size int
         * @return 不同长度的LoginInfo数组
         */
        @Override
        public LoginInfo[] newArray(int size) {
            // Called when a typed array of this class is read; every slot starts as null until
            // filled.
            return new LoginInfo[size];
        }
    };
    /**
     * 默认账号密码
     */
    private boolean defaultPassword;
    /**
     * 密码是否过期
     */
    private boolean pwdOverdue;
    /**
     * 密码剩余有效时间
     */
    private int pwdRemainValidDays;
    /**
     * 网关信息列表
     */
    private List<GatewayInfo> gatewayInfoList;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order the creator reads. Flags are written as 1 or 0 so the 1 == readInt()
        // checks in the creator map them back exactly.
        dest.writeString(getUserAccount());
        dest.writeInt(isDefaultAccount() ? 1 : 0);
        dest.writeInt(defaultPassword ? 1 : 0);
        dest.writeInt(pwdOverdue ? 1 : 0);
        dest.writeInt(pwdRemainValidDays);
        dest.writeString(getHeadPortraitMd5());
        dest.writeString(getNickname());
        dest.writeString(getPhone());
        dest.writeString(getEmail());
        // writeList writes the element count and then each entry. A null list is recorded as such,
        // and readArrayList returns null for it.
        dest.writeList(gatewayInfoList);
    }

    /**
     * 获取网关列表
     *
     * @return 网关列表
     */
    public List<GatewayInfo> getGatewayInfoList() {
        // Returns the stored list itself, so changes a caller makes to it are seen by this object
        // and by later parcel writes.
        return gatewayInfoList;
    }

    /**
     * 设置网关列表
     *
     * @param gatewayInfoList1GatewayInfoList
     *            网关列表
     */
    public void setGatewayInfoList(List<GatewayInfo> gatewayInfoList1GatewayInfoList) {
        // Keeps the caller's list reference rather than a copy.
        this.gatewayInfoList = gatewayInfoList1GatewayInfoList;
    }

    /**
     * 检查是否为默认密码
     *
     * @return true代表默认密码
     */
    public boolean isDefaultPassword() {
        return defaultPassword;
    }

    /**
     * 设置默认密码
     *
     * @param defaultPassword1False
     *            true代表默认密码
     */
    public void setDefaultPassword(boolean defaultPassword1False) {
        this.defaultPassword = defaultPassword1False;
    }

    /**
     * 获取密码剩余有效天数
     *
     * @return 密码剩余有效天数
     */
    public int getPwdRemainValidDays() {
        return pwdRemainValidDays;
    }

    /**
     * 设置密码剩余有效天数
     *
     * @param pwdRemainValidDays1Int
     *            密码剩余有效天数
     */
    public void setPwdRemainValidDays(int pwdRemainValidDays1Int) {
        this.pwdRemainValidDays = pwdRemainValidDays1Int;
    }

    /**
     * 检查密码是否过期
     *
     * @return 密码是否过期
     */
    public boolean isPwdOverdue() {
        return pwdOverdue;
    }

    /**
     * 设置密码是否过期
     *
     * @param pwdOverdue1False
     *            true代表密码过期
     */
    public void setPwdOverdue(boolean pwdOverdue1False) {
        this.pwdOverdue = pwdOverdue1False;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the parcel.
        return 0;
    }

}
