package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 关闭设备入网结果
 */
public class DisableDeviceIncludeResult extends BaseResult {
}
