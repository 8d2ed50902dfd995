package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 删除房间结果
 */
public class DeleteRoomResult extends BaseResult {
}
