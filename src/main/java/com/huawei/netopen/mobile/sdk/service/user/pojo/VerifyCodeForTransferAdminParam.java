/*
 * Holds the current account, the account that is to take over the admin role, and the phone that
 * receives the code for a transfer-admin verification request. They pass through a parcel as three
 * strings in that order.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * VerifyCodeForTransferAdminParam
 *
 */
public class VerifyCodeForTransferAdminParam implements Parcelable {
    /**
     * 当前用户的登录账号
     */
    private String account;

    /**
     * 路由管理者转移目标账户
     */
    private String newAccount;

    /**
     * 接收手机号
     */
    private String receivePhone;

    public VerifyCodeForTransferAdminParam() {
    }

    /**
     * Reads account, newAccount and receivePhone in the order writeToParcel wrote them; CREATOR
     * calls this constructor, so both ends must change together.
     */
    protected VerifyCodeForTransferAdminParam(Parcel in) {
        account = in.readString();
        newAccount = in.readString();
        receivePhone = in.readString();
    }

    /**
     * newArray only sizes the array, and all of its slots start as null.
     */
    public static final Creator<VerifyCodeForTransferAdminParam> CREATOR = new Creator<VerifyCodeForTransferAdminParam>() {
        @Override
        public VerifyCodeForTransferAdminParam createFromParcel(Parcel in) {
            return new VerifyCodeForTransferAdminParam(in);
        }

        @Override
        public VerifyCodeForTransferAdminParam[] newArray(int size) {
            return new VerifyCodeForTransferAdminParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields pass through as null strings and read back as null.
        dest.writeString(account);
        dest.writeString(newAccount);
        dest.writeString(receivePhone);
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNewAccount() {
        return newAccount;
    }

    public void setNewAccount(String newAccount) {
        this.newAccount = newAccount;
    }

    public String getReceivePhone() {
        return receivePhone;
    }

    public void setReceivePhone(String receivePhone) {
        this.receivePhone = receivePhone;
    }
}
