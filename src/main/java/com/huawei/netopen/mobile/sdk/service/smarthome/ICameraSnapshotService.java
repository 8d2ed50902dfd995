/*
 * Declares asynchronous operations on a camera's snapshot files. Each call is keyed by deviceId
 * and answers through a Callback. A listing driven by HwObjectListing yields SnapshotFile entries,
 * and the delete and icon calls take those entries back. The service also covers downloading with
 * progress reports and reading or setting the local storage path.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DownloadFileProgress;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DownloadSnapshotFileParam;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.GetLocalSnapshotStoragePathParam;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.HwObjectListing;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.LocalSnapshotStoragePathInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SetLocalSnapshotStoragePathParam;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SetLocalSnapshotStoragePathResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SnapshotFile;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SnapshotIconFile;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SnapshotResult;

import java.util.List;

/**
 * 摄像头抓拍文件服务
 */
public interface ICameraSnapshotService {

    /**
     * HwObjectListing describes the listing request; the resulting SnapshotFile objects are what
     * deleteSnapshotFile and getFileIcon expect.
     */
    void getSnapshotFileList(String deviceId, HwObjectListing objectListing, Callback<List<SnapshotFile>> callback);

    void deleteSnapshotFile(String deviceId, SnapshotFile snapshotFile, Callback<SnapshotResult> callback);

    void getFileIcon(String deviceId, SnapshotFile snapshotFile, Callback<SnapshotIconFile> callback);

    /**
     * Answers with DownloadFileProgress, so the callback carries progress information rather than
     * only a final value.
     */
    void downloadSnapshotFile(String deviceId, DownloadSnapshotFileParam param, Callback<DownloadFileProgress> callback);

    /**
     * The getter answers with a list of path entries, while the setter takes a single param object
     * and answers with a result object.
     */
    void getLocalSnapshotStoragePath(String deviceId, GetLocalSnapshotStoragePathParam param,
            Callback<List<LocalSnapshotStoragePathInfo>> callback);

    void setLocalSnapshotStoragePath(String deviceId, SetLocalSnapshotStoragePathParam param,
            Callback<SetLocalSnapshotStoragePathResult> callback);
}
