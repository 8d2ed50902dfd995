package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 未登录重置密码结果
 */
public class ModifyPasswordWithoutLoginResult extends BaseResult {
}
