/*
 * Decides the upgrade type from the Xconnect preload plugin list together with the relay's earlier
 * answer, passed in as isUpgrade. For each listed plugin, the version stored locally in shared
 * preferences under the current family id and the plugin's symbolicName is compared with the
 * listed version through engineService.pluginNeedUpdate. The callback always gets exactly one
 * handle call and never an exception.
 */
package com.huawei.netopen.mobile.sdk.impl.xcservice.smarthome;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.network.http.Response;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISmarthomeEngineService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of the Xconnect preload plugin list ("pluginList" [{symbolicName, version}]): an upgrade
 * is needed when the relay query already found one, or when a preload plugin is missing or older
 * than the listed version.
 */
public class XCAckageInfoListener implements Response.Listener<JSONObject> {
    private static final String TAG = XCAckageInfoListener.class.getName();

    private final SmarthomeEngineService engineService;

    private final boolean isUpgrade;

    private final Callback<ISmarthomeEngineService.UpgradeType> callback;

    public XCAckageInfoListener(SmarthomeEngineService engineService, boolean isUpgrade,
            Callback<ISmarthomeEngineService.UpgradeType> callback) {
        this.engineService = engineService;
        this.isUpgrade = isUpgrade;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        boolean needUpgrade = isUpgrade;
        JSONArray pluginList = JsonUtil.getArrayParameter(response, "pluginList");
        // The loop stops at the first plugin that needs an update, and never runs when isUpgrade
        // is already true. Example: isUpgrade is false and there are two plugins; the first
        // reports false and the second true, so the result is UPGRADE.
        for (int i = 0; !needUpgrade && i < pluginList.length(); i++) {
            JSONObject plugin = pluginList.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (plugin == null) {
                continue;
            }
            String localVersion = BaseSharedPreferences.getStringByName(PluginManager.getInstance().getFamilyId(),
                    JsonUtil.getParameter(plugin, "symbolicName"));
            needUpgrade = engineService.pluginNeedUpdate(localVersion, JsonUtil.getParameter(plugin, "version"));
        }
        callback.handle(needUpgrade ? ISmarthomeEngineService.UpgradeType.UPGRADE
                : ISmarthomeEngineService.UpgradeType.NOTNEED);
    }

    @Override
    public void onError(ActionException exception) {
        Logger.error(TAG, "preload-plugin-list failed", exception);
        // A failed list request falls back to the relay's answer alone.
        callback.handle(isUpgrade ? ISmarthomeEngineService.UpgradeType.UPGRADE
                : ISmarthomeEngineService.UpgradeType.NOTNEED);
    }
}
