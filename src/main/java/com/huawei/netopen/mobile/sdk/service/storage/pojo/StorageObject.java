/*
 * Mutable description of one stored file or directory as a storage driver reports it. It is
 * carried in StorageReqListResult lists and in StorageReqResult. Several locations are kept apart:
 * cloudPath in the cloud, localPath on the phone, and foldPath and url as the driver sets them. It
 * also holds size, md5, creation timestamp and type.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

/**
 * A stored file or directory as listed by a storage driver.
 */
public class StorageObject {
    private String name;

    private String cloudPath;

    private String localPath;

    private String foldPath;

    private String url;

    /**
     * A plain string, held exactly as the driver set it.
     */
    private String md5;

    /**
     * size and createdTimestamp are longs that stay 0 until set, so 0 cannot be told apart from
     * unset.
     */
    private long size;

    private long createdTimestamp;

    /**
     * Null until set. Directories and files share this class and are told apart only by this
     * field.
     */
    private StorageObjectType type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCloudPath() {
        return cloudPath;
    }

    public void setCloudPath(String cloudPath) {
        this.cloudPath = cloudPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getFoldPath() {
        return foldPath;
    }

    public void setFoldPath(String foldPath) {
        this.foldPath = foldPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCreatedTimestamp() {
        return createdTimestamp;
    }

    public void setCreatedTimestamp(long createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }

    public StorageObjectType getType() {
        return type;
    }

    public void setType(StorageObjectType type) {
        this.type = type;
    }

    /**
     * Kind of stored object.
     */
    public enum StorageObjectType {
        /**
         * OTHER takes any object that is not a directory, picture or video.
         */
        DIRECTORY, PICTURE, VIDEO, OTHER
    }
}
