/*
 * Common contract of the app cloud storage drivers. Each call reports through its Callback instead
 * of returning a value. initCloudInfo hands over the context, relay address and credentials.
 * listObject pages a directory by ObjectListing, and the other calls act on one object named by
 * ObjectStorage.
 */
package com.huawei.netopen.mobile.sdk.service.storage;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.CloudInitParam;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectListing;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectStorage;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqListResult;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqResult;

/**
 * An app cloud storage driver (DFS, WoCloud, ...), chosen by StorageConfigUtil from the cloud type.
 */
public interface IStorageDriverService {
    void initCloudInfo(CloudInitParam cloudInfo, Callback<StorageReqResult> callback);

    /**
     * Answers with one StorageReqListResult holding the page of StorageObject entries, not one
     * callback per object.
     */
    void listObject(ObjectListing objectListing, Callback<StorageReqListResult> callback);

    void getObject(ObjectStorage objectStorage, Callback<StorageReqResult> callback);

    void deleteObject(ObjectStorage objectStorage, Callback<StorageReqResult> callback);

    void getFileIcon(ObjectStorage objectStorage, Callback<StorageReqResult> callback);

    /**
     * Uses the same ObjectStorage fields as getObject, with localPath naming the phone-side file
     * and filePath its place in the cloud.
     */
    void uploadObject(ObjectStorage objectStorage, Callback<StorageReqResult> callback);
}
