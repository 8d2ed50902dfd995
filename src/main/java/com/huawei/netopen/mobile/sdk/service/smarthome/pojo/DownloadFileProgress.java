/*
 * Holds the status of a file download. The enum has only STOPPED, so a download that has a status
 * set has stopped or finished.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

/**
 * 文件下载进度
 */
public class DownloadFileProgress {

    /**
     * 下载状态
     */
    private DownloadStatus status;

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }

    /**
     * 下载状态
     */
    public enum DownloadStatus {
        /**
         * 下载已停止(完成)
         */
        STOPPED
    }
}
