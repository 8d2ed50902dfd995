/*
 * Holds an account name and password for a login request and moves them through an Android Parcel
 * as two strings, account first and then password. The CREATOR reads them back in that same order
 * into a new instance.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户登陆参数
 *
 */
public class LoginParam implements Parcelable {
    /**
     * 创建Parcelable.creator()
     */
    public static final Parcelable.Creator<LoginParam> CREATOR = new Parcelable.Creator<LoginParam>() {

        /**
         * 将参数赋值到实体中
         *
         * @param in
         *            Parcel
         * @return 用户登陆请求参数
         */
        @Override
        public LoginParam createFromParcel(Parcel in) {
            LoginParam object = new LoginParam();
            // Reading order must match writeToParcel. Swapping these two lines would put the
            // password into the account field, with no error at runtime.
            object.setAccount(in.readString());
            object.setPassword(in.readString());
            return object;
        }

        /**
         * 创建不同长度的LoginParam数组
         *
         * @param size
         *            int
         * @return 不同长度的LoginParam数组
         */
        @Override
        public LoginParam[] newArray(int size) {
            return new LoginParam[size];
        }
    };
    /**
     * 登陆账号
     */
    private String account;
    /**
     * 登陆密码
     */
    private String password;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null account or password is written as a null string and is read back as null.
        dest.writeString(account);
        dest.writeString(password);
    }

    /**
     * 获取登陆账号
     *
     * @return 登陆账号
     */
    public String getAccount() {
        return account;
    }

    /**
     * 用户登陆密码
     *
     * @return 用户登陆密码
     */
    public String getPassword() {
        return password;
    }

    /**
     * 设置登陆账号
     *
     * @param account1
     *            登陆账号
     */
    public void setAccount(String account1) {
        this.account = account1;
    }

    /**
     * 设置登陆密码
     *
     * @param password1
     *            登陆密码
     */
    public void setPassword(String password1) {
        this.password = password1;
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds only strings and no file descriptors.
        return 0;
    }

}
