/*
 * Declares the view and presenter interfaces for the WPS screen; WpsConnectActivity implements
 * WpsView and drives a WpsPresenter through them.
 */
package com.fenvato.smarthome.module.gatewaylogin;

import com.huawei.netopen.common.webviewbridge.DeviceInfo;

/**
 * WPS 连接
 */

public class WpsContract {
    public WpsContract() {
    }

    public interface WpsView {

        void setWpsStarted(boolean wpsStarted);

        /**
         * Steps 0 to 3 mean idle, scanning, devices found and failure, as WpsConnectActivity
         * handles them.
         */
        void showStep(int step);

        void addDevice(DeviceInfo info);

        void showLoading(boolean show);
    }

    public interface WpsPresenter {
        void startWps(boolean wpsStarted);

        void pollDevices();

        String getDeviceDescription(DeviceInfo info);

        String getDeviceName(DeviceInfo info);

        String getDeviceMac(DeviceInfo info);
    }
}
