/*
 * Keeps scene actions and scene conditions per controller serial number in two static concurrent
 * maps, reached through one eagerly created singleton. Within a controller's list, an action is
 * identified by its action name and a condition by the alarm name of its alarm part. Adding an
 * entry whose name is already stored replaces that entry in place; otherwise the entry is
 * appended. The getters return the stored list itself, so callers read and change the cache
 * directly. buildCondition and buildAction turn an EventSelecter into a trigger condition or a
 * device action whose names act as these keys.
 */
package com.fenvato.smarthome.module.home.scene.cache;

import android.text.TextUtils;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ActionMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneConditionAlaram;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;
import com.fenvato.smarthome.module.home.scene.vo.EventSelecter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SceneCache {

    /**
     * Created when the class loads, so getInstance never returns null and never needs locking.
     */
    private static SceneCache instance = new SceneCache();

    public static SceneCache getInstance() {
        return instance;
    }

    private SceneCache() {
    }

    /**
     * Static, so every reference to the cache sees the same data. ConcurrentHashMap rejects null
     * keys, so a null controller serial number throws NullPointerException in any method that
     * touches the map. The ArrayList values themselves have no locking.
     */
    private static Map<String, List<SceneAction>> actionMap = new ConcurrentHashMap<>();

    private static Map<String, List<SceneCondition>> conditionMap = new ConcurrentHashMap<>();

    /**
     * Returns the live cached list, or null when nothing was ever added for this controller.
     * Changes made to the returned list change the cache.
     */
    public List<SceneAction> getActions(String controllerSn) {
        return actionMap.get(controllerSn);
    }

    /**
     * Upsert by action name. For example, with [A, B] stored, adding B' gives [A, B'], and adding
     * C then gives [A, B', C]. equals is called on the stored action's name, so a stored action
     * with a null name throws.
     */
    public void addAction(String ctrlSn, SceneAction action) {
        if (actionMap.containsKey(ctrlSn)) {
            List<SceneAction> sceneActions = actionMap.get(ctrlSn);
            boolean ishas = false;
            for (int i = 0; i < sceneActions.size(); i++) {
                SceneAction sceneAction2 = sceneActions.get(i);
                if (sceneAction2.getActionName().equals(action.getActionName())) {
                    ishas = true;
                    sceneActions.set(i, action);
                    break;
                }
            }
            if (!ishas) {
                sceneActions.add(action);
            }
        } else {
            List<SceneAction> actions = new ArrayList<>();
            actions.add(action);
            actionMap.put(ctrlSn, actions);
        }
    }

    /**
     * Removes only the first action whose non-empty name equals devName. The break right after
     * remove(i) keeps the loop from reading shifted indexes. The controller's key stays in the map
     * even when its list becomes empty.
     */
    public void removeAction(String ctrlSn, String devName) {
        if (actionMap.containsKey(ctrlSn)) {
            List<SceneAction> sceneActions = actionMap
                    .get(ctrlSn);
            for (int i = 0; i < sceneActions.size(); i++) {
                SceneAction sceneAction = sceneActions.get(i);
                if (!TextUtils.isEmpty(sceneAction.getActionName())
                        && sceneAction.getActionName().equals(devName)) {
                    sceneActions.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Same upsert as addAction, but the key is the alarm name. Both the stored and the new
     * condition need a non-null alarm part with a name, or this call throws NullPointerException.
     */
    public void addCondition(String ctrlSn, SceneCondition condition) {
        if (conditionMap.containsKey(ctrlSn)) {
            List<SceneCondition> sceneCondi = conditionMap.get(ctrlSn);
            boolean ishas = false;
            for (int i = 0; i < sceneCondi.size(); i++) {
                SceneCondition condi = sceneCondi.get(i);
                if (condi.getConditionAlaram().getAlarmName().equals(condition
                        .getConditionAlaram().getAlarmName())) {
                    ishas = true;
                    sceneCondi.set(i, condition);
                    break;
                }
            }
            if (!ishas) {
                sceneCondi.add(condition);
            }
        } else {
            List<SceneCondition> conditions = new ArrayList<>();
            conditions.add(condition);
            conditionMap.put(ctrlSn, conditions);
        }
    }

    public List<SceneCondition> getConditions(String ctrlSn) {
        return conditionMap.get(ctrlSn);
    }

    /**
     * 获取条件
     */
    public SceneCondition getCondition(String ctrlSn, String alaramName) {
        // Returns the first condition whose alarm name equals alaramName and skips entries with an
        // empty name. It returns null when the controller is unknown or nothing matches.
        List<SceneCondition> conditions = getConditions(ctrlSn);
        if (conditions == null) {
            return null;
        }
        for (SceneCondition condition : conditions) {
            if (TextUtils.isEmpty(condition.getConditionAlaram().getAlarmName())) {
                continue;
            }
            if (condition.getConditionAlaram().getAlarmName().equals(alaramName)) {
                return condition;
            }
        }
        return null;
    }

    /**
     * Removes at most one condition, the first with a matching non-empty alarm name. An unknown
     * controller is ignored.
     */
    public void removeCondition(String ctrlSn, String alaramName) {
        if (conditionMap.containsKey(ctrlSn)) {
            List<SceneCondition> sceneCondi = conditionMap.get(ctrlSn);
            for (int i = 0; i < sceneCondi.size(); i++) {
                SceneCondition condi = sceneCondi.get(i);
                if (TextUtils.isEmpty(condi.getConditionAlaram().getAlarmName())) {
                    continue;
                }
                if (condi.getConditionAlaram().getAlarmName().equals(alaramName)) {
                    sceneCondi.remove(i);
                    break;
                }
            }
        }
    }

    public void clearAll() {
        actionMap.clear();
        conditionMap.clear();
    }

    /**
     * Leaves the actions in place, so hasActions and getActions still report earlier entries.
     */
    public void clearConditions() {
        conditionMap.clear();
    }

    /**
     * Tests only that the key exists. It stays true after every condition has been removed,
     * because removeCondition leaves an empty list under the key.
     */
    public boolean hasConditions(String ctrlSn) {
        return conditionMap.containsKey(ctrlSn);
    }

    public boolean hasActions(String ctrlSn) {
        return actionMap.containsKey(ctrlSn);
    }

    /**
     * Unlike removeAction, this does not skip empty names: a stored action with a null name makes
     * this throw.
     */
    public boolean hasAction(String ctrlSn, String actionName) {
        boolean hasAction = false;
        if (actionMap.containsKey(ctrlSn)) {
            List<SceneAction> sceneActions = actionMap
                    .get(ctrlSn);
            for (int i = 0; i < sceneActions.size(); i++) {
                SceneAction sceneAction = sceneActions.get(i);
                if (sceneAction.getActionName().equals(actionName)) {
                    hasAction = true;
                    break;
                }
            }
        }
        return hasAction;
    }

    /**
     * Builds a TRIGGER condition. The trigger's title becomes the description. The trigger's name
     * becomes the alarm name, which is the key that addCondition and getCondition match on. The
     * selecter's device serial number and alarm parameter are copied into the alarm part.
     */
    public static SceneCondition buildCondition(EventSelecter selecter) {
        TriggerMeta triggerMeta = selecter.getTriggerMeta();
        SceneCondition condition = new SceneCondition();
        condition.setType(SceneCondition.SceneConditionType.TRIGGER);
        condition.setDescription(triggerMeta.getTitle());
        SceneConditionAlaram alaram = new SceneConditionAlaram();
        alaram.setDeviceSn(selecter.getDeviceSn());
        alaram.setAlarmName(triggerMeta.getName());
        alaram.setTriggerType(triggerMeta.getType());
        alaram.setConditionAlarmParameter(selecter.getConditionAlarmParameter());
        condition.setConditionAlaram(alaram);
        return condition;
    }

    /**
     * The action meta's name becomes the action name, which is the key that addAction,
     * removeAction and hasAction match on.
     */
    public static SceneAction buildAction(EventSelecter selecter) {
        ActionMeta actionMeta = selecter.getActionMeta();
        SceneAction action = new SceneAction();
        action.setActionName(actionMeta.getName());
        action.setDescription(actionMeta.getTitle());
        action.setDeviceSn(selecter.getDeviceSn());
        action.setDeviceClass(actionMeta.getDeviceClass());
        return action;
    }

}
