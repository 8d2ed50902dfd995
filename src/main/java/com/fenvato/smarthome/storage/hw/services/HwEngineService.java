package com.fenvato.smarthome.storage.hw.services;

import android.content.Context;
import android.view.View;

import com.huawei.netopen.common.webviewbridge.AppViewInterface;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISmarthomeEngineService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.PluginUpgradeProgressInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.WidgetMeta;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

/**
 * Thin facade over HuaweiService.engineService. Every method forwards its arguments unchanged.
 * Asynchronous calls turn the SDK Callback into a JsonCallback, and each ActionException reaches
 * the caller wrapped in an AppException, never as the SDK type.
 */
public class HwEngineService {

    /**
     * Asks whether the engine for the gateway identified by sn needs an upgrade. The answer comes
     * only through the callback, so nothing is returned here.
     */
    public static void isNeededUpgrade(String sn, final JsonCallback<ISmarthomeEngineService.UpgradeType> callback) {
        HuaweiService.engineService.isNeededUpgrade(sn, new Callback<ISmarthomeEngineService.UpgradeType>() {
            @Override
            public void handle(ISmarthomeEngineService.UpgradeType upgradeType) {
                callback.onResponse(upgradeType);
            }

            @Override
            public void exception(ActionException e) {
                // The caller gets the failure as an AppException built from the SDK exception.
                callback.onError(new AppException(e));
            }
        });
    }

    /**
     * Starts an upgrade for sn. Progress or the result arrives as PluginUpgradeProgressInfo on the
     * callback.
     */
    public static void upgrade(String sn, final JsonCallback<PluginUpgradeProgressInfo> callback) {
        HuaweiService.engineService.upgrade(sn, new Callback<PluginUpgradeProgressInfo>() {
            @Override
            public void handle(PluginUpgradeProgressInfo pluginUpgradeProgressInfo) {
                callback.onResponse(pluginUpgradeProgressInfo);
            }

            @Override
            public void exception(ActionException e) {
                // The caller is told first and the report to CrashReport follows. If onError
                // throws, the report is skipped.
                callback.onError(new AppException(e));
                // Among the engine calls only upgrade failures are also posted to CrashReport. The
                // check and the no-auth calls only notify the callback.
                CrashReport.postCatchedException(e);

            }
        });
    }


    /**
     * 产品引导界面
     *
     * @param clusterName 集群名称
     * @param productId   产品Id
     * @param avi         WebView Listener
     * @return 生成的View
     */
    public View createProductGuideView(String clusterName,
                                       String productId,
                                       AppViewInterface avi) {

        // These view factories are instance methods, unlike the static upgrade calls, so a
        // HwEngineService object is needed. The View comes back from the SDK as is, with no
        // wrapping and no null handling here.
        return HuaweiService.engineService.createProductGuideView(clusterName, productId, avi);
    }


    /**
     * 产品引导界面
     *
     * @param context     上下文环境
     * @param clusterName 集群名称
     * @param productId   产品Id
     * @param productType 产品类型
     * @param avi         WebView Listener
     * @return 生成的View
     */
    public View createProductGuideView(Context context,
                                       String clusterName,
                                       String productId,
                                       String productType,
                                       AppViewInterface avi) {

        // Same guide view, but with an explicit Context and a productType, which the shorter
        // overload does not pass.
        return HuaweiService.engineService.createProductGuideView(context, clusterName, productId, productType, avi);
    }


    /**
     * 产品控制界面（与插件交互的View）
     *
     * @param clusterName 集群名称
     * @param productId   产品Id
     * @param avi         WebView Listener
     * @return 生成的View
     */
    public View createProductControlView(String clusterName,
                                         String productId,
                                         AppViewInterface avi) {

        // The control view hosts the plugin interaction. The arguments go through in the same
        // order as the SDK overload.
        return HuaweiService.engineService.createProductControlView(clusterName, productId, avi);
    }

    /**
     * 产品控制界面（与插件交互的View）
     *
     * @param context     上下文环境
     * @param clusterName 集群名称
     * @param productId   产品Id
     * @param avi         WebView Listener
     * @return 生成的View
     */
    public View createProductControlView(Context context,
                                         String clusterName,
                                         String productId,
                                         AppViewInterface avi) {

        // Context-taking variant of the control view; otherwise identical.
        return HuaweiService.engineService.createProductControlView(context, clusterName, productId, avi);
    }


