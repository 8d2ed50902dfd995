/*
 * Builds plugin-upgrade request packets. Each is the relay credential head plus a gateway MAC: the
 * given device, or the current gateway read from preferences for the phone plugin query.
 */
package com.huawei.netopen.mobile.sdk.wrapper;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件升级相关请求包
 */
public final class UserWrapper {
    private static final String TAG = UserWrapper.class.getName();

    private UserWrapper() {
    }

    /**
     * 查询网关插件是否需要升级
     */
    public static JSONObject createIsOntPluginNeedUpgradPacket(String deviceId) {
        return CommonWrapper.getExJsonHead(deviceId);
    }

    /**
     * 查询手机插件列表(当前网关)
     */
    public static JSONObject createQueryPluginPacket() {
        // The MAC is read from preferences on each call.
        return CommonWrapper.getExJsonHead(BaseSharedPreferences.getString("mac"));
    }

    /**
     * 查询网关插件的升级进度
     */
    public static JSONObject createQueryPrePluginUpgradeStatePacket(String deviceId, JSONArray pluginList) {
        JSONObject packet = CommonWrapper.getExJsonHead(deviceId);
        try {
            // A null list is sent as an empty array so pluginList is always present.
            packet.put("pluginList", pluginList == null ? new JSONArray() : pluginList);
        } catch (JSONException e) {
            Logger.error(TAG, "createQueryPrePluginUpgradeStatePacket", e);
        }
        return packet;
    }
}
