package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

/**
 * 设备动作参数
 */
public class DeviceDoActionParam {
}
