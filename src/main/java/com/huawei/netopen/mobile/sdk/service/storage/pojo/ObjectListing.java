/*
 * Mutable paging request handed to IStorageDriverService.listObject. fromIndex and limit default
 * to 0, and filePath to null.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

/**
 * One page of a directory listing request: the directory, the first index and the page size.
 */
public class ObjectListing {
    private String filePath;

    private int fromIndex;

    private int limit;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFromIndex() {
        return fromIndex;
    }

    public void setFromIndex(int fromIndex) {
        this.fromIndex = fromIndex;
    }

    /**
     * To page through with limit 20, send fromIndex 0, then 20, then 40.
     */
    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
