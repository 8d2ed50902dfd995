package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 添加发现设备结果
 */
public class AddDiscoverDeviceResult extends BaseResult {
}
