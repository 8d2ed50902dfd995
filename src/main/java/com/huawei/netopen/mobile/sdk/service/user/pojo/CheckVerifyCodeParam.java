package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * 校验验证码参数
 */
public class CheckVerifyCodeParam {
}
