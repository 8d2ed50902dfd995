/*
 * Keeps an in-memory map of scene metadata keyed by scene id, backed by a JSON copy in SceneSp
 * under a key built from the current user and gateway ids. Fetch, create, delete and modify
 * requests go to HwSceneService for the current gateway. On success they update the map, persist
 * it on a background thread through saveScenes, post a VarargStatus event on EventBus and then
 * call the caller's callback. getSceneList reloads the map from storage whenever it is empty.
 * Static helpers choose scene icons either from the default home and away types or from an icon
 * name stored in AppSp per user, gateway and scene name.
 */
package com.fenvato.smarthome.manager;

import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.CreateSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeleteSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ExecuteSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ModifySceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.VarargStatus;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.http.HttpMediaTypes;
import com.fenvato.smarthome.common.utils.ImageLoaderUtils;
import com.fenvato.smarthome.common.utils.JsonUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.ThreadPoolManager;
import com.fenvato.smarthome.entity.emun.SceneTypeEnum;
import com.fenvato.smarthome.module.home.main.vo.ExcuteLastSceneVo;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.SceneSp;
import com.fenvato.smarthome.storage.hw.services.HwSceneService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场景管理类
 *
 */
public class SceneManager {

    /**
     * Created eagerly, so every caller of getInstance shares this one object and its map.
     */
    private static SceneManager instance = new SceneManager();

    /**
     * Shared by all instance methods. fetchScenes and clearScenes empty it, and getSceneList
     * refills it from storage when it is empty.
     */
    private ConcurrentHashMap<String, SceneMeta> scenes = new ConcurrentHashMap<>();

    public static SceneManager getInstance() {
        return instance;
    }

    /**
     * 根据场景ID查询场景
     *
     * @param sceneId 场景ID
     * @return 场景信息
     */
    public SceneMeta getScene(String sceneId) {
        // Reads only the in-memory map and never falls back to storage, so it returns null for an
        // unknown id and also before anything has been loaded.
        return scenes.get(sceneId);
    }

    public List<SceneMeta> getSceneList() {
        // An empty map is filled from the JSON persisted for the current user and gateway. If
        // storage holds nothing either, the map stays empty and the next call tries again.
        if (scenes.isEmpty()) {
            scenes.putAll(loadScenes());
        }
        // Returns a fresh list, so callers can change it without touching the map. The sort
        // compares ids as strings, so ids "10" and "9" come out as "10", "9".
        List<SceneMeta> sceneMetaList = new ArrayList<>(5);
        if (!scenes.isEmpty()) {
            sceneMetaList.addAll(scenes.values());
            Collections.sort(sceneMetaList, (o1, o2) -> o1.getSceneId().compareTo(o2.getSceneId()));
        }
        return sceneMetaList;
    }

    /**
     * 加载持久化的场景
     */
    public ConcurrentHashMap<String, SceneMeta> loadScenes() {
        ConcurrentHashMap<String, SceneMeta> result = new ConcurrentHashMap<>();
        // The key depends on the current session. When the user or gateway id is empty,
        // getSceneKey returns HttpMediaTypes.placeholder, so the read uses that shared key.
        String rawScenes = SceneSp.getString(getSceneKey());
        if (!TextUtils.isEmpty(rawScenes)) {
            // Deserializes the whole map written by saveScenes. When nothing is stored, the empty
            // map created above is returned rather than null.
            result = JsonUtils.fromJsonType(rawScenes, new TypeToken<ConcurrentHashMap<String, SceneMeta>>() {
            });
        }
        return result;
    }

    /**
     * 持久化
     *
     * @param scenes 场景数据
     */
    public void saveScenes(ConcurrentHashMap<String, SceneMeta> scenes) {
        // Serialization and the write run on the thread pool, so this method returns before the
        // data is stored. The map is serialized when the task runs, so changes made before then
        // are included.
        ThreadPoolManager.execute(() -> {
            // A null map still writes, storing null under the key instead of skipping the write.
            String saved = null;
            if (scenes != null) {
                saved = JsonUtils.toJson(scenes);
            }
            SceneSp.putString(getSceneKey(), saved);
        });
    }

