package com.huawei.netopen.mobile.sdk.service.system.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 设置网关离线通知结果
 */
public class SetGateWayOfflineNotificationResult extends BaseResult {
}
