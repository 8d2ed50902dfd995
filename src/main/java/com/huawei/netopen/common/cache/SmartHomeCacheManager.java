/*
 * Keeps the last smart-home device list in a static concurrent map keyed by serial number, so any
 * thread can look a device up by sn.
 */
package com.huawei.netopen.common.cache;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 最近一次查询到的智能设备, 按序列号缓存
 */
public final class SmartHomeCacheManager
{
    private static final Map<String, SmartHomeDevice> DEVICES = new ConcurrentHashMap<String, SmartHomeDevice>();
    
    private SmartHomeCacheManager()
    {
    }
    
    /**
     * 用设备列表查询结果替换缓存
     */
    public static void setSmartHomeDeviceList(List<SmartHomeDevice> devices)
    {
        // The map is cleared first, so a null list empties the cache. Concurrent readers may
        // briefly miss devices between the clear and the refill. Null devices and devices without
        // a serial are skipped, and a repeated serial keeps the later device.
        DEVICES.clear();
        if (devices == null)
        {
            return;
        }
        for (SmartHomeDevice device : devices)
        {
            if (device != null && device.getSn() != null)
            {
                DEVICES.put(device.getSn(), device);
            }
        }
    }
    
    /**
     * 未缓存时返回null
     */
    public static SmartHomeDevice getSmartHomeDevice(String sn)
    {
        // The null check is needed because ConcurrentHashMap throws on a null key.
        return sn == null ? null : DEVICES.get(sn);
    }
}
