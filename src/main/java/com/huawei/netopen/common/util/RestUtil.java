/*
 * Builds REST addresses for the relay server and reads error codes from its replies. Every address
 * starts with getBaseUrl, whose scheme comes from the SCHEME_KEY preference and whose host and
 * port come from MobileSDKInitalCache, so the cache must hold the server before any URL is built.
 * getUrl adds the JSON parameters as an encoded query string, while postUrl and transmissionOntUrl
 * leave the parameters for the request body.
 */
package com.huawei.netopen.common.util;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * relay服务器REST地址构造
 */
public final class RestUtil
{
    /**
     * 协议设置项(BaseSharedPreferences), 取值"https"(缺省)或"http"
     */
    public static final String SCHEME_KEY = "netopenScheme";
    
    private static final String TAG = RestUtil.class.getName();
    
    private static final String TRANSMISSION_ONT_PATH = "rest/maintainapp/1.0/smarthome/smartgateway/transmissionOnt";
    
    private static final String UNDEFINED_ERROR = "-99999";
    
    private RestUtil()
    {
    }
    
    /**
     * 当前使用的协议, 缺省https; 设置项为"http"时使用明文http
     */
    public static String getScheme()
    {
        String scheme = BaseSharedPreferences.getString(SCHEME_KEY);
        // Only a case-insensitive "http" picks plain http; a null, empty or any other setting
        // gives "https".
        return "http".equalsIgnoreCase(scheme) ? "http" : "https";
    }
    
    /**
     * 拼出 scheme://server:port/
     */
    public static String getBaseUrl(String server, int port)
    {
        return getScheme() + "://" + server + ":" + port + "/";
    }
    
    private static String relayBase()
    {
        MobileSDKInitalCache cache = MobileSDKInitalCache.getInstance();
        return getBaseUrl(cache.getServer(), cache.getPort());
    }
    
    /**
     * GET地址: 服务器地址 + 路径 + 编码后的参数
     */
    public static String getUrl(String path, JSONObject params)
    {
        return appendQuery(relayBase() + path, params);
    }
    
    /**
     * 在地址后追加编码后的参数, 路径没有"?"时补上
     */
    public static String appendQuery(String url, JSONObject params)
    {
        String query;
        try
        {
            query = JsonUtil.encodeParameters(JsonUtil.jsonToMap(params), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            Logger.error(TAG, "appendQuery", e);
            // On an encoding failure the URL is returned unchanged, as if there were no
            // parameters.
            query = "";
        }
        if (StringUtils.isEmpty(query))
        {
            return url;
        }
        // Avoids doubling a separator: "a?" with query "x=1" gives "a?x=1", "a?b=2" gives
        // "a?b=2&x=1", and "a" gives "a?x=1".
        if (url.endsWith("?") || url.endsWith("&"))
        {
            return url + query;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }
    
    /**
     * POST地址: 服务器地址 + 路径, 参数放在请求体中
     */
    public static String postUrl(String path)
    {
        return relayBase() + path;
    }
    
    /**
     * 向网关透传命令的地址
     */
    public static String transmissionOntUrl()
    {
        return postUrl(TRANSMISSION_ONT_PATH);
    }
    
    /**
     * 返回结果中的errCode, 没有该字段时返回"-99999"
     */
    public static String getErrorCode(JSONObject json)
    {
        // A null reply also maps to the undefined code, so callers can compare the result with "0"
        // without a null check.
        if (json == null || !json.has("errCode"))
        {
            return UNDEFINED_ERROR;
        }
        return JsonUtil.getParameter(json, "errCode");
    }
}
