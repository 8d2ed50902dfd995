/*
 * Carries the inputs of one listObject call as plain mutable fields. Nothing here validates them.
 */
package com.huawei.netopen.mobile.sdk.service.homestorage.pojo;

/**
 * Request for one page of a family storage listing: the directory, the delimiter, the page size
 * (0 = default) and the key to continue after.
 */
public class ListRequest {
    private String filePath;

    private String delimiter;

    /**
     * Being an int, an unset limit is 0. Negative values are not rejected here.
     */
    private int limit;

    /**
     * Null until set, which leaves the continuation key absent.
     */
    private String marker;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }
}
