package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import com.huawei.netopen.common.util.StringUtils;

/**
 * Message notification type
 *
 */
public enum MessageType {

    /**
     * Notification message type
     */
    MESSAGE("message"),

    /**
     * SMS type
     */
    SMS("sms"),

    /**
     * E-Mail type
     */
    EMAIL("email");

    private String value;

    private MessageType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    /**
     * @param value Message type string
     * @return Message type: message, sms, email
     */
    public static MessageType createMessageType(String value) {
        // Null or empty input returns null without scanning the constants.
        if (StringUtils.isEmpty(value)) {
            return null;
        }

        MessageType type = null;
        // The match ignores case, e.g. "SMS" and "Sms" both give SMS. An unknown string returns
        // null.
        for (MessageType mt : MessageType.values()) {
            if (mt.getValue().equalsIgnoreCase(value)) {
                type = mt;
                break;
            }
        }

        return type;
    }
}
