package com.huawei.netopen.mobile.sdk.service.app.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 安装应用结果
 */
public class InstallAppResult extends BaseResult {
}
