/*
 * Fetches the discovered-device list for the current gateway, turns each usable SmartHomeDevice
 * into a DiscoveredDevice, and hands the result to a listener. One shared instance keeps one list,
 * which every response clears and refills. The same list object is passed to the listener each
 * time, so a caller holding it sees later refreshes change its contents. While
 * SessionManager.currentGatewayId is empty nothing is requested and no callback happens. Otherwise
 * the listener is called once per response, on success and on error alike.
 */
package com.fenvato.smarthome.common.entity;

import android.text.TextUtils;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DiscoveredDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.callback2.DiscoveredDeviceListener;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.storage.hw.services.HwDeviceService;

import java.util.ArrayList;
import java.util.List;

/**
 * Discovered devices
 */
public class DeviceDiscoveryManager {
    public static final String TAG = "a";

    /**
     * Reused across refreshes: it is cleared at the start of each response, never replaced.
     */
    private List<DiscoveredDevice> discoveredDevices = new ArrayList<>();

    /**
     * Created eagerly when the class loads, and nothing in this class sets it back to null, so the
     * null check in getInstance does not fire.
     */
    private static DeviceDiscoveryManager instance = new DeviceDiscoveryManager();

    public static DeviceDiscoveryManager getInstance() {
        if (instance == null) {
            instance = new DeviceDiscoveryManager();
        }
        return instance;
    }

    public void refreshDiscoveredDevices(final DiscoveredDeviceListener listener) {
        // With no gateway id there is nothing to query, so the method returns silently and the
        // listener is not called.
        if (TextUtils.isEmpty(SessionManager.currentGatewayId)) {
            return;
        }
        HwDeviceService.getDiscoveredDeviceList(SessionManager.currentGatewayId, new JsonCallback() {

            @Override
            public void onResponse(Object response) {
                // The untyped response is treated as a list of SmartHomeDevice and converted by
                // handleDevices.
                handleDevices((List<SmartHomeDevice>) response);
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, "getDiscoveredDeviceList error : " + e.getErrorMessage() + ":" + e.getErrorCode());
                // Clearing before notifying means a failed refresh reports an empty list rather
                // than the previous result.
                if (discoveredDevices != null) {
                    discoveredDevices.clear();
                }
                if (listener != null) {
                    listener.onDevicesDiscovered(discoveredDevices);
                }
            }

            /**
             * getDiscoveredDeviceList success
             * @param smartHomeDevices
             */
            private void handleDevices(List<SmartHomeDevice> smartHomeDevices) {
                // Rebuilds the list for this response. It skips zigbeeHub entries, devices
                // SmartDeviceManager has no product meta for, and offline devices, and copies the
                // rest. For example, three devices where one is a hub, one is offline and one is
                // known and online yield a list of one.
                if (discoveredDevices != null) {
                    discoveredDevices.clear();
                }
                if (smartHomeDevices != null && !smartHomeDevices.isEmpty()) {
                    String parentDeviceSn;
                    String roomId;
                    for (SmartHomeDevice smartHomeDevice : smartHomeDevices) {
                        String sn = smartHomeDevice.getSn();
                        String manufacturer = smartHomeDevice.getManufacturer();
                        String brand = smartHomeDevice.getBrand();
                        String productName = smartHomeDevice.getProductName();
                        boolean isNeededPassword = smartHomeDevice.isNeedPassword();
                        boolean isOnline = smartHomeDevice.isOnline();
                        LogUtils.debug(TAG, "sn = " + sn + ", manufacturer = " + manufacturer + ", brand = " + brand
                                + ", productName = " + productName + ", isNeededPassword = " + isNeededPassword
                                + ", isOnline = " + isOnline);
                        // Hub entries are dropped before the product lookup, whatever the case of
                        // the name.
                        if ("zigbeeHub".equalsIgnoreCase(productName)) {
                            continue;
                        }
                        /*
                         * Filter out unrecognized devices and offline devices
                         */
                        if (SmartDeviceManager.getInstance().getProductMeta(manufacturer, productName) == null || !isOnline) {
                            LogUtils.debug(TAG, "productMeta = null or device offline");
                            continue;
                        }
                        DiscoveredDevice discoveredDevice = new DiscoveredDevice();
                        discoveredDevice.setBrand(brand);
                        discoveredDevice.setManufacturer(manufacturer);
                        discoveredDevice.setProductName(productName);
                        discoveredDevice.setNeededPassword(isNeededPassword);
                        discoveredDevice.setSn(sn);
                        // Name is set from the device title, and only when the device's name is
                        // non-null.
                        if (smartHomeDevice.getName() != null) {
                            discoveredDevice.setName(smartHomeDevice.getTitle());
                        }

                        // Parent sn and room id are copied only when present; otherwise the
                        // DiscoveredDevice keeps its own values.
                        parentDeviceSn = smartHomeDevice.getParentDeviceSn();
                        if (parentDeviceSn != null) {
                            discoveredDevice.setParentDeviceSn(parentDeviceSn);
                        }

                        roomId = smartHomeDevice.getRoomId();
                        if (roomId != null) {
                            discoveredDevice.setRoomId(roomId);
                        }
                        discoveredDevices.add(discoveredDevice);
                    }
                    // Listener is notified once, after the whole list has been built.
                    if (listener != null) {
                        listener.onDevicesDiscovered(discoveredDevices);
                    }
                } else {
                    // A null or empty response still notifies the listener, passing the list that
                    // was just cleared.
                    if (listener != null) {
                        listener.onDevicesDiscovered(discoveredDevices);
                    }
                }
            }

        });
    }
}
