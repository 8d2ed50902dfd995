/*
 * Wraps the SDK camera snapshot service: listing a device's snapshot files, deleting one, fetching
 * its thumbnail, downloading it, and reading or setting the local storage path for snapshots.
 * Every method takes a device id first and hands all its arguments unchanged to
 * HuaweiService.cameraSnapshotService with an anonymous Callback. That Callback is converted into
 * the caller's JsonCallback: results go to onResponse, and an ActionException becomes an
 * AppException on onError. getSnapshotFileList delivers SnapshotFile objects, which is the same
 * type that deleteSnapshotFile and getFileIcon accept. Nothing is cached between calls.
 */
package com.fenvato.smarthome.storage.hw.services;

import com.huawei.netopen.mobile.sdk.ActionException;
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
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;

import java.util.List;

public class HwCameraSnapshotService {
    /**
     * 获取快照文件列表
     *
     * @param devId       设备id
     * @param objListing  获取文件列表
     * @param callback    json操作回调
     */
    public static void getSnapshotFileList(String devId, HwObjectListing objListing, final JsonCallback<List<SnapshotFile>> callback) {
        // Whatever objListing specifies is interpreted by the SDK; this method adds no limit or
        // filter of its own and forwards the list exactly as received.
        HuaweiService.cameraSnapshotService.getSnapshotFileList(devId, objListing, new Callback<List<SnapshotFile>>() {
            @Override
            public void handle(List<SnapshotFile> snapshotFiles) {
                callback.onResponse(snapshotFiles);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
            }
        });
    }

    /**
     * 删除快照文件
     *
     * @param devId      设备id
     * @param snapshotFile   删除快照文件信息
     * @param callback   返回状态信息
     */
    public static void deleteSnapshotFile(String devId, SnapshotFile snapshotFile, final JsonCallback<SnapshotResult> callback) {
        // The SnapshotFile is handed over as given, and the SnapshotResult comes back through
        // onResponse without its contents being checked, so a result that reports a failed delete
        // is still delivered as a response.
        HuaweiService.cameraSnapshotService.deleteSnapshotFile(devId, snapshotFile, new Callback<SnapshotResult>() {
            @Override
            public void handle(SnapshotResult snapshotResult) {
                callback.onResponse(snapshotResult);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
            }
        });
    }

    /**
     * 获取快照文件缩略图
     *
     * @param devId       设备id
     * @param fileIconInfo   快照文件信息
     * @param callback    json操作回调
     */
    public static void getFileIcon(String devId, SnapshotFile fileIconInfo, final JsonCallback<SnapshotIconFile> callback) {
        // Takes a plain SnapshotFile, despite the parameter name, and yields the thumbnail as a
        // SnapshotIconFile.
        HuaweiService.cameraSnapshotService.getFileIcon(devId, fileIconInfo, new Callback<SnapshotIconFile>() {
            @Override
            public void handle(SnapshotIconFile snapshotIconFile) {
                callback.onResponse(snapshotIconFile);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
            }
        });
    }

    /**
     * 下载指定快照文件
     *
     * @param devId                     设备id
     * @param downloadSnapshotFileParam 下载指定快照文件参数
     * @param callback                  下载进度
     */
    public static void downloadSnapshotFile(String devId, DownloadSnapshotFileParam downloadSnapshotFileParam, final JsonCallback<DownloadFileProgress> callback) {
        // Each DownloadFileProgress given to handle is relayed at once with no accumulation; if
        // the SDK reports progress several times, onResponse fires that many times, and the caller
        // must tell a finished download from an intermediate one.
        HuaweiService.cameraSnapshotService.downloadSnapshotFile(devId, downloadSnapshotFileParam, new Callback<DownloadFileProgress>() {
            @Override
            public void handle(DownloadFileProgress downloadFileProgress) {
                callback.onResponse(downloadFileProgress);
            }

            @Override
            public void exception(ActionException actionException) {
                // A failure reported by the SDK goes to onError after any progress already
                // relayed; nothing undoes those earlier onResponse calls.
                callback.onError(new AppException(actionException));
            }
        });
    }

    /**
     * 获取本地存储路径列表
     *
     * @param devId         设备id
     * @param pathParam     设备路径参数
     * @param callback      获取本地存储路径
     */
    public static void getLocalSnapshotStoragePath(String devId, GetLocalSnapshotStoragePathParam pathParam, final JsonCallback<List<LocalSnapshotStoragePathInfo>> callback) {
        // Reading and setting the storage path use separate parameter types, and this getter
        // delivers a list of LocalSnapshotStoragePathInfo rather than a single path.
        HuaweiService.cameraSnapshotService.getLocalSnapshotStoragePath(devId, pathParam, new Callback<List<LocalSnapshotStoragePathInfo>>() {
            @Override
            public void handle(List<LocalSnapshotStoragePathInfo> localSnapshotStoragePathInfos) {
                callback.onResponse(localSnapshotStoragePathInfos);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
            }
        });
    }

    /**
     * 设置本地存储路径
     *
     * @param devId         设备id
     * @param pathParam     设置路径参数
     * @param callback      本地存储路径操作回调
     */
    public static void setLocalSnapshotStoragePath(String devId, SetLocalSnapshotStoragePathParam pathParam, final JsonCallback<SetLocalSnapshotStoragePathResult> callback) {
        // The outcome comes back as SetLocalSnapshotStoragePathResult; this wrapper keeps no copy
        // of the new path, so reading it back takes a later getLocalSnapshotStoragePath call.
        HuaweiService.cameraSnapshotService.setLocalSnapshotStoragePath(devId, pathParam, new Callback<SetLocalSnapshotStoragePathResult>() {
            @Override
            public void handle(SetLocalSnapshotStoragePathResult result) {
                callback.onResponse(result);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
            }
        });
    }
}
