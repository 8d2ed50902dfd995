package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 注册结果
 */
public class RegisterResult extends BaseResult {
}
