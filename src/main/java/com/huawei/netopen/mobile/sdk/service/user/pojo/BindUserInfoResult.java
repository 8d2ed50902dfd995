package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 绑定用户信息结果
 */
public class BindUserInfoResult extends BaseResult {
}
