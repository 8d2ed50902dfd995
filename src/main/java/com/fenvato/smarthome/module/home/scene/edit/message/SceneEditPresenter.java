/*
 * Holds the editable state of one smart-home scene and turns it into a SceneMeta that SceneManager
 * creates, modifies, deletes, executes or enables and disables. setOperation must run first: it
 * fills the condition and action lists from the stored scene, or with blank placeholders for a new
 * one, adds display text from device metadata, and rebuilds SceneCache. resetEditor then wraps
 * those same list objects in adapters, so later edits followed by notifyDataSetChanged show up in
 * the view. The adapters post removal messages back through a WeakHandler to handleMessage. Every
 * list edit also updates SceneCache, keyed by device serial number.
 */
package com.fenvato.smarthome.module.home.scene.edit.message;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ActionMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ConditionAlarmParameter;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.CreateSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeleteSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ExecuteSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.MessageType;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ModifySceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.PeriodTime;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition.SceneConditionType;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneConditionAlaram;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta.TriggerMode;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.UserUtils;
import com.fenvato.smarthome.manager.SceneManager;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.module.home.scene.adapter.SceneActionAdapter;
import com.fenvato.smarthome.module.home.scene.adapter.SceneConditionAdapter;
import com.fenvato.smarthome.module.home.scene.cache.SceneCache;
import com.fenvato.smarthome.module.home.scene.edit.contract.SceneEditContract.SceneEditView;
import com.fenvato.smarthome.module.home.scene.edit.contract.SceneEditContract.ScenePresenterView;
import com.fenvato.smarthome.module.home.scene.edit.vo.SceneIcon;
import com.fenvato.smarthome.module.home.scene.vo.OperationType;
import com.fenvato.smarthome.storage.AppSp;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the handler callback for the adapters' messages and as the edit contract the screen
 * calls into.
 */
public class SceneEditPresenter extends BasePresenter<ScenePresenterView> implements WeakHandler.Callback2, SceneEditView {
    /**
     * Log tag passed to every LogUtils.error call in this class.
     */
    private static final String TAG3 = "com.fenvato.smarthome.module.home.scene.edit.a.a.e";

    /**
     * Effective period sent as PeriodTime on save; the defaults are kept unless setEffectiveTime
     * replaces them.
     */
    private String startTime = "00:00";
    private String stopTime = "00:00";
    /**
     * Comma-separated list of seven day indices by default.
     */
    private String weekDays = "0,1,2,3,4,5,6";

    /**
     * Stays null for a new scene, is loaded from SceneManager for EDIT and DISPLAY, and is set
     * back to null after a successful delete.
     */
    private SceneMeta sceneMeta = null;
    private OperationType operationType;
    private SceneConditionAdapter conditionAdapter = null;
    private SceneActionAdapter actionAdapter = null;
    private MessageTypeAdapter messageTypeAdapter = null;
    /**
     * Given to both list adapters so their posted messages come back to handleMessage.
     */
    private WeakHandler<WeakHandler.Callback2> viewRef = new WeakHandler<>(this);

    /**
     * These lists are handed by reference to the adapters in resetEditor, so they are cleared and
     * refilled in place rather than replaced.
     */
    private List<SceneCondition> conditions = new ArrayList<>(5);
    private List<SceneAction> actions = new ArrayList<>(5);
    /**
     * Options offered to the user; the constructor adds only MESSAGE. selectedMessageTypes holds
     * the ones currently chosen.
     */
    private List<MessageType> messageTypes = new ArrayList<>(2);
    private List<MessageType> selectedMessageTypes = new ArrayList<>(2);
    private TriggerMode triggerMode;
    private SceneIcon selectedIcon;
    /**
     * Icon used by getSceneType when no icon has been picked.
     */
    private int defaultIconRes;
    /**
     * Set from SceneManager.hasSceneType; it makes the condition list read-only, requires at least
     * one action on save, and is what isInputValid returns.
     */
    private boolean actionRequired;
    /**
     * Becomes true once any adapter message arrives; isChanged reports it only in EDIT or NEW
     * mode.
     */
    private boolean sceneEditable;
    private String sceneId;

    public SceneEditPresenter(ScenePresenterView view, Context context) {
        super(view, context);
        // MESSAGE is the only option offered.
        messageTypes.add(MessageType.MESSAGE);
    }

