/*
 * A HttpJsonRequest aimed at the server base that XCRestUtil provides. It applies the shared
 * errCode check, so a 2xx body whose errCode is present and not "0" reaches onError instead of
 * onSuccess.
 */
package com.huawei.netopen.mobile.sdk.network.http.request;

import com.huawei.netopen.common.util.XCRestUtil;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.network.http.HttpJsonRequest;

import org.json.JSONObject;

/**
 * 发往Xconnect服务器的JSON请求, 令牌由builder的header携带; errCode不为"0"时按失败回调
 */
public class XCHttpJsonRequest extends HttpJsonRequest
{
    public XCHttpJsonRequest(HttpJsonRequestBuilder builder)
    {
        super(builder);
    }
    
    @Override
    protected String getBaseUrl()
    {
        return XCRestUtil.getXconnectBase();
    }
    
    @Override
    protected ActionException judge(JSONObject body)
    {
        // A body without errCode is treated as success.
        return errCodeError(body);
    }
}
