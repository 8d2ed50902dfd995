/*
 * A HttpJsonRequest aimed at the relay server whose address and port are held in
 * MobileSDKInitalCache. Because judge never reports an error, any 2xx response that parses as a
 * JSON object reaches onSuccess, even when it carries an error code. The caller has to check the
 * body's errCode itself.
 */
package com.huawei.netopen.mobile.sdk.network.http.request;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.network.http.HttpJsonRequest;

import org.json.JSONObject;

/**
 * 发往relay服务器(可能已切换为家庭网络服务器)的JSON请求; 响应体原样交给调用方, errCode由调用方判断
 */
public class NOHttpJsonRequest extends HttpJsonRequest
{
    public NOHttpJsonRequest(HttpJsonRequestBuilder builder)
    {
        super(builder);
    }
    
    @Override
    protected String getBaseUrl()
    {
        // Read on every call, so a later change to the cached server takes effect for requests
        // built afterwards.
        MobileSDKInitalCache cache = MobileSDKInitalCache.getInstance();
        return RestUtil.getBaseUrl(cache.getServer(), cache.getPort());
    }
    
    @Override
    protected ActionException judge(JSONObject body)
    {
        // Accepting every body leaves the errCode check to the caller.
        return null;
    }
}
