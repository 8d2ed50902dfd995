package com.huawei.netopen.mobile.sdk.service.system.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 建议反馈结果
 */
public class FeedbackResult extends BaseResult {
}
