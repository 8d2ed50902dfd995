package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 设备动作结果
 */
public class DeviceDoActionResult extends BaseResult {
}
