/*
 * Builds the device picker for a scene. Each smart-home device that supports at least one IFTTT
 * action (sceneType 1) or at least one trigger (any other sceneType) is grouped under its room
 * name, and the displayed list puts a room header entry before that room's devices. Each device
 * entry is marked from the scene cache, and when an existing action or condition is being edited,
 * intialState names the device to preselect. initView must run before the mark methods, because it
 * creates the adapter they update. markSelectedDevices and markFirstSelectedDevices copy the
 * selection state of chosen events back onto matching device entries.
 */
package com.fenvato.smarthome.module.home.scene.edit.message;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceMetaService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ActionMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;
import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.module.home.scene.cache.SceneCache;
import com.fenvato.smarthome.module.home.scene.edit.contract.DeviceContract;
import com.fenvato.smarthome.module.home.scene.edit.adapter.DeviceSelecterAdapter;
import com.fenvato.smarthome.module.home.scene.vo.DeviceSelecter;
import com.fenvato.smarthome.module.home.scene.vo.EventSelecter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备选择的Presenter
 */
public class DevicePresenter extends BasePresenter<DeviceContract.DeviceListView> implements DeviceContract.DeviceView {
    private DeviceSelecterAdapter deviceAdapter = null;
    private List<DeviceSelecter> devices = new ArrayList<>();
    private DeviceSelecter selectedDevice;
    private IDeviceMetaService deviceMetaService;
    /**
     * 1 means the picker chooses devices for actions; any other value means devices for
     * conditions.
     */
    private int sceneType;
    /**
     * Holds a SceneCondition or SceneAction being edited, or null when a new one is being added.
     * It decides the preselected device and the join flag in buildDeviceSelecter.
     */
    private Parcelable intialState; //初始化状态
    public DevicePresenter(DeviceContract.DeviceListView view, Context context, int sceneType, Parcelable intialState) {
        super(view, context);
        deviceMetaService = HwNetopenMobileSDK.getService(IDeviceMetaService.class);
        this.sceneType = sceneType;
        this.intialState = intialState;
    }


    /**
     * 界面的初始化
     */
    @Override
    public void initView() {
        List<SmartHomeDevice> smartDevices = SmartDeviceManager.getInstance().getSmartHomeDeviceList();
        // LinkedHashMap keeps rooms in the order their first device appears in the device list.
        Map<String, List<DeviceSelecter>> deviceMap = new LinkedHashMap<>();
        List<ActionMeta> conditionMetas;
        List<TriggerMeta> actionMetas;
        for (SmartHomeDevice smartDevice : smartDevices) {
            if (1 == sceneType) {
                conditionMetas = deviceMetaService.getSupportedIftttActionList(smartDevice.getManufacturer(), smartDevice.getProductName());
                if (conditionMetas.isEmpty()) {
                    continue;
                }
                // Devices whose first action is named "querySignal" are also left out of the
                // action picker, even if they list other actions.
                if (conditionMetas.size() >= 1 && "querySignal".equals(conditionMetas.get(0).getName())) {
                    continue;
                }
            } else {
                actionMetas = deviceMetaService.getSupportedTriggerList(smartDevice.getManufacturer(), smartDevice.getProductName());
                if (actionMetas.isEmpty()) {
                    continue;
                }
            }
            String roomName = smartDevice.getRoomName();
            if (deviceMap.get(roomName) == null) {
                deviceMap.put(roomName, new ArrayList<>());
            }
            DeviceSelecter deviceSelecter = buildDeviceSelecter(smartDevice);
            if (deviceSelecter!= null) {
                deviceMap.get(roomName).add(deviceSelecter);
            }
        }
        // A condition's device comes from its alarm part and an action's from its own serial
        // number. For any other Parcelable type, selectedDevice stays an empty DeviceSelecter.
        if (intialState != null) {
            selectedDevice = new DeviceSelecter();
            if (intialState instanceof SceneCondition) {
                SceneCondition sceneCondition = (SceneCondition) intialState;
                String deviceSn = sceneCondition.getConditionAlaram().getDeviceSn();
                SmartHomeDevice smartHomeDevice = SmartDeviceManager.getInstance().getDeviceBySn(deviceSn);
                selectedDevice = buildDeviceSelecter(smartHomeDevice);
            } else if (intialState instanceof SceneAction){
                SceneAction sceneAction = (SceneAction) intialState;
                String deviceSn = sceneAction.getDeviceSn();
                SmartHomeDevice smartHomeDevice = SmartDeviceManager.getInstance().getDeviceBySn(deviceSn);
                selectedDevice = buildDeviceSelecter(smartHomeDevice);
            }
        }

        // 每个房间先加入一个只带房间名的条目，后面跟该房间的设备
        for (Map.Entry<String, List<DeviceSelecter>> item : deviceMap.entrySet()) {
            // Example: rooms Living [lamp, camera] and Bedroom [sensor] become [Living header,
            // lamp, camera, Bedroom header, sensor], and each header carries only the room name.
            String roomName = item.getKey();
            DeviceSelecter room = new DeviceSelecter();
            room.setRoomName(roomName);
            devices.add(room);
            devices.addAll(item.getValue());
        }
        refreshAdapter();
    }

