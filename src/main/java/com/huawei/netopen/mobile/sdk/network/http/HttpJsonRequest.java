/*
 * Base class for HTTP requests whose responses are JSON and that OkHttpQueue sends. The builder
 * holds the path, method, parameters, headers and listener. Subclasses provide the server base
 * through getBaseUrl and decide through judge whether a parsed body counts as a failure.
 * OkHttpQueue reads getUrl, getMethod, getHeader and getBody to build the call. It then calls
 * deliverResponse or deliverError on the main thread, and these turn the result into exactly one
 * onSuccess or onError call, unless no listener is set.
 */
package com.huawei.netopen.mobile.sdk.network.http;

import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以JSON收发的HTTP请求, 由OkHttpQueue发送; 子类决定目标服务器与结果的判定
 */
public abstract class HttpJsonRequest
{
    private static final String TAG = HttpJsonRequest.class.getName();
    
    /**
     * Read on every call, so changes made to the builder after construction are seen by later
     * calls.
     */
    private final HttpJsonRequestBuilder builder;
    
    protected HttpJsonRequest(HttpJsonRequestBuilder builder)
    {
        this.builder = builder;
    }
    
    /**
     * 目标服务器地址, 形如 scheme://host:port/
     */
    protected abstract String getBaseUrl();
    
    /**
     * 判定已解析的响应体, 成功返回null, 失败返回要交给onError的异常
     */
    protected abstract ActionException judge(JSONObject body);
    
    public String getUrl()
    {
        // Base plus path, with no separator added; the base is documented as ending in "/". GET
        // and DELETE carry their parameters in the query instead of a body.
        String url = getBaseUrl() + builder.path;
        if (getMethod() == HttpMethod.GET || getMethod() == HttpMethod.DELETE)
        {
            url = RestUtil.appendQuery(url, builder.parameters);
        }
        return url;
    }
    
    public HttpMethod getMethod()
    {
        // A builder whose method was set to null is treated as GET.
        return builder.method == null ? HttpMethod.GET : builder.method;
    }
    
    public JSONObject getParameters()
    {
        return builder.parameters;
    }
    
    public Map<String, String> getHeader()
    {
        // A missing header map yields a new empty map each time, which is not stored in the
        // builder.
        return builder.header == null ? new HashMap<String, String>() : builder.header;
    }
    
    public Response.Listener<JSONObject> getResponseListener()
    {
        return builder.responseListener;
    }
    
    /**
     * 请求体: GET/DELETE无请求体, 其它方法为参数的JSON文本
     */
    public String getBody()
    {
        // No parameters yields "{}". OkHttpQueue only sends this text for POST and PUT.
        return builder.parameters == null ? "{}" : builder.parameters.toString();
    }
    
    /**
     * 处理HTTP响应, 回调监听器
     */
    public void deliverResponse(int httpCode, String body)
    {
        Response.Listener<JSONObject> listener = builder.responseListener;
        if (listener == null)
        {
            return;
        }
        if (httpCode < 200 || httpCode >= 300)
        {
            Logger.error(TAG, "[" + builder.path + "] http status " + httpCode);
            // A null body becomes an empty message.
            listener.onError(new ActionException(String.valueOf(httpCode), body == null ? "" : body));
            return;
        }
        if (StringUtils.isEmpty(body))
        {
            listener.onError(new ActionException("-6"));
            return;
        }
        JSONObject json;
        try
        {
            json = new JSONObject(body);
        }
        catch (JSONException e)
        {
            Logger.error(TAG, "[" + builder.path + "] bad json", e);
            listener.onError(new ActionException("-7", e.getMessage()));
            return;
        }
        // Subclasses decide how a body that parsed correctly can still mean failure.
        ActionException error = judge(json);
        if (error != null)
        {
            listener.onError(error);
            return;
        }
        listener.onSuccess(json);
    }
    
    /**
     * Called by OkHttpQueue for an invalid URL ("-5") and for transport failures ("-2" or "-3").
     */
    public void deliverError(ActionException exception)
    {
        if (builder.responseListener != null)
        {
            builder.responseListener.onError(exception);
        }
    }
    
    /**
     * 共用的错误判定: 带errCode且不为"0"时失败
     */
    protected static ActionException errCodeError(JSONObject body)
    {
        // A body without errCode counts as success. For example, {"errCode":"1001","errDesc":"x"}
        // fails with code "1001" and message "x", while errCode "0" passes.
        if (body.has("errCode") && !"0".equals(RestUtil.getErrorCode(body)))
        {
            return new ActionException(RestUtil.getErrorCode(body), JsonUtil.getParameter(body, "errDesc"));
        }
        return null;
    }
    
    /**
     * 请求参数构造器
     */
    public static class HttpJsonRequestBuilder
    {
        /**
         * Public, unlike the other fields, and read directly by getUrl and in log messages.
         */
        public String path;
        
        /**
         * GET unless setMethod is called.
         */
        private HttpMethod method = HttpMethod.GET;
        
        private JSONObject parameters;
        
        private Map<String, String> header;
        
        private Response.Listener<JSONObject> responseListener;
        
        public HttpJsonRequestBuilder setHttpPath(String path)
        {
            this.path = path;
            return this;
        }
        
        public HttpJsonRequestBuilder setMethod(HttpMethod method)
        {
            this.method = method;
            return this;
        }
        
        public HttpJsonRequestBuilder setParameters(JSONObject parameters)
        {
            this.parameters = parameters;
            return this;
        }
        
        public HttpJsonRequestBuilder setHeader(Map<String, String> header)
        {
            this.header = header;
            return this;
        }
        
        public HttpJsonRequestBuilder setResponseListener(Response.Listener<JSONObject> responseListener)
        {
            this.responseListener = responseListener;
            return this;
        }
    }
}
