/*
 * Maps PPPoE dial failure reasons to their wire strings, which here equal the constant names, so
 * getValue and name() give the same text; createDialReason parses a received string back.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.common.util.StringUtils;

/**
 * PPPoE拨号失败原因
 */
public enum DialReason {
    /**
     * 无错误
     */
    ERROR_NONE("ERROR_NONE"),
    /**
     * 鉴权失败
     */
    ERROR_AUTHENTICATION_FAILURE("ERROR_AUTHENTICATION_FAILURE"),
    /**
     * 运营商无响应
     */
    ERROR_ISP_TIME_OUT("ERROR_ISP_TIME_OUT"),
    /**
     * 无载波
     */
    ERROR_NO_CARRIER("ERROR_NO_CARRIER"),
    /**
     * 未知错误
     */
    ERROR_UNKNOWN("ERROR_UNKNOWN");

    private String value;

    DialReason(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Null, empty or unmatched input returns null.
     */
    public static DialReason createDialReason(String value) {
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        for (DialReason type : values()) {
            // Case is ignored, so "error_no_carrier" yields ERROR_NO_CARRIER; an unknown code
            // yields null rather than ERROR_UNKNOWN.
            if (type.getValue().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
