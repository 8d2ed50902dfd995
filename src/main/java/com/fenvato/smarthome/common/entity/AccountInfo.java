/*
 * Holds one account's profile fields and lets Android pass it between components as a Parcelable.
 * writeToParcel writes eight strings, then two booleans as bytes, then one int. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two lists must
 * always change together. Only account has a getter, while toString prints every field.
 */
package com.fenvato.smarthome.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountInfo implements Parcelable {

    private String account; //账号
    private String nickname; //昵称
    private String remark; //备注
    private String photo; //用户头像url
    private String photoMd5; //用户头像MD5
    private String phoneNum; //绑定的手机
    private String email; //绑定的邮箱
    private String userAccount; //用户账号
    private boolean isJonined; //是否已加入家庭
    private boolean bAdmin; //是否是管理员
    private int type;

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A Parcel carries no field names,
     * so reordering either side shifts every later value into the wrong field.
     */
    protected AccountInfo(Parcel in) {
        account = in.readString();
        nickname = in.readString();
        remark = in.readString();
        photo = in.readString();
        photoMd5 = in.readString();
        phoneNum = in.readString();
        email = in.readString();
        userAccount = in.readString();
        // Each boolean travels as one byte: writeToParcel stores 1 for true and 0 for false, and
        // any nonzero byte reads back as true.
        isJonined = in.readByte() != 0;
        bAdmin = in.readByte() != 0;
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(nickname);
        dest.writeString(remark);
        dest.writeString(photo);
        dest.writeString(photoMd5);
        dest.writeString(phoneNum);
        dest.writeString(email);
        dest.writeString(userAccount);
        dest.writeByte((byte) (isJonined ? 1 : 0));
        dest.writeByte((byte) (bAdmin ? 1 : 0));
        dest.writeInt(type);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    /**
     * With this constructor every field starts as null, false or 0, because no setters are
     * declared here.
     */
    public AccountInfo() {
    }

    public String getAccount() {
        return account;
    }

    @Override
    public String toString() {
        return "AccountInfo [account=" + account + ", nickname=" + nickname + ", remark=" + remark + ", photo=" + photo
                + ", photoMd5=" + photoMd5 + ", phoneNum=" + phoneNum + ", email=" + email + ", userAccount="
                + userAccount + ", isJonined=" + isJonined + ", bAdmin=" + bAdmin + ", type=" + type + "]";
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }
}
