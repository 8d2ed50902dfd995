/*
 * Maps the two password recovery channels to the string codes "1" and "2" and parses such a code
 * back to a constant.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.common.util.StringUtils;

/**
 * 找回密码类型
 */
public enum FindType {
    /**
     * 通过手机找回
     */
    PHONE("1"),
    /**
     * 通过邮箱找回
     */
    EMAIL("2");

    private String value;

    FindType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Null, empty or unmatched input returns null.
     */
    public static FindType createFindType(String value) {
        // A null or empty code stops here.
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        for (FindType type : values()) {
            // Matching is exact on the digit string: "2" gives EMAIL, while "02" or " 2" fall
            // through to null.
            if (type.getValue().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
