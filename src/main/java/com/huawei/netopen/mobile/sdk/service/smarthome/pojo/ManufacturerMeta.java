/*
 * Holds a manufacturer's name and title, and copies both through a Parcel as two strings in a
 * fixed order.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Manufacturer meta information
 *
 */
public class ManufacturerMeta implements Parcelable {

    /**
     * Reads name then title, matching writeToParcel.
     */
    public static final Parcelable.Creator<ManufacturerMeta> CREATOR = new Parcelable.Creator<ManufacturerMeta>() {
        @Override
        public ManufacturerMeta createFromParcel(Parcel source) {
            ManufacturerMeta meta = new ManufacturerMeta();
            meta.setName(source.readString());
            meta.setTitle(source.readString());
            return meta;
        }

        @Override
        public ManufacturerMeta[] newArray(int size) {
            return new ManufacturerMeta[size];
        }
    };

    /**
     * These fields are package-private, so code in the same package can set them directly without
     * the setters.
     */
    String name;
    String title;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.title);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
