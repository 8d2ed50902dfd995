/*
 * Holds a member account, nickname, family id and a UserNameTpye for joining a family, and extends
 * ReplaceGatewayParam. writeToParcel writes this class's three strings, then the UserNameTpye
 * value. CREATOR passes the parcel to the protected constructor, which reads them back in that
 * order.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 自定义实体类
 */
public class JoinFamilyParam extends ReplaceGatewayParam implements Parcelable {
    /**
     * 子用户账号
     */
    private String account;

    /**
     * 用户昵称
     */
    private String nickName;

    /**
     * 家庭ID
     */
    private String familyId;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public UserNameTpye getUserNameTpye() {
        return userNameTpye;
    }

    public void setUserNameTpye(UserNameTpye userNameTpye) {
        this.userNameTpye = userNameTpye;
    }

    /**
     * Declared after its accessors, yet it is still written and read last in the parcel.
     */
    private UserNameTpye userNameTpye;

    /**
     * Public no-argument constructor for building the object in code before setting its fields.
     */
    public JoinFamilyParam() {

    }

    /**
     * Reads account, nickName, familyId and userNameTpye in the order writeToParcel writes them.
     */
    protected JoinFamilyParam(Parcel in) {
        this.account = in.readString();
        this.nickName = in.readString();
        this.familyId = in.readString();
        this.userNameTpye = (UserNameTpye) in.readValue(UserNameTpye.class.getClassLoader());
    }

    public static final Creator<JoinFamilyParam> CREATOR = new Creator<JoinFamilyParam>() {
        @Override
        public JoinFamilyParam createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor so the read order lives in one place.
            return new JoinFamilyParam(in);
        }

        @Override
        public JoinFamilyParam[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new JoinFamilyParam[size];
        }
    };

    /**
     * The parcel layout is three strings: account, nickName, familyId, followed by userNameTpye.
     * The Parcel constructor must read the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.account);
        dest.writeString(this.nickName);
        dest.writeString(this.familyId);
        dest.writeValue(this.userNameTpye);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
