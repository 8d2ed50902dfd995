/*
 * Maps the five WAN connection states to the strings the gateway reports; createWANStatus parses a
 * reported state and getValue gives the string back.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.common.util.StringUtils;

/**
 * WAN连接状态
 */
public enum WANStatus {
    /**
     * 未配置
     */
    UNCONFIGURED("Unconfigured"),
    /**
     * 连接中
     */
    CONNECTING("Connecting"),
    /**
     * 已连接
     */
    CONNECTED("Connected"),
    /**
     * 断开中
     */
    DISCONNECTING("Disconnecting"),
    /**
     * 已断开
     */
    DISCONNECTED("Disconnected");

    private String value;

    WANStatus(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Null, empty or unmatched input returns null.
     */
    public static WANStatus createWANStatus(String value) {
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        for (WANStatus type : values()) {
            // Case is ignored, so "connected" gives CONNECTED; a state outside the five, such as
            // "PendingDisconnect", yields null, so callers must handle a null status.
            if (type.getValue().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