    @Override
    public void setOperation(OperationType operation, String sceneId) {
        // Clearing first means calling this again for another scene does not pile up entries from
        // the last one.
        conditions.clear();
        actions.clear();
        selectedMessageTypes.clear();
        this.operationType = operation;
        this.sceneId = sceneId;
        // A new scene gets one blank condition (type null) and one blank action (no action name).
        // The add and set methods treat these as placeholders and remove them before inserting
        // real entries.
        if (operationType == OperationType.NEW) {
            conditions.add(new SceneCondition());
            actions.add(new SceneAction());
            defaultIconRes = R.mipmap.scene_icon_other;
            this.setTriggerMode(TriggerMode.Any);
            // sceneMeta is passed as it stands, which is null unless an earlier call loaded a
            // scene.
            view.saveScene(sceneMeta);
        } else if (operationType == OperationType.EDIT || operationType == OperationType.DISPLAY) {
            // Assumes SceneManager knows sceneId; the lists below are read straight from the
            // returned scene.
            sceneMeta = SceneManager.getInstance().getScene(sceneId);
            conditions.addAll(sceneMeta.getSceneConditionList());
            defaultIconRes = SceneManager.getIconResId(sceneMeta);
            // An empty action list gets a placeholder so the action adapter still has an entry to
            // show.
            if (sceneMeta.getSceneActionList().isEmpty())
                actions.add(new SceneAction());
            else
                actions.addAll(sceneMeta.getSceneActionList());
            selectedMessageTypes.addAll(sceneMeta.getMessageType());
            actionRequired = SceneManager.hasSceneType(sceneMeta);
            PeriodTime periodTime = sceneMeta.getPeriodTime();
            // Without a stored period, the default whole-day period fields stay in place.
            if (periodTime != null)
                this.setEffectiveTime(periodTime.getStartTime(), periodTime.getStopTime(), periodTime.getWeekDays());
            setTriggerMode(sceneMeta.getTriggerMode());
            // EDIT hands the scene to saveScene, DISPLAY to loadScene.
            if (operationType == OperationType.EDIT)
                view.saveScene(sceneMeta);
            else
                view.loadScene(sceneMeta);
        }

        // For each alarm condition, looks up the device by serial number and finds the supported
        // trigger whose name equals the alarm name. For example, alarm name "X" matches the
        // TriggerMeta named "X", whose title becomes the description and whose unit is copied onto
        // the alarm parameter. Conditions with no alarm, an empty serial or name, or an unknown
        // device are left as they are.
        for (SceneCondition sceneCondition : conditions) {
            SceneConditionAlaram alarm = sceneCondition.getConditionAlaram();
            if (alarm == null) {
                continue;
            }
            String alarmName = alarm.getAlarmName();
            String deviceSn = alarm.getDeviceSn();
            if (TextUtils.isEmpty(deviceSn) || TextUtils.isEmpty(alarmName)) {
                continue;
            }
            ConditionAlarmParameter parameter = alarm.getConditionAlarmParameter();
            SmartHomeDevice device = SmartDeviceManager.getInstance().getDeviceBySn(deviceSn);
            if (device == null) {
                continue;
            }
            List<TriggerMeta> list = SmartDeviceManager.getInstance().getSupportedTriggerList(device.getManufacturer(), device.getProductName());
            for (TriggerMeta conditionMeta : list) {
                if (TextUtils.equals(conditionMeta.getName(), alarmName)) {
                    sceneCondition.setDescription(conditionMeta.getTitle());
                    if (parameter != null) {
                        parameter.setUnit(conditionMeta.getUnit());
                    }
                    break;
                }
            }
        }

        // Does the same for actions against the device's supported action list; entries missing a
        // serial or action name, placeholders included, are only logged.
        for (SceneAction action : actions) {
            String deviceSn = action.getDeviceSn();
            String actionName = action.getActionName();
            if (!TextUtils.isEmpty(deviceSn) && !TextUtils.isEmpty(actionName)) {
                SmartHomeDevice device = SmartDeviceManager.getInstance().getDeviceBySn(deviceSn);
                if (device == null) {
                    continue;
                }
                List<ActionMeta> list = SmartDeviceManager.getInstance().getSupportedActionList(device.getManufacturer(), device.getProductName());
                for (ActionMeta meta : list) {
                    if (TextUtils.equals(meta.getName(), actionName)) {
                        action.setDescription(meta.getTitle());
                        break;
                    }
                }
            } else {
                LogUtils.error(TAG3, "deviceSn: " + deviceSn + "| " + "actionName: " + actionName);
            }
        }
        // Runs last, after the lists are built, so the cache matches the scene being edited.
        syncSceneCache();
    }

