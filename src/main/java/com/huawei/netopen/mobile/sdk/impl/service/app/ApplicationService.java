/*
 * Handles app queries and the install, upgrade and uninstall of apps, either by sending REST
 * requests through BaseService or by working on plugin files on the phone. Each public method
 * checks initialisation and its arguments, builds a packet with AppWrapper and sends a Request
 * tagged with a service number. processResult later uses that number to route the response body to
 * a parser or to a local file step. Install, upgrade and uninstall remember their target module in
 * static fields for that routing. Local work runs on worker threads, results reach callers through
 * the main looper, and AppWrapper's cache and the stored plugin versions follow the files on disk.
 */
package com.huawei.netopen.mobile.sdk.impl.service.app;

import android.os.Handler;
import android.os.Looper;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.BitmapUtil;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.common.util.ZipUtil;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.BaseService;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.huawei.netopen.mobile.sdk.service.app.IApplicationService;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppDetail;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppImageInfo;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppInfo;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppModule;
import com.huawei.netopen.mobile.sdk.service.app.pojo.ApplicationDoActionParam;
import com.huawei.netopen.mobile.sdk.service.app.pojo.ApplicationDoActionResult;
import com.huawei.netopen.mobile.sdk.service.app.pojo.InstallAppResult;
import com.huawei.netopen.mobile.sdk.service.app.pojo.UnInstallAppResult;
import com.huawei.netopen.mobile.sdk.service.app.pojo.UpgradeAppResult;
import com.huawei.netopen.mobile.sdk.wrapper.AppWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationService extends BaseService implements IApplicationService {

    /**
     * Service numbers attached to each Request and read back in processResult to choose how the
     * response body is handled; doAction uses the literal 3007 in the same way.
     */
    protected static final int OSGI_QUERY_BUNDLE_LIST = 3001;

    protected static final int OSGI_INSTALL_UPDATE_BUNDLE = 3002;

    protected static final int OSGI_OPREATE_BUNDLE_EX = 3003;

    protected static final int OSGI_OPREATE_BUNDLE = 3004;

    protected static final int OSGI_QUERY_BUNDLE_STATE = 3005;

    protected static final int OSGI_GET_APP_IMAGE = 3006;

    private static final String LOG_TAG = ApplicationService.class.getName();

    /**
     * Module picked by upgradeApp before it sends an update request; processResult reads it to
     * decide whether the local plugin must also be replaced. Each upgradeApp call clears it first,
     * and it stays null when the id is not in the app cache.
     */
    private static AppModule upgradeAppModule;

    /**
     * Same role as upgradeAppModule, set by unInstallApp and read when the uninstall response
     * arrives.
     */
    private static AppModule uninstallAppModule;

    /**
     * Same role for installApp. Being static, it is shared by every instance, so only the module
     * of the most recent install call is seen by processResult.
     */
    protected static AppModule curInstallAppModule;

    /**
     * Routes a response by its service number. For install, upgrade and uninstall the server step
     * has already succeeded when this runs. If the remembered module has nativeType "1", the
     * matching local step (download, delete then download, or delete) follows and reports the
     * result; otherwise success is reported at once. An unknown number is ignored and the callback
     * is never called.
     */
    @Override
    public void processResult(Request request, JSONObject resultBody, Callback callback) {
        switch (request.getServiceNumber()) {
            case OSGI_QUERY_BUNDLE_LIST:
                callbackQueryAllAppList(resultBody, callback);
                break;
            case OSGI_INSTALL_UPDATE_BUNDLE:
                if (null != curInstallAppModule && "1".equals(curInstallAppModule.getNativeType())) {
                    downloadApp(callback, curInstallAppModule);
                } else {
                    InstallAppResult installAppResult = new InstallAppResult();
                    installAppResult.setSuccess(true);
                    callback.handle(installAppResult);
                }
                break;
            case OSGI_OPREATE_BUNDLE_EX:
                if (null != upgradeAppModule && "1".equals(upgradeAppModule.getNativeType())) {
                    runUpgrade(callback, upgradeAppModule);
                } else {
                    UpgradeAppResult upgradeAppResult = new UpgradeAppResult();
                    upgradeAppResult.setSuccess(true);
                    callback.handle(upgradeAppResult);
                }
                break;
            case OSGI_OPREATE_BUNDLE:
                if (null != uninstallAppModule && "1".equals(uninstallAppModule.getNativeType())) {
                    // Deletion runs on a worker thread; UnInstallAppTask posts its result to the
                    // main looper.
                    ThreadUtils.execute(new UnInstallAppTask(callback, uninstallAppModule));
                } else {
                    UnInstallAppResult unInstallAppResult = new UnInstallAppResult();
                    unInstallAppResult.setSuccess(true);
                    callback.handle(unInstallAppResult);
                }
                break;
            case OSGI_QUERY_BUNDLE_STATE:
                callbackQueryAppDetail(resultBody, callback, false);
                break;
            case OSGI_GET_APP_IMAGE:
                callbackQueryAppImageList(resultBody, callback);
                break;
            // doAction response: the whole body is handed back as a string, without parsing.
            case 3007:
                ApplicationDoActionResult resultObj = new ApplicationDoActionResult();
                resultObj.setResult(resultBody.toString());
                resultObj.setSuccess(true);
                callback.handle(resultObj);
                break;
            default:
                break;
        }
    }

    /**
     * Parses the list for the caller, then rebuilds AppWrapper's cache from the same body. Each
     * module gets the install and upgrade flags of the AppInfo with the equal appId, so the cache
     * carries the local plugin state that getAppList computed. A module without a match keeps the
     * flags AppWrapper gave it. A parse failure reports the exception and leaves the cache
     * untouched.
     */
    protected void callbackQueryAllAppList(JSONObject resultBody, Callback<List<AppInfo>> callback) {
        List<AppInfo> appInfoList;
        try {
            appInfoList = getAppList(resultBody, false);
        } catch (ActionException e) {
            Logger.error(LOG_TAG, "callbackQueryAllAppList", e);
            callback.exception(e);
            return;
        }
        // 刷新底层SDK缓存
        List<AppModule> appModuleList = AppWrapper.getAppList(resultBody, false);
        // 将上面裁剪后的信息补全
        for (AppModule appModule : appModuleList) {
            // The first AppInfo with an equal id wins. The comparison is case-sensitive here,
            // unlike the equalsIgnoreCase lookups in installApp, unInstallApp and upgradeApp.
            for (AppInfo appInfo : appInfoList) {
                if (appInfo.getAppId().equals(appModule.getAppId())) {
                    appModule.setInstallStatus(appInfo.isInstallStatus());
                    appModule.setNeedUpgrade(appInfo.isNeedUpgrade());
                    break;
                }
            }
        }
        AppWrapper.refreshAllAppCache(appModuleList);
        callback.handle(appInfoList);
    }

    /**
     * Builds an AppDetail from the first element of the appList array only. isRestType switches
     * the key names: appDescription, lstSymbolicName, phonePluginSize and pluginVersion when true,
     * versus synopsis, pluginIDList, fileSize and version when false. A missing list, an empty
     * list and an empty plugin list each report code -6; malformed JSON reports -7.
     */
    public void callbackQueryAppDetail(JSONObject resultBody, Callback<AppDetail> callback, boolean isRestType) {
        String appListStr = JsonUtil.getParameter(resultBody, "appList");
        if (StringUtils.isEmpty(appListStr)) {
            callback.exception(new ActionException("-6", "no appList"));
            return;
        }
        try {
            JSONArray appListJA = new JSONArray(appListStr);
            int length = appListJA.length();
            if (length == 0) {
                callback.exception(new ActionException("-6",
                        "no AppDetail return, maybe appId is NOT exist"));
                return;
            }
            JSONObject appDetailJO = appListJA.getJSONObject(0);
            AppDetail appDetail = new AppDetail();
            String detail = JsonUtil.getParameter(appDetailJO, isRestType ? "appDescription" : "synopsis");
            appDetail.setDetail(detail);
            JSONArray pluginIDList = JsonUtil.getArrayParameter(appDetailJO, isRestType ? "lstSymbolicName"
                    : "pluginIDList");
            // A plugin entry counts when its version or its company is non-empty, and the first
            // such entry supplies size, version and developer. If none qualifies, the detail is
            // still handed back with only the description set. Non-object entries are skipped.
            boolean isVaild = false;
            if (null != pluginIDList && pluginIDList.length() > 0) {
                length = pluginIDList.length();
                for (int index = 0; index < length; index++) {
                    JSONObject plugin = pluginIDList.optJSONObject(index);
                    if (null == plugin) {
                        continue;
                    }

                    // optInt yields 0 when the size key is missing or not numeric.
                    int fileSize = plugin.optInt(isRestType ? "phonePluginSize" : "fileSize");
                    String version = JsonUtil.getParameter(plugin, isRestType ? "pluginVersion" : "version");
                    String developer = JsonUtil.getParameter(plugin, "company");
                    isVaild = ("".equals(version) && "".equals(developer)) ? false : true;
                    if (isVaild) {
                        appDetail.setFileSize(fileSize);
                        appDetail.setVersion(version);
                        appDetail.setDeveloper(developer);
                        break;
                    }
                }
                callback.handle(appDetail);
            } else {
                callback.exception(new ActionException("-6", "pluginIDList is empty"));
            }
        } catch (JSONException e) {
            callback.exception(new ActionException("-7", e.getMessage()));
        }
    }

    /**
     * Turns each appList element into an AppImageInfo, decoding the image field through
     * BitmapUtil. Null elements are skipped with a warning, so the result can be shorter than the
     * array. A missing list and malformed JSON both report code -6, unlike the -7 used for JSON
     * errors in callbackQueryAppDetail.
     */
    protected void callbackQueryAppImageList(JSONObject resultBody, Callback<List<AppImageInfo>> callback) {
        String appListStr;
        List<AppImageInfo> appImageInfoList;
        try {
            appListStr = JsonUtil.getParameter(resultBody, "appList");
            if (StringUtils.isEmpty(appListStr)) {
                callback.exception(new ActionException("-6", "no appList"));
                return;
            }
            appImageInfoList = new ArrayList<AppImageInfo>();
            JSONArray appListJA = new JSONArray(appListStr);
            int length = appListJA.length();
            for (int index = 0; index < length; index++) {
                JSONObject appImageJO = appListJA.optJSONObject(index);
                if (null != appImageJO) {
                    AppImageInfo appImageInfo = new AppImageInfo();
                    appImageInfo.setAppId(JsonUtil.getParameter(appImageJO, "appID"));
                    appImageInfo.setImageMd5(JsonUtil.getParameter(appImageJO, "imageAbstract"));
                    appImageInfo.setImage(BitmapUtil.getImage(JsonUtil.getParameter(appImageJO, "image")));
                    appImageInfoList.add(appImageInfo);
                } else {
                    Logger.warn(LOG_TAG, "queryAppImageList--appList has null element");
                }
            }
            callback.handle(appImageInfoList);
        } catch (JSONException e) {
            callback.exception(new ActionException("-6", e.getMessage()));
        }
    }

    /**
     * Every public entry point first checks that SDK initialisation has run and reports code -9
     * otherwise, before any argument check.
     */
    @Override
    public void queryAllAppList(Callback<List<AppInfo>> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        // rest接口
        JSONObject content = AppWrapper.createQueryAllAppListPacket(false);
        Request<List<AppInfo>> httpRequest = new Request<List<AppInfo>>(this, OSGI_QUERY_BUNDLE_LIST,
                Request.Method.GET, "rest/queryApp?", content, callback);
        sendRequest(httpRequest);
    }

    @Override
    public void queryAppDetail(String appId, Callback<AppDetail> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        // A null or empty id reports -5 before any request is sent.
        if (StringUtils.isEmpty(appId)) {
            callback.exception(new ActionException("-5"));
            return;
        }

        JSONObject content = AppWrapper.createQueryAppInfoPacket(appId, false);
        // rest接口
        Request<AppDetail> request = new Request<AppDetail>(this, OSGI_QUERY_BUNDLE_STATE, Request.Method.GET,
                "rest/getAppVersionInfo?", content, callback);
        sendRequest(request);
    }

    /**
     * Checks run in a fixed order: initialisation (-9), then that phoneMac is a bound device
     * (016), then a non-empty appId (-5). An unbound MAC is therefore reported even when appId is
     * also empty. A cached module with nativeType "2" is handled only on the phone; every other
     * case sends an install request and leaves the rest to processResult.
     */
    @Override
    public void installApp(final String appId, final String phoneMac, final Callback<InstallAppResult> callback) {
        Logger.info(LOG_TAG, "begin install "+ appId +" "+phoneMac);
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        if (!MobileSDKInitalCache.isBindedDeviceId(phoneMac)) {
            callback.exception(new ActionException("016", "Invalid MAC"));
            return;
        }

        if (StringUtils.isEmpty(appId)) {
            callback.exception(new ActionException("-5"));
            return;
        }

        List<AppModule> appList = AppWrapper.queryAllAppListFromCache();
        // Cleared first so a module from an earlier call cannot drive processResult. If no cached
        // module matches, processResult reports plain success.
        curInstallAppModule = null;
        for (final AppModule appModule : appList) {
            Logger.info(LOG_TAG, "AppModule: "+appModule.toJSON());
            // Matching ignores case. The loop does not stop at a match of another native type, so
            // a later module with the same id replaces it in curInstallAppModule.
            if (appModule.getAppId().equalsIgnoreCase(appId)) {
                curInstallAppModule = appModule;
                if ("2".equals(appModule.getNativeType())) {
                    // An installed module that needs no upgrade is reported as success at once,
                    // with nothing downloaded.
                    if (appModule.isInstallStatus() && !appModule.isNeedUpgrade()) {
                        InstallAppResult result = new InstallAppResult();
                        result.setSuccess(true);
                        callback.handle(result);
                        return;
                    }
                    downloadApp(callback, appModule);
                    return;
                }
            }
        }

        JSONObject content = AppWrapper.createOperateAppPacket(appId, phoneMac, "install", false);
        // rest接口
        Request<InstallAppResult> request = new Request<InstallAppResult>(this, OSGI_INSTALL_UPDATE_BUNDLE,
                Request.Method.GET, "rest/AppOperation?", content, callback);
        sendRequest(request);
    }

    /**
     * Downloads the module's package to <plugin dir>/<symbolicName>.zip with a timeout argument of
     * 30000; InstallAppCallback then unpacks it and reports to the caller. installApp,
     * processResult (nativeType "1") and runUpgrade all use this path.
     */
    protected void downloadApp(final Callback<InstallAppResult> callback, final AppModule appModule) {
        Logger.info(LOG_TAG, "downloadApp" + appModule.toJSON());
        FileUtil.downLoadFile(appModule.getDownloadUrl(), appModule.isXconnect(), PluginManager.getPluginDir()
                + File.separator + appModule.getSymbolicName() + ".zip", 30 * 1000,//timeOutLimit
                new InstallAppCallback(callback, appModule));
    }

    /**
     * Finishes a download. On success it records the install, unpacks the archive and stores the
     * installed version. In every case the outcome goes to the wrapped callback through the main
     * looper, so callers receive it on the UI thread whatever thread the download ends on.
     */
    private static final class InstallAppCallback implements Callback<Boolean> {

        Callback<InstallAppResult> callback;

        private AppModule appModule;

        public InstallAppCallback(Callback<InstallAppResult> callback, AppModule appModule) {
            this.callback = callback;
            this.appModule = appModule;
        }

        @Override
        public final void handle(Boolean object) {
            // A false result skips all local changes and is reported as an unsuccessful
            // InstallAppResult rather than as an exception.
            if (object) {
                appModule.setInstallStatus(true);
                appModule.setNeedUpgrade(false);
                AppWrapper.updateCache(appModule, "install");
                String fileDirPath = PluginManager.getPluginDir() + File.separator + appModule.getSymbolicName();
                String filePath = fileDirPath + ".zip";
                // Unpacks into <plugin dir>/<symbolicName>, the directory that UnInstallAppTask
                // later deletes.
                ZipUtil.unzip(filePath, fileDirPath, true);// 安装下载的ZIP包
                PluginManager.getInstance().clearCatchedPlugin();

                // 同步更新
                BaseSharedPreferences.setStringByName(PluginManager.getInstance().getFamilyId(),
                        appModule.getSymbolicName(), appModule.getPluginVersion());
            }

            final InstallAppResult result = new InstallAppResult();
            result.setSuccess(object);
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    callback.handle(result);
                }
            });
        }

        @Override
        public final void exception(final ActionException e) {
            // Download failures are forwarded through the main looper as well.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    callback.exception(e);
                }
            });
        }
    }

    /**
     * Upgrades a local plugin by removing it and downloading it again.
     */
    private void runUpgrade(Callback<UpgradeAppResult> callback, final AppModule appModule) {
        // The uninstall task runs on a worker thread and posts its result to the main looper, so
        // the download below starts from the main thread. InstallAppCallback again reports through
        // the main looper. The cache thus receives uninstall, install and update entries, in that
        // order.
        Logger.info(LOG_TAG, "upgradeApp "+ appModule.toJSON());
        ThreadUtils.execute(new UnInstallAppTask(new Callback<UnInstallAppResult>() {
            @Override
            public void handle(UnInstallAppResult unInstallAppResultResult) {
                // A failed uninstall gives an unsuccessful UpgradeAppResult and no download is
                // tried. UnInstallAppTask as shown always reports success.
                if (unInstallAppResultResult.isSuccess()) {
                    downloadApp(new Callback<InstallAppResult>() {
                        @Override
                        public void handle(InstallAppResult installAppResult) {
                            Boolean success = installAppResult.isSuccess();
                            // InstallAppCallback has already set these flags and written an
                            // install entry; this adds an update entry on top.
                            if (success) {
                                appModule.setInstallStatus(true);
                                appModule.setNeedUpgrade(false);
                                AppWrapper.updateCache(appModule, "update");
                            }

                            UpgradeAppResult result = new UpgradeAppResult();
                            result.setSuccess(success);
                            callback.handle(result);
                        }

                        @Override
                        public void exception(ActionException exception) {
                            callback.exception(exception);
                        }
                    }, appModule);
                } else {
                    UpgradeAppResult result = new UpgradeAppResult();
                    result.setSuccess(false);
                    callback.handle(result);
                }
            }

            @Override
            public void exception(ActionException e) {
                callback.exception(e);
            }
        }, appModule));
    }

    /**
     * Same check order as installApp. A cached nativeType "2" module is removed locally without
     * contacting the server; otherwise an uninstall request is sent, and processResult decides
     * whether local deletion follows.
     */
    @Override
    public void unInstallApp(String appId, String phoneMac, final Callback<UnInstallAppResult> callback) {
        Logger.info(LOG_TAG, "unInstallApp "+appId +" "+phoneMac);
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (!MobileSDKInitalCache.isBindedDeviceId(phoneMac)) {
            callback.exception(new ActionException("016", "Invalid MAC"));
            return;
        }

        if (StringUtils.isEmpty(appId)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        List<AppModule> appList = AppWrapper.queryAllAppListFromCache();
        uninstallAppModule = null;
        for (AppModule appModule : appList) {
            Logger.info(LOG_TAG, "queryLocalAppListFromCache appModule: "+appModule.toJSON());
            if (appModule.getAppId().equalsIgnoreCase(appId)) {
                uninstallAppModule = appModule;
                if ("2".equals(appModule.getNativeType())) {
                    ThreadUtils.execute(new UnInstallAppTask(callback, appModule));
                    return;
                }
            }
        }

        JSONObject content = AppWrapper.createOperateAppPacket(appId, phoneMac, "uninstall", false);
        Request<UnInstallAppResult> request = new Request<UnInstallAppResult>(this, OSGI_OPREATE_BUNDLE,
                Request.Method.GET, "rest/AppOperation?", content, callback);
        sendRequest(request);
    }

    /**
     * Same pattern as installApp. A cached nativeType "2" module goes straight to runUpgrade;
     * otherwise an update request is sent, and processResult decides whether runUpgrade follows.
     */
    @Override
    public void upgradeApp(String appId, String phoneMac, final Callback<UpgradeAppResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        if (!MobileSDKInitalCache.isBindedDeviceId(phoneMac)) {
            callback.exception(new ActionException("016", "Invalid MAC"));
            return;
        }
        if (StringUtils.isEmpty(appId)) {
            callback.exception(new ActionException("-5"));
            return;
        }

        List<AppModule> appList = AppWrapper.queryAllAppListFromCache();
        upgradeAppModule = null;
        for (AppModule appModule : appList) {
            Logger.info(LOG_TAG, "AppModule: "+appModule.toJSON());
            if (appModule.getAppId().equalsIgnoreCase(appId)) {
                upgradeAppModule = appModule;
                if ("2".equals(appModule.getNativeType())) {
                    runUpgrade(callback, appModule);
                    return;
                }
            }
        }

        JSONObject content = AppWrapper.createOperateAppPacket(appId, phoneMac, "update", false);
        Request<UpgradeAppResult> request = new Request<UpgradeAppResult>(this, OSGI_OPREATE_BUNDLE_EX,
                Request.Method.GET, "rest/AppOperation?", content, callback);
        sendRequest(request);
    }

    @Override
    public void queryAppImageList(List<String> appIds, Callback<List<AppImageInfo>> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        // A null or empty id list reports -5; the response is parsed by callbackQueryAppImageList.
        if (null == appIds || appIds.isEmpty()) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject content = AppWrapper.createQueryAppImageListPacket(appIds, false);
        // rest接口
        Request<List<AppImageInfo>> request = new Request<List<AppImageInfo>>(this, OSGI_GET_APP_IMAGE, Request.Method.GET,
                "rest/getAppImage?", content, callback);
        sendRequest(request);
    }

    @Override
    public void doAction(String serviceCode, ApplicationDoActionParam param, Callback<ApplicationDoActionResult> callback) {
        // serviceCode goes both into the packet and into the Request as an extra argument. Only a
        // null param is rejected; serviceCode itself is not checked. The response comes back under
        // 3007 as a raw string.
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (null == param) {
            callback.exception(new ActionException("-5"));
            return;
        }
        Request<ApplicationDoActionResult> request = new Request<>(this, 3007, Request.Method.GET,
                "rest/deviceChannel", AppWrapper.createTransmissionAppPacket(serviceCode, param), callback, serviceCode);
        sendRequest(request);
    }

    /**
     * Parses the "appList" array of a query result into app infos, merging the
     * reported app status with the locally installed plugins.
     */
    public List<AppInfo> getAppList(JSONObject resultBody, boolean isPlugin) throws ActionException {
        // isPlugin switches key names: appId, iconDigest and pluginVersion when true, appID,
        // imageAbstract and version when false. An empty appList throws -7.
        List<AppInfo> appInfoList = new ArrayList<AppInfo>();
        String appListStr = JsonUtil.getParameter(resultBody, "appList");
        if (StringUtils.isEmpty(appListStr)) {
            throw new ActionException("-7");
        }
        try {
            JSONArray appJA = new JSONArray(appListStr);
            // status flags keep their value across elements when a status is undefined
            boolean hasDownload = false;
            boolean hasUpgrade = false;
            for (int index = 0; index < appJA.length(); index++) {
                AppInfo appInfo = new AppInfo();
                JSONObject appJO = appJA.optJSONObject(index);
                appInfo.setName(JsonUtil.getParameter(appJO, "appName"));
                appInfo.setAppId(JsonUtil.getParameter(appJO, isPlugin ? "appId" : "appID"));
                appInfo.setImage(JsonUtil.getParameter(appJO, isPlugin ? "iconDigest" : "imageAbstract"));
                appInfo.setTitle(JsonUtil.getParameter(appJO, "appBrief"));
                // Every flag starts false until the branches below set it.
                appInfo.setInstallStatus(false);
                appInfo.setNeedUpgrade(false);
                appInfo.setBuyStatus(false);
                appInfo.setFree(false);
                JSONArray lstSymbolicName = appJO.optJSONArray("lstSymbolicName");
                String symbolicName = JsonUtil.getParameter(appJO, "symbolicName");
                String pluginVersion = JsonUtil.getParameter(appJO, isPlugin ? "pluginVersion" : "version");
                String nativeType = JsonUtil.getParameter(appJO, "nativeType");
                String appStatus = JsonUtil.getParameter(appJO, "appStatus");

                // When lstSymbolicName is present, its first entry replaces the top-level symbolic
                // name, version and native type.
                if (null != lstSymbolicName && lstSymbolicName.length() > 0) {
                    symbolicName = JsonUtil.getParameter(lstSymbolicName.optJSONObject(0), "symbolicName");
                    pluginVersion = JsonUtil.getParameter(lstSymbolicName.optJSONObject(0),
                            isPlugin ? "pluginVersion" : "version");
                    nativeType = JsonUtil.getParameter(lstSymbolicName.optJSONObject(0), "nativeType");
                }

                // appStatus "3" clears buyStatus and resets both carried flags. Any other status
                // marks the app bought, which the native-type branches below may restate.
                if ("3".equals(appStatus)) {
                    appInfo.setBuyStatus(false);
                    hasDownload = false;
                    hasUpgrade = false;
                } else {
                    appInfo.setBuyStatus(true);
                }

                // isLocalPlugin is true when a plugin with this symbolic name (ignoring case) is
                // on the phone. isVersionChanged also needs a non-empty reported version that
                // either differs from the one stored at install or has no stored value. Example:
                // stored 1.0 and reported 1.1 give true; an empty reported version gives false.
                String[] pluginLocalSymbolicNameList = PluginManager.getInstance().getLocalSymbolicNameList();
                boolean isLocalPlugin = false;
                boolean isVersionChanged = false;
                if (null != pluginLocalSymbolicNameList && pluginLocalSymbolicNameList.length != 0) {
                    for (String pluginLocalSymbolicName : pluginLocalSymbolicNameList) {
                        if (symbolicName.equalsIgnoreCase(pluginLocalSymbolicName)) {
                            isLocalPlugin = true;
                            if (!StringUtils.isEmpty(pluginVersion)) {
                                String localPluginVersion = BaseSharedPreferences.getStringByName(PluginManager
                                        .getInstance().getFamilyId(), symbolicName);
                                isVersionChanged = StringUtils.isEmpty(localPluginVersion)
                                        || !localPluginVersion.equalsIgnoreCase(pluginVersion);
                            }
                            break;
                        }
                    }
                }

                // For nativeType "1" the two assignments after the status chain decide the result:
                // installStatus = hasDownload && isLocalPlugin, needUpgrade = hasUpgrade ||
                // isVersionChanged. Example: status 2 with the plugin present, stored 1.0 and
                // reported 1.1 gives installed and needing upgrade. Status 1 gives not installed,
                // with needUpgrade only if the version changed. Status 4 without the plugin gives
                // not installed but needing upgrade.
                if ("1".equals(nativeType)) {
                    if ("-1".equals(appStatus)) {
                        appInfo.setInstallStatus(isLocalPlugin);
                        appInfo.setNeedUpgrade(isVersionChanged);
                        if ("1".equals(nativeType)) {
                            Logger.error(LOG_TAG, "can NOT query MIX APP[" + symbolicName + "]'s appStatus = -1");
                        }
                        hasDownload = false;
                        hasUpgrade = false;
                    } else if ("1".equals(appStatus)) {
                        appInfo.setInstallStatus(false);
                        appInfo.setNeedUpgrade(false);
                        hasDownload = false;
                        hasUpgrade = false;
                    } else if ("2".equals(appStatus)) {
                        appInfo.setInstallStatus(isLocalPlugin);
                        appInfo.setNeedUpgrade(isVersionChanged);
                        hasDownload = true;
                        hasUpgrade = false;
                    } else if ("3".equals(appStatus)) {
                        hasDownload = false;
                        hasUpgrade = false;
                    } else if ("4".equals(appStatus)) {
                        if (isLocalPlugin) {
                            appInfo.setInstallStatus(true);
                            appInfo.setNeedUpgrade(true);
                        } else {
                            appInfo.setInstallStatus(false);
                            appInfo.setNeedUpgrade(false);
                        }
                        hasDownload = true;
                        hasUpgrade = true;
                    } else {
                        // An unrecognised status leaves hasDownload and hasUpgrade as the previous
                        // element set them, so the result below depends on list order.
                        Logger.error(LOG_TAG, "undefined APP[" + symbolicName + "]'s appStatus = " + appStatus);
                    }

                    appInfo.setInstallStatus(hasDownload && isLocalPlugin);
                    appInfo.setNeedUpgrade(hasUpgrade || isVersionChanged);

                } else if ("2".equals(nativeType)) {
                    // nativeType "2" ignores appStatus and uses only local presence and the
                    // version comparison.
                    appInfo.setInstallStatus(isLocalPlugin);
                    appInfo.setNeedUpgrade(isVersionChanged);
                } else {
                    // Any other native type relies on appStatus alone, without looking at local
                    // files. Status 3 keeps the defaults, with buyStatus false.
                    if ("-1".equals(appStatus)) {
                        Logger.error(LOG_TAG, "can NOT query only ONT APP[" + symbolicName + "]'s appStatus = -1");
                    } else if ("1".equals(appStatus)) {
                        appInfo.setBuyStatus(true);
                    } else if ("2".equals(appStatus)) {
                        appInfo.setBuyStatus(true);
                        appInfo.setInstallStatus(true);
                    } else if ("4".equals(appStatus)) {
                        appInfo.setBuyStatus(true);
                        appInfo.setInstallStatus(true);
                        appInfo.setNeedUpgrade(true);
                    } else {
                        Logger.error(LOG_TAG, "undefined APP[" + symbolicName + "]'s appStatus = " + appStatus);
                    }
                }
                appInfoList.add(appInfo);
            }
        } catch (JSONException e) {
            // JSON errors are logged, not thrown, so the caller gets the elements parsed so far.
            Logger.error(LOG_TAG, e.getMessage());
        }
        return appInfoList;
    }

    /**
     * Removes the unpacked plugin directory <plugin dir>/<symbolicName>, marks the module
     * uninstalled in AppWrapper's cache and posts a successful result to the main looper. The
     * result is always successful. A null callback is allowed, and then nothing is reported.
     */
    private static final class UnInstallAppTask implements Runnable {

        private Callback<UnInstallAppResult> callback;

        private AppModule appModule;

        public UnInstallAppTask(Callback<UnInstallAppResult> callback, AppModule appModule) {
            this.callback = callback;
            this.appModule = appModule;
        }

        @Override
        public final void run() {
            Logger.info(LOG_TAG, "UnInstallAppTask "+appModule.toJSON());
            FileUtil.deleteFile(new File(PluginManager.getPluginDir() + File.separator + appModule.getSymbolicName()));
            PluginManager.getInstance().clearCatchedPlugin();
            appModule.setInstallStatus(false);
            AppWrapper.updateCache(appModule, "uninstall");
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    UnInstallAppResult result = new UnInstallAppResult();
                    result.setSuccess(true);
                    if (null != callback) {
                        callback.handle(result);
                    }
                }
            });
        }
    }

}
