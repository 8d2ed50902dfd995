/*
 * Builds the JSON request packets for listing, inspecting, installing, updating, uninstalling and
 * forwarding actions to gateway apps. Each packet starts from a fresh credential head, relay or
 * Xconnect as createHead chooses, and then gains its own fields. A JSONException is logged and the
 * packet is returned with the fields put so far. getAppList turns an appList response into
 * AppModule objects. The static APP_CACHE holds the latest list; refreshAllAppCache replaces it,
 * updateCache patches it after an operation, and every access locks on the list itself.
 */
package com.huawei.netopen.mobile.sdk.wrapper;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppModule;
import com.huawei.netopen.mobile.sdk.service.app.pojo.ApplicationDoActionParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用市场相关请求包, 以及SDK缓存的应用列表
 */
public final class AppWrapper {
    private static final String TAG = AppWrapper.class.getName();

    /**
     * Shared across threads, so every read or write of it must hold its monitor.
     */
    private static final List<AppModule> APP_CACHE = new ArrayList<AppModule>();

    private AppWrapper() {
    }

    private static JSONObject createHead(boolean isXconnect) {
        return isXconnect ? CommonWrapper.getBasicXcHead() : CommonWrapper.getBasicHead();
    }

    /**
     * 查询当前网关可用的全部应用
     */
    public static JSONObject createQueryAllAppListPacket(boolean isXconnect) {
        JSONObject packet = createHead(isXconnect);
        try {
            packet.put("MAC", BaseSharedPreferences.getString("mac"));
        } catch (JSONException e) {
            Logger.error(TAG, "createQueryAllAppListPacket", e);
        }
        return packet;
    }

    /**
     * 查询单个应用的详情
     */
    public static JSONObject createQueryAppInfoPacket(String appId, boolean isXconnect) {
        // Reuses the all-apps packet, so it carries the current gateway MAC from preferences as
        // well as appID.
        JSONObject packet = createQueryAllAppListPacket(isXconnect);
        try {
            packet.put("appID", appId);
        } catch (JSONException e) {
            Logger.error(TAG, "createQueryAppInfoPacket", e);
        }
        return packet;
    }

    /**
     * 在网关上安装(install), 升级(update)或卸载(uninstall)应用
     */
    public static JSONObject createOperateAppPacket(String appId, String deviceMac, String operation,
            boolean isXconnect) {
        JSONObject packet = createHead(isXconnect);
        try {
            packet.put("MAC", deviceMac);
            packet.put("appID", appId);
            packet.put("operation", operation);
        } catch (JSONException e) {
            Logger.error(TAG, "createOperateAppPacket", e);
        }
        return packet;
    }

    /**
     * 对当前网关操作应用
     */
    public static JSONObject createOperateAppPacket(String appId, String operation, boolean isXconnect) {
        // The target MAC is read from preferences on each call, so it follows whichever gateway is
        // current at that moment.
        return createOperateAppPacket(appId, BaseSharedPreferences.getString("mac"), operation, isXconnect);
    }

    /**
     * 查询应用图标
     */
    public static JSONObject createQueryAppImageListPacket(List<String> appIds, boolean isXconnect) {
        JSONObject packet = createHead(isXconnect);
        try {
            packet.put("appIDList", new JSONArray(appIds));
        } catch (JSONException e) {
            Logger.error(TAG, "createQueryAppImageListPacket", e);
        }
        return packet;
    }

    /**
     * 透传给网关应用的动作: 应用名为插件名, 动作为方法名, 参数为透传内容
     */
    public static JSONObject createTransmissionAppPacket(String deviceId, ApplicationDoActionParam param) {
        JSONObject head = CommonWrapper.getExTransAppHead(deviceId, param.getApplicationName(), param.getAction());
        JSONObject body = new JSONObject();
        try {
            head.put("ServiceName", param.getServiceName());
            if (!StringUtils.isEmpty(param.getParameters())) {
                // The parameters must be a JSON object text. If parsing fails, the exception is
                // logged and body stays the empty object, so the packet carries only the encoded
                // "{}".
                body = new JSONObject(param.getParameters());
            }
        } catch (JSONException e) {
            Logger.error(TAG, "createTransmissionAppPacket", e);
        }
        return CommonWrapper.getPack(head, body);
    }

