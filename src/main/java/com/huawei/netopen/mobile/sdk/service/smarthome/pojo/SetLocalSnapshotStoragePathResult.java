package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 设置本地抓拍存储路径结果
 */
public class SetLocalSnapshotStoragePathResult extends BaseResult {
}