    /**
     * 创建设备Selecter对象
     *
     * @param smartDevice 智能家居设备对象
     */
    private DeviceSelecter buildDeviceSelecter(SmartHomeDevice smartDevice) {
        DeviceSelecter dToTriggerSceneCacheList = new DeviceSelecter();
        dToTriggerSceneCacheList.setDeviceName(smartDevice.getName());
        dToTriggerSceneCacheList.setDeviceSn(smartDevice.getSn());
        // The icon is left unset when the meta service knows no product for this manufacturer and
        // product name.
        ProductMeta productMeta = deviceMetaService.getProduct(smartDevice.getManufacturer(), smartDevice.getProductName());
        if (productMeta != null) {
            dToTriggerSceneCacheList.setIconPath(productMeta.getOnlineIconPath());
        }
        if (1 == sceneType) {
            if (SceneCache.getInstance().hasActions(smartDevice.getSn())) {
                //从缓存中拿到该sn对应的动作
                List<SceneAction> actions = SceneCache.getInstance().getActions(smartDevice.getSn());
                if (actions != null && !actions.isEmpty()) {
                    dToTriggerSceneCacheList.setCash(true);
                    // A device that already has cached actions is marked cached and selected. Join
                    // is set only when adding a new entry (intialState is null), not when editing
                    // an existing one.
                    if (intialState == null) {
                        dToTriggerSceneCacheList.setJoin(true);
                    } else {
                        dToTriggerSceneCacheList.setJoin(false);
                    }
                    dToTriggerSceneCacheList.setSelected(true);
                } else {
                    dToTriggerSceneCacheList.setSelected(false);
                }
            } else {
                dToTriggerSceneCacheList.setSelected(false);
            }
        } else {
            // The condition branch applies the same rule, using the cached conditions for this
            // serial number.
            if (SceneCache.getInstance().hasConditions(smartDevice.getSn())) {
                //从缓存中拿到该sn对应的条件
                List<SceneCondition> conditions = SceneCache.getInstance().getConditions(smartDevice.getSn());
                if (conditions != null && !conditions.isEmpty()) {
                    dToTriggerSceneCacheList.setCash(true);
                    if (intialState == null) {
                        dToTriggerSceneCacheList.setJoin(true);
                    } else {
                        dToTriggerSceneCacheList.setJoin(false);
                    }
                    dToTriggerSceneCacheList.setSelected(true);
                } else {
                    dToTriggerSceneCacheList.setSelected(false);
                }
            } else {
                dToTriggerSceneCacheList.setSelected(false);
            }
        }
        return dToTriggerSceneCacheList;
    }

    /**
     * 更新用户界面元素
     */
    public void refreshAdapter() {
        // The adapter is created once, with the selectedDevice known at that time. Later changes
        // reach it through setSelectedDevice in the mark methods.
        if (deviceAdapter == null) {
            deviceAdapter = new DeviceSelecterAdapter(context, devices, selectedDevice);
            view.setAdapter(deviceAdapter);
        }
        deviceAdapter.notifyDataSetChanged();
    }


    /**
     * 标记已经选择的设备
     *
     * @param selecters 事件集合
     */
    @Override
    public void markSelectedDevices(List<EventSelecter> selecters) {
        if (devices == null || devices.isEmpty()) {
            return;
        }
        // Each selecter is matched against every device that has a serial number; initView sets
        // none on room headers, so the isEmpty check skips them.
        for (EventSelecter selecter : selecters) {
            for (DeviceSelecter device : devices) {
                if (!TextUtils.isEmpty(device.getDeviceSn()) ) {
                    if (device.getDeviceSn().equals(selecter.getDeviceSn())) {
                        device.setSelected(selecter.isIsSelected());
                        // selectedDevice moves to the matching device only when one was already
                        // set, and initView sets one only when intialState is non-null.
                        if (selectedDevice != null) {
                            selectedDevice = device;
                        }
                    } else {
                        // Non-matching devices without cached entries are deselected. Example:
                        // with selecters for devices A then B, the pass for B clears A unless A is
                        // cached, so only B stays selected.
                        if (!device.isCash()) {
                            device.setSelected(false);
                        }
                    }
                }
            }
        }
        deviceAdapter.setSelectedDevice(selectedDevice);
        deviceAdapter.notifyDataSetChanged();
    }


    @Override
    public void markFirstSelectedDevices(List<EventSelecter> selecters) {
        if (devices == null || devices.isEmpty()) {
            return;
        }
        // Unlike markSelectedDevices, only matching devices change here and all others keep their
        // state. The inner loop stops at the first device with the selecter's serial number.
        for (EventSelecter selecter : selecters) {
            for (DeviceSelecter device : devices) {
                if (!TextUtils.isEmpty(device.getDeviceSn()) ) {
                    if (device.getDeviceSn().equals(selecter.getDeviceSn())) {
                        device.setSelected(selecter.isIsSelected());
                        if (selectedDevice != null) {
                            selectedDevice = device;
                        }
                        break;
                    }
                }
            }
        }
        deviceAdapter.setSelectedDevice(selectedDevice);
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public DeviceSelecter getSelectedDevice() {
        return selectedDevice;
    }
}
