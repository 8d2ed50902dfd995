/*
 * Declares asynchronous gateway-control operations that return void and report through a Callback
 * typed with a matching pojo. Login takes a LoginGatewayParam and logout takes only a callback.
 * Speed, uptime, LAN-device and WPS calls are addressed by a device ID, while judgeLocalNetwork
 * takes a device MAC instead.
 */
package com.huawei.netopen.mobile.sdk.service.controller;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.EnableWifiWpsResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GatewaySpeed;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GatewayTimeDurationInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LanDevice;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LocalNetworkInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LoginGatewayParam;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LoginGatewayResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LogoutGatewayResult;

import java.util.List;

/**
 * 网关控制服务: 网关登录、速率、下挂设备、WPS
 */
public interface IControllerService {

    void loginGateway(LoginGatewayParam loginGatewayParam, Callback<LoginGatewayResult> callback);

    void logoutGateway(Callback<LogoutGatewayResult> callback);

    void judgeLocalNetwork(String deviceMac, Callback<LocalNetworkInfo> callback);

    void getGatewaySpeed(String deviceId, Callback<GatewaySpeed> callback);

    void getGatewayTimeDuration(String deviceId, Callback<GatewayTimeDurationInfo> callback);

    void queryLanDeviceList(String deviceId, Callback<List<LanDevice>> callback);

    /**
     * Has the same parameters and result type as queryLanDeviceList; the interface itself does not
     * state how the two differ.
     */
    void queryLanDeviceListEx(String deviceId, Callback<List<LanDevice>> callback);

    /**
     * ssidIndex picks the SSID to enable WPS on; this interface fixes no range for it.
     */
    void enableWifiWps(String deviceId, int ssidIndex, Callback<EnableWifiWpsResult> callback);
}
