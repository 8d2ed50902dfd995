package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 重命名设备结果
 */
public class RenameDeviceResult extends BaseResult {
}
