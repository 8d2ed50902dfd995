/*
 * Single-method callback that the app implements to receive each pushed MessageData.
 */
package com.huawei.netopen.mobile.sdk.service.message;

import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageData;

/**
 * 推送消息的处理者, 由应用注册到消息服务
 * 
 */
public interface MessageHandle
{
    void handleMessage(MessageData messageData);
}
