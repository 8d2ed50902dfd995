package com.huawei.netopen.common.util;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;

/**
 * Xconnect服务器REST地址构造
 */
public final class XCRestUtil
{
    /**
     * 服务器是否为Xconnect平台, 由HwNetopenMobileSDKImpl.isXCServer探测后设置
     */
    public static volatile boolean isXconnect = false;
    
    private XCRestUtil()
    {
    }
    
    public static String getXconnectBase()
    {
        MobileSDKInitalCache cache = MobileSDKInitalCache.getInstance();
        return RestUtil.getBaseUrl(cache.getXconnectServer(), cache.getXconnectPort());
    }
    
    public static String postXconnectUrl(String path)
    {
        return getXconnectBase() + path;
    }
}
