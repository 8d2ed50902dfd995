package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 取消共享网关结果
 */
public class UnshareGatewayResult extends BaseResult {
}
