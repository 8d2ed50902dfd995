/*
 * Builds the message requests of the relay deployment and delivers pushed messages to one
 * registered handle. Each public request method checks its argument, fills a basic-head JSON
 * object through put and passes it to send with a service number. The network layer later calls
 * processResult with that number, which turns the reply body into the result type the callback
 * expects. Pushed messages come through the bound WebsocketService: registerMessageHandle binds it
 * once and hands it the auth settings, taskCallback posts each payload to the main thread, and
 * parerMessage with parseMessage turn it into MessageData. The handle, the connection and the
 * binder are static, so every instance shares one binding.
 */
package com.huawei.netopen.mobile.sdk.impl.service.message;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.entity.DeployModeType;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.BaseService;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.impl.HwNetopenMobileSDKImpl;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.service.message.IMessageService;
import com.huawei.netopen.mobile.sdk.service.message.ITaskBinder;
import com.huawei.netopen.mobile.sdk.service.message.ITaskCallback;
import com.huawei.netopen.mobile.sdk.service.message.MessageHandle;
import com.huawei.netopen.mobile.sdk.service.message.WebsocketService;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageData;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageQueryParam;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOption;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOptionInfo;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageSendOptionTypeEnum;
import com.huawei.netopen.mobile.sdk.service.message.pojo.MessageType;
import com.huawei.netopen.mobile.sdk.service.message.pojo.OmuserResult;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SendMessageData;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SendMessageResult;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SendOmuserMsgResult;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SetMessageSendOptionParam;
import com.huawei.netopen.mobile.sdk.service.message.pojo.SetMessageSendOptionResult;
import com.huawei.netopen.mobile.sdk.service.message.pojo.UnregisterMessageResult;
import com.huawei.netopen.mobile.sdk.service.message.pojo.UploadSuccessData;
import com.huawei.netopen.mobile.sdk.wrapper.CommonWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages of the relay deployment.
 * <p>
 * Pushed messages come from the socket.io server (WebsocketService, bound here while a handle is
 * registered) at the netopen server on the pushPort setting; each "refreshMsg" payload carries
 * the message as JSON text in "parameter". Queries and options are GET rest/&lt;operation&gt;?
 * with the basic head (token, clientId); a message is JSON with the MessageData field names
 * ("messageType" holds the type value: alarm, chat, event).
 */
public class MessageService extends BaseService implements IMessageService {
    /**
     * Setting (BaseSharedPreferences) naming the port of the push server.
     */
    public static final String PUSH_PORT_KEY = "pushPort";

    /**
     * Port used in the push server url when the pushPort setting is absent.
     */
    private static final int DEFAULT_PUSH_PORT = 10003;

    private static final String TAG = MessageService.class.getName();

    /**
     * Service numbers tag each Request so processResult can tell which operation a reply belongs
     * to; they must stay distinct within this service.
     */
    private static final int QUERY_MESSAGE = 17001;

    private static final int SEND_MESSAGE = 17002;

    private static final int SEND_CLUSTER_MESSAGE = 17003;

    private static final int SEND_UPLOAD_SUCCESS = 17004;

    private static final int QUERY_OMUSER_LIST = 17005;

    private static final int SEND_OMUSER_MESSAGE = 17006;

    private static final int SET_SEND_OPTION = 17007;

    private static final int QUERY_SEND_OPTION = 17008;

    /**
     * Handle of the pushed messages; one for the whole SDK, as getService makes a new service per
     * call.
     */
    protected static MessageHandle mHandle;

    /**
     * Binding to WebsocketService shared by all instances; while it is non-null
     * registerMessageHandle does not bind again.
     */
    private static ServiceConnection connection;

