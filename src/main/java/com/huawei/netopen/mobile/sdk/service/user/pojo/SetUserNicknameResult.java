package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 设置用户昵称结果
 */
public class SetUserNicknameResult extends BaseResult {
}
