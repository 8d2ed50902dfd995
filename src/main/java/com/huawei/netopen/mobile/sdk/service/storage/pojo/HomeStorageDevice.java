/*
 * Describes one home storage device: its type, id, serial number, name, description, support
 * options, two disk lists and status. The data is read through the IHomeStorageDevice getters and
 * filled in through setters. Both disk-info getters return the same list field, and the id field
 * is named storageDeviceId while its accessors say DeviceId. Parceling writes nine values in a
 * fixed order, and CREATOR reads them back in that order.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.service.storage.IHomeStorageDevice;
import com.huawei.netopen.mobile.sdk.service.storage.IStorageSupportOptions;
import com.huawei.netopen.mobile.sdk.service.storage.StorageDeviceDisk;

import java.util.List;

/**
 * 存储设备的基本属性，包含存储类型、设备ID、支持选项、磁盘列表、设备状态等
 *
 */
public class HomeStorageDevice implements Parcelable, IHomeStorageDevice {
    /**
     * 存储类型
     */
    private StorageDeviceType storageDeviceType;

    /**
     * 存储ID
     */
    private String storageDeviceId;

    /**
     * sn
     */
    private String deviceSn;

    private String name;

    /**
     * 预留字段，描述属性
     */
    private String desc;

    /**
     * specific option
     */
    private IStorageSupportOptions supportOptions;

    /**
     * disk list
     */
    private List<StorageDeviceDisk> diskList;

    /**
     * disk information list
     */
    private List<StorageDiskInfo> diskInfoList;

    /**
     * 存储设备状态
     */
    private IHomeStorageDevice.StorageDeviceStatus storageDeviceStatus;

    /**
     * 获取存储类型
     *
     * @return StorageDeviceType 存储类型
     */
    @Override
    public StorageDeviceType getStorageDeviceType() {
        return storageDeviceType;
    }

    /**
     * 设备唯一标识
     *
     * @return deviceSn
     */
    @Override
    public String getDeviceSn() {
        return deviceSn;
    }

    @Override
    public String getDeviceId() {
        return storageDeviceId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<StorageDeviceDisk> getStorageDeviceDiskList() {
        return diskList;
    }

    @Override
    public IStorageSupportOptions getSupportOptions() {
        return supportOptions;
    }

    @Override
    public IHomeStorageDevice.StorageDeviceStatus getStorageDeviceStatus() {
        return storageDeviceStatus;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public List<StorageDiskInfo> getStorageDiskInfos() {
        return diskInfoList;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setDeviceId(String deviceId) {
        this.storageDeviceId = deviceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setStorageDeviceType(IHomeStorageDevice.StorageDeviceType storageDeviceType) {
        this.storageDeviceType = storageDeviceType;
    }

    public void setSupportOptions(IStorageSupportOptions supportOptions) {
        this.supportOptions = supportOptions;
    }

    public void setStorageDeviceDiskList(List<StorageDeviceDisk> storageDeviceDiskList) {
        this.diskList = storageDeviceDiskList;
    }

    public List<StorageDiskInfo> getStorageDiskInfoList() {
        return diskInfoList;
    }

    public void setStorageDiskInfoList(List<StorageDiskInfo> storageDiskInfoList) {
        this.diskInfoList = storageDiskInfoList;
    }

    public void setStorageDeviceStatus(IHomeStorageDevice.StorageDeviceStatus storageDeviceStatus) {
        this.storageDeviceStatus = storageDeviceStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // 定义Parcelable对象的实例化逻辑
    public static final Parcelable.Creator<HomeStorageDevice> CREATOR = new Parcelable.Creator<HomeStorageDevice>() {
        public HomeStorageDevice createFromParcel(Parcel in) {
            HomeStorageDevice device = new HomeStorageDevice();
            device.setDeviceSn(in.readString());
            device.setDeviceId(in.readString());
            device.setName(in.readString());
            device.setDesc(in.readString());

            device.setStorageDeviceType((IHomeStorageDevice.StorageDeviceType) in.readValue(IHomeStorageDevice.StorageDeviceType.class
                    .getClassLoader()));

            // supportOptions is written with writeValue, which records the concrete type. The
            // object must therefore be one Parcel can write, such as the Parcelable
            // StorageSupportOptions, and readValue rebuilds it through that class's CREATOR.
            device.setSupportOptions((IStorageSupportOptions) in.readValue(IStorageSupportOptions.class.getClassLoader()));
            // readArrayList returns a raw ArrayList whose elements are rebuilt one by one with
            // readValue, so the element types are not checked against StorageDeviceDisk. A null
            // list written by writeList comes back as null.
            device.setStorageDeviceDiskList(in.readArrayList(StorageDeviceDisk.class.getClassLoader()));
            // StorageDeviceStatus is named without qualification here because the class inherits
            // it as a member type of IHomeStorageDevice.
            device.setStorageDeviceStatus((IHomeStorageDevice.StorageDeviceStatus) in.readValue(StorageDeviceStatus.class.getClassLoader()));
            device.setStorageDiskInfoList(in.readArrayList(StorageDiskInfo.class.getClassLoader()));
            return device;
        }

        public HomeStorageDevice[] newArray(int size) {
            return new HomeStorageDevice[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceSn);
        dest.writeString(this.storageDeviceId);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        // The type, options and status are written as tagged values so that null and the concrete
        // type are kept; the two lists use writeList.
        dest.writeValue(this.storageDeviceType);
        dest.writeValue(this.supportOptions);
        dest.writeList(this.diskList);
        dest.writeValue(this.storageDeviceStatus);
        dest.writeList(this.diskInfoList);
    }

}
