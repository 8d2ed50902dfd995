/*
 * Extends the public login result with the gateway local token and its LocalTokenManager type, so
 * SDK-internal code can carry both with the login outcome and still hand the object on as a
 * LoginGatewayResult.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.common.util.LocalTokenManager;

/**
 * 登录网关结果, 含SDK内部使用的本地令牌
 */
public class LoginGatewayResultInner extends LoginGatewayResult {

    /**
     * 网关本地令牌
     */
    private String localToken;

    /**
     * 本地令牌类型
     */
    private LocalTokenManager.LocalTokenType localTokenType;

    public String getLocalToken() {
        return localToken;
    }

    public void setLocalToken(String localToken) {
        this.localToken = localToken;
    }

    public LocalTokenManager.LocalTokenType getLocalTokenType() {
        return localTokenType;
    }

    public void setLocalTokenType(LocalTokenManager.LocalTokenType localTokenType) {
        this.localTokenType = localTokenType;
    }
}
