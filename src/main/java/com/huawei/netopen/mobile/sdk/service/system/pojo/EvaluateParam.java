package com.huawei.netopen.mobile.sdk.service.system.pojo;

/**
 * 评价参数
 */
public class EvaluateParam {
}
