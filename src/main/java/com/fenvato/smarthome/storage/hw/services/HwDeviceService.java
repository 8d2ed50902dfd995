/*
 * Wraps the SDK smart-home device service for rooms (create, list, delete, edit), for devices in a
 * home (list, look up by SN, SN list or class, rename, move to a room, delete, send a local
 * command), and for the inclusion flow that lets new devices join and be added. Every method takes
 * a home id first and forwards its arguments unchanged to HuaweiService.deviceService with
 * anonymous SDK Callbacks. Those Callbacks are turned into the caller's JsonCallback, with each
 * ActionException wrapped as an AppException. The inclusion methods differ: enableDeviceInclude
 * takes two callbacks, and its failures, along with those of both addDiscoverDevice overloads, are
 * also posted to Bugly's CrashReport after onError. No state is kept between calls, so nothing
 * here enforces the order of enableDeviceInclude, addDiscoverDevice and disableDeviceInclude.
 */
package com.fenvato.smarthome.storage.hw.services;

import com.huawei.netopen.mobile.sdk.ActionException;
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
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class HwDeviceService {
    /**
     * 创建房间
     *
     * @param homeId   家庭ID
     * @param roomMeta 房间对象
     * @param callback 房间信息
     */
    public static void addRoom(String homeId, RoomMeta roomMeta, final JsonCallback<RoomMeta> callback) {
        // Inside handle, the parameter roomMeta shadows the method's roomMeta argument, so
        // onResponse receives the RoomMeta the SDK returns, not the object the caller passed in.
        HuaweiService.deviceService.addRoom(homeId, roomMeta, new Callback<RoomMeta>() {
            @Override
            public void handle(RoomMeta roomMeta) {
                callback.onResponse(roomMeta);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
            }
        });
    }

    /**
     * 查询家庭的房间
     *
     * @param homeId   家庭ID
     * @param callback 房间列表
     */
    public static void queryRoomList(String homeId, final JsonCallback<List<RoomMeta>> callback) {
        // The room list is forwarded as received; an empty list reaches onResponse as empty rather
        // than being turned into an error.
        HuaweiService.deviceService.queryRoomList(homeId, new Callback<List<RoomMeta>>() {
            @Override
            public void handle(List<RoomMeta> roomMetaList) {
                callback.onResponse(roomMetaList);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
            }
        });
    }

    /**
     * 删除房间
     *
     * @param homeId   家庭ID
     * @param roomId   房间ID
     * @param callback 返回信息
     */
    public static void deleteRoom(String homeId, String roomId, final JsonCallback<DeleteRoomResult> callback) {
        // Only the room id is sent; this wrapper does nothing to devices in that room, so what
        // happens to them is decided by the SDK.
        HuaweiService.deviceService.deleteRoom(homeId, roomId, new Callback<DeleteRoomResult>() {
            @Override
            public void handle(DeleteRoomResult deleteRoomResult) {
                callback.onResponse(deleteRoomResult);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
            }
        });
    }

    /**
     * 编辑房间
     *
     * @param homeId   家庭ID
     * @param roomMeta 房间对象
     * @param callback 编辑结果
     */
    public static void modifyRoom(String homeId, RoomMeta roomMeta, final JsonCallback<ModifyRoomResult> callback) {
        // Unlike addRoom, no RoomMeta comes back, only a ModifyRoomResult, so the caller must take
        // updated room data from its own copy or from a fresh queryRoomList.
        HuaweiService.deviceService.modifyRoom(homeId, roomMeta, new Callback<ModifyRoomResult>() {
            @Override
            public void handle(ModifyRoomResult modifyRoomResult) {
                callback.onResponse(modifyRoomResult);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
            }
        });
    }

    /**
     * 查询家庭网络内所有设备信息
     *
     * @param homeId 家庭ID
     * @param callback 设备信息
     */
    public static void getDeviceList(String homeId, final JsonCallback<List<SmartHomeDevice>> callback) {
        // Delivers every device of the home in one list, whereas the other lookups below take
        // extra criteria; all of them deliver SmartHomeDevice objects.
        HuaweiService.deviceService.getDeviceList(homeId, new Callback<List<SmartHomeDevice>>() {
            @Override
            public void handle(List<SmartHomeDevice> smartHomeDeviceList) {
                callback.onResponse(smartHomeDeviceList);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
            }
        });
    }

    /**
     * 设备入网模式
     *
     * @param homeId       家庭ID
     * @param enableParam  设备入网的参数
     * @param callback     设备入网信息
     * @param infoCallback 设备入网结果
     */
    public static void enableDeviceInclude(String homeId, EnableDeviceIncludeParam enableParam, final JsonCallback<List<DiscoveredDevice>> callback, final JsonCallback<DeviceIncludeInfo> infoCallback) {
        // Two SDK callbacks are passed: the first carries List<DiscoveredDevice> to callback, and
        // the second carries DeviceIncludeInfo to infoCallback. They are independent, so a failure
        // on one side reaches only that side's onError, and the caller must handle both.
        HuaweiService.deviceService.enableDeviceInclude(homeId, enableParam, new Callback<List<DiscoveredDevice>>() {
            @Override
            public void handle(List<DiscoveredDevice> discoveredDeviceList) {
                // Each list is relayed unchanged; its entries are DiscoveredDevice, the type both
                // addDiscoverDevice overloads take.
                callback.onResponse(discoveredDeviceList);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
                // The report is posted after onError returns, so if the caller's onError throws,
                // the crash report is skipped; postCatchedException records a handled exception in
                // Bugly without ending the app.
                CrashReport.postCatchedException(actionException);
            }
        }, new Callback<DeviceIncludeInfo>() {
            @Override
            public void handle(DeviceIncludeInfo deviceIncludeInfo) {
                infoCallback.onResponse(deviceIncludeInfo);
            }

            @Override
            public void exception(ActionException actionException) {
                // The info side uses the same pairing: infoCallback learns of the failure first,
                // then Bugly.
                infoCallback.onError(new AppException(actionException));
                CrashReport.postCatchedException(actionException);
            }
        });

    }

    /**
     * 添加发现的设备
     *
     * @param homeId   家庭ID
     * @param device   添加发现设备的信息
     * @param callback 添加结果
     */
    public static void addDiscoverDevice(String homeId, DiscoveredDevice device, final JsonCallback<AddDiscoverDeviceResult> callback) {
        // This overload sends no DeviceAuthInfo; the four-argument overload below also passes
        // authentication data.
        HuaweiService.deviceService.addDiscoverDevice(homeId, device, new Callback<AddDiscoverDeviceResult>() {
            @Override
            public void handle(AddDiscoverDeviceResult addDiscoverDeviceResult) {
                callback.onResponse(addDiscoverDeviceResult);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
                // Failures when adding a device are reported to Bugly as well as to the caller, as
                // in enableDeviceInclude; the room, query, delete, rename, move, disable and
                // doAction methods only call onError.
                CrashReport.postCatchedException(actionException);
            }
        });
    }

    /**
     * 删除设备
     *
     * @param homeId   家庭ID
     * @param deviceId 设备ID
     * @param callback 返回设备删除结果
     */
    public static void deleteDevice(String homeId, String deviceId, final JsonCallback<DeleteDeviceResult> callback) {
        // homeId and deviceId are passed as a pair, with no check here that the device belongs to
        // that home.
        HuaweiService.deviceService.deleteDevice(homeId, deviceId, new Callback<DeleteDeviceResult>() {
            @Override
            public void handle(DeleteDeviceResult deleteDeviceResult) {
                callback.onResponse(deleteDeviceResult);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
            }
        });
    }

    /**
     * 编辑设备名
     *
     * @param homeId   家庭ID
     * @param deviceId 设备ID
     * @param name     设备名字
     * @param callback 返回设备更新结果
     */
    public static void renameDevice(String homeId, String deviceId, String name, final JsonCallback<RenameDeviceResult> callback) {
        // name goes to the SDK unchanged, with no trimming or length check here.
        HuaweiService.deviceService.renameDevice(homeId, deviceId, name, new Callback<RenameDeviceResult>() {
            @Override
            public void handle(RenameDeviceResult renameDeviceResult) {
                callback.onResponse(renameDeviceResult);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
            }
        });
    }

    /**
     * 移动设备到新房间
     *
     * @param homeId   家庭ID
     * @param deviceId 设备ID
     * @param roomId   房间ID
     * @param callback 返回设备房间转移结果
     */
    public static void moveDeviceToRoom(String homeId, String deviceId, String roomId, final JsonCallback<MoveDeviceToRoomResult> callback) {
        // The move uses ids only; RoomMeta or SmartHomeDevice objects the caller holds are not
        // updated, so the change shows only in data fetched afterwards.
        HuaweiService.deviceService.moveDeviceToRoom(homeId, deviceId, roomId, new Callback<MoveDeviceToRoomResult>() {
            @Override
            public void handle(MoveDeviceToRoomResult moveDeviceToRoomResult) {
                callback.onResponse(moveDeviceToRoomResult);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
            }
        });
    }

    /**
     * 添加发现的设备与验证
     *
     * @param homeId         家庭ID
     * @param discoveredDevice   添加发现设备的信息
     * @param authInfo       设备验证信息
     * @param callback       添加发现设备与验证
     */
    public static void addDiscoverDevice(String homeId, DiscoveredDevice discoveredDevice, DeviceAuthInfo authInfo, final JsonCallback<AddDiscoverDeviceResult> callback) {
        // This overload of addDiscoverDevice also sends authInfo, and Java selects it by the extra
        // DeviceAuthInfo argument; its result and error handling, including the Bugly report,
        // match the three-argument form.
        HuaweiService.deviceService.addDiscoverDevice(homeId, discoveredDevice, authInfo, new Callback<AddDiscoverDeviceResult>() {
            @Override
            public void handle(AddDiscoverDeviceResult addDiscoverDeviceResult) {
                callback.onResponse(addDiscoverDeviceResult);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
                CrashReport.postCatchedException(actionException);
            }
        });
    }

    /**
     * 禁止设备入网
     *
     * @param homeId   家庭ID
     * @param callback 禁止入网结果
     */
    public static void disableDeviceInclude(String homeId, final JsonCallback<DisableDeviceIncludeResult> callback) {
        // This is the counterpart of enableDeviceInclude and takes a single callback; it does not
        // touch the two callbacks given to enableDeviceInclude, so whether they fire again
        // afterwards is up to the SDK.
        HuaweiService.deviceService.disableDeviceInclude(homeId, new Callback<DisableDeviceIncludeResult>() {
            @Override
            public void handle(DisableDeviceIncludeResult disableDeviceIncludeResult) {
                callback.onResponse(disableDeviceIncludeResult);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
            }
        });
    }

    /**
     * 指定设备发送本地指令
     *
     * @param homeId   家庭ID
     * @param param    发送本地指令参数
     * @param callback 发送本地指令结果
     */
    public static void doAction(String homeId, DeviceDoActionParam param, final JsonCallback<DeviceDoActionResult> callback) {
        // This shares its name with HwAppService.doAction but is keyed by home id; there is no
        // separate device id argument, so the target has to be described inside param.
        HuaweiService.deviceService.doAction(homeId, param, new Callback<DeviceDoActionResult>() {
            @Override
            public void handle(DeviceDoActionResult deviceDoActionResult) {
                callback.onResponse(deviceDoActionResult);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
            }
        });
    }

    /**
     * 查询已发现的设备列表
     *
     * @param homeId   家庭ID
     * @param callback 设备列表
     */
    public static void getDiscoveredDeviceList(String homeId, final JsonCallback<List<SmartHomeDevice>> callback) {
        // Delivers SmartHomeDevice objects, not DiscoveredDevice, so its entries are not the type
        // addDiscoverDevice accepts.
        HuaweiService.deviceService.getDiscoveredDeviceList(homeId, new Callback<List<SmartHomeDevice>>() {
            @Override
            public void handle(List<SmartHomeDevice> smartHomeDevices) {
                callback.onResponse(smartHomeDevices);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
            }
        });
    }

    /**
     * 根据设备SN查找设备
     *
     * @param homeId   家庭ID
     * @param sn       设备SN
     * @param callback 根据设备SN查找到的设备
     */
    public static void getDeviceBySn(String homeId, String sn, final JsonCallback<SmartHomeDevice> callback) {
        // Looks up a single device by serial number; whatever the SDK delivers for an unknown SN
        // is passed on as-is, since no null check happens before onResponse.
        HuaweiService.deviceService.getDeviceBySn(homeId, sn, new Callback<SmartHomeDevice>() {
            @Override
            public void handle(SmartHomeDevice smartHomeDevice) {
                callback.onResponse(smartHomeDevice);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
            }
        });
    }

    /**
     * 根据设备SN列表查找设备
     *
     * @param homeId   家庭ID
     * @param snList   设备SN列表
     * @param callback 根据设备SN列表查找到的设备
     */
    public static void getDeviceListBySnList(String homeId, List<String> snList, final JsonCallback<List<SmartHomeDevice>> callback) {
        // The whole snList goes out in one call; the returned list is not reordered or matched to
        // the input here, so callers pair results with serials themselves.
        HuaweiService.deviceService.getDeviceListBySnList(homeId, snList, new Callback<List<SmartHomeDevice>>() {
            @Override
            public void handle(List<SmartHomeDevice> smartHomeDevices) {
                callback.onResponse(smartHomeDevices);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
            }
        });
    }

    /**
     * 根据设备类型查找设备
     *
     * @param homeId   家庭ID
     * @param classes  设备类型
     * @param callback 设备信息
     */
    public static void getDeviceListByClasses(String homeId, List<String> classes, final JsonCallback<List<SmartHomeDevice>> callback) {
        // classes is forwarded unchanged, and the result is one flat List<SmartHomeDevice> across
        // all the given classes, not one list per class.
        HuaweiService.deviceService.getDeviceListByClasses(homeId, classes, new Callback<List<SmartHomeDevice>>() {
            @Override
            public void handle(List<SmartHomeDevice> smartHomeDevices) {
                callback.onResponse(smartHomeDevices);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
            }
        });
    }

}
