/*
 * Declares the asynchronous family storage operations. Each method returns nothing and reports its
 * outcome through the given Callback. Listing uses ListRequest and answers with a ListResponse
 * page. Calls on a single object take an ObjectStorage. Uploads take an S3StorageModel and answer
 * with UploadResult. The other calls answer with StorageResponse.
 */
package com.huawei.netopen.mobile.sdk.service.homestorage;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.ListRequest;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.ListResponse;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.S3StorageModel;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.StorageResponse;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.UploadResult;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectStorage;

import java.util.List;

/**
 * Family cloud storage: list, download, upload, delete, rename, move and copy objects, and fetch
 * thumbnails. Paths are relative to the family's root.
 */
public interface IHomeStorageService {
    void listObject(ListRequest request, Callback<ListResponse> callback);

    void getObject(ObjectStorage storage, Callback<StorageResponse> callback);

    /**
     * Batch form of delete. Like the single-object overload below, it answers with one
     * StorageResponse, not one per object.
     */
    void deleteObject(List<ObjectStorage> objects, Callback<StorageResponse> callback);

    void deleteObject(ObjectStorage object, Callback<StorageResponse> callback);

    void uploadObject(S3StorageModel model, Callback<UploadResult> callback);

    /**
     * Rename, move and copy take plain path strings instead of ObjectStorage. The interface itself
     * does not tell rename apart from move.
     */
    void renameObject(String oldPath, String newPath, Callback<StorageResponse> callback);

    void moveObject(String oldPath, String newPath, Callback<StorageResponse> callback);

    void copyObject(String sourcePath, String desPath, Callback<StorageResponse> callback);

    /**
     * Takes the same ObjectStorage as getObject but fetches the object's icon, and the result
     * again arrives as a StorageResponse.
     */
    void getFileIcon(ObjectStorage storage, Callback<StorageResponse> callback);
}
