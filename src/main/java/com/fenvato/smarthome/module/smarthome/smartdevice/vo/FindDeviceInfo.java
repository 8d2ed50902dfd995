/*
 * Carries one discovered smart-home device between screens as a Parcelable: string fields that
 * describe it, the ProductMeta it maps to, and whether adding it needs a password. Apart from the
 * Parcel code, the class is plain getters and setters with no validation, so any field may be
 * null. writeToParcel and the Parcel constructor must handle the fields in exactly the same order,
 * which is not the declaration order. CREATOR connects that constructor to Android's unparcelling.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;

public class FindDeviceInfo implements Parcelable {
    /**
     * The literal value "COMMON" blanks the brand label in the device list; any other value, null
     * included, shows displayManufacturer.
     */
    private String brand;
    private String brandResource;
    private String capabilities;
    private String catalogKey;
    private String catalogName;
    private String displayBrand;
    /**
     * Text shown as the brand label in device rows whose brand is not "COMMON".
     */
    private String displayManufacturer;
    private String controlEntry;
    /**
     * For a WebCamera, a blank value sends the add flow straight to the add screen even when
     * needPassword is true.
     */
    private String devicePasswordEntry;
    private String deviceTypeResource;
    /**
     * Text shown as the row title in the device list.
     */
    private String displayName;
    private String driverVersion;
    /**
     * Image path for the device row, where null shows the grey unknown-device image.
     */
    private String icon;
    private String mac;
    private String managePlugin;
    private String manufacturer;
    private String name;
    private String offlineIconPath;
    private String onLineIconPath;
    private String roomId;
    private String roomName;
    private String sn;
    private String state;
    private String status;
    private String statusEntry;
    private String statusInfo;
    /**
     * The value "WebCamera" selects the password-aware add flow, and every other value goes
     * straight to the add screen.
     */
    private String typeName;
    /**
     * Parcelled through its own Parcelable implementation after all the strings, and a null value
     * comes back as null.
     */
    private ProductMeta productMeta;

    public ProductMeta getProductMeta() {
        return productMeta;
    }

    public void setProductMeta(ProductMeta productMeta) {
        this.productMeta = productMeta;
    }

    /**
     * Although declared below the accessors, this flag is still parcelled, as one byte after
     * productMeta, and it defaults to false.
     */
    private boolean needPassword;

    public boolean isNeedPassword() {
        return needPassword;
    }

    public void setNeedPassword(boolean needPassword) {
        this.needPassword = needPassword;
    }

    public FindDeviceInfo() {
    }

    /**
     * Sets only these five fields, so the others stay null and needPassword stays false until
     * their setters run.
     */
    public FindDeviceInfo(String name, String sn, String managePlugin, String brand, String status) {
        this.name = name;
        this.sn = sn;
        this.managePlugin = managePlugin;
        this.brand = brand;
        this.status = status;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrandResource() {
        return brandResource;
    }

    public void setBrandResource(String brandResource) {
        this.brandResource = brandResource;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public String getCatalogKey() {
        return catalogKey;
    }

    public void setCatalogKey(String catalogKey) {
        this.catalogKey = catalogKey;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public String getControlEntry() {
        return controlEntry;
    }

    public void setControlEntry(String controlEntry) {
        this.controlEntry = controlEntry;
    }

    public String getDevicePasswordEntry() {
        return devicePasswordEntry;
    }

    public void setDevicePasswordEntry(String devicePasswordEntry) {
        this.devicePasswordEntry = devicePasswordEntry;
    }

    public String getDeviceTypeResource() {
        return deviceTypeResource;
    }

    public void setDeviceTypeResource(String deviceTypeResource) {
        this.deviceTypeResource = deviceTypeResource;
    }

    public String getDisplayBrand() {
        return displayBrand;
    }

    public void setDisplayBrand(String displayBrand) {
        this.displayBrand = displayBrand;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDriverVersion() {
        return driverVersion;
    }

    public void setDriverVersion(String driverVersion) {
        this.driverVersion = driverVersion;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getManagePlugin() {
        return managePlugin;
    }

    public void setManagePlugin(String managePlugin) {
        this.managePlugin = managePlugin;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOfflineIconPath() {
        return offlineIconPath;
    }

    public void setOfflineIconPath(String offlineIconPath) {
        this.offlineIconPath = offlineIconPath;
    }

    public String getOnLineIconPath() {
        return onLineIconPath;
    }

    public void setOnLineIconPath(String onLineIconPath) {
        this.onLineIconPath = onLineIconPath;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusEntry() {
        return statusEntry;
    }

    public void setStatusEntry(String statusEntry) {
        this.statusEntry = statusEntry;
    }

    public String getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getDisplayManufacturer() {
        return displayManufacturer;
    }

    public void setDisplayManufacturer(String displayManufacturer) {
        this.displayManufacturer = displayManufacturer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings are written first in this fixed order, nulls included, since writeString accepts
        // null, and displayManufacturer comes right after manufacturer rather than at its declared
        // position.
        dest.writeString(this.brand);
        dest.writeString(this.brandResource);
        dest.writeString(this.capabilities);
        dest.writeString(this.catalogKey);
        dest.writeString(this.catalogName);
        dest.writeString(this.controlEntry);
        dest.writeString(this.devicePasswordEntry);
        dest.writeString(this.deviceTypeResource);
        dest.writeString(this.displayBrand);
        dest.writeString(this.displayName);
        dest.writeString(this.driverVersion);
        dest.writeString(this.icon);
        dest.writeString(this.mac);
        dest.writeString(this.managePlugin);
        dest.writeString(this.manufacturer);
        dest.writeString(this.displayManufacturer);
        dest.writeString(this.name);
        dest.writeString(this.offlineIconPath);
        dest.writeString(this.onLineIconPath);
        dest.writeString(this.roomId);
        dest.writeString(this.roomName);
        dest.writeString(this.sn);
        dest.writeString(this.state);
        dest.writeString(this.status);
        dest.writeString(this.statusEntry);
        dest.writeString(this.statusInfo);
        dest.writeString(this.typeName);
        // Passing flags on gives productMeta's own writer the same write context.
        dest.writeParcelable(this.productMeta, flags);
        // Written as 1 for true and 0 for false, and read back as true for any non-zero byte.
        dest.writeByte(this.needPassword ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the writer's order, and since nearly all values are strings, a mismatch would put
     * each later value into the wrong field without any error.
     */
    protected FindDeviceInfo(Parcel in) {
        this.brand = in.readString();
        this.brandResource = in.readString();
        this.capabilities = in.readString();
        this.catalogKey = in.readString();
        this.catalogName = in.readString();
        this.controlEntry = in.readString();
        this.devicePasswordEntry = in.readString();
        this.deviceTypeResource = in.readString();
        this.displayBrand = in.readString();
        this.displayName = in.readString();
        this.driverVersion = in.readString();
        this.icon = in.readString();
        this.mac = in.readString();
        this.managePlugin = in.readString();
        this.manufacturer = in.readString();
        this.displayManufacturer = in.readString();
        this.name = in.readString();
        this.offlineIconPath = in.readString();
        this.onLineIconPath = in.readString();
        this.roomId = in.readString();
        this.roomName = in.readString();
        this.sn = in.readString();
        this.state = in.readString();
        this.status = in.readString();
        this.statusEntry = in.readString();
        this.statusInfo = in.readString();
        this.typeName = in.readString();
        // The ProductMeta class loader is passed so the parcel can create that SDK class when
        // rebuilding it.
        this.productMeta = in.readParcelable(ProductMeta.class.getClassLoader());
        this.needPassword = in.readByte() != 0;
    }

    /**
     * Android finds this public static field by name when it rebuilds instances, for example from
     * an intent extra such as "newDevice".
     */
    public static final Parcelable.Creator<FindDeviceInfo> CREATOR = new Parcelable.Creator<FindDeviceInfo>() {
        @Override
        public FindDeviceInfo createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which reads every field in the written
            // order.
            return new FindDeviceInfo(source);
        }

        @Override
        public FindDeviceInfo[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null, for Parcel code
            // that reads arrays of this type.
            return new FindDeviceInfo[size];
        }
    };
}
