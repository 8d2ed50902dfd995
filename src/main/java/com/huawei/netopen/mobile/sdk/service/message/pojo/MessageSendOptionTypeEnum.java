/*
 * Lists the three send channels. getValue gives each constant's string, and createMessageType does
 * the reverse lookup from a string back to a constant.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

import com.huawei.netopen.common.util.StringUtils;

/**
 * 消息推送方式
 * 
 */
public enum MessageSendOptionTypeEnum
{
    /**
     * 应用消息
     */
    MESSAGE("MESSAGE"),

    /**
     * 短信
     */
    SMS("SMS"),

    /**
     * 邮件
     */
    EMAIL("EMAIL");

    private String value;

    MessageSendOptionTypeEnum(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }

    /**
     * Matches the value ignoring case. Returns null for empty or unmatched input.
     */
    public static MessageSendOptionTypeEnum createMessageType(String value)
    {
        if (StringUtils.isEmpty(value))
        {
            return null;
        }

        // Linear scan over all constants. For example, "sms" and "Sms" both return SMS, while
        // "PUSH" matches nothing and falls through to null.
        for (MessageSendOptionTypeEnum type : values())
        {
            if (type.getValue().equalsIgnoreCase(value))
            {
                return type;
            }
        }
        return null;
    }
}
