package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 转移管理员权限结果
 */
public class TransferAdminRightsResult extends BaseResult {
}
