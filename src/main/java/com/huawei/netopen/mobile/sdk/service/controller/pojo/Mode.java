/*
 * Lists the two dial modes with their lowercase text values and maps text to a mode.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.common.util.StringUtils;

public enum Mode {
    /**
     * 自动
     */
    AUTO("auto"),
    /**
     * 强制使用拨号
     */
    ATONCE("atonce");

    private String value;

    Mode(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Empty input gives null. Otherwise each constant's value is compared ignoring case, so "AUTO"
     * and "auto" both return AUTO, and text matching no value returns null.
     */
    public static Mode createMode(String mode) {
        if (StringUtils.isEmpty(mode)) {
            return null;
        }
        for (Mode item : Mode.values()) {
            if (item.getValue().equalsIgnoreCase(mode)) {
                return item;
            }
        }
        return null;
    }
}
