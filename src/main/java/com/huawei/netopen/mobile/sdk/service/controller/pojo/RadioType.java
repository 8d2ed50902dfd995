/*
 * Maps the two Wi-Fi bands to the strings the gateway uses, "2.4G" and "5G"; createRadioType
 * parses them back.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.common.util.StringUtils;

/**
 * 无线频段类型
 */
public enum RadioType {
    /**
     * 2.4G频段
     */
    G2P4("2.4G"),
    /**
     * 5G频段
     */
    G5("5G");

    private String value;

    RadioType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Null, empty or unmatched input returns null.
     */
    public static RadioType createRadioType(String value) {
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        for (RadioType type : values()) {
            // Matching ignores case, so "2.4g" gives G2P4 and "5g" gives G5, while "2.4GHz" gives
            // null.
            if (type.getValue().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