    /**
     * Rebuilds SceneCache from the stored sceneMeta, not from the editing lists. It registers each
     * TRIGGER condition under its alarm's device serial and every action under its device serial.
     * For a new scene (sceneMeta null) the cache is left untouched.
     */
    private void syncSceneCache() {
        if (sceneMeta != null) {
            SceneCache.getInstance().clearAll();
            List<SceneCondition> conditions = sceneMeta.getSceneConditionList();
            for (SceneCondition condition : conditions) {
                if (condition.getType() == SceneConditionType.TRIGGER)
                    SceneCache.getInstance().addCondition(condition.getConditionAlaram().getDeviceSn(), condition);
            }
            List<SceneAction> actions = sceneMeta.getSceneActionList();
            for (SceneAction action : actions) {
                SceneCache.getInstance().addAction(action.getDeviceSn(), action);
            }
        }
    }

    @Override
    public void resetEditor() {
        if (conditionAdapter == null) {
            conditionAdapter = new SceneConditionAdapter(context, conditions, viewRef);
            actionAdapter = new SceneActionAdapter(context, actions, null, viewRef);
            messageTypeAdapter = new MessageTypeAdapter(context, messageTypes, selectedMessageTypes);
        }
        conditionAdapter.setOperationType(operationType);
        actionAdapter.setOperationType(operationType);
        // Conditions cannot be edited when the scene requires an action.
        conditionAdapter.setReadOnly(actionRequired);
        // The selection is rebuilt from the stored scene for DISPLAY and EDIT. Any other mode
        // starts with MESSAGE selected, which the message-type adapter sees through its shared
        // list.
        selectedMessageTypes.clear();
        if (operationType == OperationType.DISPLAY) {
            selectedMessageTypes.addAll(sceneMeta.getMessageType());
        } else if (operationType == OperationType.EDIT) {
            selectedMessageTypes.addAll(sceneMeta.getMessageType());
        } else {
            selectedMessageTypes.add(MessageType.MESSAGE);
        }
        view.setSceneListener(actionAdapter);
        view.setSceneCallback(conditionAdapter);
        view.setUpdateHandler(messageTypeAdapter);
    }

    @Override
    public void addCondition(SceneCondition condition) {
    	List<SceneCondition> list = conditions;
        if (list.get(0).getType() == null) {
        	conditions.clear();
        }
        // A MANUL or CRON condition replaces every other condition, and the cached conditions are
        // cleared with them, so such a condition always stands alone.
        if (condition.getType() == SceneConditionType.MANUL || condition.getType() == SceneConditionType.CRON) {
        	conditions.clear();
        	SceneCache.getInstance().clearConditions();
        	conditions.add(condition);
        } else {
        	// Other conditions are matched on alarm device serial and alarm name. With list [(sn1,
        	// temp)], adding (sn1, temp) replaces index 0, while adding (sn2, temp) appends a
        	// second entry. The incoming condition must carry an alarm.
        	boolean flag = true;
            for (int i = 0; i < conditions.size(); i++) {
                SceneCondition item = conditions.get(i);
                SceneConditionAlaram alarm = item.getConditionAlaram();
                if (alarm != null && alarm.getDeviceSn().equals(condition.getConditionAlaram().getDeviceSn())
                        && alarm.getAlarmName().equals(condition.getConditionAlaram().getAlarmName())) {
                	conditions.set(i, condition);
                	flag = false;
                    break;
                }
            }
            if (flag) {
            	conditions.add(condition);
            }
        }
        conditionAdapter.notifyDataSetChanged();
    }

    @Override
    public void setConditionAt(int position, SceneCondition condition) {
    	List<SceneCondition> list = conditions;
        if (list.get(0).getType() == null) {
        	conditions.clear();
        }
        SceneCondition sceneCondition = conditions.isEmpty() ? null : conditions.get(position);
        if (sceneCondition != null && sceneCondition.getConditionAlaram() != null) {
            SceneCache.getInstance().removeCondition(sceneCondition.getConditionAlaram().getDeviceSn(),
                    sceneCondition.getConditionAlaram().getAlarmName());
        }
        if (sceneCondition == null)
            conditions.add(condition);
        else
            conditions.set(position, condition);
        conditionAdapter.notifyDataSetChanged();
        // Saving is enabled only when the new condition is a TRIGGER.
        if (SceneConditionType.TRIGGER == condition.getType())
            view.setSaveEnabled(true);
        else
            view.setSaveEnabled(false);
    }

