package com.huawei.netopen.mobile.sdk.service.app.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 升级应用结果
 */
public class UpgradeAppResult extends BaseResult {
}
