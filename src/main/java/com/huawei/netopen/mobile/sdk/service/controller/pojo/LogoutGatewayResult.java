package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 登出网关结果
 */
public class LogoutGatewayResult extends BaseResult {
}
