/*
 * Holds the access token returned by a token request; unlike most result types here, it does not
 * extend BaseResult.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * 获取访问令牌结果
 */
public class GetAccessTokenResult {

    /**
     * 访问令牌
     */
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
