/*
 * Maps the kind of a user name (phone number, email or plain account) to the codes "1", "2" and
 * "3", and parses such a code back to a constant.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.common.util.StringUtils;

/**
 * 用户名类型
 */
public enum UserNameTpye {
    /**
     * 手机号
     */
    PHONE("1"),
    /**
     * 邮箱
     */
    EMAIL("2"),
    /**
     * 账号
     */
    ACCOUNT("3");

    private String value;

    UserNameTpye(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Null, empty or unmatched input returns null.
     */
    public static UserNameTpye createUserNameTpye(String value) {
        // A null or empty code stops here.
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        for (UserNameTpye type : values()) {
            // Only the exact strings "1", "2" and "3" match; "4" or "03" return null.
            if (type.getValue().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
