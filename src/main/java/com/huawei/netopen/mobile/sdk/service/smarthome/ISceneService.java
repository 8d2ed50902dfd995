/*
 * Declares scene calls for a cluster: create, modify, delete, execute and list. Each is
 * asynchronous through a Callback, and the single-scene calls take a whole SceneMeta.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.CreateSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeleteSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ExecuteSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ModifySceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;

import java.util.List;

import org.json.JSONArray;

/**
 * 场景服务
 */
public interface ISceneService {

    void createScene(String clusterName, SceneMeta sceneMeta, Callback<CreateSceneResult> callback);

    void modifyScene(String clusterName, SceneMeta sceneMeta, Callback<ModifySceneResult> callback);

    void deleteScene(String clusterName, SceneMeta sceneMeta, Callback<DeleteSceneResult> callback);

    void executeScene(String clusterName, SceneMeta sceneMeta, Callback<ExecuteSceneResult> callback);

    void getSceneList(String clusterName, Callback<List<SceneMeta>> callback);

    /**
     * Unlike the other calls, this one answers with a raw JSONArray instead of typed objects, so
     * callers must parse the entries themselves.
     */
    void getLatestSceneExecutionRecord(String clusterName, Callback<JSONArray> callback);
}
