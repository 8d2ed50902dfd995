/*
 * Builds the selectable event list for one smart-home device in a scene, either the IFTTT actions
 * it supports or the triggers it can raise, both read from the device meta service, and tracks
 * which ones the user picks. initView must run first, because it creates the adapter over the
 * events list that loadEvents later clears and refills in place. Events already stored in the
 * scene cache come back selected and flagged checkable, and toggleEvent and selectEvent leave such
 * entries alone. toggleEvent builds a multi-select list, selectEvent keeps a single selection, and
 * setAlarmParameter attaches or clears a condition's alarm settings.
 */
package com.fenvato.smarthome.module.home.scene.edit.message;

import android.content.Context;

import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceMetaService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ActionMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ConditionAlarmParameter;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;
import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.module.home.scene.cache.SceneCache;
import com.fenvato.smarthome.module.home.scene.edit.contract.ConditionContract;
import com.fenvato.smarthome.module.home.scene.edit.adapter.EventSelecterAdapter;
import com.fenvato.smarthome.module.home.scene.vo.EventSelecter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 条件的Presenter
 */
public class ConditionPresenter extends BasePresenter<ConditionContract.ConditionListView> implements ConditionContract.ConditionView {
    /** 事件的适配器对象 */
    private EventSelecterAdapter eventAdapter = null;
    /** 事件列表对象 */
    private List<EventSelecter> events = new ArrayList<>();
    /** 选中的事件对象 */
    private EventSelecter selectedEvent;

    /**
     * Gains events that toggleEvent turns on and loses those it turns off. getSelectedEvents
     * returns this live list, and loadEvents does not reset it.
     */
    private ArrayList<EventSelecter> selectedEvents = new ArrayList<>();
    /** 设备元数据的服务对象接口 */
    private IDeviceMetaService deviceMetaService;

    public ConditionPresenter(ConditionContract.ConditionListView view, Context context) {
        super(view, context);
        deviceMetaService = HwNetopenMobileSDK.getService(IDeviceMetaService.class);
    }


    /**
     * 界面的初始化
     */
    @Override
    public void initView() {
        if (events == null) {
            events = new ArrayList<>();
        }
        // The adapter shares the events list, so later in-place changes only need
        // notifyDataSetChanged.
        eventAdapter = new EventSelecterAdapter(context, events);
        view.setAdapter(eventAdapter);
    }

    @Override
    public void loadEvents(int type, String deviceSn) {
        SmartHomeDevice smartDevice = SmartDeviceManager.getInstance().getDeviceBySn(deviceSn);
        // The device is looked up by serial number first; type 1 then loads its action list, and
        // any other value loads its triggers.
        if (type == 1) {
            loadActionEvents(smartDevice);
        } else {
            loadTriggerEvents(smartDevice);
        }
    }

    /**
     * 加载事件的触发器
     */
    private void loadTriggerEvents(SmartHomeDevice smartDevice) {
        events.clear();
        List<TriggerMeta> triggerMetas = deviceMetaService.getSupportedTriggerList(smartDevice.getManufacturer(), smartDevice.getProductName());
        EventSelecter event;
        for (TriggerMeta triggerMeta : triggerMetas) {
            event = new EventSelecter();
            event.setDeviceSn(smartDevice.getSn());
            event.setTriggerMeta(triggerMeta);
            // A trigger already in the scene cache is shown selected and flagged checkable, which
            // makes toggleEvent and selectEvent skip it.
            if (SceneCache.getInstance().getCondition(smartDevice.getSn(), triggerMeta.getName()) != null) {
                event.setSelected(true);
                event.setCheckable(true);
            } else {
                event.setCheckable(false);
                event.setSelected(false);
            }
            events.add(event);
        }
        eventAdapter.notifyDataSetChanged();
    }

    /**
     * 加载事件的IFTTT动作对象action
     */
    private void loadActionEvents(SmartHomeDevice smartDevice) {
        events.clear();
        List<ActionMeta> actionMetas = deviceMetaService.getSupportedIftttActionList(smartDevice.getManufacturer(), smartDevice.getProductName());
        EventSelecter event;
        for (ActionMeta actionMeta : actionMetas) {
            event = new EventSelecter();
            event.setDeviceSn(smartDevice.getSn());
            event.setActionMeta(actionMeta);
            boolean hasAction = SceneCache.getInstance().hasAction(smartDevice.getSn(), actionMeta.getName());
            event.setCheckable(hasAction);
            event.setSelected(hasAction);
            // The action named "ptz" is left out when isMoveSupported returns false.
            if (!isMoveSupported(smartDevice) && "ptz".equals(actionMeta.getName())) {
                continue;
            }
            events.add(event);
        }
        eventAdapter.notifyDataSetChanged();
    }

    /**
     * 判断是否支持云台操作，默认为true
     *
     * @param device 智能家居设备对象
     */
    private boolean isMoveSupported(SmartHomeDevice device) {
        // Example: no properties, or no "ipCamera" map, gives true. Once that map exists and is
        // non-empty, {"supportedMove": "false"} gives false, and only the exact string "true"
        // gives true.
        Map<String, Map<String, String>> deviceProperties = device.getClassProperties();
        boolean isMoveSupported = true;
        if (deviceProperties != null && !deviceProperties.isEmpty()) {
            Map<String, String> ipCameraProperties = deviceProperties.get("ipCamera");
            if (ipCameraProperties != null && !ipCameraProperties.isEmpty()) {
                String supportedMove = ipCameraProperties.get("supportedMove");
                isMoveSupported = (supportedMove != null && "true".equals(supportedMove));
            }
        }

        return isMoveSupported;
    }

    @Override
    public void toggleEvent(int position) {
        EventSelecter event = events.get(position);
        // Entries flagged checkable came from the cache and cannot be toggled here.
        if (event.isCheckable()) {
            return;
        }
        event.setSelected(!event.isIsSelected());
        eventAdapter.notifyDataSetChanged();
        selectedEvent = event;
        // Example: toggling an unselected entry selects it and appends it to selectedEvents;
        // toggling it again deselects it and removes it.
        if (selectedEvent.isIsSelected()){
            selectedEvents.add(selectedEvent);
        }else {
            selectedEvents.remove(selectedEvent);
        }
    }

    @Override
    public ArrayList<EventSelecter> getSelectedEvents() {
        return selectedEvents;
    }

    @Override
    public void selectEvent(int selectId) {
        EventSelecter event = events.get(selectId);
        // Single choice among the non-checkable entries: every one except selectId is cleared,
        // selectId is set, and cached entries keep their state. Example: for [A cached, B, C],
        // selectEvent(2) leaves A as is, clears B and selects C. In every case selectedEvent ends
        // as the entry at selectId.
        for (int i = 0; i < events.size(); i++) {
            if (!events.get(i).isCheckable()) {
                if (i != selectId) {
                    events.get(i).setSelected(false);
                } else {
                    events.get(selectId).setSelected(true);
                }
                if (events.get(i).isIsSelected()) {
                    event = events.get(i);
                }
            }
        }
        selectedEvent = event;
        eventAdapter.notifyDataSetChanged();
    }

    @Override
    public void setAlarmParameter(int position, ConditionAlarmParameter alarmParameter) {
        EventSelecter event = events.get(position);
        // A null parameter also deselects the entry, so removing the alarm settings also drops the
        // event from the visible selection.
        if(alarmParameter == null){
            event.setSelected(false);
        }
        event.setConditionAlarmParameter(alarmParameter);
        eventAdapter.notifyDataSetChanged();
    }

    @Override
    public EventSelecter getSelectedEvent() {
        return selectedEvent;
    }
}
