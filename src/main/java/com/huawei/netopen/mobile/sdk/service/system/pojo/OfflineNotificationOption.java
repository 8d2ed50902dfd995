package com.huawei.netopen.mobile.sdk.service.system.pojo;

/**
 * 网关离线通知选项
 */
public class OfflineNotificationOption {
}
