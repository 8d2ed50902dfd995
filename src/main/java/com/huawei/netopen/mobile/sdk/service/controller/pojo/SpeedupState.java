/*
 * Maps the acceleration state to the flag strings "1" and "0"; createSpeedupState turns a received
 * flag back into ON or OFF.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.common.util.StringUtils;

/**
 * 网络加速状态
 */
public enum SpeedupState {
    /**
     * 已加速
     */
    ON("1"),
    /**
     * 未加速
     */
    OFF("0");

    private String value;

    SpeedupState(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Null, empty or unmatched input returns null.
     */
    public static SpeedupState createSpeedupState(String value) {
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        for (SpeedupState type : values()) {
            // Only the exact digits match, so "1" gives ON while "true", "01" or " 1" give null.
            if (type.getValue().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
