/*
 * Carries a member account and the new password to set for it, and moves both through an Android
 * Parcel as two strings, account and then password. The fields are declared above the CREATOR, but
 * the creator only touches them through the setters of each new instance, so declaration order has
 * no effect on parceling.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 修改子账号密码参数
 *
 */
public class ModifySubAccountPwdParam implements Parcelable {
    /**
     * 账号
     */
    private String account;
    /**
     * 新密码
     */
    private String password;
    /**
     * 创建Parcelable.creator()
     */
    public static final Parcelable.Creator<ModifySubAccountPwdParam> CREATOR = new Parcelable.Creator<ModifySubAccountPwdParam>() {

        /**
         * 将参数赋值到实体中
         *
         * @param in Parcel
         * @return 账号和修改后的密码
         */
        @Override
        public ModifySubAccountPwdParam createFromParcel(Parcel in) {
            ModifySubAccountPwdParam object = new ModifySubAccountPwdParam();
            // The account is read first, matching the first writeString in writeToParcel.
            object.setAccount(in.readString());
            object.setPassword(in.readString());
            return object;
        }

        /**
         * 创建不同长度的ModifySubAccountPwdParam数组
         *
         * @param size int
         * @return 不同长度的ModifySubAccountPwdParam数组
         */
        @Override
        public ModifySubAccountPwdParam[] newArray(int size) {
            return new ModifySubAccountPwdParam[size];
        }
    };

    /**
     * 获取成员账号
     *
     * @return 成员账号
     */
    public String getAccount() {
        return account;
    }

    /**
     * 设置成员账号
     *
     * @param account1 成员账号
     */
    public void setAccount(String account1) {
        this.account = account1;
    }

    /**
     * 获取密码
     *
     * @return 密码
     */
    public String getPassword() {
        return password;
    }

    /**
     * 设置新密码
     *
     * @param password1 新密码
     */
    public void setPassword(String password1) {
        this.password = password1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null values are written as null strings and come back as null.
        dest.writeString(account);
        dest.writeString(password);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
