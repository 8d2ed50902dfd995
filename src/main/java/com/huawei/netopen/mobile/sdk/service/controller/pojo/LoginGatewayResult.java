package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 登录网关结果
 */
public class LoginGatewayResult extends BaseResult {
}
