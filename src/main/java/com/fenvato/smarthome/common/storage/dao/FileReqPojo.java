package com.fenvato.smarthome.common.storage.dao;

/**
 * Paging request for a cloud folder's file list.
 */
public class FileReqPojo {
    private String folderName;
    private String orderBy;
    private String descending;
    private int pageNum;
    private int pageSize;

    public String getFolderName() {
        return folderName;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getDescending() {
        return descending;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }
}
