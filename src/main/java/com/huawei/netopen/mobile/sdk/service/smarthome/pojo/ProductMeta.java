/*
 * Describes one device product: type name, title, driver software version, online and offline icon
 * paths, catalog, brand and manufacturer names with their resource paths, a password entry and a
 * list of class strings. It moves through an Android Parcel. writeToParcel writes the twelve
 * strings and then the list, and CREATOR reads them back in that same order into a fresh instance.
 * Adding a field means editing both sides at the same position.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ProductMeta implements Parcelable {
    /**
     * Each setter call consumes the next value in the parcel, so the call order here is the wire
     * format and must match writeToParcel.
     */
    public static final Parcelable.Creator<ProductMeta> CREATOR = new Parcelable.Creator<ProductMeta>() {
        @Override
        public final ProductMeta createFromParcel(Parcel source) {
            ProductMeta productMeta = new ProductMeta();
            productMeta.setName(source.readString());
            productMeta.setTitle(source.readString());
            productMeta.setDriverSoftwareVersion(source.readString());
            productMeta.setOnlineIconPath(source.readString());
            productMeta.setOfflineIconPath(source.readString());
            productMeta.setCatalog(source.readString());
            productMeta.setCatalogResource(source.readString());
            productMeta.setBrand(source.readString());
            productMeta.setBrandResource(source.readString());
            productMeta.setManufacturer(source.readString());
            productMeta.setManufacturerResource(source.readString());
            productMeta.setPasswordEntry(source.readString());
            // A new list is always created and passed to setClasses, so classes is never null
            // after reading, even if it was null when written.
            List<String> classList = new ArrayList<>();
            // The strings are appended to classList in the order writeList wrote them.
            source.readList(classList, List.class.getClassLoader());
            productMeta.setClasses(classList);
            return productMeta;
        }

        @Override
        public final ProductMeta[] newArray(int size) {
            return new ProductMeta[size];
        }
    };
    /**
     * 设备类型
     */
    private String name;
    /**
     * 设备标题
     */
    private String title;
    /**
     * 设备驱动的软件版本
     */
    private String driverSoftwareVersion;
    /**
     * 设备在线图标路径
     */
    private String onlineIconPath;
    /**
     * 设备离线图标路径
     */
    private String offlineIconPath;
    /**
     * 设备种类
     */
    private String catalog;
    /**
     * 设备种类图标路径
     */
    private String catalogResource;
    /**
     * 品牌名称
     */
    private String brand;
    /**
     * 品牌图标路径
     */
    private String brandResource;
    /**
     * 制造商名称
     */
    private String manufacturer;
    /**
     * 制造商图标路径
     */
    private String manufacturerResource;
    /**
     * 密码填写入口
     */
    private String passwordEntry;
    /**
     * 连接方式
     */
    private List<String> classes;

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     * setClasses likewise keeps the caller's list.
     */
    public List<String> getClasses() {
        return classes;
    }

    public void setClasses(List<String> classes) {
        this.classes = classes;
    }

    public String getDriverSoftwareVersion() {
        return driverSoftwareVersion;
    }

    public void setDriverSoftwareVersion(String driverSoftwareVersion) {
        this.driverSoftwareVersion = driverSoftwareVersion;
    }

    /**
     * Returns 0 because writeToParcel flattens only strings and a list, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.driverSoftwareVersion);
        dest.writeString(this.onlineIconPath);
        dest.writeString(this.offlineIconPath);
        dest.writeString(this.catalog);
        dest.writeString(this.catalogResource);
        dest.writeString(this.brand);
        dest.writeString(this.brandResource);
        dest.writeString(this.manufacturer);
        dest.writeString(this.manufacturerResource);
        dest.writeString(this.passwordEntry);
        dest.writeList(classes);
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

    public String getOnlineIconPath() {
        return onlineIconPath;
    }

    public void setOnlineIconPath(String onlineIconPath) {
        this.onlineIconPath = onlineIconPath;
    }

    public String getOfflineIconPath() {
        return offlineIconPath;
    }

    public void setOfflineIconPath(String offlineIconPath) {
        this.offlineIconPath = offlineIconPath;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getCatalogResource() {
        return catalogResource;
    }

    public void setCatalogResource(String catalogResource) {
        this.catalogResource = catalogResource;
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

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getManufacturerResource() {
        return manufacturerResource;
    }

    public void setManufacturerResource(String manufacturerResource) {
        this.manufacturerResource = manufacturerResource;
    }

    public String getPasswordEntry() {
        return passwordEntry;
    }

    public void setPasswordEntry(String passwordEntry) {
        this.passwordEntry = passwordEntry;
    }
}
