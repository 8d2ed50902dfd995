/*
 * Represents a newly found device: its room, serial number, name, manufacturer, brand, product
 * name, whether it needs a password, and its parent's serial number. An instance comes from one of
 * three places: the empty constructor plus setters, a JSON string, or a Parcel. The JSON path and
 * the Parcel path fill the same eight fields, so a new field must be added to the JSON reader, to
 * writeToParcel and to the creator.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searched new device entity class
 *
 */
public class DiscoveredDevice implements Parcelable {

    private static final String TAG = "DiscoveredDevice";
    /**
     * Reads eight values in the same order writeToParcel writes them; the boolean sits between
     * productName and parentDeviceSn as a single byte.
     */
    public static final Creator<DiscoveredDevice> CREATOR = new Creator<DiscoveredDevice>() {
        @Override
        public DiscoveredDevice createFromParcel(Parcel source) {
            DiscoveredDevice device = new DiscoveredDevice();
            device.setRoomId(source.readString());
            device.setSn(source.readString());
            device.setName(source.readString());
            device.setManufacturer(source.readString());
            device.setBrand(source.readString());
            device.setProductName(source.readString());
            // Any non-zero byte counts as true; writeToParcel only writes 1 or 0.
            device.setNeededPassword(source.readByte() != 0);
            device.setParentDeviceSn(source.readString());
            return device;
        }

        @Override
        public DiscoveredDevice[] newArray(int size) {
            return new DiscoveredDevice[size];
        }
    };
    /**
     * Room the device is assigned to; it is filled from the key roomId in the JSON constructor.
     */
    private String roomId;

    /**
     * Device serial number
     */
    private String sn;

    /**
     * Equipment name
     */
    private String name;

    /**
     * Manufacturer
     */
    private String manufacturer;

    /**
     * Brand
     */
    private String brand;

    /**
     * Product name
     */
    private String productName;

    /**
     * Password required or not
     */
    private boolean neededPassword;

    /**
     * parent device SN, for wireless sensor equipment
     */
    private String parentDeviceSn;

    /**
     * Leaves every field null and neededPassword false, for the parcel creator or setters to fill
     * in.
     */
    public DiscoveredDevice() {
    }

    /**
     * Parses a JSON object string and reads each field by key with the opt methods. A missing key
     * gives an empty string, or false for neededPassword, rather than an exception.
     */
    public DiscoveredDevice(String jsonStr) {
        // Only the JSONObject constructor can throw here; the opt calls after it do not.
        try {
            JSONObject json = new JSONObject(jsonStr);
            this.roomId = json.optString("roomId");
            this.sn = json.optString("sn");
            this.name = json.optString("name");
            this.manufacturer = json.optString("manufacturer");
            this.brand = json.optString("brand");
            this.productName = json.optString("productName");
            this.neededPassword = json.optBoolean("neededPassword");
            this.parentDeviceSn = json.optString("parentDeviceSn");
        } catch (JSONException e) {
            // On a parse failure, the error is logged and the object is still created, with all
            // fields at their defaults: null strings and false.
            Logger.error(TAG, e + "");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.roomId);
        dest.writeString(this.sn);
        dest.writeString(this.name);
        dest.writeString(this.manufacturer);
        dest.writeString(this.brand);
        dest.writeString(this.productName);
        // Parcel has no boolean write, so true becomes byte 1 and false becomes 0. For example,
        // true is written as 1 and read back as 1 != 0, which gives true.
        dest.writeByte((byte) (this.neededPassword ? 1 : 0));
        dest.writeString(this.parentDeviceSn);
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getManufacturer() {
        return this.manufacturer;
    }

    public String getBrand() {
        return this.brand;
    }

    public String getProductName() {
        return this.productName;
    }

    public boolean isNeededPassword() {
        return this.neededPassword;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setNeededPassword(boolean neededPassword) {
        this.neededPassword = neededPassword;
    }

    public String getSn() {
        return this.sn;
    }

    public String getName() {
        return this.name;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentDeviceSn(String parentDeviceSn) {
        this.parentDeviceSn = parentDeviceSn;
    }

    /**
     * @return parentDeviceSn
     */
    public String getParentDeviceSn() {
        return parentDeviceSn;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
