/*
 * Carries an account name and its AccountType for a verification-code request, and parcels them as
 * a string followed by a typed value. CREATOR reads the same two items in the same order and casts
 * the second back to AccountType.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonVerifyCodeParam implements Parcelable {
    /**
     * 绑定用户名
     */
    private String account;


    /**
     * 大后台校验类型
     */
    private AccountType accountType;

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.account);
        // The enum goes through writeValue, which stores it as a serializable value, so the
        // constant itself is restored rather than its getValue code.
        dest.writeValue(this.accountType);
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommonVerifyCodeParam> CREATOR = new Creator<CommonVerifyCodeParam>() {
        @Override
        public CommonVerifyCodeParam createFromParcel(Parcel source) {
            CommonVerifyCodeParam param = new CommonVerifyCodeParam();
            param.setAccount(source.readString());
            param.setAccountType((AccountType)source.readValue(AccountType.class.getClassLoader()));
            return param;
        }

        @Override
        public CommonVerifyCodeParam[] newArray(int size) {
            return new CommonVerifyCodeParam[size];
        }
    };
}
