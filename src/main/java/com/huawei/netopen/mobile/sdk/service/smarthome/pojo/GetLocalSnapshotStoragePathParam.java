/*
 * Names the cameras, by serial number, whose local snapshot storage paths are queried. The setter
 * keeps the given list reference.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import java.util.List;

/**
 * 查询本地抓拍存储路径参数
 */
public class GetLocalSnapshotStoragePathParam {

    /**
     * 摄像头序列号列表
     */
    private List<String> deviceSnList;

    public List<String> getDeviceSnList() {
        return deviceSnList;
    }

    public void setDeviceSnList(List<String> deviceSnList) {
        this.deviceSnList = deviceSnList;
    }
}
