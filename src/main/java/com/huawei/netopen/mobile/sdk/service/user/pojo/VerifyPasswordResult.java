package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 校验密码结果
 */
public class VerifyPasswordResult extends BaseResult {
}
