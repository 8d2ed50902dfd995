/*
 * A family record that can be passed between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must read and write fields in the same order. Each nullable Long is
 * preceded by a presence byte, 0 for null and 1 for a value. getReplaceAddress strips the first
 * placeholder marker from the stored address.
 */
package com.fenvato.smarthome.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class EFamily implements Parcelable {
    public static final String REPLACE_ADDRESS_CODE = "---";

    public Long id;

    public String familyCode;

    public String name;

    public String address;

    public String gps;

    public String gatewayId;

    public String gatewayToken;

    public String gatewayStatus;

    public String operatorCode;

    public String remark;

    public Long createTime;

    public Long updateTime;

    public Long adminUserId;

    public EFamily() {
    }

    /**
     * Must mirror writeToParcel field for field; reordering either side shifts every later value.
     */
    protected EFamily(Parcel in) {
        // A 0 byte means the Long was null and no long follows; for example, id 7 is written as
        // byte 1 then 7.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        familyCode = in.readString();
        name = in.readString();
        address = in.readString();
        gps = in.readString();
        gatewayId = in.readString();
        gatewayToken = in.readString();
        gatewayStatus = in.readString();
        operatorCode = in.readString();
        remark = in.readString();
        if (in.readByte() == 0) {
            createTime = null;
        } else {
            createTime = in.readLong();
        }
        if (in.readByte() == 0) {
            updateTime = null;
        } else {
            updateTime = in.readLong();
        }
        if (in.readByte() == 0) {
            adminUserId = null;
        } else {
            adminUserId = in.readLong();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(familyCode);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(gps);
        dest.writeString(gatewayId);
        dest.writeString(gatewayToken);
        dest.writeString(gatewayStatus);
        dest.writeString(operatorCode);
        // After the strings come the three nullable Longs, each with its own presence byte.
        dest.writeString(remark);
        if (createTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(createTime);
        }
        if (updateTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(updateTime);
        }
        if (adminUserId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(adminUserId);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * 去除地址中首个替换码后的字符串
     */
    public String getReplaceAddress() {
        // replaceFirst takes a regex, but "---" has no special characters, so "A---B---C" becomes
        // "AB---C". A null or empty address is returned unchanged.
        if (!TextUtils.isEmpty(address)) {
            return address.replaceFirst(REPLACE_ADDRESS_CODE, "");
        }
        return address;
    }

    /**
     * Android uses this creator to rebuild instances through the Parcel constructor.
     */
    public static final Creator<EFamily> CREATOR = new Creator<EFamily>() {
        @Override
        public EFamily createFromParcel(Parcel in) {
            return new EFamily(in);
        }

        @Override
        public EFamily[] newArray(int size) {
            return new EFamily[size];
        }
    };
}
