/*
 * Reports whether a user is logged in on this phone along with that user's LoginInfo. It parcels
 * the inherited success flag as a byte followed by the LoginInfo as a typed value.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 用户是否已在当前手机登录返回结果
 */
public class IsLoginedResult extends BaseResult implements Parcelable {
    /**
     * 当前手机登录的用户信息
     */
    private LoginInfo loginInfo;

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(isSuccess() ? (byte) 1 : (byte) 0);
        dest.writeValue(this.loginInfo);
    }

    public static final Creator<IsLoginedResult> CREATOR = new Creator<IsLoginedResult>() {
        @Override
        public IsLoginedResult createFromParcel(Parcel in) {
            IsLoginedResult isLoginedResult = new IsLoginedResult();
            // Any nonzero byte counts as success, while writeToParcel only ever writes 1 or 0. The
            // LoginInfo is read second, matching the write order.
            isLoginedResult.setSuccess(0 != in.readByte());
            isLoginedResult.setLoginInfo((LoginInfo) in.
                    readValue(LoginInfo.class.getClassLoader()));
            return isLoginedResult;
        }

        @Override
        public IsLoginedResult[] newArray(int size) {
            return new IsLoginedResult[size];
        }
    };
}
