package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 执行场景结果
 */
public class ExecuteSceneResult extends BaseResult {
}