    @Override
    public void addAction(SceneAction action) {
        if (StringUtils.isEmpty(actions.get(0).getActionName())) {
        	actions.clear();
        }
        actions.add(action);
        actionAdapter.notifyDataSetChanged();
    }

    @Override
    public void setActionAt(int position, SceneAction action) {
    	List<SceneAction> list = actions;
        if (StringUtils.isEmpty(list.get(0).getActionName())) {
        	actions.clear();
        }
        SceneAction sceneAction = actions.isEmpty() ? null : actions.get(position);
        if (sceneAction != null && !"Delay".equals(sceneAction.getActionName())) {
            SceneCache.getInstance().removeAction(sceneAction.getDeviceSn(), sceneAction.getActionName());
        }

        if (sceneAction == null)
            actions.add(action);
        else
            actions.set(position, action);
        actionAdapter.notifyDataSetChanged();
    }

    @Override
    public void setMessageType(MessageType type) {
        if (operationType == OperationType.DISPLAY || operationType == OperationType.MESSAGE)
            return;
        if (messageTypeAdapter.getSelectedTypes().contains(type)) {
            messageTypeAdapter.unselect(type);
        } else {
            messageTypeAdapter.select(type);
        }
        messageTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataChanged() {
        for (SceneCondition condition : conditions) {
            if (condition.getType() != null && condition.getType() == SceneConditionType.TRIGGER)
                SceneCache.getInstance().addCondition(condition.getConditionAlaram().getDeviceSn(), condition);
        }
    }

    @Override
    public void showSceneIcon() {
        for (SceneAction action : actions) {
            if (action.getDeviceSn() != null)
                SceneCache.getInstance().addAction(action.getDeviceSn(), action);
        }
    }

    @Override
    public void setSceneName(String sceneName) {
        if (StringUtils.isEmpty(sceneName)) {
            view.showToastById(R.string.input_scene_name);
            return;
        }
        // A single condition with a null type is the placeholder from setOperation or
        // removeCondition.
        if (conditions.size() == 1 && conditions.get(0).getType() == null) {
            view.showToastById(R.string.select_touch_condition);
            return;
        }
        if (actions.size() == 1 && actions.get(0).getDeviceSn() == null) {
            view.showToastById(R.string.select_device_event);
            return;
        }
        // Editing starts from a copy made by UserUtils, so sceneMeta itself is not changed before
        // the server answers.
        final SceneMeta newSceneMeta;
        if (sceneMeta != null)
            newSceneMeta = UserUtils.copySceneMeta(sceneMeta);
        else
            newSceneMeta = new SceneMeta();
        newSceneMeta.setName(sceneName);
        newSceneMeta.setSceneConditionList(conditions);
        // The first condition in the list is also stored as the scene's single condition, which
        // getConditionType reads first.
        newSceneMeta.setSceneCondition(conditions.get(0));
        List<MessageType> selectedTypes = messageTypeAdapter.getSelectedTypes();
        if (actions.size() == 1 && actions.get(0).getDeviceSn() == null)
            newSceneMeta.setSceneActionList(new ArrayList<SceneAction>());
        else
            newSceneMeta.setSceneActionList(actions);
        // Scenes flagged by SceneManager.hasSceneType cannot be saved without an action.
        if (actionRequired && newSceneMeta.getSceneActionList().size() == 0) {
            view.showToastById(R.string.select_device_event);
            return;
        }

        if (selectedTypes == null || selectedTypes.isEmpty()) {
            view.showToastById(R.string.select_carry_act);
            return;
        }
        // The selection is stored as a new list, so later toggles in the adapter do not reach the
        // saved scene.
        newSceneMeta.setMessageType(new ArrayList<>(selectedTypes));
        newSceneMeta.setTriggerMode(triggerMode);
        // Built from the fields last set by setEffectiveTime, or from the defaults.
        PeriodTime periodTime = new PeriodTime();
        periodTime.setStartTime(startTime);
        periodTime.setStopTime(stopTime);
        periodTime.setWeekDays(weekDays);
        newSceneMeta.setPeriodTime(periodTime);
        // Only new scenes are explicitly enabled; any other mode goes through modifyScene, keeping
        // the copied enable flag.
        if (operationType == OperationType.NEW) {
            newSceneMeta.setEnable(true);
            createScene(newSceneMeta);
        } else {
            modifyScene(newSceneMeta);
        }
    }

    /**
     * Shows loading and sends the edited copy; the response object is cast to ModifySceneResult.
     */
    private void modifyScene(final SceneMeta newSceneMeta) {
        view.showDefaultLoading();
        SceneManager.getInstance().modifyScene(newSceneMeta, new JsonCallback() {
            @Override
            public void onResponse(Object response) {
                handleModifyResult((ModifySceneResult) response);
            }

            public void handleModifyResult(ModifySceneResult modifySceneResult) {
                view.dismissLoading();
                if (!modifySceneResult.isSuccess()) {
                    view.showToastById(R.string.execute_failed);
                    return;
                }
                // The chosen icon is saved in AppSp under a key derived from the scene name, and
                // only after the server reports success.
                if (selectedIcon != null) {
                    AppSp.putString(SceneManager.getIconKey(newSceneMeta.getName()), selectedIcon.getSceneKeyName());
                }
                // Success is reported to the view through createScene in both the create and
                // modify paths.
                view.createScene(newSceneMeta);
            }

            @Override
            public void onError(AppException appException) {
                view.dismissLoading();
                view.showToast(appException.getErrorMessage());
                LogUtils.error(TAG3, appException.getMessage());
            }
        });
    }

    /**
     * Shows loading and sends the new scene; the response object is cast to CreateSceneResult.
     */
    private void createScene(final SceneMeta newSceneMeta) {
        view.showDefaultLoading();
        SceneManager.getInstance().createScene(newSceneMeta, new JsonCallback() {
            @Override
            public void onResponse(Object response) {
                handleCreateResult((CreateSceneResult) response);
            }

            public void handleCreateResult(CreateSceneResult createSceneResult) {
                view.dismissLoading();
                // The picked icon is stored under a key built from the scene name, as in
                // modifyScene, and the view then receives the new scene.
                if (selectedIcon != null) {
                    AppSp.putString(SceneManager.getIconKey(newSceneMeta.getName()), selectedIcon.getSceneKeyName());
                }
                view.createScene(newSceneMeta);
            }

            // Each server error hides loading, shows the exception's message and logs it; the
            // lists and sceneMeta keep their values.
            @Override
            public void onError(AppException appException) {
                view.dismissLoading();
                view.showToast(appException.getErrorMessage());
                LogUtils.error(TAG3, appException.getMessage());
            }
        });
    }

    @Override
    public boolean isInputValid() {
        return actionRequired;
    }

    @Override
    public String getSceneName() {
        return startTime;
    }

    @Override
    public String getEffectiveTime() {
        return stopTime;
    }

    @Override
    public void setEffectiveTime(String startTime, String stopTime, String weekDays) {
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.weekDays = weekDays;
    }

    @Override
    public String getSceneIconPath() {
        return weekDays;
    }

    @Override
    public void setTriggerMode(TriggerMode triggerMode) {
        this.triggerMode = triggerMode;
    }

    @Override
    public void showLoading() {
        view.showDefaultLoading();
        SceneManager.getInstance().deleteScene(sceneMeta, new JsonCallback() {
            @Override
            public void onResponse(Object response) {
                handleDeleteResult((DeleteSceneResult) response);
            }

            public void handleDeleteResult(DeleteSceneResult result) {
                view.dismissLoading();
                if (result.isSuccess()) {
                    sceneMeta = null;
                    view.showToastById(R.string.smart_scene_delete_success);
                    view.createScene(null);
                } else {
                    view.showToastById(R.string.smart_scene_delete_failed);
                }
            }

            @Override
            public void onError(AppException appException) {
                view.dismissLoading();
                LogUtils.error(TAG3, appException.getMessage());
                view.showToast(appException.getErrorMessage());
            }
        });
    }

    /**
     * Prefers the scene's single condition and falls back to the first entry in its condition
     * list; returns null when no scene is loaded.
     */
    private SceneConditionType getConditionType() {
        if (sceneMeta != null) {
            SceneCondition sceneCondition = sceneMeta.getSceneCondition();
            if (sceneCondition == null)
                sceneCondition = sceneMeta.getSceneConditionList().get(0);
            if (sceneCondition != null)
                return sceneCondition.getType();
        }
        return null;
    }

    @Override
    public void finishEdit() {
        SceneConditionType conditionType = getConditionType();
        if (conditionType != null) {
            if (conditionType == SceneConditionType.MANUL) {
                view.showDefaultLoading();
                SceneManager.getInstance().executeScene(sceneMeta, new JsonCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleExecuteResult((ExecuteSceneResult) response);
                    }

                    public void handleExecuteResult(ExecuteSceneResult result) {
                        view.dismissLoading();
                        if (result.isSuccess()) {
                            view.showToastById(R.string.execute_success);
                        } else {
                            view.showToastById(R.string.execute_failed);
                        }
                    }

                    @Override
                    public void onError(AppException appException) {
                        view.dismissLoading();
                        LogUtils.error(TAG3, appException.getMessage());
                        view.showToast(appException.getErrorMessage());
                    }
                });
            } else
                toggleEnabled();
        }
    }

    /**
     * Sends a copy with the enable flag flipped. For example, an enabled scene produces a copy
     * with false; on success the toast says scene_disable, sceneMeta becomes false and
     * setLoadingVisible(false) is called. A failure leaves sceneMeta unchanged.
     */
    public void toggleEnabled() {
        view.showDefaultLoading();
        final SceneMeta newSceneMeta = UserUtils.copySceneMeta(sceneMeta);
        newSceneMeta.setEnable(!sceneMeta.isEnable());
        SceneManager.getInstance().modifyScene(newSceneMeta, new JsonCallback() {
            @Override
            public void onResponse(Object response) {
                handleToggleResult((ModifySceneResult) response);
            }

            public void handleToggleResult(ModifySceneResult result) {
                view.dismissLoading();
                if (result.isSuccess()) {
                    view.showToastById(newSceneMeta.isEnable() ? R.string.scene_enable : R.string.scene_disable);
                    sceneMeta.setEnable(newSceneMeta.isEnable());
                    view.setLoadingVisible(newSceneMeta.isEnable());
                } else {
                    view.showToastById(R.string.execute_failed);
                }
            }

            @Override
            public void onError(AppException appException) {
                view.dismissLoading();
                LogUtils.error(TAG3, appException.getMessage());
                view.showToast(appException.getErrorMessage());
            }
        });
    }

    @Override
    public void setSceneIcon(SceneIcon sceneIcon) {
        this.selectedIcon = sceneIcon;
    }

    @Override
    public int getSceneType() {
        if (selectedIcon != null) {
            return selectedIcon.getIconRes();
        } else
            return defaultIconRes;
    }

    @Override
    public boolean isChanged() {
        return sceneEditable && (operationType == OperationType.EDIT || operationType == OperationType.NEW);
    }

    @Override
    public void setEnabledState(boolean b) {
        this.sceneEditable = b;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any message marks the scene as edited, even one whose what value is neither 3 nor 4.
        setEnabledState(true);
        // 3: a condition item is removed, 4: an action item is removed
        if (msg.what == 3) {
            removeCondition(msg);
        } else if (msg.what == 4) {
            removeAction(msg);
        }
    }

    /**
     * arg1 is the index of the row to remove. A TRIGGER condition is also removed from SceneCache
     * by serial and alarm name. An emptied list gets a placeholder back, so index 0 stays readable
     * for addCondition.
     */
    private void removeCondition(Message msg) {
        if (!conditions.isEmpty()) {
            SceneCondition sceneCondition = conditions.get(msg.arg1);
            if (sceneCondition.getType() == SceneConditionType.TRIGGER) {
                SceneCache.getInstance().removeCondition(sceneCondition.getConditionAlaram().getDeviceSn(),
                        sceneCondition.getConditionAlaram().getAlarmName());
            }
            conditions.remove(msg.arg1);
        }
        if (conditions.isEmpty()) {
            conditions.add(new SceneCondition());
        }
        view.setSaveEnabled(true);
        conditionAdapter.notifyDataSetChanged();
    }

    /**
     * The cache removal runs for any action, placeholders included, whose serial and name are
     * null. As with conditions, an emptied list gets a placeholder back.
     */
    private void removeAction(Message msg) {
        if (!actions.isEmpty()) {
            SceneAction remove = actions.get(msg.arg1);
            SceneCache.getInstance().removeAction(remove.getDeviceSn(), remove.getActionName());
            actions.remove(msg.arg1);
        }
        if (actions.isEmpty()) {
            actions.add(new SceneAction());
        }
        actionAdapter.notifyDataSetChanged();
    }
}
