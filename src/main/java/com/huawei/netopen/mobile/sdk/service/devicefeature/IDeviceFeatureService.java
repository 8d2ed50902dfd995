package com.huawei.netopen.mobile.sdk.service.devicefeature;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.devicefeature.pojo.DeviceFeature;

import java.util.List;
import java.util.Map;

/**
 * 设备能力服务
 */
public interface IDeviceFeatureService {

    /**
     * 查询设备能力
     *
     * @param deviceId 设备ID
     * @param featureList 能力名称列表
     * @param callback 以能力名称为键的能力集合
     */
    void getFeatureList(String deviceId, List<String> featureList, Callback<Map<String, DeviceFeature>> callback);
}
