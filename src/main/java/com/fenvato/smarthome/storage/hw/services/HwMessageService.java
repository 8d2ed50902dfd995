/*
 * Forwards message operations to the shared message service in HuaweiService.messageService and
 * turns each SDK Callback into the app's JsonCallback. Every method except registerMessageHandle
 * follows one pattern: its arguments go to the SDK unchanged, the caller's callback is wrapped in
 * an anonymous Callback, a successful result goes straight to onResponse, and an ActionException
 * is wrapped in an AppException before it reaches onError. No state is kept here. Each method
 * reads HuaweiService.messageService when it is called, so that field must already hold a service,
 * or the call fails with a NullPointerException.
 */
package com.fenvato.smarthome.storage.hw.services;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.message.MessageHandle;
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
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;

import java.util.List;

public class HwMessageService {
    /**
     * The handle goes straight to the SDK, so the SDK calls its methods directly, with no
     * JsonCallback and no AppException translation in between.
     */
    public static void registerMessageHandle(MessageHandle messageHandle) {
        HuaweiService.messageService.registerMessageHandle(messageHandle);
    }

    /**
     * Takes no handle argument, so it does not name which registered handle is removed. The
     * outcome comes back only through the callback, as an UnregisterMessageResult.
     */
    public static void unregisterMessageHandle(final JsonCallback<UnregisterMessageResult> callback) {
        // The callback parameter is final because this anonymous Callback captures it. The same
        // applies to every wrapper in this class.
        HuaweiService.messageService.unregisterMessageHandle(new Callback<UnregisterMessageResult>() {
            @Override
            public void handle(UnregisterMessageResult unregisterMessageResult) {
                callback.onResponse(unregisterMessageResult);
            }

            @Override
            public void exception(ActionException e) {
                // Callers see only AppException, built around the ActionException, and never the
                // SDK exception type itself.
                callback.onError(new AppException(e));
            }
        });
    }

    /**
     * The plainest of the three queryMessage overloads, with no cluster name and no type filter.
     * The returned list is passed on as is, without copying or filtering.
     */
    public static void queryMessage(MessageQueryParam param, final JsonCallback<List<MessageData>> callback) {
        HuaweiService.messageService.queryMessage(param, new Callback<List<MessageData>>() {
            @Override
            public void handle(List<MessageData> messageDatas) {
                callback.onResponse(messageDatas);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }

    /**
     * Same as the single-parameter overload, but it also names the cluster to query, which goes to
     * the SDK ahead of the query parameters.
     */
    public static void queryMessage(String clusterName, MessageQueryParam queryParam, final JsonCallback<List<MessageData>> callback) {
        HuaweiService.messageService.queryMessage(clusterName, queryParam, new Callback<List<MessageData>>() {
            @Override
            public void handle(List<MessageData> messageDatas) {
                callback.onResponse(messageDatas);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }

    /**
     * Unlike the SendMessageData overload, it sends by cluster name alone and reports only a
     * Boolean from the SDK, not a SendMessageResult.
     */
    public static void sendMessage(String clusterName, final JsonCallback<Boolean> callback) {
        HuaweiService.messageService.sendMessage(clusterName, new Callback<Boolean>() {
            @Override
            public void handle(Boolean aBoolean) {
                callback.onResponse(aBoolean);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }

    /**
     * Sends whatever SendMessageData describes. Nothing here checks or fills the data before the
     * SDK receives it.
     */
    public static void sendMessage(SendMessageData sendMessageData, final JsonCallback<SendMessageResult> callback) {
        HuaweiService.messageService.sendMessage(sendMessageData, new Callback<SendMessageResult>() {
            @Override
            public void handle(SendMessageResult sendMessageResult) {
                callback.onResponse(sendMessageResult);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }

    /**
     * Takes the same SendMessageData as sendMessage but calls the SDK's omuser variant, which
     * answers with a SendOmuserMsgResult instead.
     */
    public static void sendOmuserMessage(SendMessageData sendMessageData, final JsonCallback<SendOmuserMsgResult> callback) {
        HuaweiService.messageService.sendOmuserMessage(sendMessageData, new Callback<SendOmuserMsgResult>() {
            @Override
            public void handle(SendOmuserMsgResult sendOmuserMsgResult) {
                callback.onResponse(sendOmuserMsgResult);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }

    /**
     * Adds a list of type strings to the query. The list goes to the SDK unchanged and is not
     * filtered here.
     */
    public static void queryMessage(MessageQueryParam param, List<String> types, final JsonCallback<List<MessageData>> callback) {
        HuaweiService.messageService.queryMessage(param, types, new Callback<List<MessageData>>() {
            @Override
            public void handle(List<MessageData> messageDatas) {
                callback.onResponse(messageDatas);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }

    /**
     * Writes send options for one cluster. queryMessageSendOption reads them back, one type at a
     * time.
     */
    public static void setMessageSendOption(String clusterName, SetMessageSendOptionParam setMessageSendOptionParam, final JsonCallback<SetMessageSendOptionResult> callback) {
        HuaweiService.messageService.setMessageSendOption(clusterName, setMessageSendOptionParam, new Callback<SetMessageSendOptionResult>() {
            @Override
            public void handle(SetMessageSendOptionResult setMessageSendOptionResult) {
                callback.onResponse(setMessageSendOptionResult);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }

    /**
     * Looks up the send option of a single type in a cluster. Both strings are forwarded as given.
     */
    public static void queryMessageSendOption(String clusterName, String type, final JsonCallback<MessageSendOptionInfo> callback) {
        HuaweiService.messageService.queryMessageSendOption(clusterName, type, new Callback<MessageSendOptionInfo>() {
            @Override
            public void handle(MessageSendOptionInfo messageSendOptionInfo) {
                callback.onResponse(messageSendOptionInfo);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }

    /**
     * Reports an upload through UploadSuccessData. The answer has the same SendMessageResult type
     * as sendMessage(SendMessageData), so callers can share result handling.
     */
    public static void sendUploadSuccessMessage(UploadSuccessData uploadSuccessData, final JsonCallback<SendMessageResult> callback) {
        HuaweiService.messageService.sendUploadSuccessMessage(uploadSuccessData, new Callback<SendMessageResult>() {
            @Override
            public void handle(SendMessageResult sendMessageResult) {
                callback.onResponse(sendMessageResult);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }

    /**
     * The omuser list is delivered as the SDK returns it, with no sorting or filtering.
     */
    public static void queryOmuserList(String cluster, final JsonCallback<List<OmuserResult>> callback) {
        HuaweiService.messageService.queryOmuserList(cluster, new Callback<List<OmuserResult>>() {
            @Override
            public void handle(List<OmuserResult> omuserResults) {
                callback.onResponse(omuserResults);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }
}