    /**
     * 从查询结果的appList解析应用模块; isPlugin为Xconnect格式(appId, pluginVersion), 其插件从Xconnect下载
     */
    public static List<AppModule> getAppList(JSONObject resultBody, boolean isPlugin) {
        List<AppModule> appModules = new ArrayList<AppModule>();
        JSONArray appJA = JsonUtil.getArrayParameter(resultBody, "appList");
        // isPlugin also changes the id key below ("appId" against "appID"), so both formats are
        // read from the same loop.
        String versionKey = isPlugin ? "pluginVersion" : "version";
        for (int index = 0; index < appJA.length(); index++) {
            JSONObject appJO = appJA.optJSONObject(index);
            // Entries that are not JSON objects are skipped rather than failing the whole list.
            if (appJO == null) {
                continue;
            }
            JSONObject pluginJO = appJO;
            JSONArray lstSymbolicName = appJO.optJSONArray("lstSymbolicName");
            // Plugin fields come from the first lstSymbolicName entry when there is one, each
            // falling back to the app object. For example, with isPlugin false, an entry
            // {"symbolicName":"s","version":""} inside an app with "version":"2" yields
            // symbolicName "s" and pluginVersion "2".
            if (lstSymbolicName != null && lstSymbolicName.optJSONObject(0) != null) {
                pluginJO = lstSymbolicName.optJSONObject(0);
            }
            AppModule appModule = new AppModule();
            appModule.setAppId(JsonUtil.getParameter(appJO, isPlugin ? "appId" : "appID"));
            appModule.setSymbolicName(firstNotEmpty(pluginJO, appJO, "symbolicName"));
            appModule.setPluginVersion(firstNotEmpty(pluginJO, appJO, versionKey));
            appModule.setNativeType(firstNotEmpty(pluginJO, appJO, "nativeType"));
            appModule.setDownloadUrl(firstNotEmpty(pluginJO, appJO, "downLoadUrl"));
            appModule.setXconnect(isPlugin);
            appModules.add(appModule);
        }
        return appModules;
    }

    private static String firstNotEmpty(JSONObject first, JSONObject second, String key) {
        String value = JsonUtil.getParameter(first, key);
        // The first object's value wins unless StringUtils.isEmpty rejects it, in which case the
        // second object's value is returned whatever it is.
        return StringUtils.isEmpty(value) ? JsonUtil.getParameter(second, key) : value;
    }

    /**
     * 用最新查询结果替换缓存
     */
    public static void refreshAllAppCache(List<AppModule> appModules) {
        synchronized (APP_CACHE) {
            APP_CACHE.clear();
            // A null list leaves the cache empty rather than keeping the old entries.
            if (appModules != null) {
                APP_CACHE.addAll(appModules);
            }
        }
    }

    /**
     * 缓存的应用列表(副本), 未查询过时为空
     */
    public static List<AppModule> queryAllAppListFromCache() {
        synchronized (APP_CACHE) {
            // Copies the list only; the AppModule objects inside are the cached ones, so changing
            // them changes the cache.
            return new ArrayList<AppModule>(APP_CACHE);
        }
    }

    /**
     * 安装, 升级或卸载完成后更新缓存中同一应用的状态
     */
    public static void updateCache(AppModule appModule, String operation) {
        synchronized (APP_CACHE) {
            for (int i = 0; i < APP_CACHE.size(); i++) {
                AppModule cached = APP_CACHE.get(i);
                // Matches by appId ignoring case. The first match is replaced by the given module
                // for every operation, uninstall included. A module with a null appId never
                // matches and falls through to the append below.
                if (cached.getAppId() != null && cached.getAppId().equalsIgnoreCase(appModule.getAppId())) {
                    APP_CACHE.set(i, appModule);
                    Logger.info(TAG, "updateCache " + operation + " " + appModule.getAppId());
                    return;
                }
            }
            // Modules not found in the cache are appended after install or update; for uninstall
            // they are not added.
            if (!"uninstall".equals(operation)) {
                APP_CACHE.add(appModule);
            }
        }
    }
}
