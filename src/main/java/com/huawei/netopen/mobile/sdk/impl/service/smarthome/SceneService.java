/*
 * Sends scene requests for one gateway and turns the replies into result objects. Each public
 * method builds its body with packet, which starts from the basic head and adds the gateway id
 * and, when given, the scene serialised by Gson, then calls send with a service number and a
 * result class. processResult receives the reply and switches on that service number. The scene
 * list and the execution records are read out of arrays, and every other reply is deserialised
 * whole into the class stored in the request's tour params. Gson and JSON parse failures are both
 * reported as "-7".
 */
package com.huawei.netopen.mobile.sdk.impl.service.smarthome;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.BaseResult;
import com.huawei.netopen.mobile.sdk.BaseService;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISceneService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.CreateSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeleteSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ExecuteSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ModifySceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;
import com.huawei.netopen.mobile.sdk.wrapper.CommonWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scenes of a gateway, through the relay server.
 * <p>
 * Requests are GET rest/smarthome/&lt;operation&gt;? with the basic head (token, clientId),
 * "deviceId" (the gateway) and, where a scene is sent, "scene": the SceneMeta as JSON with its
 * field names. Replies are {errCode, errDesc, ...}: "sceneList" for the list, "sceneId" for a
 * created scene, "recordList" for the execution records.
 */
public class SceneService extends BaseService implements ISceneService {
    private static final String TAG = SceneService.class.getName();

    /**
     * Service numbers 14001 to 14006 tell processResult which request a reply belongs to, so each
     * must stay unique within this class.
     */
    private static final int GET_SCENE_LIST = 14001;

    private static final int CREATE_SCENE = 14002;

    private static final int MODIFY_SCENE = 14003;

    private static final int DELETE_SCENE = 14004;

    private static final int EXECUTE_SCENE = 14005;

    private static final int GET_LATEST_EXECUTION_RECORD = 14006;


    /**
     * One Gson instance works in both directions: packet uses it to serialise scenes and
     * processResult uses it to read replies.
     */
    private final Gson gson = new Gson();

    @Override
    public void getSceneList(String deviceId, Callback<List<SceneMeta>> callback) {
        // No result class is passed because processResult builds the SceneMeta list itself from
        // sceneList and never reads the tour class for this number.
        send(GET_SCENE_LIST, "rest/smarthome/getSceneList?", packet(deviceId, null), null, callback);
    }

    @Override
    public void createScene(String deviceId, SceneMeta scene, Callback<CreateSceneResult> callback) {
        // A null scene is refused through the callback before any request is built, so no
        // half-filled body is ever sent.
        if (scene == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        send(CREATE_SCENE, "rest/smarthome/createScene?", packet(deviceId, scene), CreateSceneResult.class,
                callback);
    }

    @Override
    public void modifyScene(String deviceId, SceneMeta scene, Callback<ModifySceneResult> callback) {
        if (scene == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        send(MODIFY_SCENE, "rest/smarthome/modifyScene?", packet(deviceId, scene), ModifySceneResult.class,
                callback);
    }

    @Override
    public void deleteScene(String deviceId, SceneMeta scene, Callback<DeleteSceneResult> callback) {
        if (scene == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        // Only the scene id is sent, not the whole scene, so packet gets null and sceneId is added
        // at the top level beside deviceId.
        JSONObject content = packet(deviceId, null);
        put(content, "sceneId", scene.getSceneId());
        send(DELETE_SCENE, "rest/smarthome/deleteScene?", content, DeleteSceneResult.class, callback);
    }

    @Override
    public void executeScene(String deviceId, SceneMeta scene, Callback<ExecuteSceneResult> callback) {
        if (scene == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        // Like deleteScene, execute names the scene only by its id at the top level of the body.
        JSONObject content = packet(deviceId, null);
        put(content, "sceneId", scene.getSceneId());
        send(EXECUTE_SCENE, "rest/smarthome/executeScene?", content, ExecuteSceneResult.class, callback);
    }

    /**
     * Latest execution records, newest first: [{name, type, time, timeDifference}].
     */
    @Override
    public void getLatestSceneExecutionRecord(String deviceId, Callback<JSONArray> callback) {
        send(GET_LATEST_EXECUTION_RECORD, "rest/smarthome/getLatestSceneExecutionRecord?", packet(deviceId, null),
                null, callback);
    }

    @Override
    public void processResult(Request request, JSONObject resultBody, Callback callback) {
        try {
            switch (request.getServiceNumber()) {
                case GET_SCENE_LIST:
                    List<SceneMeta> scenes = new ArrayList<SceneMeta>();
                    // Each element is turned back into JSON text and parsed by Gson. For a
                    // sceneList of three objects, the callback receives a list of three SceneMeta
                    // in reply order.
                    JSONArray array = JsonUtil.getArrayParameter(resultBody, "sceneList");
                    for (int i = 0; i < array.length(); i++) {
                        scenes.add(gson.fromJson(array.get(i).toString(), SceneMeta.class));
                    }
                    callback.handle(scenes);
                    break;
                case GET_LATEST_EXECUTION_RECORD:
                    // The records are handed over as the raw JSONArray, with no mapping to
                    // objects.
                    callback.handle(JsonUtil.getArrayParameter(resultBody, "recordList"));
                    break;
                default:
                    // Create, modify, delete and execute land here, and the class read back is the
                    // one those methods passed to send.
                    Class<?> resultClass = (Class<?>) request.getTourParams().get(RESULT_CLASS);
                    Object result = gson.fromJson(resultBody.toString(), resultClass);
                    // Results that extend BaseResult are flagged successful before being handed
                    // over; other types pass through unchanged.
                    if (result instanceof BaseResult) {
                        ((BaseResult) result).setSuccess(true);
                    }
                    callback.handle(result);
                    break;
            }
        } catch (JSONException e) {
            // array.get can throw JSONException and Gson can throw on malformed text. Both reach
            // the caller as "-7" with the parser's message instead of escaping processResult.
            callback.exception(new ActionException("-7", e.getMessage()));
        } catch (JsonSyntaxException e) {
            callback.exception(new ActionException("-7", e.getMessage()));
        }
    }


    private JSONObject packet(String deviceId, SceneMeta scene) {
        JSONObject content = CommonWrapper.getBasicHead();
        // A null gateway id is sent as an empty string, so the deviceId key is always present in
        // the body.
        put(content, "deviceId", deviceId == null ? "" : deviceId);
        if (scene != null) {
            try {
                // The scene goes through Gson and back into a JSONObject so that it nests as an
                // object under "scene" rather than as a quoted string. If that parse fails, the
                // error is logged and the body goes out without a scene.
                put(content, "scene", new JSONObject(gson.toJson(scene)));
            } catch (JSONException e) {
                Logger.error(TAG, "scene to JSON", e);
            }
        }
        return content;
    }

    /**
     * Wraps JSONObject.put so that a failing key is logged and skipped instead of aborting the
     * whole body.
     */
    private static void put(JSONObject content, String key, Object value) {
        try {
            content.put(key, value);
        } catch (JSONException e) {
            Logger.error(TAG, "put " + key, e);
        }
    }
}
