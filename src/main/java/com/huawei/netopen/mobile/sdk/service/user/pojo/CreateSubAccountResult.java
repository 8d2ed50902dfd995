package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 创建子账号结果
 */
public class CreateSubAccountResult extends BaseResult {
}
