/*
 * Holds the account name, password, phone and email for creating a sub-account, and sends them
 * through an Android Parcel. writeToParcel writes the four strings in field order and CREATOR
 * reads them into the setters in that order. Swapping any two lines on one side swaps those values
 * after a round trip.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 自定义实体类
 */
public class CreateSubAccountParam implements Parcelable {
    /**
     * 子用户名
     */
    private String account;

    /**
     * 密码
     */
    private String password;

    /**
     * 手机号
     */
    private String phone;

    /**
     * 邮箱
     */
    private String email;

    /**
     * Returned as stored; no validation is applied when it is set.
     */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.account);
        dest.writeString(this.password);
        dest.writeString(this.phone);
        dest.writeString(this.email);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CreateSubAccountParam> CREATOR = new Creator<CreateSubAccountParam>() {
        @Override
        public CreateSubAccountParam createFromParcel(Parcel source) {
            // Built with the implicit no-argument constructor. The reads go account, password,
            // phone, email to match the writes.
            CreateSubAccountParam param = new CreateSubAccountParam();
            param.setAccount(source.readString());
            param.setPassword(source.readString());
            param.setPhone(source.readString());
            param.setEmail(source.readString());
            return param;
        }

        @Override
        public CreateSubAccountParam[] newArray(int size) {
            // Returns a sized array whose entries are all null.
            return new CreateSubAccountParam[size];
        }
    };
}
