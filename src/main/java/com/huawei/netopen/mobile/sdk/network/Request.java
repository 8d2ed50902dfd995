/*
 * Describes one call to the relay server that travels through RequestQueue. It carries the service
 * whose doResponse receives the result, a serviceNumber that tells that service which call
 * answered, the method, the URL, the body and the caller's callback. The full constructor builds
 * the URL from the path through RestUtil, and it keeps the content as JSON text for every method.
 * RequestQueue.resolveUrl later completes relative URLs and adds GET/DELETE parameters when the
 * URL has none. The other members are plain accessors.
 */
package com.huawei.netopen.mobile.sdk.network;

import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.IService;

import java.util.Map;

import org.json.JSONObject;

/**
 * 经RequestQueue发往relay服务器的请求; 响应交给service的doResponse, 由serviceNumber区分业务
 */
public class Request<T>
{
    /**
     * 请求方法
     */
    public enum Method
    {
        /**
         * Only these three methods exist here. RequestQueue.send treats everything that is not
         * POST or DELETE as GET.
         */
        GET, POST, DELETE
    }
    
    /**
     * Receives the result through doResponse. When it is null, RequestQueue drops the result after
     * logging it.
     */
    private IService service;
    
    /**
     * Passed back unchanged so that a single service can tell its calls apart inside doResponse;
     * it also appears in the queue's log lines.
     */
    private int serviceNumber;
    
    /**
     * GET unless a constructor or setMethod changes it.
     */
    private Method method = Method.GET;
    
    /**
     * Either absolute or relative to the relay server; RequestQueue.resolveUrl adds the server
     * base to the relative form.
     */
    private String url;
    
    /**
     * JSON text of the content, or null when there is no content.
     */
    private String body;
    
    private Callback<T> callback;
    
    /**
     * tourParams is only stored and returned here.
     */
    private Map<Object, Object> tourParams;
    
    private String deviceId;
    
    public Request()
    {
    }
    
    /**
     * GET与DELETE的参数编入地址, POST的参数作为JSON请求体
     */
    @SuppressWarnings("unchecked")
    public Request(IService service, int serviceNumber, Method method, String path, JSONObject content,
            Callback<?> callback)
    {
        this.service = service;
        this.serviceNumber = serviceNumber;
        this.method = method;
        // Unchecked cast: the callback's type argument is not verified, so a mismatch only shows
        // up where the callback is used.
        this.callback = (Callback<T>) callback;
        if (method == Method.POST)
        {
            // POST keeps its parameters out of the URL and sends them as the body instead.
            this.url = RestUtil.postUrl(path);
        }
        else
        {
            this.url = RestUtil.getUrl(path, content);
        }
        // The body is kept even for GET and DELETE. resolveUrl uses it only when the URL built
        // above carries no query.
        this.body = content == null ? null : content.toString();
    }
    
    public Request(IService service, int serviceNumber, Method method, String path, JSONObject content,
            Callback<?> callback, String deviceId)
    {
        // Same as the six-argument constructor, with the device id added afterwards.
        this(service, serviceNumber, method, path, content, callback);
        this.deviceId = deviceId;
    }
    
    public IService getService()
    {
        return service;
    }
    
    public void setService(IService service)
    {
        this.service = service;
    }
    
    public int getServiceNumber()
    {
        return serviceNumber;
    }
    
    public void setServiceNumber(int serviceNumber)
    {
        this.serviceNumber = serviceNumber;
    }
    
    public Method getMethod()
    {
        return method;
    }
    
    public void setMethod(Method method)
    {
        this.method = method;
    }
    
    public String getUrl()
    {
        return url;
    }
    
    public void setUrl(String url)
    {
        this.url = url;
    }
    
    public String getBody()
    {
        return body;
    }
    
    public void setBody(String body)
    {
        this.body = body;
    }
    
    public Callback<T> getCallback()
    {
        return callback;
    }
    
    public void setCallback(Callback<T> callback)
    {
        this.callback = callback;
    }
    
    public Map<Object, Object> getTourParams()
    {
        return tourParams;
    }
    
    public void setTourParams(Map<Object, Object> tourParams)
    {
        this.tourParams = tourParams;
    }
    
    public String getDeviceId()
    {
        return deviceId;
    }
    
    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }
}
