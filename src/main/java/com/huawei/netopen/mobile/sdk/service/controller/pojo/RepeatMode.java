/*
 * Schedule repeat rule; WEEKLY is the only constant, getValue gives "weekly", and no parse method
 * exists.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * 定时重复方式
 */
public enum RepeatMode {
    /**
     * 按周重复
     */
    WEEKLY("weekly");

    private String value;

    RepeatMode(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
