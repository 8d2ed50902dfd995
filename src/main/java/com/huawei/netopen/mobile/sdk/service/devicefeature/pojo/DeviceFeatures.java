package com.huawei.netopen.mobile.sdk.service.devicefeature.pojo;

/**
 * 已知的设备能力名称
 */
public enum DeviceFeatures {
    /**
     * 支持通过通道升级插件
     */
    SUPPORT_CHANNEL_PLUGIN
}
