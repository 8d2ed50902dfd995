/*
 * Holds the send type, find type and account for a password-recovery verification-code request. It
 * is parceled as sendType and findType through writeValue, then account as a string, and CREATOR
 * reads them back in that order.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取验证码参数
 *
 */
public class VerifyCodeForFindpwdParam implements Parcelable {

    /**
     * 发送方式
     */
    private SendType sendType;

    /**
     * 找回密码类型
     */
    private FindType findType;

    /**
     * 账号
     */
    private String account;

    public VerifyCodeForFindpwdParam() {
    }

    public SendType getSendType() {
        return sendType;
    }

    public void setSendType(SendType sendType) {
        this.sendType = sendType;
    }

    public FindType getFindType() {
        return findType;
    }

    public void setFindType(FindType findType) {
        this.findType = findType;
    }

    public static final Creator<VerifyCodeForFindpwdParam> CREATOR = new Creator<VerifyCodeForFindpwdParam>() {
        @Override
        public VerifyCodeForFindpwdParam createFromParcel(Parcel parcel) {
            VerifyCodeForFindpwdParam verifyCodeForFindpwdParam = new VerifyCodeForFindpwdParam();
            // Each readValue returns the object stored in that slot, null included, and casts it
            // to the type the writer put there; reading findType before sendType would mix the two
            // fields up or make the cast fail.
            verifyCodeForFindpwdParam.setSendType((SendType) parcel.readValue(SendType.class.getClassLoader()));
            verifyCodeForFindpwdParam.setFindType((FindType) parcel.readValue(FindType.class.getClassLoader()));
            verifyCodeForFindpwdParam.setAccount(parcel.readString());
            return verifyCodeForFindpwdParam;
        }

        @Override
        public VerifyCodeForFindpwdParam[] newArray(int i) {
            return new VerifyCodeForFindpwdParam[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeValue tags each value with its type, so either field may be null; account goes last
        // as a plain string.
        parcel.writeValue(sendType);
        parcel.writeValue(findType);
        parcel.writeString(account);
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
