/*
 * Connects the scene screen to SceneManager: it loads the scene list, sends enable changes and
 * manual executions, and refreshes the view when scene events arrive on the EventBus. Enable
 * changes and executions show the view's loading indicator until their callback runs. In every
 * request, errors become a toast plus a log line. For enable changes the caller has already
 * flipped the SceneMeta, so a failed or rejected change flips it back and asks the view to reset
 * its toggle.
 */
package com.fenvato.smarthome.module.home.scene.presenter;

import android.content.Context;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ExecuteSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ModifySceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.VarargStatus;
import com.fenvato.smarthome.manager.SceneManager;
import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.base.BaseView;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.LogUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScenePresenter extends BasePresenter<ScenePresenter.SceneView> {

    public ScenePresenter(SceneView view, Context context) {
        super(view, context);
        // Registered at construction so onSceneEvent receives VarargStatus posts from then on.
        EventBus.getDefault().register(this);
    }

    public void loadScenes() {
        SceneManager.getInstance().fetchScenes(new JsonCallback() {
            public void onResponse(Object obj) {
                onScenesLoaded((List<SceneMeta>) obj);
            }

            // The callback's list is not used; the view gets SceneManager's held scene list
            // instead.
            private void onScenesLoaded(List<SceneMeta> objects) {
                view.showScenes(SceneManager.getInstance().getSceneList());
            }

            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
                view.showToast(e.getErrorMessage());
            }
        });
    }

    /**
     * 开启或关闭场景联动
     *
     * @param meta  处理的场景
     */
    public void setSceneEnabled(SceneMeta meta, int position) {
        view.showDefaultLoading();
        SceneManager.getInstance().modifyScene(meta, new JsonCallback(false) {
            @Override
            public void onResponse(Object obj) {
                onSceneModified((ModifySceneResult) obj);
            }

            public void onSceneModified(ModifySceneResult result) {
                view.dismissLoading();
                // The toast names the state meta now holds, which is the state just requested; a
                // rejected change restores the previous state and the view's toggle.
                if (result.isSuccess()) {
                    ResourceUtils.showToast(meta.isEnable() ? R.string.scene_enable : R.string.scene_disable);
                } else {
                    meta.setEnable(!meta.isEnable());
                    view.resetToggle();
                }
                String sceneId = result.getSceneId();
                boolean isSuccess = result.isSuccess();
                LogUtils.info(TAG, "new scene id = " + sceneId + ", modify scene is success = " + isSuccess);
            }

            @Override
            public void onError(AppException e) {
                view.dismissLoading();
                // A failed request likewise undoes the flip made before the call, so a scene
                // switched on for the request goes back to off.
                boolean enable = meta.isEnable();
                meta.setEnable(!enable);
                view.showToast(e.getErrorMessage());
                LogUtils.error(TAG, e.getMessage());
                view.resetToggle();
            }
        });
    }

    /**
     * Runs the scene once; used by the press control on manual scene rows.
     */
    public void executeScene(SceneMeta meta) {
        view.showDefaultLoading();
        SceneManager.getInstance().executeScene(meta, new JsonCallback() {
            public void onResponse(Object obj) {
                onSceneExecuted((ExecuteSceneResult) obj);
            }

            private void onSceneExecuted(ExecuteSceneResult result) {
                view.dismissLoading();
                // The success toast is shown only when isSuccess is true.
                boolean isSuccess = result.isSuccess();
                LogUtils.info(TAG, "execute scene is success = " + isSuccess);
                if (isSuccess) {
                    ToastUtils.getInstance().showToast(R.string.execute_success);
                }
            }

            @Override
            public void onError(AppException e) {
                view.dismissLoading();
                view.showToast(e.getErrorMessage());
                LogUtils.error(TAG, e.getMessage());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneEvent(VarargStatus status) {
        // Events that arrive after the screen's activity is no longer usable are dropped.
        if (view.isActivityInvalid()) return;
        // Codes 257, 258 and 259 each redraw the list from SceneManager's held scenes; 272 and any
        // other code change nothing.
        if (status.code != 272) {
            if (status.code == 257) {
                view.showScenes(SceneManager.getInstance().getSceneList());
            } else if (status.code == 258) {
                view.showScenes(SceneManager.getInstance().getSceneList());
            } else if (status.code == 259) {
                view.showScenes(SceneManager.getInstance().getSceneList());
            }
        }
    }

    public interface SceneView extends BaseView {

        void showScenes(List<SceneMeta> result);

        void resetToggle();
    }
}
