/*
 * Holds a user's account, head-portrait MD5, nickname, phone, email, account ID and
 * default-account flag, and carries them through a parcel as seven strings. The flag is encoded as
 * the string 1 or 0. The field order in writeToParcel and CREATOR must match exactly.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户信息JavaBean
 *
 */
public class UserInfo implements Parcelable {

    private String userAccount;

    private String headPortraitMd5;

    private String nickname;

    private String phone;

    private String email;

    private String accountId;

    private boolean defaultAccount;

    public boolean isDefaultAccount() {
        return defaultAccount;
    }

    public void setDefaultAccount(boolean defaultAccount) {
        this.defaultAccount = defaultAccount;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {

        @Override
        public UserInfo createFromParcel(Parcel parcel) {

            // Reads the seven strings in the order writeToParcel wrote them. accountId comes last,
            // after the flag, so a new field must be added at the same position on both sides.
            UserInfo userInfo = new UserInfo();
            userInfo.setUserAccount(parcel.readString());
            userInfo.setHeadPortraitMd5(parcel.readString());
            userInfo.setNickname(parcel.readString());
            userInfo.setPhone(parcel.readString());
            userInfo.setEmail(parcel.readString());
            // Only the exact string "1" gives true; "0", null or any other value gives false.
            userInfo.setDefaultAccount("1".equals(parcel.readString()));
            userInfo.setAccountId(parcel.readString());

            return userInfo;
        }

        @Override
        public UserInfo[] newArray(int i) {
            return new UserInfo[i];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(userAccount);
        parcel.writeString(headPortraitMd5);
        parcel.writeString(nickname);
        parcel.writeString(phone);
        parcel.writeString(email);
        // Writing the flag as a string means every slot is read with readString, which is what
        // CREATOR expects.
        parcel.writeString(defaultAccount ? "1" : "0");
        parcel.writeString(accountId);
    }

    public String getHeadPortraitMd5() {
        return headPortraitMd5;
    }

    public void setHeadPortraitMd5(String headPortraitMd5) {
        this.headPortraitMd5 = headPortraitMd5;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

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

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
