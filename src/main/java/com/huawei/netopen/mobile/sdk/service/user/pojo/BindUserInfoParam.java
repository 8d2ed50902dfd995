/*
 * Bundles the account, security code, session id and bind type for a user-binding request and
 * moves them through an Android Parcel. The three strings are written first and the BindType last
 * with writeValue. CREATOR reads them back in that order and casts the last value to BindType.
 * Adding a field means adding it at the same position in both writeToParcel and createFromParcel.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 绑定用户参数实体类
 */
public class BindUserInfoParam implements Parcelable {
    /**
     * 绑定类型-用户名
     */
    private String account;

    /**
     * 账号验证码、手机验证码、邮箱验证码
     */
    private String securityCode;

    /**
     * 会话Id
     */
    private String sessionId;

    /**
     * {@link BindType}
     */
    private BindType bindType;

    /**
     * Used by CREATOR before the setters fill the fields.
     */
    public BindUserInfoParam() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.account);
        dest.writeString(this.securityCode);
        dest.writeString(this.sessionId);
        // writeValue records the value's type along with it, so a null bindType round-trips as
        // null and a non-null one is restored by readValue.
        dest.writeValue(this.bindType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BindUserInfoParam> CREATOR = new Creator<BindUserInfoParam>() {
        @Override
        public BindUserInfoParam createFromParcel(Parcel in) {
            BindUserInfoParam bindUserInfoParam = new BindUserInfoParam();
            bindUserInfoParam.setAccount(in.readString());
            bindUserInfoParam.setSecurityCode(in.readString());
            bindUserInfoParam.setSessionId(in.readString());
            bindUserInfoParam.setBindType((BindType) in.readValue(BindType.class.getClassLoader()));
            return bindUserInfoParam;
        }

        @Override
        public BindUserInfoParam[] newArray(int size) {
            return new BindUserInfoParam[size];
        }
    };

    public String getAccount() {
        return account;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public BindType getBindType() {
        return bindType;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setBindType(BindType bindType) {
        this.bindType = bindType;
    }
}
