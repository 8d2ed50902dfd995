/*
 * Gathers the inputs of a password-recovery request: the recovery type, a session id, the account,
 * the new password and a verification code. writeToParcel writes the FindType first through
 * writeValue and then the four strings. CREATOR reads them in that same order and casts the first
 * value back to FindType. The object holds the values as given and checks none of them.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 找回参数实体类
 */
public class FindPwdParam implements Parcelable {
    /**
     * 找回密码类型
     */
    private FindType findType;

    /**
     * 会话Id
     */
    private String sessionId;

    /**
     * 账号
     */
    private String account;

    /**
     *  新密码
     */
    private String newPassword;

    /**
     * 验证码
     */
    private String securityCode;

    /**
     * 默认构造函数
     */
    public FindPwdParam(){

    }

    public FindType getFindType() {
        return findType;
    }

    public void setFindType(FindType findType) {
        this.findType = findType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum is written first and through writeValue, which also encodes null, so a missing
        // findType reads back as null.
        dest.writeValue(this.findType);
        dest.writeString(this.sessionId);
        dest.writeString(this.account);
        dest.writeString(this.newPassword);
        dest.writeString(this.securityCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FindPwdParam> CREATOR = new Creator<FindPwdParam>() {
        @Override
        public FindPwdParam createFromParcel(Parcel in) {
            // Uses the no-argument constructor, then fills each field through its setter in write
            // order.
            FindPwdParam findPwdParam = new FindPwdParam();
            findPwdParam.setFindType((FindType) in.readValue(FindType.class.getClassLoader()));
            findPwdParam.setSessionId(in.readString());
            findPwdParam.setAccount(in.readString());
            findPwdParam.setNewPassword(in.readString());
            findPwdParam.setSecurityCode(in.readString());
            return findPwdParam;
        }

        @Override
        public FindPwdParam[] newArray(int size) {
            // Returns a sized array of null entries.
            return new FindPwdParam[size];
        }
    };

    public String getSessionId() {
        return sessionId;
    }

    public String getAccount() {
        return account;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }
}
