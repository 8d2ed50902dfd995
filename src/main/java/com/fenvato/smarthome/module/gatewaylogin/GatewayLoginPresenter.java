/*
 * Drives a WPS pairing screen by asking the gateway's controller service to turn on WPS, then on
 * each poll fetching the gateway's LAN device list and handing the view the first device whose MAC
 * is not among the smart-home devices given at construction. The gateway MAC and the controller
 * service are captured once in the constructor, so a gateway switch made later through
 * GatewayManager is not seen by an existing presenter. Both SDK calls are asynchronous, and
 * results reach the view only through their callbacks. The remaining methods turn a DeviceInfo
 * into display strings: a name, a bracketed MAC and a connection-type prefix.
 */
package com.fenvato.smarthome.module.gatewaylogin;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.webviewbridge.DeviceInfo;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.controller.IControllerService;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.EnableWifiWpsResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LanDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.manager.GatewayManager;

import java.util.List;
import java.util.Locale;

public class GatewayLoginPresenter implements WpsContract.WpsPresenter {
    protected static final String TAG = "com.fenvato.smarthome.module.gatewaylogin.g";

    /**
     * 控制器Service
     */
    private IControllerService controllerService;
    private WpsContract.WpsView view;
    private String gatewayMac;
    private List<SmartHomeDevice> smartHomeDevices;

    public GatewayLoginPresenter(WpsContract.WpsView view, List<SmartHomeDevice> smartHomeDevices){
        this.view = view;
        controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        // Read once here; every later WPS request and LAN query uses this value.
        gatewayMac = GatewayManager.getGatewayAddress();
        // The caller's list is kept by reference, so later changes to it affect matching. It must
        // be non-null once any non-null LAN device arrives, because the match loop iterates it.
        this.smartHomeDevices = smartHomeDevices;
    }

    @Override
    public void startWps(boolean isFirstScan) {
        // A first scan skips the loading indicator, but both callbacks still hide it.
        if(!isFirstScan){
            view.showLoading(true);
        }
        // The result object is not inspected. Success and failure both mark WPS as started and
        // hide loading, so the view is told WPS started even when the call fails. Failure is only
        // logged.
        controllerService.enableWifiWps(gatewayMac, 1, new Callback() {
            @Override
            public void handle(Object paramT) {
                onEnableWpsResult((EnableWifiWpsResult)paramT);
            }

            public void onEnableWpsResult(EnableWifiWpsResult paramT) {
                view.setWpsStarted(true);
                view.showLoading(false);
            }

            @Override
            public void exception(ActionException exception) {
                view.setWpsStarted(true);
                view.showLoading(false);
                Logger.debug(TAG, "exception===>", exception);
            }
        });
    }

    @Override
    public void pollDevices() {
        // Each call issues a single LAN query; repeated polling is left to the caller.
        refreshLanDevices();
    }

    /**
     * 刷新局域网内设备
     */
    public void refreshLanDevices() {
        loadLanDevices(gatewayMac);
    }

    /**
     * 加载局域网设备
     *
     * @param gwMac 网关mac
     */
    private void loadLanDevices(String gwMac) {
        controllerService.queryLanDeviceList(gwMac, new Callback() {
            @Override
            public void handle(Object paramT) {
                onLanDeviceList((List<LanDevice>) paramT);
            }

            public void onLanDeviceList(List<LanDevice> paramT) {
                Logger.debug(TAG, "queryLanDeviceList paramT = " + paramT);
                // A null list is ignored and the view is not touched.
                if(paramT != null){
                    for(LanDevice device : paramT){
                        if(device != null){
                            // Copies the SDK device into a DeviceInfo, turning the numeric fields
                            // into strings with String.valueOf.
                            DeviceInfo deviceInfo = new DeviceInfo();
                            deviceInfo.setIp(device.getIp());
                            deviceInfo.setApMac(device.getApMac());
                            deviceInfo.setMac(device.getMac());
                            deviceInfo.setName(device.getName());
                            deviceInfo.setPowerLevel(String.valueOf(device.getPowerLevel()));
                            deviceInfo.setOnlineTime(String.valueOf(device.getOnlineTime()));
                            deviceInfo.setConnectInterface(device.getConnectInterface());
                            deviceInfo.setSpeedupState(String.valueOf(device.getSpeedupState()));
                            // A LAN device counts as known when its MAC equals a smart-home
                            // device's MAC, both taken without separators in upper case.
                            boolean isContain = false;
                            for(SmartHomeDevice device1 : smartHomeDevices){
                                if(StringUtils.formatMac(device.getMac()).equals(StringUtils.formatMac(device1.getMac()))){
                                    isContain = true;
                                    break;
                                }
                            }
                            // Only the first unknown device is reported per response: showStep(2)
                            // and addDevice run, and the break then ends the outer loop. Known
                            // devices are skipped silently, so if every device is known the view
                            // is left unchanged.
                            if(!isContain){
                                view.showStep(2);
                                view.addDevice(deviceInfo);
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void exception(ActionException exception) {
                // Failure is only logged; the view and its loading state are not updated.
                Logger.error(TAG, "queryLanDeviceList exception = " + exception);
            }
        });
    }

    @Override
    public String getDeviceName(DeviceInfo lanDevice) {
        String mac = lanDevice.getMac();
        String name = lanDevice.getName();
        // 没有名称时显示大写的mac
        if (StringUtils.isEmpty(name) && !StringUtils.isEmpty(mac)) {
            name = StringUtils.isEmpty(mac) ? "" : mac.toUpperCase(Locale.getDefault());
        }
        return name;
    }

    @Override
    public String getDeviceMac(DeviceInfo lanDevice) {
        // A null or empty MAC gives ""; otherwise the formatted MAC is wrapped in parentheses.
        return !StringUtils.isEmpty(lanDevice.getMac()) ? ("(" + StringUtils.formatMac(lanDevice.getMac()) + ")") : "";
    }

    @Override
    public String getDeviceDescription(DeviceInfo lanDevice) {
        String connectInterface = lanDevice.getConnectInterface();
        String description = "";
        if (StringUtils.isEmpty(connectInterface)) {
            return description;
        }

        // Checks are case-sensitive and the first match wins in this order, so "SSID1" gives the
        // Wi-Fi label and "LAN1" the LAN label. An interface matching none of them gives "".
        if (connectInterface.contains("SSID")) {
            description = BaseApplication.getInstance().getString(R.string.dev_conect_type_wifi);
        } else if (connectInterface.contains("LAN")) {
            description = BaseApplication.getInstance().getString(R.string.dev_conect_type_lan);
        } else if (connectInterface.contains("zigbee")) {
            description = BaseApplication.getInstance().getString(R.string.dev_conect_type_zig_bee);
        } else if (connectInterface.contains("zwave")) {
            description = BaseApplication.getInstance().getString(R.string.dev_conect_type_z_wave);
        } else if (connectInterface.contains("usb")) {
            description = BaseApplication.getInstance().getString(R.string.dev_conect_type_usb);
        }

        // Appends a trailing space so the label can be placed directly before other text, for
        // example the Wi-Fi label followed by " ".
        return StringUtils.isEmpty(description) ? "" : description + " ";
    }

}
