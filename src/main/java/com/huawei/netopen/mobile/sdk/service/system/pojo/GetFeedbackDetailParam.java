package com.huawei.netopen.mobile.sdk.service.system.pojo;

/**
 * 查询反馈详情参数
 */
public class GetFeedbackDetailParam {
}
