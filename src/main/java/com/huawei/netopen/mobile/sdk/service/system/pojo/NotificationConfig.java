package com.huawei.netopen.mobile.sdk.service.system.pojo;

/**
 * 通知配置
 */
public class NotificationConfig {
}
