package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 找回密码结果
 */
public class FindPasswordResult extends BaseResult {
}
