/*
 * Builds the chat-message request. It uses the Xconnect credential head and adds the source,
 * destination, destination account type, content and optional params taken from SendMessageData.
 */
package com.huawei.netopen.mobile.sdk.wrapper;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SendMessageData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息相关请求包
 */
public final class MessageWrapper {
    private static final String TAG = MessageWrapper.class.getName();

    private MessageWrapper() {
    }

    /**
     * 托管聊天消息
     */
    public static JSONObject createSendChatPacket(SendMessageData data) {
        JSONObject packet = CommonWrapper.getBasicXcHead();
        try {
            packet.put("msgSrc", data.getMsgSrc());
            packet.put("msgDest", data.getMsgDest());
            // A null account type puts null, which org.json treats as removing the key, so
            // destAccountType is then left out.
            packet.put("destAccountType", data.getDestAccountType() == null ? null : data.getDestAccountType()
                    .getValue());
            packet.put("content", data.getContent());
            // params is added only when present, so the packet has no params key otherwise.
            if (data.getParams() != null) {
                packet.put("params", data.getParams());
            }
        } catch (JSONException e) {
            Logger.error(TAG, "createSendChatPacket", e);
        }
        return packet;
    }
}
