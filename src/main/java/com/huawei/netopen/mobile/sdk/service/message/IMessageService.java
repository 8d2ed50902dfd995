/*
 * Declares the push message operations. An app registers a MessageHandle to receive incoming
 * messages, and can query stored messages, send messages, list omusers and read or change how
 * messages are sent. Apart from registering the handle, every call is asynchronous and reports
 * through a Callback. Several overloads take a clusterName to select the target cluster; the
 * overloads without it leave that choice to the implementation.
 */
package com.huawei.netopen.mobile.sdk.service.message;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageData;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageQueryParam;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOptionInfo;
import com.huawei.netopen.mobile.sdk.service.message.pojo.OmuserResult;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SendMessageData;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SendMessageResult;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SendOmuserMsgResult;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SetMessageSendOptionParam;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SetMessageSendOptionResult;
import com.huawei.netopen.mobile.sdk.service.message.pojo.UnregisterMessageResult;
import com.huawei.netopen.mobile.sdk.service.message.pojo.UploadSuccessData;

import java.util.List;

/**
 * 消息服务: 推送消息的接收、查询与发送
 * 
 */
public interface IMessageService
{
    /**
     * The registered handle receives each incoming message through MessageHandle.handleMessage.
     * unregisterMessageHandle removes the handle and reports an UnregisterMessageResult.
     */
    void registerMessageHandle(MessageHandle messageHandle);

    void unregisterMessageHandle(Callback<UnregisterMessageResult> callback);

    void queryMessage(MessageQueryParam param, Callback<List<MessageData>> callback);

    void queryMessage(String clusterName, MessageQueryParam param, Callback<List<MessageData>> callback);

    /**
     * Besides the paging parameters, this overload filters the query by a list of message type
     * strings.
     */
    void queryMessage(MessageQueryParam param, List<String> types, Callback<List<MessageData>> callback);

    /**
     * This overload takes only a cluster name and answers with a bare Boolean. The overload below
     * carries SendMessageData and answers with a typed result.
     */
    void sendMessage(String clusterName, Callback<Boolean> callback);

    void sendMessage(SendMessageData sendMessageData, Callback<SendMessageResult> callback);

    void sendOmuserMessage(SendMessageData sendMessageData, Callback<SendOmuserMsgResult> callback);

    void sendUploadSuccessMessage(UploadSuccessData uploadSuccessData, Callback<SendMessageResult> callback);

    void queryOmuserList(String gatewayId, Callback<List<OmuserResult>> callback);

    void setMessageSendOption(String clusterName, SetMessageSendOptionParam param,
            Callback<SetMessageSendOptionResult> callback);

    /**
     * type is a plain String. MessageSendOptionTypeEnum.createMessageType maps such a string to
     * one of MESSAGE, SMS or EMAIL.
     */
    void queryMessageSendOption(String clusterName, String type, Callback<MessageSendOptionInfo> callback);
}
