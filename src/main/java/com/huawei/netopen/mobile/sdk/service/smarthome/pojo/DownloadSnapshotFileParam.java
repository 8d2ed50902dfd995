/*
 * Input for downloading one snapshot file: the snapshot id and the target save path. Both are
 * plain strings that stay null until set, and nothing here checks them.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

/**
 * 下载抓拍文件参数
 */
public class DownloadSnapshotFileParam {

    /**
     * 抓拍文件ID
     */
    private String snapshotId;

    /**
     * 下载保存路径
     */
    private String targetUrl;

    public String getSnapshotId() {
        return snapshotId;
    }

    public void setSnapshotId(String snapshotId) {
        this.snapshotId = snapshotId;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
