/*
 * Groups device vos by room. Each room vo holds its RoomMeta, a checked flag, and an
 * insertion-ordered map from serial number to the devices whose room name equals this room's name.
 * changeRoomsToMap builds one room vo for each RoomMeta, keyed by room name, and passes every room
 * the same device vo objects. Checking a device through one map is therefore seen through every
 * other reference to it.
 */
package com.fenvato.smarthome.module.home.device.vo;

import android.support.annotation.Keep;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.RoomMeta;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

@Keep
public class RoomChooseVo {
    public boolean isChecked;

    public RoomMeta roomMeta;

    public LinkedHashMap<String, SmartDeviceChooseVo> roomDevices;

    public RoomChooseVo(RoomMeta room, Collection<SmartDeviceChooseVo> smartDeviceVos) {
        roomMeta = room;
        roomDevices = new LinkedHashMap<>();
        // Room names are compared as exact strings, so a device whose room name differs in case or
        // spacing lands in no room.
        for (SmartDeviceChooseVo vo : smartDeviceVos) {
            if (vo.smartHomeDevice.getRoomName().equals(room.getRoomName())) {
                // If two devices share a serial number, the later one replaces the earlier value
                // but keeps the earlier position in the map.
                roomDevices.put(vo.smartHomeDevice.getSn(), vo);
            }
        }
    }

    public String getRoomName() {
        return roomMeta.getRoomName();
    }

    public SmartDeviceChooseVo getSmartDeviceChooseVo(String sn) {
        return roomDevices.get(sn);
    }

    public static LinkedHashMap<String, RoomChooseVo> changeRoomsToMap(List<RoomMeta> rooms,
            LinkedHashMap<String, SmartDeviceChooseVo> smartDeviceChooseVos) {
        LinkedHashMap<String, RoomChooseVo> result = new LinkedHashMap<>();
        Collection<SmartDeviceChooseVo> newDevices = smartDeviceChooseVos.values();
        for (RoomMeta room : rooms) {
            RoomChooseVo roomChooseVo = new RoomChooseVo(room, newDevices);
            // If two rooms share a name, the later room vo replaces the earlier one but keeps the
            // first one's position in the map.
            result.put(room.getRoomName(), roomChooseVo);
        }
        return result;
    }
}
