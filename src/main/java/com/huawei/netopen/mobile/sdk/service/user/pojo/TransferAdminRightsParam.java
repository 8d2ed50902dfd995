/*
 * Carries the session ID, verification code and receiving account for an admin-rights transfer,
 * and passes them through Android parcels as three strings in the order sessionId, verifyCode,
 * accountId.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * TransferAdminRightsParam
 *
 */
public class TransferAdminRightsParam implements Parcelable {
    /**
     * 验证码会话ID
     */
    private String sessionId;

    /**
     * 转移管理员权限的验证码
     */
    private String verifyCode;

    /**
     * 接受者账号
     */
    private String accountId;

    public TransferAdminRightsParam() {
    }

    /**
     * Reads the three strings in the same order writeToParcel writes them; CREATOR builds every
     * instance through this constructor, so the two must change together.
     */
    protected TransferAdminRightsParam(Parcel in) {
        sessionId = in.readString();
        verifyCode = in.readString();
        accountId = in.readString();
    }

    public static final Creator<TransferAdminRightsParam> CREATOR = new Creator<TransferAdminRightsParam>() {
        @Override
        public TransferAdminRightsParam createFromParcel(Parcel in) {
            return new TransferAdminRightsParam(in);
        }

        @Override
        public TransferAdminRightsParam[] newArray(int size) {
            return new TransferAdminRightsParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written as null strings and come back as null from readString, so an
        // unset value survives the round trip.
        dest.writeString(sessionId);
        dest.writeString(verifyCode);
        dest.writeString(accountId);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
