/*
 * Maps the two access-point kinds to their string values and parses such strings back into
 * constants.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.common.util.StringUtils;

/**
 * 无线接入点类型
 */
public enum ApType {
    /**
     * 无线AP
     */
    AP("AP"),
    /**
     * 电力线AP
     */
    PLC("PLC");

    private String value;

    ApType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Null, empty or unmatched input returns null.
     */
    public static ApType createApType(String value) {
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        for (ApType type : values()) {
            // Matching ignores case, so "plc" and "PLC" both give PLC. A value with surrounding
            // spaces matches nothing and returns null.
            if (type.getValue().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
