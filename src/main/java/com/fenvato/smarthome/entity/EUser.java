/*
 * A user profile that can be passed as a Parcelable, with helpers for the id string, display name
 * and admin check. The Parcel constructor must read the same fields in the same order that
 * writeToParcel writes them. The nullable id is preceded by a presence byte; every other field is
 * a string.
 */
package com.fenvato.smarthome.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.utils.ResourceUtils;

public class EUser implements Parcelable {

    public Long id;
    public String nickName;
    public String userName;
    public String password;
    public String mobilePhone;
    public String email;
    public String sex;
    public String icon;
    public String signature;
    public String gps;
    public String isShareGps;
    public String remark;
    public String operatorsId;
    public String createTime;
    public String updateTime;
    public String type;
    public String joinFamilyTime;
    public String remarkOfFamily;

    public EUser() {

    }

    protected EUser(Parcel in) {
        // A 0 byte means the id was null; otherwise a long follows.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        nickName = in.readString();
        userName = in.readString();
        // The password travels with the parcel like every other field.
        password = in.readString();
        mobilePhone = in.readString();
        email = in.readString();
        sex = in.readString();
        icon = in.readString();
        signature = in.readString();
        gps = in.readString();
        isShareGps = in.readString();
        remark = in.readString();
        operatorsId = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        type = in.readString();
        joinFamilyTime = in.readString();
        remarkOfFamily = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(nickName);
        dest.writeString(userName);
        dest.writeString(password);
        dest.writeString(mobilePhone);
        dest.writeString(email);
        dest.writeString(sex);
        dest.writeString(icon);
        dest.writeString(signature);
        dest.writeString(gps);
        dest.writeString(isShareGps);
        dest.writeString(remark);
        dest.writeString(operatorsId);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeString(type);
        dest.writeString(joinFamilyTime);
        dest.writeString(remarkOfFamily);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EUser> CREATOR = new Creator<EUser>() {
        @Override
        public EUser createFromParcel(Parcel in) {
            return new EUser(in);
        }

        @Override
        public EUser[] newArray(int size) {
            return new EUser[size];
        }
    };

    /**
     * A null id yields "". Id 42 gives "42".
     */
    public String getUserId() {
        return id == null ? "" : id + "";
    }

    public String getNickName() {
        // A null or empty nickname falls back to a localized placeholder string.
        return TextUtils.isEmpty(nickName)
                ? ResourceUtils.getString2(R.string.un_settting) : nickName;
    }

    public boolean isAdmin() {
        // Only a type of exactly "1" is treated as admin; null or any other value is not.
        return "1".equals(type);
    }
}
