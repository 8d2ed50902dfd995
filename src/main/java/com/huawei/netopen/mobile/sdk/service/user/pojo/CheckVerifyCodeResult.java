package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 校验验证码结果
 */
public class CheckVerifyCodeResult extends BaseResult {
}
