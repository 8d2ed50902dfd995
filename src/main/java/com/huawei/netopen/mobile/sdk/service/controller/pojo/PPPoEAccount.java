/*
 * Holds the PPPoE dial settings of one WAN port, namely the account, password, dial mode and idle
 * time, and passes them as a Parcelable. writeToParcel writes wanName, account, password, dialMode
 * and idleTime in that order, and CREATOR reads them back in the same order through the setters.
 * The dial mode goes through writeValue and readValue, so a null mode stays null.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 互联网设置
 * 
 */
public class PPPoEAccount implements Parcelable {
    /**
     * 所属Wan口
     */
    private String wanName;
    /**
     * PPPoE帐号
     */
    private String account;
    /**
     * 密码
     */
    private String password;
    /**
     * 拨号方式
     */
    private DialMode dialMode;
    /**
     * 自动拨号时PPPoE去除时间(单位秒)
     */
    private int idleTime;

    public static final Creator<PPPoEAccount> CREATOR = new Creator<PPPoEAccount>() {
        @Override
        public PPPoEAccount createFromParcel(Parcel in) {
            PPPoEAccount pPPoEAccount = new PPPoEAccount();
            pPPoEAccount.setWanName(in.readString());
            pPPoEAccount.setAccount(in.readString());
            pPPoEAccount.setPassword(in.readString());
            // The cast expects the value read to have been written from a DialMode field; the
            // DialMode class loader is used to resolve it.
            pPPoEAccount.setDialMode((DialMode) in.readValue(DialMode.class.getClassLoader()));
            pPPoEAccount.setIdleTime(in.readInt());
            return pPPoEAccount;
        }

        @Override
        public PPPoEAccount[] newArray(int size) {
            return new PPPoEAccount[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wanName);
        dest.writeString(account);
        dest.writeString(password);
        dest.writeValue(dialMode);
        dest.writeInt(idleTime);
    }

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

    public DialMode getDialMode() {
        return dialMode;
    }

    public void setDialMode(DialMode dialMode) {
        this.dialMode = dialMode;
    }

    public int getIdleTime() {
        return idleTime;
    }

    /**
     * There is no range check, so zero or a negative number is stored as passed.
     */
    public void setIdleTime(int idleTime) {
        this.idleTime = idleTime;
    }

    public String getWanName() {
        return wanName;
    }

    public void setWanName(String wanName) {
        this.wanName = wanName;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
}
