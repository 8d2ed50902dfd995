/*
 * Forwards scene operations to HuaweiService.sceneService, one SDK call per method, and adapts
 * each SDK Callback to the app's JsonCallback. Every method takes a cluster name. Create, modify,
 * delete and execute also take the SceneMeta to act on, while the two queries take only the
 * cluster. Results go to onResponse unchanged, and each ActionException reaches onError as an
 * AppException. No failure here goes to the crash reporter, and no state is kept.
 */
package com.fenvato.smarthome.storage.hw.services;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.CreateSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeleteSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ExecuteSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ModifySceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;

import java.util.List;

import org.json.JSONArray;

public class HwSceneService {

    /**
     * The SceneMeta is neither checked nor filled here; the SDK receives it as given.
     */
    public static void createScene(String clusterName, SceneMeta sceneMeta, final JsonCallback<CreateSceneResult> callback) {
        HuaweiService.sceneService.createScene(clusterName, sceneMeta, new Callback<CreateSceneResult>() {
            @Override
            public void handle(CreateSceneResult createSceneResult) {
                callback.onResponse(createSceneResult);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }

    /**
     * Takes the same SceneMeta type as createScene, so an object from getSceneList can be edited
     * and passed back.
     */
    public static void modifyScene(String clusterName, SceneMeta sceneMeta, final JsonCallback<ModifySceneResult> callback) {
        HuaweiService.sceneService.modifyScene(clusterName, sceneMeta, new Callback<ModifySceneResult>() {
            @Override
            public void handle(ModifySceneResult modifySceneResult) {
                callback.onResponse(modifySceneResult);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }

    /**
     * Deletion takes a whole SceneMeta, not just an identifier, in the same form used for create
     * and modify.
     */
    public static void deleteScene(String clusterName, SceneMeta sceneMeta, final JsonCallback<DeleteSceneResult> callback) {
        HuaweiService.sceneService.deleteScene(clusterName, sceneMeta, new Callback<DeleteSceneResult>() {
            @Override
            public void handle(DeleteSceneResult deleteSceneResult) {
                callback.onResponse(deleteSceneResult);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }

    /**
     * Runs the scene described by SceneMeta. Whether it ran is reported only through the callback,
     * as an ExecuteSceneResult.
     */
    public static void executeScene(String clusterName, SceneMeta sceneMeta, final JsonCallback<ExecuteSceneResult> callback) {
        HuaweiService.sceneService.executeScene(clusterName, sceneMeta, new Callback<ExecuteSceneResult>() {
            @Override
            public void handle(ExecuteSceneResult executeSceneResult) {
                callback.onResponse(executeSceneResult);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }

    /**
     * The scene list goes to onResponse exactly as the SDK returns it.
     */
    public static void getSceneList(String clusterName, final JsonCallback<List<SceneMeta>> callback) {
        HuaweiService.sceneService.getSceneList(clusterName, new Callback<List<SceneMeta>>() {
            @Override
            public void handle(List<SceneMeta> sceneMetaList) {
                callback.onResponse(sceneMetaList);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }

    /**
     * Delivers a raw org.json JSONArray, not typed objects, so callers must parse each execution
     * record themselves.
     */
    public static void getLatestSceneExecutionRecord(String clusterName, final JsonCallback<JSONArray> callback) {
        HuaweiService.sceneService.getLatestSceneExecutionRecord(clusterName, new Callback<JSONArray>() {
            @Override
            public void handle(JSONArray jsonArray) {
                callback.onResponse(jsonArray);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }
}
