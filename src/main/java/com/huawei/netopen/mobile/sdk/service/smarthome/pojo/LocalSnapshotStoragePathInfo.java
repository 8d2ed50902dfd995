/*
 * Holds one local snapshot storage path string. It stays null until the setter runs, and nothing
 * here validates it.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

/**
 * 本地抓拍存储路径信息
 */
public class LocalSnapshotStoragePathInfo {

    /**
     * 本地抓拍存储路径
     */
    private String localSnapshotStoragePath;

    public String getLocalSnapshotStoragePath() {
        return localSnapshotStoragePath;
    }

    public void setLocalSnapshotStoragePath(String localSnapshotStoragePath) {
        this.localSnapshotStoragePath = localSnapshotStoragePath;
    }
}
