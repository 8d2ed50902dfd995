package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 修改房间结果
 */
public class ModifyRoomResult extends BaseResult {
}
