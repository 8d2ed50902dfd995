/*
 * Maps the radio status strings "1" and "0" to ENABLE and DISABLE, and back.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.common.util.StringUtils;

/**
 * 空口类型：
 * <ul>
 * <li>ENABLE     1：无线已使能
 * <li>DISABLE    0：无线已禁用
 * </ul>
 * 
 */
public enum RadioTypeStatus {
    ENABLE("1"), DISABLE("0");

    private String value;

    private RadioTypeStatus(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Returns the constant whose value equals the given string, ignoring case, so "1" gives
     * ENABLE; an empty string or any other value, such as "2", gives null.
     */
    public static RadioTypeStatus createRadioTypeStatus(String radioTypeSignal) {
        if (StringUtils.isEmpty(radioTypeSignal)) {
            return null;
        }
        for (RadioTypeStatus month : values()) {
            if (month.getValue().equalsIgnoreCase(radioTypeSignal)) {
                return month;
            }
        }
        return null;
    }
}