    /**
     * 加载用户所在集群的Web界面
     *
     * @param context     上下文环境
     * @param clusterName 集群名称
     * @param url         Url地址
     * @param avi         WebView Listener
     * @return 生成的View
     */
    public View createUrlWebView(Context context,
                                 String clusterName,
                                 String url,
                                 AppViewInterface avi) {

        // url is handed over unchecked, and its scope is the given cluster.
        return HuaweiService.engineService.createUrlWebView(context, clusterName, url, avi);
    }


    /**
     * 加载插件界面
     *
     * @param pluginName  plugin name
     * @param avi         WebView Listener
     * @return 生成的View
     */
    public View createWidgetView(String pluginName,
                                 AppViewInterface avi) {

        // The four createWidgetView overloads differ only in whether a Context and a WidgetMeta
        // list are given. Each maps one to one onto the SDK overload of the same shape.
        return HuaweiService.engineService.createWidgetView(pluginName,
                avi);
    }

    /**
     * 加载插件界面
     *
     * @param context     上下文环境
     * @param pluginName  plugin name
     * @param avi         WebView Listener
     * @return 生成的View
     */
    public View createWidgetView(Context context,
                                 String pluginName,
                                 AppViewInterface avi) {

        return HuaweiService.engineService.createWidgetView(context,
                pluginName,
                avi);
    }

    /**
     * 加载插件界面
     *
     * @param pluginName  plugin name
     * @param metaList    Widget元数据列表
     * @param avi         WebView Listener
     * @return 生成的View
     */
    public View createWidgetView(String pluginName,
                                 List<WidgetMeta> metaList,
                                 AppViewInterface avi) {

        // metaList is passed through as received, empty or null included.
        return HuaweiService.engineService.createWidgetView(pluginName,
                metaList,
                avi);
    }

    /**
     * 加载插件界面
     *
     * @param context     上下文环境
     * @param pluginName  plugin name
     * @param metaList    Widget元数据列表
     * @param avi         WebView Listener
     * @return 生成的View
     */
    public View createWidgetView(Context context,
                                 String pluginName,
                                 List<WidgetMeta> metaList,
                                 AppViewInterface avi) {

        return HuaweiService.engineService.createWidgetView(context,
                pluginName,
                metaList,
                avi);
    }


    /**
     * 加载智能插件
     * @param pluginName plugin name
     * @param packageName app name
     * @param avi         WebView Listener
     * @return 生成的View
     */
    public View createAppView(String pluginName,
                              String packageName,
                              AppViewInterface avi) {
        // packageName and pluginName are forwarded in this order. Swapping them still compiles,
        // because both are Strings.
        return HuaweiService.engineService.createAppView(pluginName, packageName,avi);
    }

    /**
     * 加载智能插件
     * @param context 上下文环境
     * @param pluginName plugin name
     * @param packageName app name
     * @param avi         WebView Listener
     * @return 生成的View
     */
    public View createAppView(Context context,
                              String pluginName,
                              String packageName,
                              AppViewInterface avi) {
        return HuaweiService.engineService.createAppView(context,pluginName, packageName,avi);
    }


    /**
     * 检查是否需要升级
     * @param callback 检查结果的回调
     */
    public static void isNeedUpgradeWithNoAuth(final JsonCallback<ISmarthomeEngineService.UpgradeType> callback) {
        // No-auth variant with no serial number. Unlike upgrade, a failure here is not posted to
        // CrashReport.
        HuaweiService.engineService.isNeedUpgradeWithNoAuth(new Callback<ISmarthomeEngineService.UpgradeType>() {
            @Override
            public void handle(ISmarthomeEngineService.UpgradeType upgradeType) {
                callback.onResponse(upgradeType);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }


    /**
     * 升级
     * @param callback 升级结果的回调
     */
    public static void upgradeWithNoAuth(final JsonCallback<PluginUpgradeProgressInfo> callback) {
        // No-auth upgrade. Failures reach only the callback.
        HuaweiService.engineService.upgradeWithNoAuth(new Callback<PluginUpgradeProgressInfo>() {
            @Override
            public void handle(PluginUpgradeProgressInfo pluginUpgradeProgressInfo) {
                callback.onResponse(pluginUpgradeProgressInfo);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }

}
