/*
 * Holds the account and bind type for a bind verification-code request. They pass through a parcel
 * as the account string followed by bindType written with writeValue.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取绑定验证码的请求参数
 *
 */
public class VerifyCodeForBindParam implements Parcelable {

    private String account;

    private BindType bindType;

    public VerifyCodeForBindParam() {
    }

    public BindType getBindType() {
        return bindType;
    }

    public void setBindType(BindType bindType) {
        this.bindType = bindType;
    }

    public static final Creator<VerifyCodeForBindParam> CREATOR = new Creator<VerifyCodeForBindParam>() {
        @Override
        public VerifyCodeForBindParam createFromParcel(Parcel parcel) {
            VerifyCodeForBindParam verifyCodeForBindParam = new VerifyCodeForBindParam();
            verifyCodeForBindParam.setAccount(parcel.readString());
            // readValue returns whatever writeValue stored, including null, and the cast to
            // BindType relies on the writer having put a BindType in that slot.
            verifyCodeForBindParam.setBindType((BindType) parcel.readValue(BindType.class.getClassLoader()));
            return verifyCodeForBindParam;
        }

        @Override
        public VerifyCodeForBindParam[] newArray(int i) {
            return new VerifyCodeForBindParam[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(account);
        // writeValue adds a type tag, so a null bindType is allowed and reads back as null; it
        // must stay after account to match CREATOR.
        parcel.writeValue(bindType);
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }


}
