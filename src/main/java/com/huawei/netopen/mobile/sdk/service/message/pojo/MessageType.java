/*
 * Lists the three message kinds, each paired with a lowercase string code, and maps a code back to
 * its constant.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

import com.huawei.netopen.common.util.StringUtils;

/**
 * 消息枚举类
 * 
 */
public enum MessageType
{
    /**
     * 告警消息
     */
    ALARM("alarm"),

    /**
     * 聊天消息
     */
    CHAT("chat"),

    /**
     * 事件消息
     */
    EVENT("event");

    private String value;

    MessageType(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }

    /**
     * Matches codes case-insensitively, so "Alarm" and "ALARM" both give ALARM; any other input,
     * including null and empty, returns null, and callers must handle that.
     */
    public static MessageType createMessageType(String value)
    {
        if(StringUtils.isEmpty(value))
        {
            return null;
        }

        for (MessageType messageType : values())
        {
            if (messageType.getValue().equalsIgnoreCase(value))
            {
                return messageType;
            }
        }
        return null;
    }
}
