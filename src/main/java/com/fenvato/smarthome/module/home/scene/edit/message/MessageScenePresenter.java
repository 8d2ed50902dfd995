/*
 * Feeds a stored message-scene meta into the scene editor view. showMessage only keeps the meta;
 * clearMessage later takes its condition and action lists, wraps them in MESSAGE-mode adapters on
 * the first call and hands those to the view. It then writes a readable title into each condition
 * and action from the device metadata service, so showMessage must be called before clearMessage.
 * The lists and adapters built on the first call are kept for all later calls.
 */
package com.fenvato.smarthome.module.home.scene.edit.message;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceMetaService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ActionMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ConditionAlarmParameter;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;
import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.module.home.scene.adapter.SceneActionAdapter;
import com.fenvato.smarthome.module.home.scene.adapter.SceneConditionAdapter;
import com.fenvato.smarthome.module.home.scene.edit.contract.SceneEditContract;
import com.fenvato.smarthome.module.home.scene.vo.MessageSceneAction;
import com.fenvato.smarthome.module.home.scene.vo.MessageSceneMeta;
import com.fenvato.smarthome.module.home.scene.vo.OperationType;

import java.util.List;

public class MessageScenePresenter extends BasePresenter<SceneEditContract.ScenePresenterView> implements SceneEditContract.MessageView {

    /**
     * Only written by showMessage; clearMessage reads its lists and scene name from it.
     */
    private MessageSceneMeta sceneMeta;
    /**
     * Null until the first clearMessage, which takes it from the meta; later calls reuse it and
     * never re-read the meta's list.
     */
    private List<SceneCondition> conditions;
    private List<MessageSceneAction> actions;
    // 条件编辑
    private SceneConditionAdapter conditionEditor;
    // 动作编辑
    private SceneActionAdapter actionEditor;

    public MessageScenePresenter(SceneEditContract.ScenePresenterView view, Context context) {
        super(view, context);
    }

    @Override
    public void showMessage(MessageSceneMeta sceneMeta) {
        this.sceneMeta = sceneMeta;
    }

    /**
     * Builds the adapters once, then on every call recomputes descriptions for the shared items
     * and passes the adapters to the view again.
     */
    @Override
    public void clearMessage() {

        //1.渲染条件和动作
        if (conditions == null) {
            conditions = sceneMeta.getSceneCondition();
            conditionEditor = new SceneConditionAdapter(context, conditions, null);
            conditionEditor.setOperationType(OperationType.MESSAGE);
            view.setSceneCallback(conditionEditor);
        }

        if (actions == null) {
            actions = sceneMeta.getMessageSceneActionList();
            actionEditor = new SceneActionAdapter(context, null, actions, null);
            actionEditor.setOperationType(OperationType.MESSAGE);
            view.setSceneListener(actionEditor);
        }

        // One service instance serves both description loops below.
        IDeviceMetaService deviceMetaService = HwNetopenMobileSDK.getService(IDeviceMetaService.class);

        // 设置条件描述
        for (SceneCondition condition : conditions) {
            fillConditionDescription(deviceMetaService, condition);
        }
        // 设置动作描述
        for (SceneAction action : actions) {
            fillActionDescription(deviceMetaService, action);
        }
        // Registers both adapters again on every call, including calls where the lazy blocks above
        // were skipped, after the descriptions have been written into the items they hold.
        view.setSceneCallback(conditionEditor);
        view.setSceneListener(actionEditor);
        view.showToast2(sceneMeta.getSceneName());
    }

    /**
     * Sets the action's description to the title of the device's supported IFTTT action whose name
     * equals the action name. The action is left unchanged if it has no serial or action name, or
     * the serial is not a known device.
     */
    private void fillActionDescription(IDeviceMetaService deviceMetaService, SceneAction action) {
        String deviceSn = action.getDeviceSn();
        String actionName = action.getActionName();
        if (TextUtils.isEmpty(deviceSn) || TextUtils.isEmpty(actionName)) return;
        SmartHomeDevice device = SmartDeviceManager.getInstance().getDeviceBySn(deviceSn);
        if (device == null) return;
        // The list is looked up by the device's manufacturer and product name; only the first
        // matching name is used.
        for (ActionMeta actionMeta : deviceMetaService.getSupportedIftttActionList(device.getManufacturer(), device.getProductName())) {
            // 根据设备和动作名称显示描述
            if (TextUtils.equals(actionMeta.getName(), actionName)) {
                action.setDescription(actionMeta.getTitle());
                break;
            }
        }
    }

    /**
     * Matches the condition's alarm name against the device's supported triggers. It copies the
     * trigger title into the condition description and the trigger unit into the alarm parameter.
     */
    private void fillConditionDescription(IDeviceMetaService deviceMetaService, SceneCondition condition) {
        // 防空手抖
        if (condition.getConditionAlaram() == null) return;
        String alarmName = condition.getConditionAlaram().getAlarmName();
        String deviceSn = condition.getConditionAlaram().getDeviceSn();
        if (TextUtils.isEmpty(deviceSn) || TextUtils.isEmpty(alarmName)) return;
        // Read before the loop; the unit is only copied when the alarm carries a parameter.
        ConditionAlarmParameter conditionAlarmParameter = condition.getConditionAlaram().getConditionAlarmParameter();
        SmartHomeDevice device = SmartDeviceManager.getInstance().getDeviceBySn(deviceSn);
        if (device == null) return;
        for (TriggerMeta triggerMeta : deviceMetaService.getSupportedTriggerList(device.getManufacturer(), device.getProductName())) {
            // 根据设备和告警名称显示描述
            if (TextUtils.equals(triggerMeta.getName(), alarmName)) {
                condition.setDescription(triggerMeta.getTitle());
                if (conditionAlarmParameter != null) {
                    conditionAlarmParameter.setUnit(triggerMeta.getUnit());
                }
                break;
            }
        }
    }
}
