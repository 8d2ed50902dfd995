package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 删除场景结果
 */
public class DeleteSceneResult extends BaseResult {
}
