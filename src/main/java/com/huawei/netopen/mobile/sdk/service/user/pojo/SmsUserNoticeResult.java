package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 短信通知设置结果
 */
public class SmsUserNoticeResult extends BaseResult {
}
