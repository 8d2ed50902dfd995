/*
 * Declares the asynchronous app-market operations. Every method returns void and delivers its
 * outcome through the supplied Callback, typed with the matching pojo. Install, uninstall and
 * upgrade are keyed by an app ID plus a phone MAC. Icon lookup takes a batch of app IDs and yields
 * a list of AppImageInfo.
 */
package com.huawei.netopen.mobile.sdk.service.app;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppDetail;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppImageInfo;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppInfo;
import com.huawei.netopen.mobile.sdk.service.app.pojo.ApplicationDoActionParam;
import com.huawei.netopen.mobile.sdk.service.app.pojo.ApplicationDoActionResult;
import com.huawei.netopen.mobile.sdk.service.app.pojo.InstallAppResult;
import com.huawei.netopen.mobile.sdk.service.app.pojo.UnInstallAppResult;
import com.huawei.netopen.mobile.sdk.service.app.pojo.UpgradeAppResult;

import java.util.List;

/**
 * 应用市场服务: 查询、安装、卸载、升级应用
 */
public interface IApplicationService {

    void queryAllAppList(Callback<List<AppInfo>> callback);

    void queryAppDetail(String appId, Callback<AppDetail> callback);

    void installApp(String appId, String phoneMac, Callback<InstallAppResult> callback);

    void unInstallApp(String appId, String phoneMac, Callback<UnInstallAppResult> callback);

    void upgradeApp(String appId, String phoneMac, Callback<UpgradeAppResult> callback);

    void queryAppImageList(List<String> appIds, Callback<List<AppImageInfo>> callback);

    /**
     * The action name, the service and the JSON-string parameters travel in
     * ApplicationDoActionParam. The reply arrives as ApplicationDoActionResult, whose result field
     * is again a JSON string.
     */
    void doAction(String serviceCode, ApplicationDoActionParam param, Callback<ApplicationDoActionResult> callback);
}
