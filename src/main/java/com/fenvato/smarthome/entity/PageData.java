/*
 * One page of paged results: count is this page's size, total is the overall number of items, and
 * data holds the items.
 */
package com.fenvato.smarthome.entity;

import java.util.List;

public class PageData<T> {

    public Integer count;
    public Integer total;
    public List<T> data;

    /**
     * 是否还有更多
     */
    public boolean hasMoreData(int size) {
        // Only a full page implies more pages. For a request of 20, count 20 gives true and count
        // 12 gives false. The left check runs first, so a null count is never unboxed.
        return hasMoreData() && size == count;
    }

    /**
     * 是否还有更多
     */
    public boolean hasMoreData() {
        // A null or zero count, or missing or empty data, means nothing more to load.
        return !(count == null || count == 0 || data == null || data.isEmpty());
    }

    /**
     * 是否有数据
     */
    public boolean hasData() {
        // Uses total rather than this page's count, so a later empty page still reports data when
        // total is positive.
        return !(total == null || total == 0);
    }

}
