/*
 * Declares plugin upgrade checks and factories that build Android Views for plugin screens.
 * Upgrading comes in a device-bound form and a NoAuth form. Each check answers with an
 * UpgradeType, and each upgrade reports PluginUpgradeProgressInfo. The view factories come in
 * pairs with and without a Context, return the View directly rather than through a Callback, and
 * all take an AppViewInterface.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome;

import android.content.Context;
import android.view.View;

import com.huawei.netopen.common.webviewbridge.AppViewInterface;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.PluginUpgradeProgressInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.WidgetMeta;

import java.util.List;

/**
 * 智能家居引擎服务: 插件升级与插件视图
 */
public interface ISmarthomeEngineService {

    /**
     * 插件升级检查结果
     */
    enum UpgradeType {
        /**
         * 尚未检查
         */
        INIT,
        /**
         * 需要升级
         */
        UPGRADE,
        /**
         * 无需升级
         */
        NOTNEED
    }

    /**
     * Takes a deviceId, while the NoAuth variants below take no device at all.
     */
    void isNeededUpgrade(String deviceId, Callback<UpgradeType> callback);

    void upgrade(String deviceId, Callback<PluginUpgradeProgressInfo> callback);

    void isNeedUpgradeWithNoAuth(Callback<UpgradeType> callback);

    void upgradeWithNoAuth(Callback<PluginUpgradeProgressInfo> callback);

    /**
     * Overloads without a Context leave the choice of Context to the implementation.
     */
    View createProductGuideView(String brand, String deviceModel, AppViewInterface avi);

    View createProductGuideView(Context ctx, String appId, String brand, String deviceModel, AppViewInterface avi);

    View createProductControlView(String appId, String sn, AppViewInterface avi);

    View createProductControlView(Context ctx, String appId, String sn, AppViewInterface avi);

    /**
     * The only factory that takes a URL, and it exists only in a form that needs a Context.
     */
    View createUrlWebView(Context ctx, String appId, String url, AppViewInterface avi);

    View createWidgetView(String appId, AppViewInterface avi);

    View createWidgetView(Context ctx, String appId, AppViewInterface avi);

    /**
     * These overloads additionally take a list of WidgetMeta, called oriWidgets.
     */
    View createWidgetView(String appId, List<WidgetMeta> oriWidgets, AppViewInterface avi);

    View createWidgetView(Context ctx, String appId, List<WidgetMeta> oriWidgets, AppViewInterface avi);

    View createAppView(String appId, String appName, AppViewInterface avi);

    View createAppView(Context ctx, String appId, String appName, AppViewInterface avi);
}
