package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 注销结果
 */
public class LogoutResult extends BaseResult {
}