    /**
     * Remote side of the bound service, set in onServiceConnected and cleared on disconnect or
     * unregister; it stays null until the bind completes.
     */
    private static ITaskBinder taskBinder;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Given to the bound service as its callback; notifyMessage may run off the main thread, so it
     * only posts the work to the main looper and callbackHandleMessage always runs there.
     */
    private final ITaskCallback.Stub taskCallback = new ITaskCallback.Stub() {
        @Override
        public void notifyMessage(final String message) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    callbackHandleMessage(message);
                }
            });
        }
    };

    @Override
    public void registerMessageHandle(MessageHandle messageHandle) {
        // The handle is replaced on every call, even when no new bind is made, so a second
        // registration only redirects where messages go.
        mHandle = messageHandle;
        Context ctx = MobileSDKInitalCache.getInstance().getCtx();
        // Without a context nothing can be bound; with an existing connection the running binding
        // is kept and only the handle changes.
        if (ctx == null || connection != null) {
            return;
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface yields null for a null binder, and then nothing is registered or
                // authenticated.
                taskBinder = ITaskBinder.Stub.asInterface(service);
                if (taskBinder == null) {
                    Logger.error(TAG, "WebsocketService gave no binder");
                    return;
                }
                try {
                    // The callback is registered with the service before auth is started, so the
                    // service already has a receiver when auth begins.
                    taskBinder.registerCallback(taskCallback);
                    String serverUrl = RestUtil.getScheme() + "://" + MobileSDKInitalCache.getInstance().getServer()
                            + ":" + BaseSharedPreferences.getInt(PUSH_PORT_KEY, DEFAULT_PUSH_PORT);
                    String account = BaseSharedPreferences.getString("account");
                    // The IBRIDGE deployment authenticates through initXCAuth with the xc_token
                    // and xc_clientId settings; every other mode uses initAuth with token and
                    // clientId.
                    if (HwNetopenMobileSDKImpl.getDeployModeType() == DeployModeType.IBRIDGE) {
                        taskBinder.initXCAuth(serverUrl, account, BaseSharedPreferences.getString("xc_token"),
                                BaseSharedPreferences.getString("xc_clientId"));
                    } else {
                        taskBinder.initAuth(serverUrl, account, BaseSharedPreferences.getString("token"),
                                BaseSharedPreferences.getString("clientId"));
                    }
                } catch (RemoteException e) {
                    Logger.error(TAG, "RemoteException", e);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                taskBinder = null;
            }
        };
        // When bindService returns false the connection is cleared so a later
        // registerMessageHandle can try again; the handle stays set even though no messages will
        // arrive.
        if (!ctx.bindService(new Intent(ctx, WebsocketService.class), connection, Context.BIND_AUTO_CREATE)) {
            Logger.error(TAG, "bind WebsocketService failed");
            connection = null;
        }
    }

    @Override
    public void unregisterMessageHandle(Callback<UnregisterMessageResult> callback) {
        // Clearing the handle first means callbackHandleMessage drops any message that was already
        // posted to the main thread.
        mHandle = null;
        Context ctx = MobileSDKInitalCache.getInstance().getCtx();
        // taskBinder is null if the service never connected or already disconnected; then only the
        // unbind is done.
        if (taskBinder != null) {
            try {
                taskBinder.unRegisterCallback(taskCallback);
            } catch (RemoteException e) {
                Logger.error(TAG, "RemoteException", e);
            }
            taskBinder = null;
        }
        // Unbinding needs the context; connection is cleared in any case so the next registration
        // binds anew.
        if (connection != null && ctx != null) {
            ctx.unbindService(connection);
        }
        connection = null;
        // The result always reports success; a remote error while unregistering is only logged.
        UnregisterMessageResult result = new UnregisterMessageResult();
        result.setSuccess(true);
        callback.handle(result);
    }

    /**
     * A pushed message reaches the registered handle.
     */
    protected void callbackHandleMessage(String xmppMessage) {
        // A payload that is not valid JSON is logged and dropped; the handle is not told.
        try {
            MessageData msgData = parerMessage(xmppMessage);
            // The message is parsed even when no handle is set; a null mHandle just means it is
            // discarded.
            if (mHandle != null) {
                mHandle.handleMessage(msgData);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "JSONException", e);
        }
    }

    /**
     * Reads a pushed payload: the message is the JSON text in its "parameter".
     */
    protected MessageData parerMessage(String xmppMessage) throws JSONException {
        // For a payload such as {"parameter":"{\"messageType\":...}"} the inner text is parsed as
        // the message; a payload without a non-empty parameter is read as the message itself.
        JSONObject payload = new JSONObject(xmppMessage);
        String parameter = JsonUtil.getParameter(payload, "parameter");
        return parseMessage(StringUtils.isEmpty(parameter) ? payload : new JSONObject(parameter));
    }

    @Override
    public void queryMessage(MessageQueryParam param, Callback<List<MessageData>> callback) {
        // All three public overloads go to the private queryMessage, passing null for what they
        // lack; a null clusterName or null types leaves that key out of the request.
        queryMessage(null, param, null, callback);
    }

    @Override
    public void queryMessage(String clusterName, MessageQueryParam param, Callback<List<MessageData>> callback) {
        queryMessage(clusterName, param, null, callback);
    }

    @Override
    public void queryMessage(MessageQueryParam param, List<String> types, Callback<List<MessageData>> callback) {
        queryMessage(null, param, types, callback);
    }

    private void queryMessage(String clusterName, MessageQueryParam param, List<String> types,
            Callback<List<MessageData>> callback) {
        // A null param is rejected with -5 before any request is built.
        if (param == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject content = CommonWrapper.getBasicHead();
        // currentSn and maxCount are always sent; direction and messageType only when set, in
        // their getValue form.
        put(content, "currentSn", param.getCurrentSn());
        put(content, "maxCount", param.getMaxCount());
        if (param.getDirection() != null) {
            put(content, "direction", param.getDirection().getValue());
        }
        if (param.getMessageType() != null) {
            put(content, "messageType", param.getMessageType().getValue());
        }
        if (!StringUtils.isEmpty(clusterName)) {
            put(content, "deviceId", clusterName);
        }
        if (types != null) {
            // types goes as a JSON array; an empty list still sends an empty array, only null
            // omits the key.
            put(content, "types", new JSONArray(types));
        }
        send(QUERY_MESSAGE, "rest/queryMessage?", content, callback);
    }

    /**
     * The queried messages, from "msgList".
     */
    protected void callbackQueryMessage(JSONObject response, Callback<List<MessageData>> callback) {
        callback.handle(getMsgList(response));
    }

    /**
     * Entries of msgList that are not objects are skipped, so the result can be shorter than the
     * array.
     */
    protected List<MessageData> getMsgList(JSONObject response) {
        List<MessageData> messages = new ArrayList<MessageData>();
        JSONArray array = JsonUtil.getArrayParameter(response, "msgList");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                messages.add(parseMessage(item));
            }
        }
        return messages;
    }

    @Override
    public void sendMessage(String clusterName, Callback<Boolean> callback) {
        JSONObject content = CommonWrapper.getBasicHead();
        // Only the cluster id is sent; processResult answers TRUE for any reply that reaches it.
        put(content, "deviceId", clusterName);
        send(SEND_CLUSTER_MESSAGE, "rest/sendClusterMessage?", content, callback);
    }

    @Override
    public void sendMessage(SendMessageData sendMessageData, Callback<SendMessageResult> callback) {
        if (sendMessageData == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject content = CommonWrapper.getBasicHead();
        // destAccountType and params are left out when null; params goes as its toString text, not
        // as a nested object.
        if (sendMessageData.getDestAccountType() != null) {
            put(content, "destAccountType", sendMessageData.getDestAccountType().getValue());
        }
        put(content, "msgDest", sendMessageData.getMsgDest());
        put(content, "content", sendMessageData.getContent());
        put(content, "msgSrc", sendMessageData.getMsgSrc());
        if (sendMessageData.getParams() != null) {
            put(content, "params", sendMessageData.getParams().toString());
        }
        send(SEND_MESSAGE, "rest/sendMessage?", content, callback);
    }

    @Override
    public void sendUploadSuccessMessage(UploadSuccessData uploadSuccessData, Callback<SendMessageResult> callback) {
        if (uploadSuccessData == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject content = CommonWrapper.getBasicHead();
        try {
            // Every field Gson writes for uploadSuccessData is copied flat into the request beside
            // the basic-head keys, and a field with the same name as a head key replaces it; Gson
            // leaves out null fields by default, so unset fields are not sent.
            JSONObject fields = new JSONObject(new Gson().toJson(uploadSuccessData));
            Iterator<String> keys = fields.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                content.put(key, fields.opt(key));
            }
        } catch (JSONException e) {
            Logger.error(TAG, "sendUploadSuccessMessage", e);
        }
        send(SEND_UPLOAD_SUCCESS, "rest/sendUploadSuccessMessage?", content, callback);
    }

    @Override
    public void queryOmuserList(String gatewayId, Callback<List<OmuserResult>> callback) {
        JSONObject content = CommonWrapper.getBasicHead();
        // The gateway id is sent under the mac key.
        put(content, "mac", gatewayId);
        send(QUERY_OMUSER_LIST, "rest/queryOmuserList?", content, callback);
    }

    @Override
    public void sendOmuserMessage(SendMessageData sendMsgData, Callback<SendOmuserMsgResult> callback) {
        if (sendMsgData == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject content = CommonWrapper.getBasicHead();
        // Unlike sendMessage, destAccountType and params are not sent here.
        put(content, "msgDest", sendMsgData.getMsgDest());
        put(content, "content", sendMsgData.getContent());
        put(content, "msgSrc", sendMsgData.getMsgSrc());
        send(SEND_OMUSER_MESSAGE, "rest/sendOmuserMessage?", content, callback);
    }

    @Override
    public void setMessageSendOption(String clusterName, SetMessageSendOptionParam param,
            Callback<SetMessageSendOptionResult> callback) {
        if (param == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject content = CommonWrapper.getBasicHead();
        put(content, "deviceId", clusterName);
        put(content, "deviceSn", param.getDeviceSn());
        // Each option becomes {name, isSwitch, typeSet} with typeSet holding getValue strings; a
        // null option list or null typeSet sends an empty array rather than leaving the key out.
        JSONArray options = new JSONArray();
        if (param.getMessageSendOptionList() != null) {
            for (MessageSendOption option : param.getMessageSendOptionList()) {
                JSONObject item = new JSONObject();
                put(item, "name", option.getName());
                put(item, "isSwitch", option.isSwitch());
                JSONArray typeSet = new JSONArray();
                if (option.getTypeSet() != null) {
                    for (MessageSendOptionTypeEnum type : option.getTypeSet()) {
                        typeSet.put(type.getValue());
                    }
                }
                put(item, "typeSet", typeSet);
                options.put(item);
            }
        }
        put(content, "messageSendOptionList", options);
        send(SET_SEND_OPTION, "rest/setMessageSendOption?", content, callback);
    }

    @Override
    public void queryMessageSendOption(String clusterName, String type, Callback<MessageSendOptionInfo> callback) {
        JSONObject content = CommonWrapper.getBasicHead();
        put(content, "deviceId", clusterName);
        put(content, "type", type);
        send(QUERY_SEND_OPTION, "rest/queryMessageSendOption?", content, callback);
    }

    @Override
    public void processResult(Request request, JSONObject resultBody, Callback callback) {
        // The callback is untyped, so each case must hand it the type its request was created
        // with; only replies that reach this method are turned into results here.
        switch (request.getServiceNumber()) {
            case QUERY_MESSAGE:
                callbackQueryMessage(resultBody, callback);
                break;
            case SEND_CLUSTER_MESSAGE:
                // The cluster send yields TRUE without reading the body.
                callback.handle(Boolean.TRUE);
                break;
            case SEND_MESSAGE:
            // Both sends read sn and msgId; optLong gives 0 when a key is missing or not numeric.
            case SEND_UPLOAD_SUCCESS:
                SendMessageResult sendResult = new SendMessageResult();
                sendResult.setMessageSn(resultBody.optLong("sn"));
                sendResult.setMsgId(resultBody.optLong("msgId"));
                sendResult.setSuccess(true);
                callback.handle(sendResult);
                break;
            case QUERY_OMUSER_LIST:
                List<OmuserResult> users = new ArrayList<OmuserResult>();
                // Entries that are not objects are skipped; each user keeps only account,
                // phoneNumber and nickName.
                JSONArray userList = JsonUtil.getArrayParameter(resultBody, "userList");
                for (int i = 0; i < userList.length(); i++) {
                    JSONObject item = userList.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    OmuserResult user = new OmuserResult();
                    user.setAccount(JsonUtil.getParameter(item, "account"));
                    user.setPhoneNumber(JsonUtil.getParameter(item, "phoneNumber"));
                    user.setNickName(JsonUtil.getParameter(item, "nickName"));
                    users.add(user);
                }
                callback.handle(users);
                break;
            case SEND_OMUSER_MESSAGE:
                SendOmuserMsgResult omuserResult = new SendOmuserMsgResult();
                omuserResult.setMessageSn(resultBody.optLong("sn"));
                omuserResult.setMsgId(resultBody.optLong("msgId"));
                // Unlike sendMessage, this reply also carries msgTime, kept as text.
                omuserResult.setMsgTime(JsonUtil.getParameter(resultBody, "msgTime"));
                omuserResult.setSuccess(true);
                callback.handle(omuserResult);
                break;
            case SET_SEND_OPTION:
                // Setting options reports success without reading the body.
                SetMessageSendOptionResult setResult = new SetMessageSendOptionResult();
                setResult.setSuccess(true);
                callback.handle(setResult);
                break;
            case QUERY_SEND_OPTION:
                List<MessageSendOption> options = new ArrayList<MessageSendOption>();
                JSONArray optionList = JsonUtil.getArrayParameter(resultBody, "messageSendOptionList");
                for (int i = 0; i < optionList.length(); i++) {
                    JSONObject item = optionList.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    MessageSendOption option = new MessageSendOption();
                    option.setName(JsonUtil.getParameter(item, "name"));
                    // optBoolean gives false when isSwitch is missing.
                    option.setSwitch(item.optBoolean("isSwitch"));
                    Set<MessageSendOptionTypeEnum> typeSet = new HashSet<MessageSendOptionTypeEnum>();
                    JSONArray types = item.optJSONArray("typeSet");
                    // The null check gives an option without typeSet an empty set; strings for
                    // which createMessageType returns null are dropped, and the Set folds
                    // duplicates.
                    for (int j = 0; types != null && j < types.length(); j++) {
                        MessageSendOptionTypeEnum typeEnum = MessageSendOptionTypeEnum.createMessageType(types.optString(j));
                        if (typeEnum != null) {
                            typeSet.add(typeEnum);
                        }
                    }
                    option.setTypeSet(typeSet);
                    options.add(option);
                }
                MessageSendOptionInfo info = new MessageSendOptionInfo();
                info.setMessageSendOptionList(options);
                callback.handle(info);
                break;
            // Unknown service numbers leave the callback uncalled.
            default:
                break;
        }
    }

    /**
     * Pushed messages and each msgList entry both go through here: text fields via
     * JsonUtil.getParameter, the two arrays to string lists and the three objects to maps, so
     * missing arrays and objects become empty collections, never null.
     */
    private static MessageData parseMessage(JSONObject json) {
        MessageData msgData = new MessageData();
        // The messageType text is turned into a MessageType; what an unknown value gives rests on
        // createMessageType.
        msgData.setMessageType(MessageType.createMessageType(JsonUtil.getParameter(json, "messageType")));
        msgData.setMessageName(JsonUtil.getParameter(json, "messageName"));
        msgData.setMessageContent(JsonUtil.getParameter(json, "messageContent"));
        msgData.setSn(JsonUtil.getParameter(json, "sn"));
        msgData.setCategoryType(JsonUtil.getParameter(json, "categoryType"));
        msgData.setCategoryNameID(JsonUtil.getParameter(json, "categoryNameID"));
        msgData.setCategoryName(JsonUtil.getParameter(json, "categoryName"));
        msgData.setMsgSrcType(JsonUtil.getParameter(json, "msgSrcType"));
        msgData.setMsgSrc(JsonUtil.getParameter(json, "msgSrc"));
        msgData.setMsgSrcName(JsonUtil.getParameter(json, "msgSrcName"));
        msgData.setMsgTime(JsonUtil.getParameter(json, "msgTime"));
        msgData.setThumbImageArray(toList(json.optJSONArray("thumbImageArray")));
        msgData.setImageOrVideoArray(toList(json.optJSONArray("imageOrVideoArray")));
        msgData.setMsgEvent(JsonUtil.getParameter(json, "msgEvent"));
        msgData.setTitle(JsonUtil.getParameter(json, "title"));
        msgData.setSymbolicName(JsonUtil.getParameter(json, "symbolicName"));
        msgData.setAppName(JsonUtil.getParameter(json, "appName"));
        msgData.setDetailView(JsonUtil.getParameter(json, "detailView"));
        msgData.setData(toMap(json.optJSONObject("data")));
        msgData.setParamDic(toMap(json.optJSONObject("paramDic")));
        msgData.setMsgContentDic(toMap(json.optJSONObject("msgContentDic")));
        return msgData;
    }

    /**
     * The members of a JSON object (nested objects and arrays stay as their JSON types).
     */
    private static Map<String, Object> toMap(JSONObject object) {
        // A null object gives an empty map, so data, paramDic and msgContentDic are never null.
        Map<String, Object> map = new HashMap<String, Object>();
        if (object == null) {
            return map;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.opt(key));
        }
        return map;
    }

    private static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<String>();
        // A null array gives an empty list; optString turns each element into text, so non-string
        // elements arrive in their string form.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * Before init has been called every request fails with -9 and nothing is sent; otherwise the
     * GET request carries this service, so the network layer reports back through processResult.
     */
    private <T> void send(int serviceNumber, String path, JSONObject content, Callback<T> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        sendRequest(new Request<T>(this, serviceNumber, Request.Method.GET, path, content, callback));
    }

    /**
     * Wraps JSONObject.put so a value it rejects, such as a non-finite number, is logged and the
     * key left out instead of aborting the request.
     */
    private static void put(JSONObject content, String key, Object value) {
        try {
            content.put(key, value);
        } catch (JSONException e) {
            Logger.error(TAG, "put " + key, e);
        }
    }
}
