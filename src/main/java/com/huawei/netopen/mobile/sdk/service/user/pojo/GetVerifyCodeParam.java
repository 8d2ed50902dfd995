package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * 获取注册验证码参数
 */
public class GetVerifyCodeParam {
}
