/*
 * Paging direction for message queries; getValue gives the lower-case string "front" or "back"
 * instead of the constant name.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

/**
 * 消息查询翻页方向
 * 
 */
public enum Direction
{
    /**
     * 向前翻页, 查询比当前序号新的消息
     */
    FRONT("front"),

    /**
     * 向后翻页, 查询比当前序号旧的消息
     */
    BACK("back");

    private String value;

    Direction(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }
}
