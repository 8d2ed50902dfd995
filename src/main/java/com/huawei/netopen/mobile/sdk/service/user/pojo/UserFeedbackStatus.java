/*
 * Maps the processing state of a feedback item to the codes "0", "1" and "2". It offers no parser.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * 反馈件处理状态
 */
public enum UserFeedbackStatus {
    /**
     * 未处理
     */
    UNPROCESSED("0"),
    /**
     * 处理中
     */
    PROCESSING("1"),
    /**
     * 已处理
     */
    PROCESSED("2");

    private String value;

    UserFeedbackStatus(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
