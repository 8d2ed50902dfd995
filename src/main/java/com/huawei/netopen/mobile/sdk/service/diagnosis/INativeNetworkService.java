/*
 * Declares phone-side Wi-Fi queries, each answered asynchronously through a Callback rather than a
 * return value.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeNeighborInterferenceSourceInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeWiFiChannel;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeWifiInfo;

import java.util.List;

/**
 * Wi-Fi as the phone sees it: the current connection, neighbouring access points, channels, and
 * the system Wi-Fi picker.
 */
public interface INativeNetworkService {
    void getNativeWifiInfo(Callback<NativeWifiInfo> callback);

    void getNeighborInterference(Callback<NativeNeighborInterferenceSourceInfo> callback);

    void getAllWiFiChannel(Callback<List<NativeWiFiChannel>> callback);

    /**
     * Switches to the system Wi-Fi picker and still answers with a NativeWifiInfo, the same type
     * getNativeWifiInfo returns.
     */
    void jumpSwitchWifiPage(Callback<NativeWifiInfo> callback);
}
