/*
 * Returns the cached login bean, or a fresh empty one that is not stored. Each call made while
 * logged out therefore builds a new object.
 */
package com.huawei.netopen.common.util;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.entity.LoginBean;

/**
 * 读取当前登录信息, 未登录时返回空的LoginBean
 */
public final class LoginBeanUtil
{
    private LoginBeanUtil()
    {
    }
    
    public static LoginBean getLoginBean()
    {
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        return loginBean == null ? new LoginBean() : loginBean;
    }
}
