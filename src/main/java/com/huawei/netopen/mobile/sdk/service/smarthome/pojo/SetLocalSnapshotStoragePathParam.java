package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

/**
 * 设置本地抓拍存储路径参数
 */
public class SetLocalSnapshotStoragePathParam {
}
