/*
 * Exposes the SDK application service through static methods that report through the app's
 * JsonCallback instead of the SDK's Callback; it covers listing apps, reading details, installing,
 * uninstalling, upgrading, looking up images and sending an action to an app. Each method passes
 * its arguments unchanged to HuaweiService.appService together with an anonymous Callback. That
 * Callback's handle forwards the SDK result to onResponse, and its exception wraps the
 * ActionException in an AppException for onError. No method returns a value or keeps state, so the
 * outcome is known only once one of the two callback methods runs.
 */
package com.fenvato.smarthome.storage.hw.services;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppDetail;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppImageInfo;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppInfo;
import com.huawei.netopen.mobile.sdk.service.app.pojo.ApplicationDoActionParam;
import com.huawei.netopen.mobile.sdk.service.app.pojo.ApplicationDoActionResult;
import com.huawei.netopen.mobile.sdk.service.app.pojo.InstallAppResult;
import com.huawei.netopen.mobile.sdk.service.app.pojo.UnInstallAppResult;
import com.huawei.netopen.mobile.sdk.service.app.pojo.UpgradeAppResult;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;

import java.util.List;

public class HwAppService {
    /**
     * 查询应用列表及详情信息
     *
     * @param callback 应用列表及其详情信息
     */
    public static void queryAllAppList(final JsonCallback<List<AppInfo>> callback) {
        // The callback parameter is final because the anonymous Callback captures it; the list is
        // handed on as the same reference, with no filtering, so an empty list from the SDK
        // reaches onResponse as empty.
        HuaweiService.appService.queryAllAppList(new Callback<List<AppInfo>>() {
            @Override
            public void handle(List<AppInfo> appInfos) {
                callback.onResponse(appInfos);
            }

            @Override
            public void exception(ActionException actionException) {
                // Callers see failures only as an AppException built from the SDK's
                // ActionException; nothing here retries or falls back.
                callback.onError(new AppException(actionException));
            }
        });
    }

    /**
     * 查询指定应用详情
     *
     * @param appId    应用ID
     * @param callback json操作回调
     */
    public static void queryAppDetail(String appId, final JsonCallback<AppDetail> callback) {
        // appId is passed on unchecked, so any validation of it is up to the SDK.
        HuaweiService.appService.queryAppDetail(appId, new Callback<AppDetail>() {
            @Override
            public void handle(AppDetail appDetail) {
                callback.onResponse(appDetail);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
            }
        });
    }

    /**
     * app安装
     *
     * @param appId    应用ID
     * @param version  需要安装的应用版本
     * @param callback json操作回调
     */
    public static void installApp(String appId, String version, final JsonCallback<InstallAppResult> callback) {
        // installApp, unInstallApp and upgradeApp share the (appId, version) shape and differ only
        // in the SDK method called and the result type delivered to onResponse.
        HuaweiService.appService.installApp(appId, version, new Callback<InstallAppResult>() {
            @Override
            public void handle(InstallAppResult installAppResult) {
                // The result object is not inspected, so an InstallAppResult that itself signals a
                // failed install still arrives through onResponse; only an SDK exception reaches
                // onError.
                callback.onResponse(installAppResult);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
            }
        });
    }

    /**
     * app卸载
     *
     * @param appId    应用ID
     * @param version  需要卸载的应用版本
     * @param callback json操作回调
     */
    public static void unInstallApp(String appId, String version, final JsonCallback<UnInstallAppResult> callback) {
        HuaweiService.appService.unInstallApp(appId, version, new Callback<UnInstallAppResult>() {

            @Override
            public void handle(UnInstallAppResult unInstallAppResult) {
                callback.onResponse(unInstallAppResult);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
            }
        });
    }

    /**
     * app升级
     *
     * @param appId    应用ID
     * @param version  需要升级的应用版本
     * @param callback json操作回调
     */
    public static void upgradeApp(String appId, String version, final JsonCallback<UpgradeAppResult> callback) {
        HuaweiService.appService.upgradeApp(appId, version, new Callback<UpgradeAppResult>() {

            @Override
            public void handle(UpgradeAppResult upgradeAppResult) {
                callback.onResponse(upgradeAppResult);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
            }
        });
    }

    /**
     * 获取应用图片信息
     *
     * @param appIds   应用id
     * @param callback json操作回调
     */
    public static void queryAppImageList(List<String> appIds, final JsonCallback<List<AppImageInfo>> callback) {
        // The whole id list goes out in a single SDK call and the images come back as one
        // List<AppImageInfo>, not keyed by id here, so matching images to ids is left to the
        // caller.
        HuaweiService.appService.queryAppImageList(appIds, new Callback<List<AppImageInfo>>() {
            @Override
            public void handle(List<AppImageInfo> appImageInfos) {
                callback.onResponse(appImageInfos);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
            }
        });
    }

    /**
     * 向应用发送指令
     *
     * @param appId    应用ID
     * @param param    指定应用指令
     * @param callback json操作回调
     */
    public static void doAction(String appId, ApplicationDoActionParam param, final JsonCallback<ApplicationDoActionResult> callback) {
        // param carries the command for the app named by appId; it is forwarded as-is, and
        // whatever ApplicationDoActionResult the SDK produces goes to onResponse.
        HuaweiService.appService.doAction(appId, param, new Callback<ApplicationDoActionResult>() {
            @Override
            public void handle(ApplicationDoActionResult applicationDoActionResult) {
                callback.onResponse(applicationDoActionResult);
            }

            @Override
            public void exception(ActionException actionException) {
                callback.onError(new AppException(actionException));
            }
        });
    }

}