    public void fetchScenes(final JsonCallback<List<SceneMeta>> callback) {
        // Captured before the request so that the response handler can check whether the gateway
        // changed while the request was in flight.
        final String gatewayId = SessionManager.currentGatewayId;
        if (TextUtils.isEmpty(gatewayId)) {
            if (callback != null) {
                // This class reports every failed precondition with the same code, 2003.
                callback.onError(new AppException(2003));
            }
            return;
        }

        HwSceneService.getSceneList(gatewayId, new JsonCallback<List<SceneMeta>>() {
            @Override
            public void onResponse(List<SceneMeta> response) {
                handleScenes(response);
            }

            private void handleScenes(List<SceneMeta> response) {
                // The map is cleared before the gateway check. On a gateway switch, the else
                // branch's getSceneList therefore reloads from the storage key of the new gateway
                // instead of returning the old gateway's scenes.
                scenes.clear();
                /* 针对网关切换场景，不更新了 */
                List<SceneMeta> result;
                if (gatewayId.equals(SessionManager.getCurrentGatewayId())) {
                    for (SceneMeta scene : response) {
                        // Default home and leave scenes get localized display names in place of
                        // the names the gateway sent. These replaced names are what the map and
                        // storage keep.
                        if (SceneTypeEnum.DEFAULT_GO_HOME.name().equals(scene.getSceneType())) {
                            scene.setName(ResourceUtils.getString2(R.string.default_home_scene));
                        } else if (SceneTypeEnum.DEFAULT_LEAVE_HOME.name().equals(scene.getSceneType())) {
                            scene.setName(ResourceUtils.getString2(R.string.default_away_scene));
                        }
                        scenes.put(scene.getSceneId(), scene);
                    }
                    // Sorts the response list in place by scene id, giving the same order as
                    // getSceneList. The list holds the same objects that were just put in the map.
                    Collections.sort(response, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareScenes((SceneMeta) o1, (SceneMeta) o2);
                        }

                        public int compareScenes(SceneMeta o1, SceneMeta o2) {
                            return o1.getSceneId().compareTo(o2.getSceneId());
                        }
                    });
                    result = response;
                    // The map is persisted only on this branch. After a gateway switch nothing is
                    // written.
                    saveScenes(scenes);
                } else {
                    result = getSceneList();
                }
                // Event 256 carries the result list to subscribers in both branches, before the
                // callback runs.
                EventBus.getDefault().post(new VarargStatus(256, result));
                if (callback != null) {
                    callback.onResponse(result);
                }
            }

            @Override
            public void onError(AppException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    public void createScene(final SceneMeta meta, final JsonCallback<CreateSceneResult> callback) {
        if (TextUtils.isEmpty(SessionManager.currentGatewayId)) {
            if (callback != null) {
                callback.onError(new AppException(2003));
            }
            return;
        }
        HwSceneService.createScene(SessionManager.currentGatewayId, meta, new JsonCallback<CreateSceneResult>() {

            @Override
            public void onResponse(CreateSceneResult response) {
                handleCreateResult(response);
            }

            private void handleCreateResult(CreateSceneResult response) {

                // Only on success is the returned scene id set on the caller's meta, which is then
                // cached under that id. The cache keeps that same instance, so later changes the
                // caller makes to meta also appear in the map.
                if (response.isSuccess()) {
                    meta.setSceneId(response.getSceneId());
                    scenes.put(meta.getSceneId(), meta);
                    saveScenes(scenes);
                    // Event 257 is posted before the callback is called.
                    EventBus.getDefault().post(new VarargStatus(257, meta));
                }
                if (callback != null) {
                    callback.onResponse(response);
                }
            }

            @Override
            public void onError(AppException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

        });
    }

    public void deleteScene(final SceneMeta meta, final JsonCallback<DeleteSceneResult> callback) {
        if (TextUtils.isEmpty(SessionManager.currentGatewayId)) {
            if (callback != null) {
                callback.onError(new AppException(2003));
            }
            return;
        }
        HwSceneService.deleteScene(SessionManager.currentGatewayId, meta, new JsonCallback<DeleteSceneResult>() {

            @Override
            public void onResponse(DeleteSceneResult response) {
                handleDeleteResult(response);
            }

            private void handleDeleteResult(DeleteSceneResult response) {
                if (response.isSuccess()) {
                    // The cached copy is preferred so that the icon key is built from the cached
                    // name. The argument is used when the scene was not cached.
                    SceneMeta deleted = scenes.remove(meta.getSceneId());
                    if (deleted == null) {
                        deleted = meta;
                    }
                    // The icon choice is keyed by user, gateway and scene name. Removing it stops
                    // a later scene with the same name from picking up this icon.
                    AppSp.remove(getIconKey(deleted.getName()));
                    saveScenes(scenes);
                    EventBus.getDefault().post(new VarargStatus(258, deleted));
                }
                if (callback != null) {
                    callback.onResponse(response);
                }
            }

            @Override
            public void onError(AppException e) {
                // the scene no longer exists on the gateway: treat as deleted
                if ("80010004".equals(e.getErrorCode())) {
                    // Builds a success result so the caller follows the normal delete path. Unlike
                    // handleDeleteResult, this path uses the argument's name, not the cached one.
                    DeleteSceneResult deleteSceneResult = new DeleteSceneResult();
                    deleteSceneResult.setSuccess(true);
                    scenes.remove(meta.getSceneId());
                    AppSp.remove(getIconKey(meta.getName()));
                    saveScenes(scenes);
                    EventBus.getDefault().post(new VarargStatus(258, meta));
                    if (callback != null) {
                        callback.onResponse(deleteSceneResult);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }
        });
    }


    public void modifyScene(final SceneMeta meta, final JsonCallback<ModifySceneResult> callback) {
        String currentGatewayId = SessionManager.currentGatewayId;
        // Unlike create and delete, this method also rejects a null meta with the 2003 error.
        if (TextUtils.isEmpty(currentGatewayId) || meta == null) {
            if (callback != null) {
                callback.onError(new AppException(2003));
            }
            return;
        }

        HwSceneService.modifyScene(currentGatewayId, meta, new JsonCallback<ModifySceneResult>() {

            @Override
            public void onResponse(ModifySceneResult response) {
                handleModifyResult(response);
            }

            private void handleModifyResult(ModifySceneResult response) {
                if (response.isSuccess()) {
                    // Stores the caller's object under its current id, replacing any cached entry
                    // with that id.
                    scenes.put(meta.getSceneId(), meta);
                    saveScenes(scenes);
                    // Event 259 is posted when there is no callback or when the callback's
                    // isPostEvent flag is set. A caller can clear the flag to suppress the
                    // broadcast.
                    if (callback == null || callback.isPostEvent) {
                        EventBus.getDefault().post(new VarargStatus(259, meta));
                    }
                }
                if (callback != null) {
                    callback.onResponse(response);
                }
            }

            @Override
            public void onError(AppException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    public void executeScene(final SceneMeta meta, final JsonCallback<ExecuteSceneResult> callback) {
        final String currentGatewayId = SessionManager.currentGatewayId;
        if (TextUtils.isEmpty(currentGatewayId) || meta == null) {
            if (callback != null) {
                callback.onError(new AppException(2003));
            }
            return;
        }

        // A scene with no actions is refused before any request is sent, with the same 2003 error
        // as a missing gateway.
        if (!hasActions(meta)) {
            if (callback != null) {
                callback.onError(new AppException(2003));
            }
            return;
        }

        HwSceneService.executeScene(currentGatewayId, meta, new JsonCallback<ExecuteSceneResult>() {

            @Override
            public void onResponse(ExecuteSceneResult response) {
                handleExecuteResult(response);
            }

            private void handleExecuteResult(ExecuteSceneResult response) {
                if (response.isSuccess()) {
                    // Event 272 is posted only on success. Running a scene leaves the cache
                    // unchanged.
                    EventBus.getDefault().post(new VarargStatus(272, meta));
                }
                if (callback != null) {
                    callback.onResponse(response);
                }
            }

            @Override
            public void onError(AppException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Checks the cached copy of the scene by id, or the argument when the scene is not cached.
     */
    private boolean hasActions(SceneMeta meta) {
        // A caller holding a partial SceneMeta, for example one with only the id set, still passes
        // when the cached scene has actions.
        SceneMeta currentSceneMeta = getScene(meta.getSceneId());
        if (currentSceneMeta == null) {
            currentSceneMeta = meta;
        }
        List<SceneAction> actions = currentSceneMeta.getSceneActionList();
        if (null == actions || actions.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public void fetchLatestExecution(final JsonCallback<ExcuteLastSceneVo> callback) {
        if (TextUtils.isEmpty(SessionManager.currentGatewayId)) {
            if (callback != null) {
                callback.onError(new AppException(2003));
            }
            return;
        }
        HwSceneService.getLatestSceneExecutionRecord(SessionManager.currentGatewayId, new JsonCallback<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                handleExecutionRecord(response);
            }

            private void handleExecutionRecord(JSONArray response) {
                try {
                    // Only the first record is read. An empty array is reported as a plain
                    // AppException.
                    if (response.length() > 0) {
                        ExcuteLastSceneVo excuteLastSceneVo = new ExcuteLastSceneVo();
                        JSONObject jsonObject = response.getJSONObject(0);
                        String name = JsonUtil.getParameter(jsonObject, "name");
                        String type = JsonUtil.getParameter(jsonObject, "type");
                        String time = JsonUtil.getParameter(jsonObject, "time");
                        String timeDifference = JsonUtil.getParameter(jsonObject, "timeDifference");
                        // The record must contain both time and timeDifference. Otherwise the
                        // callback gets an error and no name is resolved.
                        if (StringUtils.isEmpty(timeDifference) || StringUtils.isEmpty(time)) {
                            callback.onError(new AppException());
                            return;
                        }
                        // A record without a name gets the localized default-scene name for its
                        // type. Any other type gets an empty string.
                        if (StringUtils.isEmpty(name)) {
                            if ("DEFAULT_GO_HOME".equals(type)) {
                                name = ResourceUtils.getString2(R.string.default_home_scene);
                            } else if ("DEFAULT_LEAVE_HOME".equals(type)) {
                                name = ResourceUtils.getString2(R.string.default_away_scene);
                            } else {
                                name = "";
                            }
                        }
                        excuteLastSceneVo.sceneName = name;
                        // The record's time string is parsed into a long for the view object.
                        excuteLastSceneVo.excuteTime = Long.parseLong(time);
                        callback.onResponse(excuteLastSceneVo);
                    } else {
                        callback.onError(new AppException());
                    }
                } catch (JSONException e) {
                    LogUtils.error("SmartSceneManager", "getLatestSceneExecutionRecord errJson");
                    callback.onError(new AppException());
                }
            }

            @Override
            public void onError(AppException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * A null scene becomes an empty name and type, so the default-type check is skipped and the
     * stored-icon lookup below decides the icon.
     */
    public static int getIconResId(SceneMeta scene) {
        String name = "";
        String type = "";
        if (scene != null) {
            name = scene.getName();
            type = scene.getSceneType();
        }
        return getIconResId(name, type);
    }

    public static void loadIconByName(String name, ImageView view) {
        loadIcon(name, null, view);
    }

    /**
     * A null view is ignored. scene_icon_other is the fallback passed to the image loader.
     */
    public static void loadIcon(String name, String sceneType, ImageView view) {
        if (view == null) {
            return;
        }
        int resId = getIconResId(name, sceneType);
        ImageLoaderUtils.loadResourceImage(view.getContext(), view, resId, R.mipmap.scene_icon_other);
    }

    public static int getIconResId(String name, String sceneType) {
        // Both name and type must be non-empty for the default icons. A matching type, or a name
        // containing the localized default name, picks the home or away icon. loadIconByName
        // passes a null type, so calls through it always go to the stored lookup.
        if (!TextUtils.isEmpty(sceneType) && !TextUtils.isEmpty(name)) {
            if ("DEFAULT_GO_HOME".equals(sceneType) || name.contains(ResourceUtils.getString2(R.string.default_home_scene))) {
                return R.mipmap.scene_icon_home;
            } else if ("DEFAULT_LEAVE_HOME".equals(sceneType) || name.contains(ResourceUtils.getString2(R.string.default_away_scene))) {
                return R.mipmap.scene_icon_away_home;
            }
        }
        // Otherwise, the icon name saved in AppSp under the per-user, per-gateway, per-name key is
        // resolved to a mipmap id, with scene_icon_other as the default.
        String key = getIconKey(name);
        // An empty key gives the generic icon without reading AppSp.
        if (TextUtils.isEmpty(key)) {
            return R.mipmap.scene_icon_other;
        }
        String iconName = AppSp.getString(key);
        return ResourceUtils.getMipmapResId(iconName, R.mipmap.scene_icon_other);
    }

    public static boolean hasSceneType(SceneMeta sceneMeta) {
        // The result is true exactly when the scene type is non-empty. A null sceneMeta throws
        // NullPointerException.
        boolean hasSceneType = !TextUtils.isEmpty(sceneMeta.getSceneType()) || "DEFAULT_GO_HOME".equals(sceneMeta.getSceneType()) ||
                "DEFAULT_LEAVE_HOME".equals(sceneMeta.getSceneType());
        return hasSceneType;
    }

    public static String getIconKey(String sceneName) {
        if (TextUtils.isEmpty(SessionManager.getCurrentUserId())) {
            return HttpMediaTypes.placeholder;
        }
        if (TextUtils.isEmpty(SessionManager.getCurrentGatewayId())) {
            return HttpMediaTypes.placeholder;
        }
        // For user u1, gateway g1 and name Party, the key is "scene_image__u1_g1_Party". The same
        // name under another user or gateway keeps a separate icon.
        return "scene_image__" + SessionManager.getCurrentUserId() + "_" + SessionManager.getCurrentGatewayId() + "_" + sceneName;
    }

    public static String getSceneKey() {
        if (TextUtils.isEmpty(SessionManager.getCurrentGatewayId())) {
            return HttpMediaTypes.placeholder;
        }
        if (TextUtils.isEmpty(SessionManager.getCurrentUserId())) {
            return HttpMediaTypes.placeholder;
        }
        // For user u1 and gateway g1, the key is "SCENE_u1_g1", so scene lists are stored
        // separately for each user and gateway pair.
        return "SCENE_" + SessionManager.getCurrentUserId() + "_" + SessionManager.getCurrentGatewayId();
    }

    public void clearScenes() {
        // Clears memory only. Storage is untouched, so the next getSceneList reloads the persisted
        // scenes.
        scenes.clear();
        LogUtils.info("SmartSceneManager", "clear:" + scenes.size());
    }

    public void removeSavedScenes() {
        // Removes only the persisted copy for the current key. The in-memory map stays, and a
        // saveScenes task that runs later writes the map back.
        SceneSp.remove(getSceneKey());
    }

}
