/*
 * Extends MemberInfo with its own parcel format but adds no fields. writeToParcel goes through the
 * inherited getters, and the CREATOR rebuilds an instance through the inherited setters. Its
 * sequence puts the account ID before the last login date, the reverse of MemberInfo's, so a
 * parcel written by one class cannot be read by the other's CREATOR.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * 网关绑定的家庭成员列表信息
 *
 */
public class MemberFullInfo extends MemberInfo implements Parcelable {
    /**
     * 创建Parcelable.creator()
     */
    public static final Parcelable.Creator<MemberFullInfo> CREATOR = new Parcelable.Creator<MemberFullInfo>() {

        /**
         * 将参数赋值到实体中
         *
         * @param in Parcel
         * @return 完整家庭成员信息
         */
        @Override
        public MemberFullInfo createFromParcel(Parcel in) {
            MemberFullInfo object = new MemberFullInfo();
            object.setUserAccount(in.readString());
            // The admin and default flags travel as the strings "1" and "0". "1".equals also
            // yields false when the string read is null.
            object.setIfAdmin("1".equals(in.readString()));
            object.setUserHeadPortraitMd5(in.readString());
            object.setNickname(in.readString());
            object.setComment(in.readString());
            object.setPhone(in.readString());
            object.setEmail(in.readString());
            object.setDefaultAccount("1".equals(in.readString()));
            object.setAccountId(in.readString());
            // A null date read here leaves the field null, since setLastLoginDate ignores null.
            object.setLastLoginDate((Date) in.readValue(Date.class.getClassLoader()));
            return object;
        }

        /**
         * 创建不同长度的 MemberFullInfo 数组
         *
         * @param size int
         * @return 不同长度的 MemberFullInfo 数组
         */
        @Override
        public MemberFullInfo[] newArray(int size) {
            return new MemberFullInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getUserAccount());
        dest.writeString(isAdminAccount() ? "1" : "0");
        dest.writeString(getUserHeadPortraitMd5());
        dest.writeString(getNickname());
        dest.writeString(getComment());
        dest.writeString(getPhone());
        dest.writeString(getEmail());
        dest.writeString(isDefaultAccount() ? "1" : "0");
        dest.writeString(getAccountId());
        // getLastLoginDate hands back a copy, so the parcel receives the date value and not the
        // stored object.
        dest.writeValue(getLastLoginDate());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
