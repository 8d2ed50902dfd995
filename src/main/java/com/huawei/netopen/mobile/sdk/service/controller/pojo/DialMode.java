/*
 * Maps the PPPoE dial modes to the strings exchanged with the gateway; getValue gives the string
 * to send and createDialMode turns a received string back into a constant.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.common.util.StringUtils;

/**
 * PPPoE拨号方式
 */
public enum DialMode {
    /**
     * 自动拨号
     */
    ALWAYS_ON("AlwaysOn"),
    /**
     * 按需拨号
     */
    ON_DEMAND("OnDemand"),
    /**
     * 手动拨号
     */
    MANUAL("Manual");

    private String value;

    DialMode(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Null, empty or unmatched input returns null.
     */
    public static DialMode createDialMode(String value) {
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        for (DialMode type : values()) {
            // Case is ignored, so "alwayson" and "ALWAYSON" both give ALWAYS_ON.
            if (type.getValue().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
