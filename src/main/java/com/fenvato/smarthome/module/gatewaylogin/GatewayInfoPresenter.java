/*
 * Fetches live gateway data for the local-login screens and hands each result to a GatewayView.
 * Every fetch method calls the GatewayManager singleton with a JsonCallback. The response arrives
 * later as a plain Object, is cast to the expected type in onResponse, and is passed to a typed
 * handler that calls back into the view. The calls share no state except the view reference, so
 * they can run in any order and each updates only its own part of the view. logoutLocal ends the
 * local session and only logs the outcome.
 */
package com.fenvato.smarthome.module.gatewaylogin;

import android.content.Context;
import android.util.Log;

import com.huawei.netopen.mobile.sdk.service.controller.pojo.GatewaySpeed;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GatewayTimeDurationInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LanDevice;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LogoutGatewayResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.base.BaseView;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.manager.GatewayManager;
import com.fenvato.smarthome.manager.SmartDeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地登录网关信息 Presenter
 */

public class GatewayInfoPresenter extends BasePresenter<GatewayInfoPresenter.GatewayView> {
    /**
     * This is the same view object passed to the base class; the anonymous callbacks reach the
     * view through this field.
     */
    private GatewayView view3;
    private Context context3;

    public GatewayInfoPresenter(GatewayView view, Context context) {
        super(view, context);
        this.view3 = view;
        this.context3 = context;
    }

    /**
     * The response must be a GatewaySpeed; any other type makes the cast in onResponse throw
     * ClassCastException.
     */
    public void fetchSpeed(String gwAddress) {
        GatewayManager.getInstance().getGatewaySpeed(gwAddress, new JsonCallback() {
            @Override
            public void onResponse(Object successResponse) {
                handleSpeed((GatewaySpeed) successResponse);
            }

            public void handleSpeed(GatewaySpeed gatewaySpeed) {
                int usSpeed = gatewaySpeed.getUsSpeed();
                int dsSpeed = gatewaySpeed.getDsSpeed();

                // Upstream goes first and downstream second, matching the parameter order of
                // showSpeed.
                view3.showSpeed(usSpeed, dsSpeed);
            }

            @Override
            public void onError(AppException error) {
                // Failures are passed to the view unchanged, so the view decides how to present
                // them.
                view3.showError(error);
            }
        });
    }


    /**
     * Only online LAN devices reach the view. For example, a response of five devices with two
     * online shows two entries, and an empty response shows an empty list.
     */
    public void fetchLanDevices(String gwAddress) {
        GatewayManager.getInstance().queryLanDeviceList(gwAddress, new JsonCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Object successResponse) {
                handleLanDevices((List<LanDevice>) successResponse);
            }

            public void handleLanDevices(List<LanDevice> lanDevices) {
                // A fresh list holds the filtered entries, so the list returned by the manager is
                // left as it was.
                List<LanDevice> tempSmartHomeDevices = new ArrayList<>();
                for (LanDevice lanDevice : lanDevices) {
                    lanDevice.getName();
                    lanDevice.getIp();
                    lanDevice.getMac();
                    lanDevice.getConnectInterface();
                    lanDevice.getPowerLevel();
                    lanDevice.getOnlineTime();
                    lanDevice.getApMac();
                    if (lanDevice.isOnline()) {
                        tempSmartHomeDevices.add(lanDevice);
                        Log.e("nail","connect interface ="+lanDevice.getConnectInterface());
                    }
                }
                view3.showLanDevices(tempSmartHomeDevices);
            }

            @Override
            public void onError(AppException error) {

            }
        });

    }


    /**
     * Unlike fetchLanDevices, the whole list is forwarded without filtering, so offline devices
     * are shown too.
     */
    public void fetchSmartHomeDevices(String gwAddress) {
        GatewayManager.getInstance().loadDeviceList(gwAddress, new JsonCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Object successResponse) {
                handleSmartHomeDevices((List<SmartHomeDevice>) successResponse);
            }

            public void handleSmartHomeDevices(List<SmartHomeDevice> smartHomeDevices) {
                for (SmartHomeDevice smartHomeDevice : smartHomeDevices) {
                    smartHomeDevice.getId();
                    smartHomeDevice.getRoomName();
                    smartHomeDevice.getName();
                    smartHomeDevice.getSn();
                    smartHomeDevice.getMac();
                    smartHomeDevice.getManufacturer();
                    smartHomeDevice.getBrand();
                    smartHomeDevice.getProductName();
                    smartHomeDevice.isOnline();
                    smartHomeDevice.getBasicProperties();
                    smartHomeDevice.getClassProperties();
                    smartHomeDevice.getInfoStatusText();
                    smartHomeDevice.getOnlineTime();
                    smartHomeDevice.getConnectType();
                    smartHomeDevice.getDongleType();
                }
                view3.showSmartHomeDevices(smartHomeDevices);
            }

            @Override
            public void onError(AppException error) {
                // An error is only logged, and the view keeps whatever it was showing.
                Log.e("nail", "get error =" + error);
            }
        });
    }


    /**
     * The gateway is addressed by MAC here, while the other fetch methods take a gateway address.
     */
    public void fetchDuration(String macAddress) {
        GatewayManager.getInstance().getGatewayTimeDuration(macAddress, new JsonCallback() {
            @Override
            public void onResponse(Object successResponse) {
                handleDuration((GatewayTimeDurationInfo) successResponse);
            }

            public void handleDuration(GatewayTimeDurationInfo gatewayTimeDurationInfo) {
                int systemTime = gatewayTimeDurationInfo.getSysDuration();
                gatewayTimeDurationInfo.getPPPoEDuration();
                gatewayTimeDurationInfo.getPonDuration();
                // Only the system duration is passed on, because showDuration takes a single int.
                view3.showDuration(systemTime);
            }

            @Override
            public void onError(AppException error) {
            }
        });
    }


    /**
     * This check is synchronous and makes no network call: the pair counts as valid exactly when
     * SmartDeviceManager returns a non-null product meta for it.
     */
    public boolean isLocalAccountValid(String account, String pwd) {
        return SmartDeviceManager.getInstance().findProductMeta(account, pwd) != null;
    }

    /**
     * Neither success nor failure reaches the view; both are only written to the log under the
     * base class tag.
     */
    public void logoutLocal() {
        GatewayManager.getInstance().logout(new JsonCallback() {
            @Override
            public void onResponse(Object successResponse) {
                handleLogoutResult((LogoutGatewayResult) successResponse);
            }

            public void handleLogoutResult(LogoutGatewayResult result) {
                LogUtils.i(BasePresenter.TAG, "localLogout :" + result.isSuccess());
            }

            @Override
            public void onError(AppException error) {
                LogUtils.e(BasePresenter.TAG, "localLogout error:" + error.getMessage());
            }
        });
    }

    /**
     * These are the callbacks the presenter uses to deliver results; each is called from the
     * matching fetch method's response handler.
     */
    public interface GatewayView extends BaseView {

        void showSpeed(int usSpeed, int dsSpeed);

        void showError(AppException error);

        void showSmartHomeDevices(List<SmartHomeDevice> datas);

        void showLanDevices(List<LanDevice> lanDevices);

        void showDuration(int systemTime);
    }
}
