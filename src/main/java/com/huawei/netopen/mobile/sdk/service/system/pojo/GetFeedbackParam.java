package com.huawei.netopen.mobile.sdk.service.system.pojo;

/**
 * 查询反馈列表参数
 */
public class GetFeedbackParam {
}
