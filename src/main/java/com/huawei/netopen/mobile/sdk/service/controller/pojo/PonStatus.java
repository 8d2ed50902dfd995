/*
 * Lists the three PON registration and authentication states and parses text into one of them.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.common.util.StringUtils;

import java.util.Locale;

/**
 * PON 认证状态
 */
public enum PonStatus {
    /**
     * PON 未认证
     */
    PON_STATUS_NO_REG_NO_AUTH("PON_STATUS_NO_REG_NO_AUTH"),
    /**
     * PON 已注册待认证
     */
    PON_STATUS_REG_NO_AUTH("PON_STATUS_REG_NO_AUTH"),
    /**
     * PON 已认证
     */
    PON_STATUS_REG_AUTH("PON_STATUS_REG_AUTH");

    private String value;

    PonStatus(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    /**
     * Empty text gives null before any parsing. Other text is upper-cased with Locale.US and
     * matched to a constant name, so "pon_status_reg_auth" gives PON_STATUS_REG_AUTH, and unknown
     * text throws an exception that is caught and returned as null.
     */
    public static PonStatus getPonStatus(String ponStatus) {
        if (StringUtils.isEmpty(ponStatus)) {
            return null;
        }
        try {
            return PonStatus.valueOf(ponStatus.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
