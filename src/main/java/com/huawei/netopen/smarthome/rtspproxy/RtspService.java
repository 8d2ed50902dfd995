/*
 * Builds REST requests for two services and hands them to the shared RequestQueue, with this
 * singleton set as the service that receives the reply. Each request is tagged with a service
 * number: 12000 connects an RTSP proxy and 12001 queries TURN server authentication. doResponse
 * checks, in order, the transport error, an empty body, the top-level error code and an optional
 * Base64-encoded return_Parameter, and turns each failure into an ActionException on the request's
 * callback. Successful payloads reach dispatchCallback, which routes them by service number; any
 * other number is dropped without calling the callback.
 */
package com.huawei.netopen.smarthome.rtspproxy;

import com.huawei.netopen.common.util.Base64Util;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.SafeText;
import com.huawei.netopen.common.util.SecurityUtils;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.IService;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.RequestQueue;
import com.huawei.netopen.mobile.sdk.network.Response;
import com.huawei.netopen.mobile.sdk.wrapper.CommonWrapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RTSP连接服务
 */
public final class RtspService implements IService {
    private static final String TAG = RtspService.class.getName();
    
    private static RtspService instance;
    
    /**
     * 构造函数
     */
    private RtspService() {
    }
    
    /**
     * 获取RtspService
     * 
     * @return RtspService
     */
    public static RtspService getInstance() {
        // Creates the single instance lazily under the class lock; the return after the block
        // gives back the instance set inside it.
        synchronized (RtspService.class) {
            if (instance == null) {
                instance = new RtspService();
            }
        }
        return instance;
    }
    
    /**
     * RTSP连接
     */
    @SuppressWarnings("rawtypes")
    public final void ontConnectRtspServer(String clientDescriptor, String destorid, Callback<JSONObject> callback) {
        Request request = new Request();
        request.setMethod(Request.Method.GET);
        request.setCallback(callback);
        request.setService(this);
        request.setServiceNumber(12000);
        
        JSONObject bodyContext = new JSONObject();
        // A JSONException here is only logged, so the request still goes out with the fields put
        // before the failure.
        try {
            bodyContext.put("CmdType", "RtspProxy.connectRtspServer");
            bodyContext.put("SequenceId", SecurityUtils.getSequenceId());
            bodyContext.put("clientDescriptor", clientDescriptor);
        }
        catch (JSONException e) {
            Logger.error(TAG, SafeText.safeExceptionLog(e));
        }
        
        // Wraps the command body in the device-channel packet addressed to the given device.
        JSONObject jsonObject = CommonWrapper.getExTransAppHead(destorid, "com.huawei.smarthome.kernel.p2p", "SetPlug-inParameterValues");
        
        jsonObject = CommonWrapper.getPack(jsonObject, bodyContext);
        
        String url = RestUtil.getUrl("rest/deviceChannel", jsonObject);
        request.setUrl(url);
        request.setBody(jsonObject.toString());
        request.setDeviceId(destorid);
        
        // The reply comes back through doResponse because setService(this) was set above.
        RequestQueue queue = RequestQueue.getInstance();
        queue.add(request);
        queue.start();
        
    }
    
    /**
     * 获取TurnServer鉴权信息
     */
    @SuppressWarnings("rawtypes")
    public final void getTurnServerAuthenValue(String deviceId, Callback<JSONObject> callback) {
        Request request = new Request();
        request.setMethod(Request.Method.POST);
        request.setCallback(callback);
        request.setService(this);
        request.setServiceNumber(12001);
        
        JSONObject bodyContext = CommonWrapper.getExJsonHead(deviceId);
        
        // This URL carries the JSON head but is only logged; the next setUrl replaces it with the
        // plain POST URL, and the head travels as the body.
        String url = RestUtil.getUrl("rest/app/1.0/tunserver/query?", bodyContext);
        request.setUrl(url);
        
        request.setUrl(RestUtil.postUrl("rest/app/1.0/tunserver/query?"));
        
        Logger.error("getTurnServerAuthenValue url", url);
        request.setBody(bodyContext.toString());
        RequestQueue queue = RequestQueue.getInstance();
        queue.add(request);
        queue.start();
    }
    
    /**
     * 处理响应
     */
    @Override
    public final void doResponse(Request<?> request, Response<?> response) {
        Logger.info(TAG, "[Response]::[" + request.getServiceNumber() + "]::" + response.getResponseStr());
        
        String responseStr = response.getResponseStr();
        
        Exception remoteError = response.getException();
        
        Callback<?> callback = request.getCallback();
        // A transport error is passed on as an ActionException and ends processing.
        if (remoteError != null) {
            callback.exception((ActionException) remoteError);
            return;
        }
        
        // An empty body or the literal "{}" is reported as error -6.
        if (StringUtils.isEmpty(responseStr) || "{}".equals(responseStr)) {
            callback.exception(new ActionException("-6"));
            return;
        }
        
        try {
            JSONObject responseJson = new JSONObject(response.getResponseStr());
            
            // A non-zero top-level code is reported with errDesc as its message.
            String errorCode = RestUtil.getErrorCode(responseJson);
            if ("0".equals(errorCode)) {
                String returnParameter = JsonUtil.getParameter(responseJson, "return_Parameter");
                // Without return_Parameter, the whole response JSON goes to the callback.
                if (StringUtils.isEmpty(returnParameter)) {
                    dispatchCallback(request, responseJson, callback);
                }
                else {
                    // return_Parameter holds Base64-encoded JSON, and its Status decides the
                    // outcome. Status "0" dispatches the decoded object, while an empty Status or
                    // "1" becomes error -1. Any other Status, for example "3", becomes an error
                    // with that code, and each error carries FailReason as its message.
                    JSONObject jsonObject = new JSONObject(Base64Util.decodeToString(returnParameter));
                    Logger.info(TAG, "[returnParameter]::" + jsonObject.toString());
                    String status = JsonUtil.getParameter(jsonObject, "Status");
                    if ("0".equals(status)) {
                        dispatchCallback(request, jsonObject, callback);
                    }
                    else {
                        String failReason = JsonUtil.getParameter(jsonObject, "FailReason");
                        if (StringUtils.isEmpty(status) || "1".equals(status)) {
                            callback.exception(new ActionException("-1", failReason));
                        }
                        else {
                            callback.exception(new ActionException(status, failReason));
                        }
                    }
                }
                
            }
            else {
                String errDesc = JsonUtil.getParameter(responseJson, "errDesc");
                callback.exception(new ActionException(errorCode, errDesc));
            }
        }
        catch (JSONException e) {
            Logger.error(TAG, "", e);
            // A parse failure of either the response or the decoded parameter becomes error -7,
            // carrying the parser message.
            callback.exception(new ActionException("-7", e.getMessage()));
        }
        
    }
    
    /**
     * 根据服务号分发请求
     */
    @SuppressWarnings("unchecked")
    private static void dispatchCallback(Request request, JSONObject responseJson, @SuppressWarnings("rawtypes") Callback callback) {
        // Both known numbers hand the JSON over unchanged; for any other number the callback is
        // never called.
        switch (request.getServiceNumber()) {
        
            case 12000:
                callback.handle(responseJson);
                break;
            case 12001:
                callback.handle(responseJson);
                break;
            default:
                break;
        }
    }
}
