/*
 * Holds one page of category directories. startIndex, count and total are each set separately, and
 * none is computed from the list's size.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

import java.util.List;

/**
 * One page of category directories.
 */
public interface CategoryDirListResult {
    List<CategoryDirInfo> getCategoryDirInfoList();

    int getCount();

    int getStartIndex();

    int getTotal();

    void setCategoryDirInfoList(List<CategoryDirInfo> list);

    void setCount(int count);

    void setStartIndex(int startIndex);

    void setTotal(int total);
}
