/*
 * Holds a phone number and an email address, and carries them through a parcel as two strings,
 * phone first. VerifyCodeInfo extends this class and calls this writeToParcel after writing its
 * own session ID, so that subclass depends on this order too.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * UserAnonymousBindInfo
 *
 */
public class UserAnonymousBindInfo implements Parcelable {

    /**
     * 手机号
     */
    private String phone;

    /**
     * 邮箱
     */
    private String email;

    /**
     * Reads phone and then email, mirroring writeToParcel; the result is a plain
     * UserAnonymousBindInfo, never a subclass.
     */
    public static final Parcelable.Creator<UserAnonymousBindInfo> CREATOR = new Parcelable.Creator<UserAnonymousBindInfo>() {
        @Override
        public UserAnonymousBindInfo createFromParcel(
                Parcel parcel) {
            UserAnonymousBindInfo info = new UserAnonymousBindInfo();
            info.setPhone(parcel.readString());
            info.setEmail(parcel.readString());
            return info;
        }

        @Override
        public UserAnonymousBindInfo[] newArray(int i) {
            return new UserAnonymousBindInfo[i];
        }
    };

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Writes only these two fields; a subclass that adds fields writes them itself around this
     * call.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(phone);
        parcel.writeString(email);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
