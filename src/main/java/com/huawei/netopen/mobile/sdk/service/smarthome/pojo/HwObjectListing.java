/*
 * Paging condition for a camera's cloud snapshot files: the serial number, the start index and the
 * page size. Both ints are 0 until set.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

/**
 * 云存储抓拍文件分页查询条件
 */
public class HwObjectListing {

    /**
     * 摄像头序列号
     */
    private String deviceSn;

    /**
     * 起始序号
     */
    private int fromIndex;

    /**
     * 查询条数
     */
    private int limit;

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public int getFromIndex() {
        return fromIndex;
    }

    public void setFromIndex(int fromIndex) {
        this.fromIndex = fromIndex;
    }

    /**
     * With limit 10, the page after fromIndex 0 starts at fromIndex 10.
     */
    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
