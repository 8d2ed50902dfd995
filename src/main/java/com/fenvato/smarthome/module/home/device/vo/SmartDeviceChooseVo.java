/*
 * Pairs a device with a checked flag used by the selection lists. smartDevicesToMap turns a list
 * of new devices into a map keyed by serial number, in list order. A device is marked checked when
 * the old list contains a device with the same serial number.
 */
package com.fenvato.smarthome.module.home.device.vo;

import android.support.annotation.Keep;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;

import java.util.LinkedHashMap;
import java.util.List;

@Keep
public class SmartDeviceChooseVo {
    public boolean isChecked;

    public SmartHomeDevice smartHomeDevice;

    public SmartDeviceChooseVo(boolean isChecked, SmartHomeDevice smartHomeDevice) {
        this.isChecked = isChecked;
        this.smartHomeDevice = smartHomeDevice;
    }

    /**
     * Leaves smartHomeDevice null, so getSn and getRoomName throw NullPointerException until the
     * field is assigned.
     */
    public SmartDeviceChooseVo() {

    }

    public String getSn() {
        return smartHomeDevice.getSn();
    }

    public String getRoomName() {
        return smartHomeDevice.getRoomName();
    }

    /**
     * 将新设备转为以sn为key的map, 在旧设备中存在的设备标记为选中
     * 
     * @param newDevices 新设备
     * @param oldDevices 旧设备
     * @return 新设备map
     */
    public static LinkedHashMap<String, SmartDeviceChooseVo> smartDevicesToMap(
            List<SmartHomeDevice> newDevices, List<SmartHomeDevice> oldDevices) {
        LinkedHashMap<String, SmartDeviceChooseVo> result = new LinkedHashMap<>();
        for (SmartHomeDevice changeOldDevices : newDevices) {
            boolean isExist = false;
            // A linear scan, so the method makes up to new-count times old-count serial
            // comparisons.
            for (SmartHomeDevice device : oldDevices) {
                if (device.getSn().equals(changeOldDevices.getSn())) {
                    isExist = true;
                    break;
                }
            }
            SmartDeviceChooseVo vo = new SmartDeviceChooseVo(isExist, changeOldDevices);
            // Example: new [A, B] with old [B] gives {A: unchecked, B: checked}. A repeated serial
            // number in the new list keeps the last device at the first position.
            result.put(changeOldDevices.getSn(), vo);
        }
        return result;
    }
}
