/*
 * Names the two URL filter policies by their string codes.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * URL过滤策略
 * 
 */
public enum UrlFilterPolicy {
    // 白名单
    WHITE_LIST("1"),
    //黑名单
    BLACK_LIST("0");

    private String value;

    private UrlFilterPolicy(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Only the exact string "1" gives WHITE_LIST; every other value, including null or "2", falls
     * back to BLACK_LIST.
     */
    public static UrlFilterPolicy createUrlFilterPolicy(String value) {
        if (WHITE_LIST.getValue().equals(value)) {
            return WHITE_LIST;
        }
        return BLACK_LIST;
    }
}
