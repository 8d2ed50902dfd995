/*
 * Sends message-related calls to an XC REST backend and rewrites member account IDs in messages
 * into user accounts. queryOmuserList and sendOmuserMessage build JSON bodies and pass them to
 * sendJsonRequest, which adds token and clientId headers from shared preferences and queues the
 * request on OkHttpQueue. Queried message lists and single pushed messages both go through
 * replaceAccountIdsInMessage, using the member list cached in MobileSDKInitalCache. On a cache
 * miss, the query path fetches that list from IUserService and stores it. unregisterMessageHandle
 * clears the cache, so the next non-IBRIDGE query fetches the list again.
 */
package com.huawei.netopen.mobile.sdk.impl.xcservice.message;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.entity.DeployModeType;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.CrashHandler;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.impl.HwNetopenMobileSDKImpl;
import com.huawei.netopen.mobile.sdk.network.OkHttpQueue;
import com.huawei.netopen.mobile.sdk.network.http.HttpJsonRequest;
import com.huawei.netopen.mobile.sdk.network.http.HttpMethod;
import com.huawei.netopen.mobile.sdk.network.http.Response;
import com.huawei.netopen.mobile.sdk.network.http.request.XCHttpJsonRequest;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageData;
import com.huawei.netopen.mobile.sdk.service.message.pojo.OmuserResult;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SendMessageData;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SendOmuserMsgResult;
import com.huawei.netopen.mobile.sdk.service.message.pojo.UnregisterMessageResult;
import com.huawei.netopen.mobile.sdk.service.user.IUserService;
import com.huawei.netopen.mobile.sdk.service.user.pojo.MemberInfo;
import com.huawei.netopen.mobile.sdk.wrapper.MessageWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageService extends com.huawei.netopen.mobile.sdk.impl.service.message.MessageService {
    @Override
    public void queryOmuserList(String gatewayId, final Callback<List<OmuserResult>> callback) {

        // Both public request methods first check that SDK init has run; if not, the caller gets
        // an ActionException with code "-9" and no request is queued.
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        JSONObject param = new JSONObject();
        // A JSONException here is only printed; the request is still sent with whatever param
        // holds.
        try {
            param.put("mac", gatewayId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendJsonRequest("rest/app/consumer/v1/omuser-list?", HttpMethod.GET, param, new Response.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                List<OmuserResult> list = new ArrayList<>();

                // A missing or empty userList does not count as an error: the callback still gets
                // handle with an empty list.
                JSONArray userList = JsonUtil.getArrayParameter(result, "userList");

                if (userList != null && userList.length() > 0) {
                    for (int i = 0, n = userList.length(); i < n; i++) {
                        // Each array entry is parsed on its own, so one malformed entry is logged
                        // and skipped while the rest are kept. For example, three entries with the
                        // second not an object give a list of two.
                        try {
                            JSONObject object = userList.getJSONObject(i);

                            OmuserResult omuserResult = new OmuserResult();
                            String account = JsonUtil.getParameter(object, "account");
                            String phoneNumber = JsonUtil.getParameter(object, "phoneNumber");
                            String nickName = JsonUtil.getParameter(object, "nickName");
                            omuserResult.setAccount(account);
                            omuserResult.setPhoneNumber(phoneNumber);
                            omuserResult.setNickName(nickName);
                            list.add(omuserResult);
                        } catch (JSONException e) {
                            Logger.error(CrashHandler.TAG, "Error to parse response.", e);
                        }

                    }

                }

                callback.handle(list);
            }

            @Override
            public void onError(ActionException e) {
                callback.exception(e);
            }
        });

    }

    @Override
    public void sendOmuserMessage(SendMessageData sendMsgData, final Callback<SendOmuserMsgResult> callback) {

        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        // MessageWrapper builds the whole chat body from sendMsgData; this method only adds
        // routing and response handling.
        JSONObject params = MessageWrapper.createSendChatPacket(sendMsgData);

        sendJsonRequest("rest/app/msgpush/v1/hosting-chat-info", HttpMethod.POST, params, new Response.Listener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject responseJson) {
                if (responseJson != null) {
                    SendOmuserMsgResult omuserMessage = new SendOmuserMsgResult();

                    String msgId = JsonUtil.getParameter(responseJson, "msgId");
                    String messageSn = JsonUtil.getParameter(responseJson, "sn");
                    String msgTime = JsonUtil.getParameter(responseJson, "msgTime");

                    // sn and msgId are parsed to integers only when present and non-empty;
                    // otherwise those fields are left unset on the result.
                    if (!StringUtils.isEmpty(messageSn)) {
                        omuserMessage.setMessageSn(Integer.parseInt(messageSn));
                    }

                    if (!StringUtils.isEmpty(msgId)) {
                        omuserMessage.setMsgId(Integer.parseInt(msgId));
                    }

                    omuserMessage.setMsgTime(msgTime);

                    // Success is set whenever a response object arrives, even if sn, msgId or
                    // msgTime were absent.
                    omuserMessage.setSuccess(true);
                    callback.handle(omuserMessage);
                }
            }

            @Override
            public void onError(ActionException e) {
                callback.exception(e);
            }
        });

    }

    @Override
    protected void callbackQueryMessage(JSONObject response, Callback<List<MessageData>> callback) {
        // The base class supplies the raw response; names are substituted into the parsed list
        // before the caller sees it.
        final List<MessageData> messages = getMsgList(response);

        // In IBRIDGE deploy mode the parsed messages go back unchanged, with no member lookup.
        if (HwNetopenMobileSDKImpl.getDeployModeType() == DeployModeType.IBRIDGE) {
            callback.handle(messages);
        } else {
            List<MemberInfo> memberList = MobileSDKInitalCache.getInstance().getMemberList();
            // With no cached members, the list is fetched for the gateway whose mac is stored in
            // shared preferences, then cached so later queries and pushed messages can reuse it
            // without another fetch.
            if (memberList == null || memberList.isEmpty()) {
                HwNetopenMobileSDK.getService(IUserService.class).getUserInfoListByGateway(BaseSharedPreferences.getString("mac"), new Callback<List<MemberInfo>>() {

                    @Override
                    public void handle(List<MemberInfo> memberListTemp) {
                        MobileSDKInitalCache.getInstance().setMemberList(memberListTemp);
                        applyMemberNames(messages, memberListTemp);
                        callback.handle(messages);
                    }

                    @Override
                    public void exception(ActionException e) {
                        callback.handle(messages);
                    }
                });
            } else {
                applyMemberNamesToMessages(messages, memberList);
                callback.handle(messages);
            }

        }

    }

    /**
     * Package-level entry point called from the anonymous member-list callback above; it delegates
     * to the private helper.
     */
    static void applyMemberNames(List<MessageData> messages, List<MemberInfo> memberList) {
        applyMemberNamesToMessages(messages, memberList);
    }

    @Override
    protected void callbackHandleMessage(String xmppMessage) {
        try {
            MessageData msgData = parerMessage(xmppMessage);

            List<MemberInfo> memberList = MobileSDKInitalCache.getInstance().getMemberList();
            if (memberList != null && !memberList.isEmpty()) {
                replaceAccountIdsInMessage(msgData, memberList);
            }

            if (mHandle != null) {
                mHandle.handleMessage(msgData);
            }
        } catch (JSONException e) {
            Logger.error(CrashHandler.TAG, "JSONException", e);
        }
    }

    @Override
    public void unregisterMessageHandle(Callback<UnregisterMessageResult> callback) {
        // Dropping the cached member list here means the next message query in non-IBRIDGE mode
        // fetches members again.
        MobileSDKInitalCache.getInstance().setMemberList(null);
        super.unregisterMessageHandle(callback);
    }

    private static void applyMemberNamesToMessages(List<MessageData> messages, List<MemberInfo> memberList) {
        for (MessageData msgData : messages) {
            replaceAccountIdsInMessage(msgData, memberList);
        }
    }

    // Replaces member account IDs in the message content and source name with the members' user accounts
    private static void replaceAccountIdsInMessage(MessageData msgData, List<MemberInfo> memberList) {
        // Each member is applied in list order to text that earlier members may already have
        // changed, and String.replace swaps every occurrence. For example, accountId "A1" with
        // userAccount "bob" turns content "A1 joined, A1 left" into "bob joined, bob left".
        for (MemberInfo memberInfo : memberList) {
            if (msgData.getMessageContent().contains(memberInfo.getAccountId())) {
                msgData.setMessageContent(msgData.getMessageContent().replace(memberInfo.getAccountId(), memberInfo.getUserAccount()));
            }
            if (msgData.getMsgSrcName().contains(memberInfo.getAccountId())) {
                msgData.setMsgSrcName(msgData.getMsgSrcName().replace(memberInfo.getAccountId(), memberInfo.getUserAccount()));
            }
        }
    }

    /**
     * Token and clientId are read from preferences on every call, so a token stored after login is
     * used by the next request. The request runs asynchronously, and results arrive only through
     * listener.
     */
    private static void sendJsonRequest(final String httpPath, HttpMethod method, JSONObject params,
                                        Response.Listener<JSONObject> listener) {
        HttpJsonRequest.HttpJsonRequestBuilder builder = new HttpJsonRequest.HttpJsonRequestBuilder();
        builder.setHttpPath(httpPath);
        builder.setMethod(method);
        builder.setParameters(params);
        builder.setResponseListener(listener);

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("token", BaseSharedPreferences.getString("xc_token"));
        headerMap.put("clientId", BaseSharedPreferences.getString("xc_clientId"));

        builder.setHeader(headerMap);
        Logger.info(CrashHandler.TAG, "request path: " + httpPath);
        Logger.info(CrashHandler.TAG, "request parameters: " + params);

        XCHttpJsonRequest jsonRequest = new XCHttpJsonRequest(builder);
        OkHttpQueue.getQueue().add(jsonRequest);
    }

}
