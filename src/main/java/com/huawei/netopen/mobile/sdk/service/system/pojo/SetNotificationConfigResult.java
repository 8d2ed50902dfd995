package com.huawei.netopen.mobile.sdk.service.system.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 设置通知配置结果
 */
public class SetNotificationConfigResult extends BaseResult {
}
