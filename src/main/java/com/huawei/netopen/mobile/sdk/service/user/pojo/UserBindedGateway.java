package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * 用户已绑定的网关
 */
public class UserBindedGateway {
}
