/*
 * Serves family storage by handing every call, with its arguments and callback unchanged, to the
 * S3 storage client. It keeps no state of its own and makes no checks, so results, errors and
 * their order all come from that client.
 */
package com.huawei.netopen.mobile.sdk.impl.service.storage;

import com.huawei.amazon.s3.S3StorageClient;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.IHomeStorageService;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.ListRequest;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.ListResponse;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.S3StorageModel;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.StorageResponse;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.UploadResult;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectStorage;

import java.util.List;

/**
 * The registered family storage service: every call goes to the family's S3 storage client.
 */
public class HomeStorageService implements IHomeStorageService {

    /**
     * Taken once when the service is created, so every call made through this instance goes to the
     * same client object.
     */
    private final S3StorageClient client = S3StorageClient.getInstance();

    @Override
    public void listObject(ListRequest request, Callback<ListResponse> callback) {
        client.listObject(request, callback);
    }

    @Override
    public void getObject(ObjectStorage storage, Callback<StorageResponse> callback) {
        client.getObject(storage, callback);
    }

    /**
     * The list and single-object overloads of deleteObject map one-to-one onto the client's
     * matching overloads, so the target is chosen by the static argument type.
     */
    @Override
    public void deleteObject(List<ObjectStorage> objects, Callback<StorageResponse> callback) {
        client.deleteObject(objects, callback);
    }

    @Override
    public void deleteObject(ObjectStorage object, Callback<StorageResponse> callback) {
        client.deleteObject(object, callback);
    }

    @Override
    public void uploadObject(S3StorageModel model, Callback<UploadResult> callback) {
        client.uploadObject(model, callback);
    }

    /**
     * Rename, move and copy all pass their two paths to the client in the order they arrive,
     * source path first.
     */
    @Override
    public void renameObject(String oldPath, String newPath, Callback<StorageResponse> callback) {
        client.renameObject(oldPath, newPath, callback);
    }

    @Override
    public void moveObject(String oldPath, String newPath, Callback<StorageResponse> callback) {
        client.moveObject(oldPath, newPath, callback);
    }

    @Override
    public void copyObject(String sourcePath, String desPath, Callback<StorageResponse> callback) {
        client.copyObject(sourcePath, desPath, callback);
    }

    @Override
    public void getFileIcon(ObjectStorage storage, Callback<StorageResponse> callback) {
        client.getFileIcon(storage, callback);
    }
}
