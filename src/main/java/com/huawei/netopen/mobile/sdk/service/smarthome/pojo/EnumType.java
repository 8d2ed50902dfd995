/*
 * Holds one named enumeration entry with a display title, and parcels it as two strings: name,
 * then title.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Enum type entity
 *
 */
public class EnumType implements Parcelable {

    /**
     * Reads name before title to match writeToParcel; both may come back null if they were null
     * when written.
     */
    public static final Creator<EnumType> CREATOR = new Creator<EnumType>() {
        @Override
        public EnumType createFromParcel(Parcel source) {
            EnumType enumType = new EnumType();
            enumType.setName(source.readString());
            enumType.setTitle(source.readString());

            return enumType;
        }

        @Override
        public EnumType[] newArray(int size) {
            return new EnumType[size];
        }
    };

    private String name;

    private String title;

    /**
     * Writes the two strings in the order the creator expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.title);
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
