/*
 * Adapts the SDK's controller and device services, which answer through Callback handle/exception,
 * to the app's JsonCallback onResponse/onError, wrapping each ActionException in an AppException.
 * Each request method builds or passes its parameters, starts the asynchronous call and forwards
 * the SDK result unchanged, without caching it. The class also holds two pieces of shared state
 * that callers set and read themselves: a static gateway address and an instance device list.
 * Logout clears the stored login type before asking the gateway to log out.
 */
package com.fenvato.smarthome.manager;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GatewaySpeed;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GatewayTimeDurationInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LanDevice;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LoginGatewayParam;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LoginGatewayResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LogoutGatewayResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.fenvato.smarthome.storage.hw.services.HuaweiService;

import java.util.List;

public class GatewayManager {
    /**
     * Public and static, so any code can replace it directly as well as through setGatewayAddress;
     * the getter returns whatever was last assigned.
     */
    public static String gatewayAddress;

    /**
     * Shared instance returned by getInstance; the constructor is public, so any separately
     * created instance keeps its own deviceList apart from this one.
     */
    private static GatewayManager instance = new GatewayManager();
    /**
     * Stays null until setDeviceList is called; loadDeviceList only hands its result to the
     * callback and does not fill this field.
     */
    private List<SmartHomeDevice> deviceList;


    public GatewayManager() {
    }

    public static String getGatewayAddress() {
        return GatewayManager.gatewayAddress;
    }

    public static void setGatewayAddress(final String gatewayAddress) {
        GatewayManager.gatewayAddress = gatewayAddress;
    }

    public static GatewayManager getInstance() {
        return GatewayManager.instance;
    }

    /**
     * 登录路由器
     */
    public void login(String userName, String passWord, final JsonCallback<LoginGatewayResult> callback) {
        // Only the admin account and password are set on the login parameters; no gateway address
        // or serial number is passed here.
        final LoginGatewayParam loginGatewayParam = new LoginGatewayParam();
        loginGatewayParam.setGatewayAdminAccount(userName);
        loginGatewayParam.setGatewayAdminPassword(passWord);
        HuaweiService.controllerService.loginGateway(loginGatewayParam,
                new Callback<LoginGatewayResult>() {
                    void onLoginResult(final LoginGatewayResult loginGatewayResult) {
                        callback.onResponse(loginGatewayResult);
                    }

                    public void handle(final LoginGatewayResult loginGatewayResult) {
                        this.onLoginResult(loginGatewayResult);
                    }

                    public void exception(final ActionException ex) {
                        // Errors are converted so that callers only ever handle AppException,
                        // whatever the SDK raised.
                        callback.onError(new AppException(ex));
                    }
                });
    }


    /**
     * 登出路由器
     */
    public void logout(final JsonCallback<LogoutGatewayResult> callback) {
        // Removed before the logout request is sent, so the stored login type is gone even if the
        // logout call later reports an error.
        HwSharedPreferences.remove("LOGIN_TYPE");
        HuaweiService.controllerService.logoutGateway(
                new Callback<LogoutGatewayResult>() {
                    void onLogoutResult(final LogoutGatewayResult logoutGatewayResult) {
                        callback.onResponse(logoutGatewayResult);
                    }

                    public void handle(final LogoutGatewayResult logoutGatewayResult) {
                        this.onLogoutResult(logoutGatewayResult);
                    }

                    public void exception(final ActionException ex) {
                        callback.onError(new AppException(ex));
                    }
                });
    }

    public List<SmartHomeDevice> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<SmartHomeDevice> deviceList) {
        this.deviceList = deviceList;
    }

    /**
     * 获取Gateway上下行速率
     *
     * @param serialNumber 路由器MAC
     * @param callback     回调函数
     */
    public void getGatewaySpeed(final String serialNumber, final JsonCallback<GatewaySpeed> callback) {
        // serialNumber is passed to the SDK as given; no empty or null check is made here.
        HuaweiService.controllerService.getGatewaySpeed(serialNumber,
                new Callback<GatewaySpeed>() {
                    void onSpeedResult(final GatewaySpeed gatewaySpeed) {
                        callback.onResponse(gatewaySpeed);
                    }

                    public void handle(final GatewaySpeed gatewaySpeed) {
                        this.onSpeedResult(gatewaySpeed);
                    }

                    public void exception(final ActionException ex) {
                        callback.onError(new AppException(ex));
                    }
                });
    }


    /**
     * 获取Gateway时长
     *
     * @param serialNumber 序列号
     * @param callback     回调函数
     */
    public void getGatewayTimeDuration(final String serialNumber, final JsonCallback<GatewayTimeDurationInfo> callback) {
        HuaweiService.controllerService.getGatewayTimeDuration(serialNumber,
                new Callback<GatewayTimeDurationInfo>() {
                    void onTimeDurationResult(final GatewayTimeDurationInfo gatewayTimeDurationInfo) {
                        callback.onResponse(gatewayTimeDurationInfo);
                    }

                    public void handle(final GatewayTimeDurationInfo gatewayTimeDurationInfo) {
                        this.onTimeDurationResult(gatewayTimeDurationInfo);
                    }

                    public void exception(final ActionException ex) {
                        callback.onError(new AppException(ex));
                    }
                });
    }


    /**
     * 获取Gateway下级设备列表
     *
     * @param serialNumber 路由器MAC
     * @param callback     回调函数
     */
    public void queryLanDeviceList(String serialNumber, final JsonCallback<List<LanDevice>> callback) {
        // Uses the Ex variant of the LAN device query; the list is forwarded as received, with no
        // null or empty handling here.
        HuaweiService.controllerService.queryLanDeviceListEx(serialNumber,
                new Callback<List<LanDevice>>() {
                    void onLanDeviceListResult(final List<LanDevice> list) {
                        callback.onResponse(list);
                    }

                    public void handle(final List<LanDevice> list) {
                        this.onLanDeviceListResult(list);
                    }

                    public void exception(final ActionException ex) {
                        callback.onError(new AppException(ex));
                    }
                });
    }


    public void loadDeviceList(String gatewayId, final JsonCallback<List<SmartHomeDevice>> callback) {
        // Goes through the device service rather than the controller service; callers that want
        // getDeviceList to return this result must pass it to setDeviceList themselves.
        HuaweiService.deviceService.getDeviceList(gatewayId, new Callback<List<SmartHomeDevice>>() {
            void onDeviceListResult(final List<SmartHomeDevice> list) {
                callback.onResponse(list);
            }

            public void handle(final List<SmartHomeDevice> list) {
                this.onDeviceListResult(list);
            }

            public void exception(final ActionException ex) {
                callback.onError(new AppException(ex));
            }
        });

    }

}
