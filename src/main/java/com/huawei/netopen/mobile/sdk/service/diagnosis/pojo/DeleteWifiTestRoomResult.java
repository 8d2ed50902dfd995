package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of deleting a Wi-Fi test room.
 */
public class DeleteWifiTestRoomResult extends BaseResult {
}
