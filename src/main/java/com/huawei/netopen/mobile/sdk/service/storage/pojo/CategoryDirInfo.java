/*
 * Mutable description of one category directory. total is set separately from the file list and is
 * not computed from that list's size.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

import java.util.List;

/**
 * A category directory of a home storage device and the files in it.
 */
public interface CategoryDirInfo {
    List<StorageFileInfo> getFileInfoList();

    String getName();

    String getPath();

    int getTotal();

    void setFileInfoList(List<StorageFileInfo> list);

    void setName(String name);

    void setPath(String path);

    void setTotal(int total);
}
