package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 修改子账号密码结果
 */
public class ModifySubAccountPwdResult extends BaseResult {
}
