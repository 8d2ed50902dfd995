/*
 * Maps a gateway's registration state on the platform to the codes "1" (registered) and "0"
 * (unregistered), and parses such a code back to a constant.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.common.util.StringUtils;

/**
 * 网关在平台的注册状态
 */
public enum ONTRegisterStatus {
    /**
     * 已注册
     */
    REGISTERED("1"),
    /**
     * 未注册
     */
    UNREGISTERED("0");

    private String value;

    ONTRegisterStatus(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Null, empty or unmatched input returns null.
     */
    public static ONTRegisterStatus createONTRegisterStatus(String value) {
        // A null or empty code stops here, so the result is null rather than UNREGISTERED.
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        for (ONTRegisterStatus type : values()) {
            // Matching is exact: "0" gives UNREGISTERED, while "00" or any other string returns
            // null.
            if (type.getValue().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
