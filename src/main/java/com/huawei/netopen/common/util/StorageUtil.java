/*
 * Holds one shared instance that reads the stored token, clientId and mac once, when the class
 * loads, and uses them to fetch cloud storage settings and tokens. initCloudInfo checks its
 * inputs, then builds a CloudConfig from the JSON stored for the requested storage type, or calls
 * refreshCloudInfo when nothing is stored. refreshCloudInfo posts the three values to the storage
 * query endpoint and, on error code "0", stores the returned parameter JSON, access token,
 * cloudType and familyID. getDFSToken chains initCloudInfo(CLOUD_APP) into requestDFSToken, which
 * trades the config's access and secret keys for a token stored as netopenCloudToken. Every
 * request runs on the calling thread, so callbacks fire before the calling method returns.
 */
package com.huawei.netopen.common.util;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.IService;
import com.huawei.netopen.mobile.sdk.network.HwHttpUrlConnecttion;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class StorageUtil
{
    
    /**
     * 云空间类型判断
     */
    /**
     * 家庭云空间
     */
    public static final String CLOUD_FAMILY = "CLOUD_FAMILY";
    
    /**
     * 应用云空间
     */
    public static final String CLOUD_APP = "CLOUD_APP";
    
    /**
     * Created eagerly, so the constructor's preference reads happen once, at class initialisation;
     * values stored under those keys later are never seen by this instance.
     */
    private static StorageUtil instance = new StorageUtil();
    
    private String token;
    
    private String clientId;

    private String mac;
    
    
    /**
     * The three fields are set only here and have no setters, so every request this instance sends
     * uses these values.
     */
    private StorageUtil()
    {
        this.token = BaseSharedPreferences.getString("token");
        this.clientId = BaseSharedPreferences.getString("clientId");
        this.mac = BaseSharedPreferences.getString("mac");
    }
    
    public static StorageUtil getInstance()
    {
        return instance;
    }
    
    static final String serviceClassName = IService.class.getName();
    
    /*
     * 获取云空间信息
     * strogeType CLOUD_FAMILY 家庭云， CLOUD_APP 应用云
     */
    public final void initCloudInfo(final String strogeType, final Callback<CloudConfig> callback)
    {
        
        // Any of the three counts as missing when it is null or only whitespace, because
        // StringUtils.isEmpty trims.
        boolean flag = StringUtils.isEmpty(this.token) || StringUtils.isEmpty(this.clientId)
            || StringUtils.isEmpty(this.mac);
        
        // token or ClientId or mac is null
        if (flag
            || !(strogeType.equals(CLOUD_APP) || strogeType.equals(CLOUD_FAMILY)))
        {
            Logger.error(serviceClassName, "get cloudinfo error token or clientId or mac is null");
            if (null != callback)
            {
                callback.exception(new ActionException("-5"));
            }
            return;
        }
        
        // Starts from the family key and switches to the app key only for CLOUD_APP; the check
        // above guarantees one of the two types.
        String cloudJsonData = BaseSharedPreferences.getString("CLOUD_FAMILY_DATA");
        if (strogeType.equals(CLOUD_APP))
        {
            cloudJsonData = BaseSharedPreferences.getString("CLOUD_APP_DATA");
        }
        // 缓存未获取到数据，则刷新
        if (StringUtils.isEmpty(cloudJsonData) || cloudJsonData.equals("{}"))
        {
            // Blocks on the HTTP request, and a successful refresh also writes the stored values,
            // so it runs even when no callback is given.
            CloudConfig cloudConfig = refreshCloudInfo(strogeType);
            if (null == callback)
            {
                return;
            }
            if (null != cloudConfig)
            {
                callback.handle(cloudConfig);
                return;
            }
            callback.exception(new ActionException("-12"));
            return;
        }
        try
        {
            JSONObject cloudInfoJson = new JSONObject(cloudJsonData);
            // familyID and cloudType are stored under single keys shared by both storage types, so
            // they reflect whichever type was refreshed last.
            final String familyId = BaseSharedPreferences.getString("familyID");
            final String cloudType = BaseSharedPreferences.getString("cloudType");
            final CloudConfig cloudConfig1 = new CloudConfig(cloudInfoJson, familyId);
            cloudConfig1.setCloudtype(cloudType);
            if (null != callback)
            {
                callback.handle(cloudConfig1);
            }
            return;
        }
        catch (JSONException e)
        {
            Logger.error(serviceClassName, "", e);
            if (null != callback)
            {
                callback.exception(new ActionException("-99999"));
            }
            return;
        }
        
    }
    
    /**
     * Returns the stored cs_accessToken unless isRefresh is true or nothing is stored; that key is
     * shared by both storage types. Returns "" when the refresh yields no config.
     */
    public final String getWoCloudToken(final boolean isRefresh, final String strogeType)
    {
        String accessToken = BaseSharedPreferences.getString("cs_accessToken");
        if (!StringUtils.isEmpty(accessToken) && !isRefresh)
        {
            return accessToken;
        }
        final CloudConfig cloudConfig = refreshCloudInfo(strogeType);
        if (null == cloudConfig)
        {
            return "";
        }
        else
        {
            accessToken = cloudConfig.getAccessToke();
            return accessToken;
        }
    }
    
    /**
     * Returns null on any transport, parse or non-"0" error, and writes nothing in those cases.
     */
    public final CloudConfig refreshCloudInfo(final String strogeType)
    {
        
        final HwHttpUrlConnecttion httpConn = new HwHttpUrlConnecttion();
        final Request request = new Request();
        String resultData = "";
        request.setMethod(Request.Method.POST);
        // Both requests in this class use service number 1008.
        request.setServiceNumber(1008);
        
        CloudConfig cloudConfig = null;
        try
        {
            
            final JSONObject object = new JSONObject();
            object.put("token", this.token);
            object.put("clientId", this.clientId);
            object.put("MAC", this.mac);
            object.put("storageType", strogeType);
            request.setUrl(RestUtil.postUrl("rest/app/1.0/storage/query?"));
            request.setBody(object.toString());
            
            resultData = httpConn.performRequest(request);
            
        }
        catch (JSONException e)
        {
            Logger.error(serviceClassName, "getCloudInfo json err");
        }
        catch (ActionException e1)
        {
            Logger.error(serviceClassName, "getCloudInfo json err " + e1.getErrorMessage());
        }
        catch (IOException e)
        {
            Logger.error(serviceClassName, "getCloudInfo json IOexception");
        }
        
        if (StringUtils.isEmpty(resultData))
        {
            Logger.error(serviceClassName, "response is empty ");
            return cloudConfig;
        }
        JSONObject resultJson = null;
        try
        {
            resultJson = new JSONObject(resultData);
            String errorCode = RestUtil.getErrorCode(resultJson);
            
            // Falls back to the top-level error_code field when RestUtil finds no code or reports
            // "-99999".
            if (StringUtils.isEmpty(errorCode) || "-99999".equals(errorCode))
            {
                errorCode = JsonUtil.getParameter(resultJson, "error_code");
                Logger.error(serviceClassName, "response error_code " + errorCode);
            }
            
            // Only code "0" fills the config; any other code leaves cloudConfig null.
            if (errorCode.equals("0"))
            {
                final String cloudType = JsonUtil.getParameter(resultJson, "cloudType");
                final String string = JsonUtil.getParameter(resultJson, "familyId");
                final String parameter = JsonUtil.getParameter(resultJson, "parameter");
                // The parameter value is itself a JSON string and is parsed before anything is
                // stored, so a malformed parameter throws into the catch below and leaves every
                // stored value unchanged.
                final String AccessToken = JsonUtil.getParameter(new JSONObject(parameter), "accessToken");
                BaseSharedPreferences.setString("cs_accessToken", AccessToken);
                // Any type other than CLOUD_FAMILY is stored under the app key.
                BaseSharedPreferences.setString(CLOUD_FAMILY.equals(strogeType) ? "CLOUD_FAMILY_DATA" : "CLOUD_APP_DATA", parameter);
                BaseSharedPreferences.setString("cloudType", cloudType);
                BaseSharedPreferences.setString("familyID", string);
                cloudConfig = new CloudConfig(new JSONObject(parameter), string);
                cloudConfig.setCloudtype(cloudType);
            }
        }
        catch (JSONException e)
        {
            Logger.error(serviceClassName, "", e);
        }
        return cloudConfig;
        
        
    }
    
    /**
     * Gives the stored netopenCloudToken unless isRefresh is set or it is missing; otherwise
     * fetches the app cloud config, possibly refreshing it, and requests a new token. With a null
     * callback the config is still loaded but no token request is sent.
     */
    public final void getDFSToken(final boolean isRefresh, final Callback<String> callback)
    {
        final String netopenCloudToken = BaseSharedPreferences.getString("netopenCloudToken");
        if (!StringUtils.isEmpty(netopenCloudToken) && !isRefresh)
        {
            if (null != callback)
                callback.handle(netopenCloudToken);
        }
        else
        {
            this.initCloudInfo(CLOUD_APP, new Callback<CloudConfig>()
            {
                
                @Override
                public void exception(final ActionException exception)
                {
                    if (null != callback)
                        callback.exception(exception);
                }
                
                @Override
                public void handle(final CloudConfig cloudConfig)
                {
                    if (null != callback)
                    {
                        // The null check here matters because requestDFSToken calls the callback
                        // without checking it.
                        requestDFSToken(cloudConfig, callback);
                    }
                }
            });
        }
    }
    
    /*
     * 通过云空间的 accessKey/secretKey 获取 DFS token 并缓存
     */
    private static void requestDFSToken(final CloudConfig cloudConfig, final Callback<String> callback)
    {
        final HwHttpUrlConnecttion httpConn = new HwHttpUrlConnecttion();
        final Request request = new Request();
        request.setMethod(Request.Method.POST);
        request.setServiceNumber(1008);
        try
        {
            // The token endpoint is built on the config's domain, and the credentials go as
            // separate params to performRequest rather than as a request body.
            final String url = cloudConfig.getDomain() + "/rest/storage/oauth/2.0/token?";
            final Map<String, String> params = new HashMap<String, String>();
            params.put("grant_type", "client_credentials");
            params.put("client_id", cloudConfig.getAccessKey());
            params.put("client_secret", cloudConfig.getSecretKey());
            request.setUrl(url);
            final String resultData = httpConn.performRequest(request, params);
            if (StringUtils.isEmpty(resultData))
            {
                Logger.error(serviceClassName, "response is empty ");
                callback.exception(new ActionException("-6"));
                return;
            }
            final JSONObject resultJson = new JSONObject(resultData);
            final String errorCode = JsonUtil.getParameter(resultJson, "error_code");
            if (!"0".equals(errorCode))
            {
                Logger.error(serviceClassName, "response error_code " + errorCode);
                // Any code other than "0" is passed on as the exception's code.
                callback.exception(new ActionException(errorCode));
                return;
            }
            if (errorCode.equals("0"))
            {
                final String accessToken = JsonUtil.getParameter(resultJson, "access_token");
                // Stored before the callback runs, so a later getDFSToken(false, ...) returns this
                // token without a request.
                BaseSharedPreferences.setString("netopenCloudToken", accessToken);
                callback.handle(accessToken);
            }
        }
        catch (IOException e)
        {
            Logger.error(serviceClassName, "get DFS token IOException");
            callback.exception(new ActionException("-99999"));
        }
        catch (JSONException e)
        {
            Logger.error(serviceClassName, "get DFS token JSONException");
            callback.exception(new ActionException("-99999"));
        }
        catch (ActionException e)
        {
            Logger.error(serviceClassName, "get DFS token ActionException");
            callback.exception(new ActionException("-99999"));
        }
    }
    
}
