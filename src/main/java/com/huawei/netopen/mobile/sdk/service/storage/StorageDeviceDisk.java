/*
 * Pairs a disk's name with the id of the storage device holding it.
 */
package com.huawei.netopen.mobile.sdk.service.storage;

/**
 * One disk of a home storage device.
 */
public interface StorageDeviceDisk {
    String getStorageDeviceId();

    String getStorageDeviceDiskName();
}
