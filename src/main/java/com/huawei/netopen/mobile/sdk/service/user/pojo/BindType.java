/*
 * Maps the two bind types to the string codes "1" and "2" and parses such a code back to a
 * constant.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.common.util.StringUtils;

/**
 * 绑定类型
 */
public enum BindType {
    /**
     * 手机绑定
     */
    PHONE("1"),
    /**
     * 邮箱绑定
     */
    EMAIL("2");

    private String value;

    BindType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Null, empty or unmatched input returns null.
     */
    public static BindType createBindType(String value) {
        // A null or empty code stops here.
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        for (BindType type : values()) {
            // The codes are digits, so ignoring case changes nothing, and matching is exact: "1"
            // gives PHONE, while " 1" or "01" give null.
            if (type.getValue().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
