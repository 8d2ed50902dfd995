/*
 * Treats the given text as a plugin symbolic name and replaces it with the title of that plugin's
 * first app.
 */
package com.fenvato.smarthome.common.utils;

import com.huawei.netopen.mobile.sdk.plugin.Plugin;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.huawei.netopen.mobile.sdk.plugin.model.app.App;

import java.util.List;

public abstract class PluginUtils {
    public static String resolvePluginTitle(String body) {
        // 根据插件ID，获取插件（应用）名称
        if(!StringUtils2.isBlank(body)) {
            List<Plugin> plugins = PluginManager.getInstance().getPluginList();
            for(Plugin plugin : plugins){
                // Only the first plugin whose symbolic name equals body is used. A blank input, no
                // match or an empty app list returns the input unchanged.
                if(body.equals(plugin.getSymbolicName())) {
                    List<App> appList = plugin.getApps().getAppList();
                    if(null != appList && !appList.isEmpty()) {
                        body = appList.get(0).getTitle();
                    }
                    break;
                }
            }
        }
        return body;
    }
}
