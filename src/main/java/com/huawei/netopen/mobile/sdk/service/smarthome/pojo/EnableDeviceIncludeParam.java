/*
 * Holds the manufacturer, brand and product name used as parameters when device inclusion is
 * enabled, and passes them through a Parcel as three strings. The creator reads the strings in the
 * same order that writeToParcel writes them, so the three fields stay in step only while both
 * lists match.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Verify open network enterprise entity
 *
 */
public class EnableDeviceIncludeParam implements Parcelable {

    /**
     * Reads manufacturer, then brand, then product name, the same order writeToParcel uses.
     */
    public static final Creator<EnableDeviceIncludeParam> CREATOR = new Creator<EnableDeviceIncludeParam>() {

        @Override
        public EnableDeviceIncludeParam createFromParcel(Parcel source) {
            EnableDeviceIncludeParam param = new EnableDeviceIncludeParam();

            param.setManufacturer(source.readString());
            param.setBrand(source.readString());
            param.setProductName(source.readString());

            return param;
        }

        @Override
        public EnableDeviceIncludeParam[] newArray(int size) {
            return new EnableDeviceIncludeParam[size];
        }
    };

    /**
     * These three strings start out null; nothing here checks for empty or missing values.
     */
    private String manufacturer;

    private String brand;

    private String productName;

    public String getManufacturer() {
        return this.manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getBrand() {
        return this.brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getProductName() {
        return this.productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Changing this order without changing the creator would swap the strings when they are read
     * back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.manufacturer);
        dest.writeString(this.brand);
        dest.writeString(this.productName);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
