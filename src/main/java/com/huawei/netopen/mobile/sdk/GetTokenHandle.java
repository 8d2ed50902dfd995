/*
 * Lets the caller supply the token used for application authentication.
 */
package com.huawei.netopen.mobile.sdk;

import com.huawei.netopen.mobile.sdk.service.user.pojo.AppAuthToken;

/**
 * 应用鉴权时由调用方提供令牌
 */
public interface GetTokenHandle
{
    AppAuthToken getToken();
}
