/*
 * Opens a smart home device screen. A device known from the locally stored list gets its detail
 * page; an unknown serial number starts the device-finding guide with auto add switched on.
 */
package com.fenvato.smarthome.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartHomeDeviceFindFromGuideActivity;

import java.util.List;

/**
 * 设备导航器
 */

public class DeviceNavigator {
    private static final String logTag = DeviceNavigator.class.getName();

    private boolean navigating;

    private boolean autoAddEnabled;

    private boolean guideMode;

    public DeviceNavigator(){
        navigating = false;
    }

    /**
     * Stores the auto-add and guide flags; navigating starts false in both constructors.
     */
    public DeviceNavigator(boolean autoAdd, boolean guideMode){
        navigating = false;
        autoAddEnabled = autoAdd;
        this.guideMode = guideMode;
    }

    public void openDeviceDetail(Context context, SmartHomeDevice deviceItem) {
        // A null device shows a not-exist toast instead of starting the detail screen.
        if(deviceItem == null) {
            ToastUtils.getInstance().showToast(R.string.message_device_not_exist);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("device_item", deviceItem);
        Intent intent = new Intent(context, SmartDeviceActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void openDeviceBySn(Context context, String sn) {
        // Matching is a linear scan on exact serial number equality, and the first match returns
        // early.
        List<SmartHomeDevice> deviceList = SmartDeviceManager.getInstance().readSmartHomeDeviceList();
        // 读取本地设备列表，如果已经存在，则打开对应设备的详情页面。
        if(null != deviceList && deviceList.size() > 0) {
            for(SmartHomeDevice device : deviceList) {
                if(device.getSn().equals(sn)) {
                    openDeviceDetail(context, device);
                    return;
                }
            }
        }

        Intent intent = new Intent(context, SmartHomeDeviceFindFromGuideActivity.class);
        intent.putExtra("auto_add_device", true);

        // 在HomeActivity中时，由对应页签的Fragment启动以接收返回结果
        try {
            // A context that is not an Activity makes this cast throw. The catch below absorbs
            // that, and control falls back to context.startActivity.
            Activity temp = (Activity) context;
            // Request code 1 is used here. The return skips the plain startActivity below, so the
            // guide opens only once.
            if(temp instanceof HomeActivity) {
                ((HomeActivity) temp).getFragment(R.id.rb_three).startActivityForResult(intent, 1);
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        context.startActivity(intent);
    }
}
