/*
 * Holds one process-wide local-login flag in a volatile field, so a change made on one thread is
 * seen by reads on others. The flag starts false.
 */
package com.huawei.netopen.common.util;

/**
 * 本地(网关直连)登录状态
 */
public final class LocalTokenManager
{
    /**
     * 本地令牌的来源
     */
    public enum LocalTokenType
    {
        ONT, APP
    }
    
    private static volatile boolean localLogin = false;
    
    private LocalTokenManager()
    {
    }
    
    public static void setLocalLoginStatus(boolean isLocalLogin)
    {
        localLogin = isLocalLogin;
    }
    
    public static boolean isLocalLogin()
    {
        return localLogin;
    }
}
