package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 设置用户账号结果
 */
public class SetUserAccountResult extends BaseResult {
}
