/*
 * Maps the feedback categories suggestion, fault and other to the codes "1", "2" and "3". It
 * offers no parser.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * 建议反馈分类
 */
public enum UserFeedbackCategory {
    /**
     * 建议
     */
    SUGGESTION("1"),
    /**
     * 故障
     */
    FAULT("2"),
    /**
     * 其他
     */
    OTHER("3");

    private String value;

    UserFeedbackCategory(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
