/*
 * Supplies the shared parts of every request packet. It gives the relay or Xconnect credentials
 * read from preferences, a head that adds the target gateway MAC, then plugin name and method, and
 * getPack, which merges a head with a Base64-encoded body. Each getter builds a new object on
 * every call, so callers can add fields without affecting other packets.
 */
package com.huawei.netopen.mobile.sdk.wrapper;

import com.huawei.netopen.common.util.Base64Util;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求包的公共部分: 登录凭据与透传网关命令的包头
 */
public final class CommonWrapper {
    private static final String TAG = CommonWrapper.class.getName();

    private CommonWrapper() {
    }

    /**
     * relay凭据: token, clientId
     */
    public static JSONObject getBasicHead() {
        JSONObject head = new JSONObject();
        try {
            head.put("token", BaseSharedPreferences.getString("token"));
            head.put("clientId", BaseSharedPreferences.getString("clientId"));
        } catch (JSONException e) {
            Logger.error(TAG, "getBasicHead", e);
        }
        return head;
    }

    /**
     * Xconnect凭据(xc_token, xc_clientId), JSON形式
     */
    public static JSONObject getBasicXcHead() {
        return new JSONObject(getBasicXcMap());
    }

    /**
     * Xconnect凭据, 可继续添加字段的Map形式
     */
    public static Map<String, String> getBasicXcMap() {
        // A mutable HashMap, so callers can put extra fields before turning it into JSON, as
        // getBasicXcHead does.
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", BaseSharedPreferences.getString("xc_token"));
        map.put("clientId", BaseSharedPreferences.getString("xc_clientId"));
        return map;
    }

    /**
     * relay凭据加目标网关MAC
     */
    public static JSONObject getExJsonHead(String deviceId) {
        JSONObject head = getBasicHead();
        try {
            head.put("MAC", deviceId);
        } catch (JSONException e) {
            Logger.error(TAG, "getExJsonHead", e);
        }
        return head;
    }

    /**
     * 透传给网关插件的包头: 目标网关, 插件名, 插件方法
     */
    public static JSONObject getExTransAppHead(String deviceId, String pluginName, String methodName) {
        JSONObject head = getExJsonHead(deviceId);
        try {
            head.put("PluginName", pluginName);
            head.put("MethodName", methodName);
        } catch (JSONException e) {
            Logger.error(TAG, "getExTransAppHead", e);
        }
        return head;
    }

    /**
     * 包头加透传内容: 内容的JSON文本经Base64编码后放在Parameter字段(与响应的return_Parameter对应)
     */
    public static JSONObject getPack(JSONObject head, JSONObject body) {
        JSONObject pack = new JSONObject();
        try {
            if (head != null) {
                // Head fields are copied into a new object, so the head passed in is left
                // unchanged.
                Iterator<String> keys = head.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    pack.put(key, head.opt(key));
                }
            }
            // A null body is sent as the encoded text "{}", so Parameter is always present, even
            // when the head is null.
            pack.put("Parameter", Base64Util.encode(body == null ? "{}" : body.toString()));
        } catch (JSONException e) {
            Logger.error(TAG, "getPack", e);
        }
        return pack;
    }
}
