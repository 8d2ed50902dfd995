/*
 * Carries a registered account, its password and a BindType as a Parcelable value, so the three
 * values can pass between Android components. The no-argument constructor and setters build it,
 * while CREATOR rebuilds it from a Parcel through the protected constructor.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 校验账号密码的参数实体类
 */
public class VerifyPasswordParam implements Parcelable {
    private String registerAccount;

    private String password;

    private BindType bindType;

    public VerifyPasswordParam() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: account, password, then bind
     * type. Changing one order without the other shifts every value.
     */
    protected VerifyPasswordParam(Parcel in) {
        registerAccount = in.readString();
        password = in.readString();
        bindType = (BindType) in.readValue(BindType.class.getClassLoader());
    }

    public static final Creator<VerifyPasswordParam> CREATOR = new Creator<VerifyPasswordParam>() {
        @Override
        public VerifyPasswordParam createFromParcel(Parcel in) {
            return new VerifyPasswordParam(in);
        }

        @Override
        public VerifyPasswordParam[] newArray(int size) {
            return new VerifyPasswordParam[size];
        }
    };

    public String getRegisterAccount() {
        return registerAccount;
    }

    public void setRegisterAccount(String registerAccount) {
        this.registerAccount = registerAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public BindType getBindType() {
        return bindType;
    }

    public void setBindType(BindType bindType) {
        this.bindType = bindType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(registerAccount);
        dest.writeString(password);
        // writeValue records the value's kind with it, which lets readValue, given BindType's
        // class loader, restore the bind type, including null.
        dest.writeValue(bindType);
    }
}
