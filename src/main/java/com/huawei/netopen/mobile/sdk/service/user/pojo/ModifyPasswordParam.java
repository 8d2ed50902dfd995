/*
 * Carries a password change request, holding the account, the new password and the old password,
 * and passes it through an Android Parcel. writeToParcel writes the three strings in the order
 * account, new password, old password, and the CREATOR reads them in that same order. Both
 * passwords are plain strings, so changing the order on only one side would silently exchange the
 * new and old values.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 修改密码参数
 *
 */
public class ModifyPasswordParam implements Parcelable {
    /**
     * 创建Parcelable.creator()
     */
    public static final Parcelable.Creator<ModifyPasswordParam> CREATOR = new Parcelable.Creator<ModifyPasswordParam>() {

        /**
         * 将参数赋值到实体中
         *
         * @param in Parcel
         * @return 修改密码参数
         */
        @Override
        public ModifyPasswordParam createFromParcel(Parcel in) {
            ModifyPasswordParam object = new ModifyPasswordParam();
            object.setAccount(in.readString());
            // The second string is the new password and the third is the old one, mirroring
            // writeToParcel.
            object.setPassword(in.readString());
            object.setOldPassword(in.readString());
            return object;
        }

        /**
         * 创建不同长度的ModifyPasswordParam数组
         *
         * @param size int
         * @return 不同长度的ModifyPasswordParam数组
         */
        @Override
        public ModifyPasswordParam[] newArray(int size) {
            return new ModifyPasswordParam[size];
        }
    };

    /**
     * 账号
     */
    private String account;
    /**
     * 新密码
     */
    private String password;
    /**
     * 旧密码
     */
    private String oldPassword;

    /**
     * 获取账号
     *
     * @return 账号
     */
    public String getAccount() {
        return account;
    }

    /**
     * 获取新密码
     *
     * @return 新密码
     */
    public String getPassword() {
        return password;
    }

    /**
     * 获取旧密码
     *
     * @return 旧密码
     */
    public String getOldPassword() {
        return oldPassword;
    }

    /**
     * 设置账号
     *
     * @param account 账号
     */
    public void setAccount(String account) {
        // Plain assignment; null is accepted and is later parceled as a null string.
        this.account = account;
    }

    /**
     * 设置修改后的新密码
     *
     * @param password 修改后的新密码
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 设置修改密码前的密码
     *
     * @param oldPassword 修改密码前的密码
     */
    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout the CREATOR relies on, so keep the two in step.
        dest.writeString(account);
        dest.writeString(password);
        dest.writeString(oldPassword);
    }
}
