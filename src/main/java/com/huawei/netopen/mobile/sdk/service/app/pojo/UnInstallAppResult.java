package com.huawei.netopen.mobile.sdk.service.app.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 卸载应用结果
 */
public class UnInstallAppResult extends BaseResult {
}
