/*
 * Holds the WLAN system service, which it fetches once through the application context, so the
 * holder keeps no reference to the Context it was given.
 */
package com.huawei.netopen.common.util;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * WLAN管理器的持有者
 */
public class WifiUtil
{
    private final WifiManager mWifiManager;
    
    public WifiUtil(Context context)
    {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
    
    public WifiManager getmWifiManager()
    {
        return mWifiManager;
    }
}
