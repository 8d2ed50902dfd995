/*
 * Declares the smart home room and device operations, each scoped by homeId and asynchronous
 * through a Callback. Rooms can be added, listed, changed and deleted. Devices can be listed in
 * full, by sn, by a list of sns or by class, and can be renamed, moved to a room, deleted or given
 * an action. A new device is added through inclusion: enableDeviceInclude starts discovery,
 * addDiscoverDevice adds a DiscoveredDevice it reported, and disableDeviceInclude ends discovery.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AddDiscoverDeviceResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeleteDeviceResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeleteRoomResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeviceAuthInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeviceDoActionParam;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeviceDoActionResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeviceIncludeInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DisableDeviceIncludeResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DiscoveredDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.EnableDeviceIncludeParam;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ModifyRoomResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.MoveDeviceToRoomResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.RenameDeviceResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.RoomMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;

import java.util.List;

/**
 * 智能设备与房间服务
 */
public interface IDeviceService {

    /**
     * Takes a RoomMeta and answers with a RoomMeta. modifyRoom takes a RoomMeta too, but
     * deleteRoom needs only the roomId.
     */
    void addRoom(String homeId, RoomMeta roomMeta, Callback<RoomMeta> callback);

    void queryRoomList(String homeId, Callback<List<RoomMeta>> callback);

    void modifyRoom(String homeId, RoomMeta roomMeta, Callback<ModifyRoomResult> callback);

    void deleteRoom(String homeId, String roomId, Callback<DeleteRoomResult> callback);

    void getDeviceList(String homeId, Callback<List<SmartHomeDevice>> callback);

    void getDeviceBySn(String homeId, String sn, Callback<SmartHomeDevice> callback);

    void getDeviceListBySnList(String homeId, List<String> snList, Callback<List<SmartHomeDevice>> callback);

    void getDeviceListByClasses(String homeId, List<String> classes, Callback<List<SmartHomeDevice>> callback);

    /**
     * Answers with SmartHomeDevice entries, whereas the inclusion callback below reports
     * DiscoveredDevice objects. addDiscoverDevice takes the DiscoveredDevice type.
     */
    void getDiscoveredDeviceList(String homeId, Callback<List<SmartHomeDevice>> callback);

    /**
     * Takes two callbacks: the first receives lists of DiscoveredDevice, the second receives
     * DeviceIncludeInfo about the inclusion itself.
     */
    void enableDeviceInclude(String homeId, EnableDeviceIncludeParam param, Callback<List<DiscoveredDevice>> callback,
            Callback<DeviceIncludeInfo> includeInfoCallback);

    void disableDeviceInclude(String homeId, Callback<DisableDeviceIncludeResult> callback);

    void addDiscoverDevice(String homeId, DiscoveredDevice device, Callback<AddDiscoverDeviceResult> callback);

    /**
     * Same as the overload above, but it also passes a DeviceAuthInfo with the device.
     */
    void addDiscoverDevice(String homeId, DiscoveredDevice device, DeviceAuthInfo authInfo,
            Callback<AddDiscoverDeviceResult> callback);

    void deleteDevice(String homeId, String deviceId, Callback<DeleteDeviceResult> callback);

    void renameDevice(String homeId, String deviceId, String name, Callback<RenameDeviceResult> callback);

    /**
     * The device and the target room are both given by id.
     */
    void moveDeviceToRoom(String homeId, String deviceId, String roomId, Callback<MoveDeviceToRoomResult> callback);

    /**
     * The target device and the action both travel inside DeviceDoActionParam, not as separate
     * arguments.
     */
    void doAction(String homeId, DeviceDoActionParam param, Callback<DeviceDoActionResult> callback);
}
