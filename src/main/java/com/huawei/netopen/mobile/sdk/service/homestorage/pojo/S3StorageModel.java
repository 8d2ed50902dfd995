package com.huawei.netopen.mobile.sdk.service.homestorage.pojo;

import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageObject;

/**
 * An object in the family storage (S3 bucket); cloudPath is its key.
 */
public class S3StorageModel extends StorageObject {
}
