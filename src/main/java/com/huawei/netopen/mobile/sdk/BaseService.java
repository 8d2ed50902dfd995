/*
 * Sends relay requests through the shared RequestQueue and turns each reply into either
 * Callback.exception or a call to the subclass's processResult. A subclass builds a Request,
 * directly or through send. sendRequest queues it with this service attached, and the queue later
 * calls doResponse. doResponse checks for transport errors, empty and non-JSON bodies and the
 * errCode before it hands over the parsed body.
 */
package com.huawei.netopen.mobile.sdk;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.RequestQueue;
import com.huawei.netopen.mobile.sdk.network.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经RequestQueue访问relay服务器的服务基类: 统一检查响应, 成功结果交给processResult
 */
public abstract class BaseService implements IService
{
    private static final String TAG = BaseService.class.getName();
    
    /**
     * 处理errCode为"0"的响应体
     */
    public abstract void processResult(Request<?> request, JSONObject result, Callback<?> callback);
    
    public void sendRequest(Request<?> request)
    {
        // The service is filled in only when the request has none, so a request built for another
        // service is answered by that service's doResponse.
        if (request.getService() == null)
        {
            request.setService(this);
        }
        RequestQueue queue = RequestQueue.getInstance();
        queue.add(request);
        // The queue is started on every send, not once at setup.
        queue.start();
        Logger.info(TAG, "[Request]::" + request.getServiceNumber());
    }
    
    /**
     * 传输异常原样回调; 空响应"-6"; 非JSON"-7"; errCode不为"0"时回调该错误码
     */
    @Override
    public void doResponse(Request<?> request, Response<?> response)
    {
        Callback<?> callback = request.getCallback();
        // Without a callback the reply has nowhere to go, so it is only logged.
        if (callback == null)
        {
            Logger.error(TAG, "[Response][" + request.getServiceNumber() + "] no callback");
            return;
        }
        Exception ex = response.getException();
        if (ex != null)
        {
            // A failure that is not an ActionException becomes "-3" with the original message. An
            // ActionException keeps its own code.
            callback.exception(ex instanceof ActionException ? (ActionException) ex : new ActionException("-3",
                    ex.getMessage()));
            return;
        }
        String responseStr = response.getResponseStr();
        Logger.info(TAG, "[Response][" + request.getServiceNumber() + "]");
        // A body of exactly "{}" counts as empty, the same as a missing body.
        if (StringUtils.isEmpty(responseStr) || "{}".equals(responseStr))
        {
            callback.exception(new ActionException("-6"));
            return;
        }
        JSONObject result;
        try
        {
            result = new JSONObject(responseStr);
        }
        catch (JSONException e)
        {
            Logger.error(TAG, "[Response][" + request.getServiceNumber() + "] bad json", e);
            callback.exception(new ActionException("-7", e.getMessage()));
            return;
        }
        String errCode = RestUtil.getErrorCode(result);
        // Example: errCode "1001" with errDesc "x" gives ActionException("1001", "x").
        // processResult therefore only ever sees bodies whose errCode is "0".
        if (!"0".equals(errCode))
        {
            callback.exception(new ActionException(errCode, JsonUtil.getParameter(result, "errDesc")));
            return;
        }
        processResult(request, result, callback);
    }

    /**
     * Tour parameter under which send() hands processResult the class of the expected result.
     */
    protected static final String RESULT_CLASS = "resultClass";

    /**
     * Sends a relay GET of the given service number, with the result class as a tour parameter;
     * "-9" when the SDK was not initialised.
     */
    protected <T> void send(int serviceNumber, String path, JSONObject content, Class<?> resultClass,
            Callback<T> callback)
    {
        // This is checked before any Request is built, so nothing is queued when the SDK was not
        // initialised.
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        Request<T> request = new Request<T>(this, serviceNumber, Request.Method.GET, path, content, callback);
        // The map travels with the request, so processResult can look up the expected class there
        // under RESULT_CLASS.
        Map<Object, Object> tour = new HashMap<Object, Object>();
        tour.put(RESULT_CLASS, resultClass);
        request.setTourParams(tour);
        sendRequest(request);
    }
}
