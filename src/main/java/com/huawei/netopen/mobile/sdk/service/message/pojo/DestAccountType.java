/*
 * The two destination account kinds; getValue gives the lower-case string form of each, which
 * differs from the constant name.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

/**
 * 消息目的账号类型
 * 
 */
public enum DestAccountType
{
    /**
     * 用户账号
     */
    ACCOUNT("account"),

    /**
     * 网关(家庭)
     */
    GATEWAY("gateway");

    private String value;

    DestAccountType(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }
}
