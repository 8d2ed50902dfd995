package com.fenvato.smarthome.common.callback2;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DiscoveredDevice;

import java.util.List;

/**
 * 加载发现的设备列表
 *
 */
public interface DiscoveredDeviceListener {
    /**
     * 加载发现设备列表
     * @param discoveredDevices DiscoveredDevice
     */
    void onDevicesDiscovered(List<DiscoveredDevice> discoveredDevices);
}
