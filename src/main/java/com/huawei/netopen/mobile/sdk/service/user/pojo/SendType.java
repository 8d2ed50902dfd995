/*
 * Maps the two ways a code or invitation can be sent, SMS and email, to the codes "1" and "2", and
 * parses such a code back to a constant.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.common.util.StringUtils;

/**
 * 验证码或邀请的发送方式
 */
public enum SendType {
    /**
     * 短信发送
     */
    PHONE("1"),
    /**
     * 邮件发送
     */
    EMAIL("2");

    private String value;

    SendType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Null, empty or unmatched input returns null.
     */
    public static SendType createSendType(String value) {
        // A null or empty code stops here.
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        for (SendType type : values()) {
            // The comparison is exact on the digit string: "1" gives PHONE, while "1 " does not
            // match and yields null.
            if (type.getValue().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
