package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 加入家庭结果
 */
public class JoinFamilyResult extends BaseResult {
}
