/*
 * Names the single object for getObject, deleteObject, getFileIcon and uploadObject. All three
 * fields are unchecked strings that stay null until set.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

/**
 * Names one stored object: its path in the cloud, the local file and the cloud root folder.
 */
public class ObjectStorage {
    private String filePath;

    /**
     * The phone-side file: the download target or the upload source.
     */
    private String localPath;

    /**
     * The cloud root folder, kept separate from filePath.
     */
    private String rootPath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }
}
