/*
 * Answers connectivity questions through the system ConnectivityManager and WifiManager, always
 * using the application context. A missing service or missing info falls back to none, null or an
 * empty string rather than throwing.
 */
package com.huawei.netopen.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Locale;

/**
 * 网络状态查询
 */
public final class NetworkUtils
{
    /**
     * 无网络
     */
    public static final int NETWORK_NONE = 0;
    
    /**
     * WLAN
     */
    public static final int NETWORK_WIFI = 1;
    
    /**
     * 移动网络(及其它)
     */
    public static final int NETWORK_MOBILE = 2;
    
    private NetworkUtils()
    {
    }
    
    /**
     * 当前网络: 0 无网络, 1 WLAN, 2 移动网络
     */
    public static int getNetworkState(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (manager == null)
        {
            return NETWORK_NONE;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none.
        if (info == null || !info.isConnected())
        {
            return NETWORK_NONE;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
    
    public static WifiInfo getWifiInfo(Context context)
    {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }
    
    /**
     * 当前WLAN的网关地址(点分十进制), 取不到时返回空串
     */
    public static String getWifiHost(Context context)
    {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        if (wifiManager == null)
        {
            return "";
        }
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        // A zero gateway means DHCP supplied none, so it is treated as unknown.
        if (dhcpInfo == null || dhcpInfo.gateway == 0)
        {
            return "";
        }
        // The int holds the address with its least significant byte first, so the low byte is
        // printed first; for example, 0x0101A8C0 prints 192.168.1.1. Masking each byte with 0xFF
        // removes the sign bits that the signed shift brings in.
        int ip = dhcpInfo.gateway;
        return String.format(Locale.ENGLISH, "%d.%d.%d.%d", ip & 0xFF, (ip >> 8) & 0xFF, (ip >> 16) & 0xFF,
                (ip >> 24) & 0xFF);
    }
}
