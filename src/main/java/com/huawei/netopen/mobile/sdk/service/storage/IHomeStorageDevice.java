/*
 * Read-only view of one home storage device, exposed through getters: type, serial number, id,
 * name, status, description, disks and supported options. Disks appear twice: StorageDeviceDisk
 * entries for naming and StorageDiskInfo entries for capacity.
 */
package com.huawei.netopen.mobile.sdk.service.storage;

import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageDiskInfo;

import java.util.List;

/**
 * A storage device in the home network (gateway disk), with its disks and options.
 */
public interface IHomeStorageDevice {
    /**
     * Where the storage sits.
     */
    enum StorageDeviceType {
        USB, SDCARD, NAS
    }

    /**
     * Whether the storage can be used now.
     */
    enum StorageDeviceStatus {
        ONLINE, OFFLINE
    }

    StorageDeviceType getStorageDeviceType();

    String getDeviceSn();

    String getDeviceId();

    String getName();

    /**
     * Disk names and ids; capacity comes from getStorageDiskInfos.
     */
    List<StorageDeviceDisk> getStorageDeviceDiskList();

    IStorageSupportOptions getSupportOptions();

    StorageDeviceStatus getStorageDeviceStatus();

    String getDesc();

    List<StorageDiskInfo> getStorageDiskInfos();
}
