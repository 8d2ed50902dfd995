package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 删除设备结果
 */
public class DeleteDeviceResult extends BaseResult {
}
