package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 移动设备到房间结果
 */
public class MoveDeviceToRoomResult extends BaseResult {
}
