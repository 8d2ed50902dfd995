/*
 * Groups the interfaces of the scene editor. ScenePresenterView is the screen side: it receives a
 * scene, the action, condition and message-type adapters, the save-enabled and loading state, and
 * toast messages. SceneEditView covers editing the scene's name, effective time, trigger mode,
 * icon, actions and conditions, and MessageView shows or clears a message scene.
 */
package com.fenvato.smarthome.module.home.scene.edit.contract;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.MessageType;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;
import com.fenvato.smarthome.base.BaseView;
import com.fenvato.smarthome.module.home.scene.adapter.SceneActionAdapter;
import com.fenvato.smarthome.module.home.scene.adapter.SceneConditionAdapter;
import com.fenvato.smarthome.module.home.scene.edit.message.MessageTypeAdapter;
import com.fenvato.smarthome.module.home.scene.edit.vo.SceneIcon;
import com.fenvato.smarthome.module.home.scene.vo.MessageSceneMeta;
import com.fenvato.smarthome.module.home.scene.vo.OperationType;

/**
 * 视图契约接口定义类
 *
 */
public class SceneEditContract {


    public interface ScenePresenterView extends BaseView {

        void loadScene(SceneMeta sceneMeta);

        void setSceneListener(SceneActionAdapter listener);

        void setSceneCallback(SceneConditionAdapter callback);

        void setSaveEnabled(boolean enable);

        void setUpdateHandler(MessageTypeAdapter handler);

        void saveScene(SceneMeta sceneMeta);

        void showToast2(String msg);

        void setLoadingVisible(boolean visible);

        void createScene(SceneMeta sceneMeta);
    }

    public interface SceneEditView {

        void setSceneName(String sceneName);

        /**
         * The effective time is passed in as three strings (a start time, an end time and a days
         * value) and read back as a single string by getEffectiveTime.
         */
        void setEffectiveTime(String fromTime, String toTime, String days);

        void setTriggerMode(SceneMeta.TriggerMode mode);

        // 开启/关闭状态
        void setEnabledState(boolean enabled);

        // 编辑器重置为默认值
        void resetEditor();

        boolean isInputValid();

        boolean isChanged();

        void showLoading();

        void finishEdit();

        int getSceneType();

        String getSceneName();

        // 添加执行操作
        void addAction(SceneAction sceneAction);

        // 设置消息类型
        void setMessageType(MessageType messageType);

        // 设置操作及对应的文件路径
        void setOperation(OperationType type, String path);

        // 添加触发条件
        void addCondition(SceneCondition sceneCondition);

        String getSceneIconPath();

        void setSceneIcon(SceneIcon sceneIcon);

        void showSceneIcon();

        /**
         * Unlike addAction and addCondition, setActionAt and setConditionAt take a position, so
         * they address an existing entry by its index.
         */
        void setActionAt(int position, SceneAction sceneAction);

        void setConditionAt(int position, SceneCondition sceneCondition);

        void notifyDataChanged();

        String getEffectiveTime();
    }

    public interface MessageView {
        void showMessage(MessageSceneMeta messageSceneMeta);

        void clearMessage();
    }

}
