/*
 * Checks whether a gateway's plugins and the phone's locally installed plugins need upgrading,
 * runs those upgrades, and builds WebViews that host plugin pages through AppJSBridge. An upgrade
 * check sends two REST requests. Their replies come back through doResponse, which records
 * ontState and phoneState, and resolveUpgradeType answers the caller once both have left INIT.
 * upgrade handles gateway plugins first, polling through OntPollHandler every 10 seconds, then
 * downloads phone plugins in parallel and market plugins one at a time. Every progress event
 * reaches progressCallback through reportProgress, and all counters, indices and failure lists are
 * fields shared by every call on one instance.
 */
package com.huawei.netopen.mobile.sdk.impl.service.smarthome;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.cache.SmartHomeCacheManager;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.ZipUtil;
import com.huawei.netopen.common.webviewbridge.AppJSBridge;
import com.huawei.netopen.common.webviewbridge.AppViewInterface;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.IService;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.RequestQueue;
import com.huawei.netopen.mobile.sdk.network.Response;
import com.huawei.netopen.mobile.sdk.plugin.Plugin;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.huawei.netopen.mobile.sdk.plugin.model.app.App;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppItem;
import com.huawei.netopen.mobile.sdk.service.devicefeature.IDeviceFeatureService;
import com.huawei.netopen.mobile.sdk.service.devicefeature.pojo.DeviceFeature;
import com.huawei.netopen.mobile.sdk.service.devicefeature.pojo.DeviceFeatures;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISmarthomeEngineService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.PluginListItem;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.PluginUpgradeProgressInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmarHomeWithNoAuthUrl;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.UpgradeModel;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.WidgetMeta;
import com.huawei.netopen.mobile.sdk.view.HwWebView;
import com.huawei.netopen.mobile.sdk.wrapper.AppWrapper;
import com.huawei.netopen.mobile.sdk.wrapper.UserWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能家居服务
 */
public class SmarthomeEngineService implements IService, ISmarthomeEngineService {
    /**
     * TAG
     */
    static final String TAG = SmarthomeEngineService.class.getName();

    /**
     * ontPollHandler
     */
    OntPollHandler pollHandler;
    /**
     * 队列中没有插件
     */
    private static final String NO_PLUGIN = "NO PLUGINS";
    /**
     * Passed only to the AppJSBridge of the widget views; it stays null when the no-argument
     * constructor is used, so those bridges then get a null cloud storage callback.
     */
    private AppJSBridge.CloudStorageDataCallBack cloudStorageCallback;

    /**
     * Leaves cloudStorageCallback null; every other field starts at its declared initial value.
     */
    public SmarthomeEngineService() {
        // 无参数构造
    }

    /**
     * 
     * @param cloudStorageCallback
     */
    public SmarthomeEngineService(AppJSBridge.CloudStorageDataCallBack cloudStorageCallback) {
        this.cloudStorageCallback = cloudStorageCallback;
    }

    /**
     * ontState
     */
    private int ontState = PluginState.INIT;
    /**
     * phoneState
     */
    private int phoneState = PluginState.INIT;
    /**
     * queryFinished
     */
    private boolean queryFinished = false;
    /**
     * downloadPlugins
     */
    public List<Map<String, String>> downloadPlugins = new ArrayList<Map<String, String>>();
    /**
     * plugins
     */
    private List<Map<String, String>> noAuthDownloadPlugins = new ArrayList<Map<String, String>>();
    /**
     * appItems
     */
    private List<AppItem> appItems = new ArrayList<AppItem>();
    /**
     * upgradeModel
     */
    UpgradeModel upgradeModel = null;

    /**
     * progressCallback
     */
    private Callback<PluginUpgradeProgressInfo> progressCallback;
    /**
     * isOptional
     */
    private boolean ontOptional;
    /**
     * 网关插件是否都升级完成
     */
    private boolean ontPluginFinished = false;
    /**
     * poll attempt count
     */
    private int ontPollAttempts = 0;

    /**
     * The poll count
     */
    private int ontPollCount;

    /**
     * 网关升级包
     */
    private JSONArray ontPluginArray = null;
    /**
     * downloaded plugin numbers
     */
    volatile AtomicInteger downloadCounter = new AtomicInteger(0);
    /**
     * downloadPluginCount
     */
    int totalDownloadCount = 0;
    /**
     * marketAppIndex
     */
    private int marketAppIndex = 0;
    /**
     * faildPlugins
     */
    List<HashMap<String, String>> failedPlugins = new ArrayList<HashMap<String, String>>();
    /**
     * marketPluginIndex
     */
    int marketPluginIndex = 0;
    /**
     * completedApps
     */
    List<AppItem> completedApps = new ArrayList<AppItem>();

    /**
     * 错误信息
     */
    private JSONObject errorResponse;

    /**
     * Poll Handler
     *
     */
    private final class OntPollHandler extends Handler {
        /**
         * deviceId
         */
        private String deviceId;
        /**
         * the callback
         */
        private com.huawei.netopen.mobile.sdk.Callback<PluginUpgradeProgressInfo> callback;

        /**
         * Constructor init OntPollHandler
         * 
         * @param deviceId String
         * @param callback Callback
         */
        public OntPollHandler(String deviceId,
                com.huawei.netopen.mobile.sdk.Callback<PluginUpgradeProgressInfo> callback) {
            // deviceId is null when the handler is created by upgradeWithNoAuth; that path only
            // posts progress Runnables to it and never sends message 2 or 3.
            this.deviceId = deviceId;
            this.callback = callback;
        }

        /**
         * Runs on the Looper of the thread that created the handler. Message 2 comes from
         * scheduleOntPluginRetry and message 3 from scheduleOntPluginCheck, each sent with a 10000
         * ms delay; any other value is ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Progress poll: asks the server how far the gateway is in installing the plugins held
            // in ontPluginArray, which the 11006 reply stored. The answer returns as service 11005
            // and is read by handleOntPluginUpdateResult.
            case 2:
                // Get ont plugin update state
                Request<PluginUpgradeProgressInfo> request2 = new Request<PluginUpgradeProgressInfo>();
                request2.setMethod(Request.Method.GET);
                request2.setCallback(callback);
                request2.setService(SmarthomeEngineService.this);
                request2.setServiceNumber(11005);
                // Rest接口请求体包格式
                JSONObject json2 = UserWrapper.createQueryPrePluginUpgradeStatePacket(deviceId, ontPluginArray);
                // The packet is encoded into the GET URL by RestUtil.getUrl and is also set as the
                // body, the same way as every request in this class.
                request2.setUrl(RestUtil.getUrl("rest/app/smartgateway/plugin/update_progress?", json2));
                request2.setBody(json2.toString());
                // deviceId rides along in tourParams; the 11005 handler does not read it, unlike
                // the 11004 handler, which needs it for its follow-up request.
                Map<Object, Object> tourParams2 = new HashMap<Object, Object>();
                tourParams2.put("deviceId", deviceId);
                request2.setTourParams(tourParams2);

                RequestQueue queue2 = RequestQueue.getInstance();
                queue2.add(request2);
                queue2.start();
                Logger.info(TAG, "[Request]::" + request2.getUrl());
                break;

            // Re-check: sends the isNeedUpdate query again as service 11004, whose handler either
            // fires the upgrade command or schedules yet another check.
            case 3:
                requestOntPluginUpdate(deviceId, callback);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Answers UPGRADE or NOTNEED through the callback, or an ActionException. It fails at once
     * with -9 before SDK init and with -5 for an empty deviceId. The family id of the device is
     * written to the login bean, preferences and PluginManager first, because parsePluginList and
     * the download callbacks read and store installed versions under that family id.
     */
    @Override
    public void isNeededUpgrade(String deviceId, Callback<UpgradeType> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        String familyId = MobileSDKInitalCache.getInstance().getLoginBean().getFamilyIdByDeviceId(deviceId);
        MobileSDKInitalCache.getInstance().getLoginBean().setFamilyId(familyId);
        BaseSharedPreferences.setString("familyID", familyId);
        PluginManager.getInstance().setFamilyId(familyId);
        BaseSharedPreferences.setBoolean("is_auth", true); // 用来区分鉴权和未鉴权的sp
        // The device id is stored as given, with no format check.
        BaseSharedPreferences.setString("mac", deviceId);
        // 初始化成员变量
        queryFinished = false;
        // Both states go back to INIT so that resolveUpgradeType waits for fresh replies to both
        // queries, and queryFinished is cleared so it may answer once more.
        ontState = PluginState.INIT;
        phoneState = PluginState.INIT;
        // Clearing the download counter, the total and both market indices lets a later upgrade
        // count its progress from zero.
        downloadCounter.set(0);
        totalDownloadCount = 0;
        marketAppIndex = 0;
        marketPluginIndex = 0;
        // Refresh local plugins
        PluginManager.getInstance().refreshPluginList();
        // A fresh UpgradeModel replaces any earlier one. Its device id is what upgrade compares
        // against, and its update flags are only filled in later by resolveUpgradeType.
        upgradeModel = new UpgradeModel();
        upgradeModel.setDeviceId(deviceId);
        // 从缓存中读取是否支持插件升级能力
        String supported = getSupportChannelPlugin(deviceId);

        // No cached value yet: the device feature service is asked once, and the answer is cached
        // under deviceId, an underscore and the feature name, so later checks for the same device
        // skip this round trip.
        if (StringUtils.isEmpty(supported)) {
            final String featureName = DeviceFeatures.SUPPORT_CHANNEL_PLUGIN.name();
            HwNetopenMobileSDK.getService(IDeviceFeatureService.class).getFeatureList(deviceId,
                    new ArrayList<String>(1) {
                        {
                            add(featureName);
                        }
                    }, new Callback<Map<String, DeviceFeature>>() {
                        @Override
                        public void handle(Map<String, DeviceFeature> result) {
                            // Looks for the channel-plugin feature among the returned entries; its
                            // hasFeature decides whether the gateway check is sent, and its raw
                            // value is cached for later calls.
                            boolean found = false;
                            for (Map.Entry<String, DeviceFeature> entry : result.entrySet()) {
                                DeviceFeature deviceFeature = entry.getValue();
                                if (featureName.equals(deviceFeature.getFeatureName())) {
                                    setSupportChannelPlugin(deviceId, deviceFeature.getFeatureValue());
                                    checkOntPluginUpgrade(deviceId, callback, deviceFeature.hasFeature());
                                    found = true;
                                    break;
                                }
                            }
                            // When the feature is absent from the reply, the gateway check is
                            // still attempted, and nothing is cached, so the next call asks the
                            // feature service again.
                            if (!found) {
                                checkOntPluginUpgrade(deviceId, callback, true);
                            }
                        }

                        @Override
                        public void exception(ActionException e) {
                            // 当不支持特性时，返回404
                            if ("404".equals(e.getErrorCode())
                                    || (!StringUtils.isEmpty(e.getErrorMessage()) && e.getErrorMessage().contains("404"))) {
                                checkOntPluginUpgrade(deviceId, callback, true);
                            } else {
                                callback.exception(e);
                            }
                        }
                    });
        } else {
            // With a cached value, only a case-insensitive TRUE enables the gateway check; any
            // other stored string skips it and leaves only the phone query.
            checkOntPluginUpgrade(deviceId, callback, "TRUE".equalsIgnoreCase(supported));
        }
    }

    /**
     * @param deviceId deviceId
     * @param callback callback
     * @param supportChannelPlugin 是否支持插件升级
     */
    private void checkOntPluginUpgrade(String deviceId, Callback<UpgradeType> callback, boolean supportChannelPlugin) {
        // The 11001 reply sets ontState in doResponse. When the gateway check is skipped, ontState
        // goes straight to NO_UPDATE so that the phone query's reply alone is enough for
        // resolveUpgradeType to answer.
        if (supportChannelPlugin) {
            // Check ont plug-in needs to upgrade or not
            Request<UpgradeType> request = new Request<UpgradeType>();
            request.setMethod(Request.Method.GET);
            request.setCallback(callback);
            request.setService(this);
            request.setServiceNumber(11001);

            // Rest接口请求体包格式
            JSONObject json = UserWrapper.createIsOntPluginNeedUpgradPacket(deviceId);
            // Same URL and packet as requestOntPluginUpdate; only the service number differs,
            // which routes the reply to the check branch of doResponse instead of the upgrade
            // branch.
            request.setUrl(RestUtil.getUrl("rest/isNeedUpdate?", json));

            request.setBody(json.toString());
            // 加入请求队列，并发起请求
            RequestQueue queue = RequestQueue.getInstance();
            queue.add(request);
            queue.start();
            Logger.info(TAG, "[Request]::" + request.getUrl());
        } else {
            ontState = PluginState.NO_UPDATE;
        }
        // Query phone / APP plug-ins list
        queryPhonePluginList(callback);
    }

    /**
     * @param deviceId deviceId
     * @return 缓存的插件升级能力值
     */
    private static String getSupportChannelPlugin(String deviceId) {
        // Reads the value stored by setSupportChannelPlugin. The key is deviceId, an underscore
        // and the feature enum name, so every gateway has its own cached answer, and null or empty
        // means never asked.
        return BaseSharedPreferences
                .getString(deviceId + "_" + DeviceFeatures.SUPPORT_CHANNEL_PLUGIN.name());
    }

    /**
     * 
     * @param deviceId String
     * @param callback Callback
     */
    private void requestOntPluginUpdate(String deviceId, Callback<PluginUpgradeProgressInfo> callback) {
        // Check ont plug-in needs to upgrade or not
        Request<PluginUpgradeProgressInfo> request = new Request<PluginUpgradeProgressInfo>();
        // Service 11004: the reply is handled in the 11004 branch of doResponse, which either
        // fires the upgrade command as 11006 or runs this method again 10 seconds later through
        // OntPollHandler message 3.
        request.setMethod(Request.Method.GET);
        request.setCallback(callback);
        request.setService(this);
        request.setServiceNumber(11004);

        // Rest接口请求体包格式
        JSONObject json = UserWrapper.createIsOntPluginNeedUpgradPacket(deviceId);
        request.setUrl(RestUtil.getUrl("rest/isNeedUpdate?", json));
        request.setBody(json.toString());
        // deviceId travels in tourParams because the 11004 branch needs it to build the follow-up
        // operatePrePluginUpdate request.
        Map<Object, Object> tourParams = new HashMap<Object, Object>();
        tourParams.put("deviceId", deviceId);
        request.setTourParams(tourParams);

        // 加入请求队列，并发起请求
        RequestQueue queue = RequestQueue.getInstance();
        queue.add(request);
        queue.start();
        Logger.info(TAG, "[Request]::" + request.getUrl());
    }

    /**
     * queryPhonePluginList
     * 
     * @param callback Callback
     */
    protected void queryPhonePluginList(Callback<UpgradeType> callback) {
        // Service 11002: fetches the server's plugin list, with no device id in the packet. A good
        // reply goes to parsePluginList, which sets phoneState and calls resolveUpgradeType.
        Request<UpgradeType> request = new Request<UpgradeType>();
        request.setMethod(Request.Method.GET);
        request.setCallback(callback);
        request.setService(this);
        request.setServiceNumber(11002);

        // Rest接口请求体包格式
        JSONObject json = UserWrapper.createQueryPluginPacket();
        request.setUrl(RestUtil.getUrl("rest/queryPlugin?", json));

        request.setBody(json.toString());
        // 加入请求队列，并发起请求
        RequestQueue queue = RequestQueue.getInstance();
        queue.add(request);
        queue.start();

        Logger.info(TAG, "[Request]::" + request.getUrl());
    }

    @Override
    public void upgrade(final String deviceId, final Callback<PluginUpgradeProgressInfo> callback) {
        // A check runs first when none has been made yet or when the last one was for another
        // device, compared ignoring case; otherwise the UpgradeModel left by the last
        // isNeededUpgrade is reused as it stands.
        if (null == upgradeModel || !(upgradeModel.getDeviceId().equalsIgnoreCase(deviceId))) {
            isNeededUpgrade(deviceId, new Callback<UpgradeType>() {
                @Override
                public void handle(UpgradeType arg0) {
                    // NOTNEED becomes a single SUCCESSED event with current and total both 0, so
                    // the caller sees the same completion signal whether or not anything was
                    // upgraded.
                    if (UpgradeType.NOTNEED == arg0) {
                        PluginUpgradeProgressInfo pluginUpgradeProgressInfo = new PluginUpgradeProgressInfo();
                        pluginUpgradeProgressInfo.setCurrent(0);
                        pluginUpgradeProgressInfo.setTotal(0);
                        pluginUpgradeProgressInfo.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.SUCCESSED);
                        callback.handle(pluginUpgradeProgressInfo);
                    } else {
                        startUpgrade(deviceId, callback);
                    }
                }

                @Override
                public void exception(ActionException actionException) {
                    callback.exception(actionException);
                }
            });
        } else {
            startUpgrade(deviceId, callback);
        }
    }

    /**
     * 
     * @param deviceId String
     * @param callback Callback
     */
    private void startUpgrade(final String deviceId, final Callback<PluginUpgradeProgressInfo> callback) {
        // OntPollHandler uses Handler's no-argument constructor, which binds it to the calling
        // thread's Looper. This method therefore has to run on a thread with a Looper, and every
        // later poll and posted progress report runs on that thread.
        pollHandler = new OntPollHandler(deviceId, callback);
        // reportProgress sends to progressCallback, while the gateway phase reports through the
        // callback carried by each request; both refer to the same object here.
        progressCallback = callback;
        // Clearing the finished flag and the poll count lets scheduleOntPluginRetry poll again for
        // up to 30 rounds in this run.
        ontPluginFinished = false;
        ontPollCount = 0;
        // Gateway plugins go first; the phone and market phase is started later from the gateway
        // reply handlers, once they see success or no pending update.
        if (upgradeModel.isOntPluginUpdate()) {
            requestOntPluginUpdate(deviceId, callback);
        } else if (upgradeModel.isPhoneUpdate() || upgradeModel.isMarketPluginUpdate()) {
            startPhonePluginUpdate();
        } else {
            // Reached when a reused model has no update flag set, for example a second upgrade
            // call after a NOTNEED check; it still ends with a SUCCESSED event.
            Logger.error(TAG, "error logic, please check");
            PluginUpgradeProgressInfo pluginUpgradeProgressInfo = new PluginUpgradeProgressInfo();
            pluginUpgradeProgressInfo.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.SUCCESSED);
            callback.handle(pluginUpgradeProgressInfo);
        }
    }

    @Override
    public View createProductGuideView(String brand, String deviceModel, AppViewInterface avi) {
        // Uses the context cached at SDK init, and logs -9 when none is there. The empty appId
        // goes straight to createGuideView, so this overload skips the appId check made by the
        // overload below.
        Context ctx = MobileSDKInitalCache.getInstance().getCtx();
        if (ctx == null) {
            Logger.error(TAG, "android context is null", new ActionException("-9"));
            return null;
        }
        String appId = "";
        return createGuideView(ctx, appId, brand, deviceModel, avi);
    }

    @Override
    public View createProductGuideView(Context ctx, String appId, String brand, String deviceModel,
            AppViewInterface avi) {
        if (ctx == null) {
            Logger.error(TAG, "android context is null",
                    new ActionException("-5"));
            return null;
        }
        // Unlike the overload above, a non-empty appId and an AppViewInterface are required; each
        // failure is logged with -5 and returns null rather than throwing.
        if (avi == null || StringUtils.isEmpty(appId)) {
            Logger.error(TAG, "parameter is null",
                    new ActionException("-5"));
            return null;
        }
        return createGuideView(ctx, appId, brand, deviceModel, avi);
    }

    /**
     * 
     * @param ctx Context
     * @param appId String
     * @param brand String
     * @param model String
     * @param avi AppViewInterface
     * @return View
     */
    private View createGuideView(Context ctx, String appId, String brand, String model, AppViewInterface avi) {
        // Returns null when there is no guide entry for the brand and model, or when the entry
        // path does not exist on disk (webview is still null then).
        HwWebView webview = null;
        final String entry = PluginManager.getInstance().getDeviceGuideEntry(brand, model);
        if (StringUtils.isEmpty(entry)) {
            return null;
        } else {
            File file = new File(entry);
            if (file.exists()) {
                webview = new HwWebView(ctx);
                webview.init();
                // The bridge is installed before any page is loaded, so scripts on the page can
                // reach it from their first run.
                webview.setJavascriptInterface(new AppJSBridge(ctx, webview, appId, avi));
                final HwWebView loadWebview = webview;
                // post queues loadUrl on the view's message queue, so the page starts loading only
                // after this method has returned the view to the caller.
                webview.post(new Runnable() {
                    @Override
                    public void run() {
                        loadWebview.loadUrl("file://" + entry);
                    }
                });
                return webview;
            } else {
                return webview;
            }
        }
    }

    @Override
    public View createProductControlView(String appId, String sn, AppViewInterface avi) {
        // Same as the context overload below, using the context cached at SDK init; -9 is logged
        // when none is cached.
        Context ctx = MobileSDKInitalCache.getInstance().getCtx();
        if (ctx == null) {
            Logger.error(TAG, "android context is null", new ActionException("-9"));
            return null;
        }
        return createProductControlView(ctx, appId, sn, avi);
    }

    @Override
    public View createProductControlView(Context ctx, String appId, String sn, AppViewInterface avi) {
        HwWebView webview = null;
        if (ctx == null) {
            Logger.error(TAG, "android context is null",
                    new ActionException("-5"));
            return null;
        }
        // All three arguments are required; the device must also already be cached in
        // SmartHomeCacheManager under this sn, otherwise null is returned without a log.
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(sn) || (avi == null)) {
            Logger.error(TAG, "parameter has empty",
                    new ActionException("-5"));
            return null;
        } else {
            SmartHomeDevice device = SmartHomeCacheManager.getSmartHomeDevice(sn);
            if (null == device) {
                return null;
            }
            String brand = device.getBrand();
            String model = device.getProductName();
            // Brand and product name of the cached device select the control entry; a missing
            // entry or a file not on disk gives null.
            final String entry = PluginManager.getInstance().getDeviceContryEntry(brand, model);
            if (StringUtils.isEmpty(entry)) {
                return null;
            }
            File file = new File(entry);
            if (file.exists()) {
                webview = new HwWebView(ctx);
                webview.init();
                webview.setJavascriptInterface(new AppJSBridge(ctx, webview, appId, avi));
                final HwWebView loadWebview = webview;
                webview.post(new Runnable() {
                    @Override
                    public void run() {
                        loadWebview.loadUrl("file://" + entry + "?sn=" + sn);
                    }
                });
                return webview;
            }
            return webview;
        }
    }

    @Override
    public View createUrlWebView(Context ctx, String appId, final String url, AppViewInterface avi) {
        Context context = MobileSDKInitalCache.getInstance().getCtx();
        if (context == null) {
            Logger.error(TAG, "android context is null", new ActionException("-9"));
            return null;
        }
        // Requires the SDK context cached at init (-9 otherwise), a non-empty url and an
        // AppViewInterface; the view itself is created on the ctx argument, and appId goes to the
        // bridge without a check.
        if (StringUtils.isEmpty(url) || (avi == null)) {
            Logger.error(TAG, "parameter has empty",
                    new ActionException("-5"));
            return null;
        } else {
            HwWebView webview = new HwWebView(ctx);
            webview.init();
            webview.setJavascriptInterface(new AppJSBridge(ctx, webview, appId, avi));
            final HwWebView loadWebview = webview;
            webview.post(new Runnable() {
                @Override
                public void run() {
                    // The url is loaded exactly as given, with no scheme added.
                    loadWebview.loadUrl(url);
                }
            });
            return webview;
        }
    }

    @Override
    public View createWidgetView(String appId, AppViewInterface avi) {
        return createWidgetView(appId, null, avi);
    }

    @Override
    public View createWidgetView(Context ctx, String appId, AppViewInterface avi) {
        return createWidgetView(ctx, appId, null, avi);
    }

    @Override
    public View createWidgetView(String appId, List<WidgetMeta> oriWidgets, AppViewInterface avi) {
        // The context comes from the SDK cache and is read again for the view and the bridge, so
        // this overload needs no context from the caller.
        Context ctx = MobileSDKInitalCache.getInstance().getCtx();
        if (ctx == null) {
            Logger.error(TAG, "android context is null", new ActionException("-9"));
            return null;
        }
        if (StringUtils.isEmpty(appId) || (avi == null)) {
            Logger.error(TAG, "parameter has empty",
                    new ActionException("-5"));
            return null;
        } else {
            // Every widget view loads the same bundled asset page; the bridge carries the widget
            // metadata list, which the shorter overloads pass as null, and cloudStorageCallback.
            HwWebView webview = new HwWebView(
                    MobileSDKInitalCache.getInstance().getCtx());
            webview.init();
            webview.setJavascriptInterface(new AppJSBridge(MobileSDKInitalCache.getInstance().getCtx(),
                    webview, appId, oriWidgets, avi, cloudStorageCallback));
            final HwWebView loadWebview = webview;
            // Loading is posted like the other plugin views, whereas the context overload below
            // loads at once.
            webview.post(new Runnable() {
                @Override
                public void run() {
                    loadWebview.loadUrl("file:///android_asset/www/widget_fragment/index.html");
                }
            });
            return webview;
        }
    }

    @Override
    public View createWidgetView(Context ctx, String appId, List<WidgetMeta> oriWidgets, AppViewInterface avi) {
        Context context = MobileSDKInitalCache.getInstance().getCtx();
        if (context == null) {
            Logger.error(TAG, "android context is null", new ActionException("-9"));
            return null;
        }
        // The SDK context must be cached even though ctx is used for the view; ctx, appId and avi
        // are all required, and any gap is logged with -5 and returns null.
        if (StringUtils.isEmpty(appId) || (avi == null) || (ctx == null)) {
            Logger.error(TAG, "parameter has empty",
                    new ActionException("-5"));
            return null;
        } else {
            HwWebView webview = new HwWebView(ctx);
            webview.init();
            webview.setJavascriptInterface(
                    new AppJSBridge(ctx, webview, appId, oriWidgets, avi, cloudStorageCallback));
            // Loads immediately instead of posting, so the page starts loading before the view is
            // returned.
            webview.loadUrl("file:///android_asset/www/widget_fragment/index.html");
            return webview;
        }
    }

    @Override
    public View createAppView(String appId, String appName, AppViewInterface avi) {
        // Resolves the context cached at SDK init and delegates to the context overload; -9 is
        // logged when none is cached.
        Context ctx = MobileSDKInitalCache.getInstance().getCtx();
        if (ctx == null) {
            Logger.error(TAG, "android context is null", new ActionException("-9"));
            return null;
        }
        return createAppView(ctx, appId, appName, avi);
    }

    @Override
    public View createAppView(Context ctx, String appId, String appName, AppViewInterface avi) {
        HwWebView webview = null;
        if (ctx == null) {
            Logger.error(TAG, "android context is null",
                    new ActionException("-5"));
            return null;
        }
        // appId, appName and avi are required; appName selects the app, while appId is only handed
        // to the bridge.
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(appName) || (avi == null)) {
            Logger.error(TAG, "parameter has empty",
                    new ActionException("-5"));
            return null;
        } else {
            // Takes the first smart app whose name matches appName ignoring case, for example
            // appName Lights matches an app named lights, and uses its entry path.
            List<App> apps = PluginManager.getInstance().getSmartApps();
            String entry = "";
            for (App app : apps) {
                if (appName.equalsIgnoreCase(app.getName())) {
                    String app_label = "";
                    if (StringUtils.isEmpty(app_label)) {
                        entry = app.getEntry();
                        break;
                    }
                }
            }
            // No matching app, or a match with an empty entry, ends here with a logged error and
            // null.
            if (StringUtils.isEmpty(entry)) {
                Logger.error(TAG, "no such App[name=" + appName + "], maybe it is not download");
                return null;
            }
            File file = new File(entry);
            if (file.exists()) {
                webview = new HwWebView(ctx);
                webview.init();
                webview.setJavascriptInterface(new AppJSBridge(ctx, webview, appId, avi));
                // Loaded immediately, not posted like the guide and control views.
                webview.loadUrl("file://" + entry);
                return webview;
            }
            return webview;
        }
    }

    @Override
    public void doResponse(Request<?> request, Response<?> response) {
        // Single entry point for every reply to a request built in this class, dispatched on the
        // service number set when the request was built. Each branch casts the callback back to
        // the type that request carried, so a new request type needs both a number and a matching
        // branch here.
        Logger.info(TAG, "[Response][" + request.getServiceNumber() + "]::" + response.getResponseStr());
        Callback<?> callback = request.getCallback();
        String responseStr = response.getResponseStr();
        Exception exception = response.getException();
        String errCode = "";
        switch (request.getServiceNumber()) {
        // 11001, the gateway check inside isNeededUpgrade: every path ends by setting ontState and
        // calling resolveUpgradeType, which answers only once phoneState has also left INIT.
        case 11001:
            // check ont plugins need update callback
            if (null != exception) {
                Logger.error(TAG, "checkOntPluginNeedUpdate--Exception--", exception);
                // A transport exception becomes ERROR, which resolveUpgradeType reports as
                // CHECK_UPGRADE_TIMEOUT unless a state of higher priority is present on either
                // side.
                ontState = PluginState.ERROR;
                resolveUpgradeType((Callback<UpgradeType>) callback);
                return;
            }
            // An empty body, like the empty JSON object below, is treated as NOT_READY, the
            // failure resolveUpgradeType checks first.
            if (StringUtils.isEmpty(responseStr)) {
                Logger.warn(TAG, "responseStr is empty");
                ontState = PluginState.NOT_READY;
                resolveUpgradeType((Callback<UpgradeType>) callback);
            } else {
                try {
                    JSONObject responseJson = new JSONObject(responseStr);
                    if (responseJson.length() == 0) {
                        // This response a empty.
                        Logger.warn(TAG, "Rest isNeedUpdate receive a {}.");
                        ontState = PluginState.NOT_READY;
                        resolveUpgradeType((Callback<UpgradeType>) callback);
                        return;
                    }
                    errCode = RestUtil.getErrorCode(responseJson);
                    switch (errCode) {
                    case "0":
                        // isNeedUpdate is compared ignoring case, while optional must be exactly
                        // YES; ontOptional later decides the force flag, so any other value makes
                        // the gateway upgrade forced.
                        if ("true".equalsIgnoreCase(JsonUtil.getParameter(responseJson, "isNeedUpdate"))) {
                            ontState = PluginState.NEED_UPDATE;
                            ontOptional = ("YES".equals(JsonUtil.getParameter(responseJson, "optional")));
                            Logger.debug(TAG, "Ont plug-ins optional is " + ontOptional);
                        } else {
                            Logger.debug(TAG, "Ont plug-ins is newly.");
                            ontState = PluginState.NO_UPDATE;
                        }
                        break;
                    // For 999, 30000118, 020 and any other non-zero code the reply is kept in
                    // errorResponse; createActionException uses it when reporting OFFLINE or
                    // UNKNOWN, while NOT_READY is reported with the fixed -6 code.
                    case "999":
                        Logger.debug(TAG, "ont is not ready.");
                        ontState = PluginState.NOT_READY;
                        this.errorResponse = responseJson;
                        break;
                    case "30000118":
                    case "020":
                        Logger.debug(TAG, "ont is offline." + errCode);
                        ontState = PluginState.OFFLINE;
                        this.errorResponse = responseJson;
                        break;
                    default:
                        Logger.debug(TAG, "check plugin update response a code:" + errCode);
                        ontState = PluginState.UNKNOWN;
                        this.errorResponse = responseJson;
                        break;
                    }
                    resolveUpgradeType((Callback<UpgradeType>) callback);
                } catch (JSONException e) {
                    Logger.error(TAG, "checkOntPluginNeedUpdate--new JSONObject(" + responseStr + ")--", e);
                    // Unparseable JSON counts as NOT_READY here, whereas the phone branch below
                    // treats it as UNKNOWN.
                    ontState = PluginState.NOT_READY;
                    resolveUpgradeType((Callback<UpgradeType>) callback);
                }
            }
            break;
        // 11002, the phone plugin list: a transport exception gives ERROR, an empty or error reply
        // gives UNKNOWN, and a good reply goes to parsePluginList, which sets phoneState itself
        // and calls resolveUpgradeType.
        case 11002:
            // check phone APP plug-ins need update
            if (null != exception) {
                Logger.error(TAG, "getPluginListData--Exception--", exception);
                phoneState = PluginState.ERROR;
                resolveUpgradeType((Callback<UpgradeType>) callback);
            } else if (StringUtils.isEmpty(responseStr)) {
                Logger.warn(TAG, "responseStr is empty");
                phoneState = PluginState.UNKNOWN;
                resolveUpgradeType((Callback<UpgradeType>) callback);
            } else {
                try {
                    JSONObject responseJson = new JSONObject(responseStr);
                    if (responseJson.length() == 0) {
                        Logger.warn(TAG, "Check phone plugins receive a {}.");
                        phoneState = PluginState.UNKNOWN;
                        resolveUpgradeType((Callback<UpgradeType>) callback);
                        return;
                    }
                    errCode = RestUtil.getErrorCode(responseJson);
                    if ("0".equals(errCode)) {
                        // Cleared first because parsePluginList only appends to downloadPlugins,
                        // and an earlier check may have filled it.
                        downloadPlugins.clear();
                        Logger.debug(TAG, "Check phone plugins receive a normal result.");
                        // A missing or non-array pluginList throws JSONException here, before
                        // parsePluginList runs, and is caught below as UNKNOWN.
                        parsePluginList(new JSONArray(JsonUtil.getParameter(responseJson, "pluginList")),
                                (Callback<UpgradeType>) callback);
                    } else {
                        Logger.info(TAG, "Check phone plugins receive a errorCode.");
                        phoneState = PluginState.UNKNOWN;
                        resolveUpgradeType((Callback<UpgradeType>) callback);
                    }
                } catch (JSONException e) {
                    Logger.error(TAG, "getPluginListData--new JSONObject(" + responseStr + ")--", e);
                    phoneState = PluginState.UNKNOWN;
                    resolveUpgradeType((Callback<UpgradeType>) callback);
                }
            }
            break;
        // 11003 replies are accepted and ignored.
        case 11003:
            break;
        // 升级网关插件
        case 11006: {
            // 11006, the upgrade command sent after the 11004 check found pending gateway plugins.
            // Every failure sets ontPluginFinished, which stops any further scheduled poll, and
            // reports FAILED as a GATEWAY event.
            PluginUpgradeProgressInfo pluginUpgradeProgressInfo2 = new PluginUpgradeProgressInfo();
            pluginUpgradeProgressInfo2.setUpgradeType(PluginUpgradeProgressInfo.UpgradeType.GATEWAY);
            // deal with result
            if (null != exception) {
                // return error
                Logger.error(TAG, "check Ont Plugin Update state --VolleyError--", exception);
                ontPluginFinished = true;
                pluginUpgradeProgressInfo2.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.FAILED);
                ((Callback<PluginUpgradeProgressInfo>) callback).handle(pluginUpgradeProgressInfo2);
                return;
            }
            if (StringUtils.isEmpty(responseStr)) {
                Logger.warn(TAG, "responseStr is empty");
                ontPluginFinished = true;
                pluginUpgradeProgressInfo2.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.FAILED);
                ((Callback<PluginUpgradeProgressInfo>) callback).handle(pluginUpgradeProgressInfo2);
                return;
            }
            JSONObject json;
            try {
                json = new JSONObject(responseStr);
                if (json.length() == 0) {
                    Logger.warn(TAG, "checkOntPluginNeedUpdate response is {}.");
                    ontPluginFinished = true;
                    pluginUpgradeProgressInfo2.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.FAILED);
                    ((Callback<PluginUpgradeProgressInfo>) callback).handle(pluginUpgradeProgressInfo2);
                    return;
                }
                String errorCode = RestUtil.getErrorCode(json);
                if ("0".equals(errorCode)) {
                    Logger.debug(TAG, "Begin to downlaod ont plugin.");
                    // plugin list
                    String pluginList = JsonUtil.getParameter(json, "pluginList");
                    try {
                        // Kept in a field because every later progress poll through OntPollHandler
                        // message 2 sends this same list to the server.
                        ontPluginArray = new JSONArray(pluginList);
                        // An empty list means nothing to install, so the gateway phase reports
                        // SUCCESSED and returns without scheduling any poll.
                        if (ontPluginArray.length() == 0) {
                            pluginUpgradeProgressInfo2.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.SUCCESSED);
                            ((Callback<PluginUpgradeProgressInfo>) callback).handle(pluginUpgradeProgressInfo2);
                            return;
                        } else {
                            // A PROCESSING event goes out first, then the first progress poll is
                            // scheduled 10 seconds later.
                            pluginUpgradeProgressInfo2.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.PROCESSING);
                            ((Callback<PluginUpgradeProgressInfo>) callback).handle(pluginUpgradeProgressInfo2);
                            // start to poll get ont plugin update status
                            scheduleOntPluginRetry((Callback<PluginUpgradeProgressInfo>) callback);
                            return;
                        }
                    } catch (JSONException e1) {
                        // 服务器下发的升级包列表有异常，则直接认为升级结束
                        Logger.error(TAG, "", e1);
                        ontPluginFinished = true;
                        pluginUpgradeProgressInfo2.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.FAILED);
                        ((Callback<PluginUpgradeProgressInfo>) callback).handle(pluginUpgradeProgressInfo2);
                    }
                } else {
                    ontPluginFinished = true;
                    pluginUpgradeProgressInfo2.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.FAILED);
                    ((Callback<PluginUpgradeProgressInfo>) callback).handle(pluginUpgradeProgressInfo2);
                    Logger.warn(TAG, "plugin update code=" + errorCode);
                }
            } catch (JSONException e) {
                Logger.error(TAG, "checkOntPluginUpdateGet--new JSONObject(" + responseStr + ")--", e);
                // An unparseable reply schedules a progress poll instead of failing; that poll
                // sends whatever ontPluginArray held before.
                scheduleOntPluginRetry((Callback<PluginUpgradeProgressInfo>) callback);
            }
        }
            break;
        case 11004: {
            // deviceId is read back from tourParams; String.valueOf turns a missing value into the
            // text null rather than throwing.
            String deviceId = String.valueOf(request.getTourParams().get("deviceId"));
            PluginUpgradeProgressInfo pluginUpgradeProgressInfo1 = new PluginUpgradeProgressInfo();
            pluginUpgradeProgressInfo1.setUpgradeType(PluginUpgradeProgressInfo.UpgradeType.GATEWAY);
            // The event starts as GATEWAY PROCESSING; every failure below reports it with current
            // 0 and schedules another check 10 seconds later, up to 30 attempts.
            pluginUpgradeProgressInfo1.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.PROCESSING);
            // deal with result
            if (null != exception) {
                Logger.error(TAG, "checkOntPluginNeedUpdate--Exception--", exception);
                pluginUpgradeProgressInfo1.setCurrent(0);
                ((Callback<PluginUpgradeProgressInfo>) callback).handle(pluginUpgradeProgressInfo1);
                scheduleOntPluginCheck((Callback<PluginUpgradeProgressInfo>) callback);
            } else if (StringUtils.isEmpty(responseStr)) {
                Logger.warn(TAG, "responseStr is empty");
                pluginUpgradeProgressInfo1.setCurrent(0);
                ((Callback<PluginUpgradeProgressInfo>) callback).handle(pluginUpgradeProgressInfo1);
                scheduleOntPluginCheck((Callback<PluginUpgradeProgressInfo>) callback);
            } else {
                try {
                    JSONObject json = new JSONObject(responseStr);
                    if (json.length() == 0) {
                        // This response a empty.
                        Logger.debug(TAG, "Is need update with a response is empty.");
                        pluginUpgradeProgressInfo1.setCurrent(0);
                        ((Callback<PluginUpgradeProgressInfo>) callback).handle(pluginUpgradeProgressInfo1);
                        scheduleOntPluginCheck((Callback<PluginUpgradeProgressInfo>) callback);
                        return;
                    }
                    errCode = RestUtil.getErrorCode(json);
                    if ("0".equals(errCode)) {
                        // 查询网关插件是否需要升级
                        if ("true".equalsIgnoreCase(JsonUtil.getParameter(json, "isNeedUpdate"))) {
                            // Pending gateway plugins: a PROCESSING event is sent, then the
                            // upgrade command goes out as service 11006, built from the same
                            // isNeedUpdate packet but sent to the operatePrePluginUpdate URL.
                            Logger.debug(TAG, "Ont Plugins need update.");
                            pluginUpgradeProgressInfo1.setCurrent(0);
                            ((Callback<PluginUpgradeProgressInfo>) callback).handle(pluginUpgradeProgressInfo1);
                            // 触发网关插件升级
                            Request<PluginUpgradeProgressInfo> request1 = new Request<PluginUpgradeProgressInfo>();
                            request1.setMethod(Request.Method.GET);
                            request1.setCallback((Callback<PluginUpgradeProgressInfo>) callback);
                            request1.setService(this);
                            request1.setServiceNumber(11006);
                            JSONObject json1 = UserWrapper.createIsOntPluginNeedUpgradPacket(deviceId);
                            request1.setUrl(RestUtil.getUrl("rest/operatePrePluginUpdate?", json1));
                            request1.setBody(json1.toString());
                            RequestQueue queue = RequestQueue.getInstance();
                            queue.add(request1);
                            queue.start();
                            Logger.info(TAG, "[Request]::" + request1.getUrl());
                        } else {
                            Logger.debug(TAG, "Ont Plugins do not need upate with a status [false].");
                            // No pending gateway plugins: the gateway phase ends, and an APP event
                            // with PROCESSING and 0/0 tells the caller the phone phase follows; if
                            // nothing else needs updating, a second event with SUCCESSED ends the
                            // run.
                            ontPluginFinished = true;
                            pluginUpgradeProgressInfo1.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.PROCESSING);
                            pluginUpgradeProgressInfo1.setUpgradeType(PluginUpgradeProgressInfo.UpgradeType.APP);
                            pluginUpgradeProgressInfo1.setTotal(0);
                            pluginUpgradeProgressInfo1.setCurrent(0);
                            ((Callback<PluginUpgradeProgressInfo>) callback).handle(pluginUpgradeProgressInfo1);
                            if (upgradeModel.isPhoneUpdate() || upgradeModel.isMarketPluginUpdate()) {
                                // Start upgrade phone plug-ins
                                startPhonePluginUpdate();
                            } else {
                                Logger.warn(TAG, "NO phone plugin need update");
                                pluginUpgradeProgressInfo1.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.SUCCESSED);
                                ((Callback<PluginUpgradeProgressInfo>) callback).handle(pluginUpgradeProgressInfo1);
                            }
                        }
                    } else {
                        // A non-zero error code is retried the same way as a transport failure.
                        pluginUpgradeProgressInfo1.setCurrent(0);
                        ((Callback<PluginUpgradeProgressInfo>) callback).handle(pluginUpgradeProgressInfo1);
                        scheduleOntPluginCheck((Callback<PluginUpgradeProgressInfo>) callback);
                    }
                } catch (JSONException e) {
                    Logger.error(TAG, "checkOntPluginNeedUpdate--new JSONObject(" + responseStr + ")--", e);
                    pluginUpgradeProgressInfo1.setCurrent(0);
                    ((Callback<PluginUpgradeProgressInfo>) callback).handle(pluginUpgradeProgressInfo1);
                    scheduleOntPluginCheck((Callback<PluginUpgradeProgressInfo>) callback);
                }
            }
        }
            break;
        // 11005, gateway install progress requested by OntPollHandler message 2.
        case 11005:
            handleOntPluginUpdateResult(responseStr, exception, (Callback<PluginUpgradeProgressInfo>) callback);
            break;
        default:
            // Everything else; among the requests built in this class only the 11007 AppOperation
            // request from downloadMarketPlugins reaches this branch.
            ActionException actionException = (ActionException) exception;
            if (null != actionException) {
                ((Callback<Exception>) callback).exception(actionException);
                return;
            }
            // An empty body or the literal {} is reported as -6.
            if (StringUtils.isEmpty(responseStr) || "{}".equals(responseStr)) {
                ((Callback<Exception>) callback).exception(new ActionException("-6"));
                return;
            }
            try {
                JSONObject responseJson = new JSONObject(responseStr);
                errCode = RestUtil.getErrorCode(responseJson);
                // A zero code calls handle, with TRUE, only for 11007; any other service number
                // gets no callback on success.
                if ("0".equals(errCode)) {
                    if (11007 == request.getServiceNumber()) {
                        ((Callback<Boolean>) callback).handle(Boolean.TRUE);
                    }
                } else {
                    // A non-zero code is passed on with the server's errDesc as the message.
                    String errDesc = JsonUtil.getParameter(responseJson, "errDesc");
                    ((Callback<Exception>) callback).exception(new ActionException(errCode, errDesc));
                }
            } catch (JSONException e) {
                Logger.error(TAG, "", e);
                ((Callback<Exception>) callback).exception(new ActionException("-7", e.getMessage()));
            }

        }

    }

    /**
     * resolveUpgradeType
     * 
     * @param callback callback
     */
    private void resolveUpgradeType(Callback<UpgradeType> callback) {
        // Joins the two independent replies: it does nothing while either state is still INIT,
        // then answers the callback once, guarded by queryFinished.
        boolean hasUpgrade = false;

        // A reply arriving after the answer was given only logs and changes nothing.
        if (queryFinished) {
            Logger.warn(TAG, "****** method isNeededUpgrade has callback ******");
            return;
        }

        // Failure states are checked in fixed priority: NOT_READY on either side, then OFFLINE
        // (gateway only), then UNKNOWN, then ERROR. For example ontState OFFLINE with phoneState
        // UNKNOWN reports CHECK_UPGRADE_OFFLINE. NOT_READY and ERROR always use -6, while OFFLINE
        // and UNKNOWN may take code and message from errorResponse.
        if (PluginState.INIT != ontState && PluginState.INIT != phoneState) {
            if (PluginState.NOT_READY == ontState || PluginState.NOT_READY == phoneState) {
                queryFinished = true;
                Logger.warn(TAG, "plugin query NOREADY.");
                callback.exception(new ActionException("-6", "CHECK_UPGRADE_NO_READY"));
            } else if (PluginState.OFFLINE == ontState) {
                queryFinished = true;
                Logger.warn(TAG, "ont plugin query OFFLINE.");
                callback.exception(createActionException("-6", "CHECK_UPGRADE_OFFLINE"));
            } else if (PluginState.UNKNOWN == ontState || PluginState.UNKNOWN == phoneState) {
                queryFinished = true;
                Logger.warn(TAG, "plugin query fail.");
                callback.exception(createActionException("-6", "CHECK_UPGRADE_FAILED"));
            } else if (PluginState.ERROR == ontState || PluginState.ERROR == phoneState) {
                queryFinished = true;
                Logger.warn(TAG, "plugin query timeout.");
                callback.exception(new ActionException("-6", "CHECK_UPGRADE_TIMEOUT"));
            } else {
                // Success path: both states are NEED_UPDATE or NO_UPDATE. The gateway upgrade is
                // forced unless the server marked it optional.
                if (PluginState.NEED_UPDATE == ontState) {
                    upgradeModel.setOntPluginUpdate(true);
                    upgradeModel.setOntForceUpdrade(!ontOptional);
                    hasUpgrade = true;
                }

                if (PluginState.NEED_UPDATE == phoneState) {
                    upgradeModel.setPhoneUpdate(true);
                    upgradeModel.setPhonePluginList(downloadPlugins);

                    // Any entry whose Type is core makes the phone upgrade forced; a list with one
                    // core and two app entries sets the flag, a list of only drive and app entries
                    // does not.
                    for (Map<String, String> map : downloadPlugins) {
                        if ("core".equals(map.get("Type"))) {
                            upgradeModel.setPhoneForceUpgrade(true);
                            break;
                        }
                    }

                    hasUpgrade = true;
                }
                // The check itself never turns market plugin updates on, so the downloads that
                // follow cover only gateway and phone plugins unless the model is changed
                // elsewhere.
                upgradeModel.setMarketPluginUpdate(false);

                // UPGRADE when either side needs an update; queryFinished is set only after the
                // callback returns.
                callback.handle((hasUpgrade) ? UpgradeType.UPGRADE : UpgradeType.NOTNEED);
                queryFinished = true;
            }
        }
    }

    /**
     * ActionException
     * 
     * @param defaultCode defaultCode
     * @param defaultMessage defaultMessage
     * @return ActionException
     */
    private ActionException createActionException(String defaultCode, String defaultMessage) {
        // Starts from the given defaults and replaces each only when errorResponse has that field;
        // a stored reply with errCode but no errDesc yields the server code with the default
        // message.
        String errorCode = defaultCode;
        String errorMessage = defaultMessage;
        if (errorResponse != null && errorResponse.length() != 0) {
            if (errorResponse.has("errCode")) {
                errorCode = RestUtil.getErrorCode(errorResponse);
            }
            if (errorResponse.has("errDesc")) {
                errorMessage = errorResponse.optString("errDesc");
            }
        }
        return new ActionException(errorCode, errorMessage);

    }

    /**
     * Parse plug-in download list
     * 
     * @param pluginListJson pluginListJson
     * @param callback callback
     */
    private void parsePluginList(JSONArray pluginListJson, Callback<UpgradeType> callback) {
        // Turns the server list into downloadPlugins entries (maps holding url, symbolicName,
        // pluginType, version, pluginName and Type), ordered core, then drive, then the rest.
        // Installed plugins on disk are matched by symbolic name, and installed plugins the server
        // lists with pluginStatus 2 get their directories deleted.
        try {
            List<HashMap<String, String>> driveList = new ArrayList<HashMap<String, String>>();
            List<HashMap<String, String>> coreList = new ArrayList<HashMap<String, String>>();
            List<HashMap<String, String>> appList = new ArrayList<HashMap<String, String>>();

            List<String> unInstallPlugin = new ArrayList<String>();
            /** 已经安装列表 */
            List<Plugin> installedPlugins = new ArrayList<Plugin>();
            // Installed plugins with versions read under the current family id; matches are
            // removed from this list during the loop, so what remains are installed plugins no
            // checked entry claimed.
            installedPlugins.addAll(loadInstalledPlugins(true));

            final int count = pluginListJson.length();
            for (int index = 0; index < count; index++) {
                JSONObject aModel = pluginListJson.getJSONObject(index);
                if (null == aModel) {
                    continue;
                }
                String symbolicName = JsonUtil.getParameter(aModel, "symbolicName");
                String pluginStatus = JsonUtil.getParameter(aModel, "pluginStatus");
                String checkedSymbolicName = JsonUtil.getParameter(aModel, "symbolicName");
                String downloadUrl = JsonUtil.getParameter(aModel, "downLoadUrl");
                String preload = JsonUtil.getParameter(aModel, "preload");
                String pluginStatusCheck = JsonUtil.getParameter(aModel, "pluginStatus");
                // 当前插件为未发布插件、插件未准备完成以及非预装插件则认为插件不需要因预监啊而进行升级
                if (StringUtils.isEmpty(checkedSymbolicName) || StringUtils.isEmpty(downloadUrl)
                        || "no".equalsIgnoreCase(preload) || "2".equals(pluginStatusCheck)) {
                    // Only skipped entries with pluginStatus 2 are collected for removal; entries
                    // skipped for a missing name, a missing URL or preload no are simply ignored.
                    if ("2".equals(pluginStatus)) {
                        unInstallPlugin.add(symbolicName);
                    }
                    continue;
                } else {
                    // 只有这几种类型的插件才检查是否已安装
                    boolean isExist = true;
                    boolean needUpgrade = false;
                    String pluginType = JsonUtil.getParameter(aModel, "pluginType");
                    String nativeType = JsonUtil.getParameter(aModel, "nativeType");
                    String version = JsonUtil.getParameter(aModel, "version");
                    // Only entries with pluginType 3 or nativeType 1 or 2 are compared with
                    // installed plugins. Any other entry keeps isExist true and needUpgrade false,
                    // so it is never queued.
                    if ("3".equals(pluginType) || "2".equals(nativeType) || "1".equals(nativeType)) {
                        isExist = false;
                        /** 查找是否已经安装 */
                        for (Plugin installedPlugin : installedPlugins) {
                            if (symbolicName.equalsIgnoreCase(installedPlugin.getSymbolicName())) {
                                isExist = true;
                                // The installed version is read again from preferences and
                                // compared with the server version; stored 1.0 and server 1.1
                                // queue the plugin, stored 1.1 and server 1.1 do not.
                                needUpgrade = pluginNeedUpdate(BaseSharedPreferences.getStringByName(
                                        PluginManager.getInstance().getFamilyId(), symbolicName), version);
                                // The removal inside the for-each is followed straight by break,
                                // so the iterator is not used after the list changes and no
                                // ConcurrentModificationException is thrown.
                                installedPlugins.remove(installedPlugin);
                                break;
                            }
                        }
                    }
                    // Queued when not installed, or installed with a different version.
                    if (!isExist || needUpgrade) {
                        HashMap<String, String> theMap = new HashMap<String, String>();
                        theMap.put("url", JsonUtil.getParameter(aModel, "downLoadUrl"));
                        theMap.put("symbolicName", symbolicName);
                        theMap.put("pluginType", pluginType);
                        theMap.put("version", version);
                        theMap.put("pluginName", JsonUtil.getParameter(aModel, "pluginName"));
                        // The server's type field is stored under the key Type, which
                        // resolveUpgradeType checks for core.
                        theMap.put("Type", JsonUtil.getParameter(aModel, "type"));
                        String type = JsonUtil.getParameter(aModel, "type");
                        // 排除重复symbolicname
                        switch (type) {
                        case "drive":
                            if (!containsSymbolicName(driveList, symbolicName)) {
                                driveList.add(theMap);
                            }
                            break;
                        case "core":
                            if (!containsSymbolicName(coreList, symbolicName)) {
                                coreList.add(theMap);
                            }
                            break;
                        default:
                            if (!containsSymbolicName(appList, symbolicName)) {
                                appList.add(theMap);
                            }
                            break;
                        }
                    }
                }
            }
            /** 删除已卸载的插件 */
            for (Plugin installedPlugin : installedPlugins) {
                // Deletes the whole directory of each installed plugin listed for removal; its
                // stored version in preferences is left as it is.
                if (unInstallPlugin.contains(installedPlugin.getSymbolicName())) {
                    final String symbolicName = installedPlugin.getSymbolicName();
                    final String downloadDir = PluginManager.getPluginDir() + File.separator + symbolicName;
                    FileUtil.deleteFile(new File(downloadDir));
                }
            }
            /* 入队列 */
            if (!coreList.isEmpty()) {
                // Core first, then drive, then the rest; downloadPhonePlugins starts the downloads
                // in this order.
                downloadPlugins.addAll(coreList);
            }
            if (!driveList.isEmpty()) {
                downloadPlugins.addAll(driveList);
            }
            if (!appList.isEmpty()) {
                downloadPlugins.addAll(appList);
            }
        } catch (NumberFormatException e) {
            Logger.error(TAG, "", e);
        } catch (JSONException exception) {
            Logger.error(TAG, "", exception);
        } finally {
            // The finally block runs even after a parse error, so phoneState reflects whatever was
            // queued before the failure, and resolveUpgradeType is always called.
            if (downloadPlugins.size() > 0) {
                phoneState = PluginState.NEED_UPDATE;
            } else {
                phoneState = PluginState.NO_UPDATE;
            }
            resolveUpgradeType(callback);
        }
    }

    /**
     * containsSymbolicName 用于排除重复symbolicname
     * 
     * @param plugins plugins
     * @param symbolicname symbolicname
     * @return boolean
     */
    private static boolean containsSymbolicName(List<HashMap<String, String>> plugins, String symbolicname) {
        // Linear scan with exact, case-sensitive matching.
        for (HashMap<String, String> plugin : plugins) {
            if (symbolicname.equals(plugin.get("symbolicName"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * check weather need to update the plug-in
     * 
     * @param localversion String
     * @param newversion String
     * @return boolean
     */
    public boolean pluginNeedUpdate(String localversion, String newversion) {
        // No server version never upgrades and no local version always does; otherwise any
        // difference ignoring case counts, not only a newer one. Local 2.0 and server 1.9 gives
        // true; local V1.0 and server v1.0 gives false.
        if (StringUtils.isEmpty(newversion)) {
            return false;
        } else if (StringUtils.isEmpty(localversion)) {
            return true;
        }
        // 升级包与已安装版本不同均认为需要升级
        return !localversion.equalsIgnoreCase(newversion);
    }

    /**
     * Prepare to check the upgrade state
     * 
     * @param callback callback
     */
    private void scheduleOntPluginCheck(Callback<PluginUpgradeProgressInfo> callback) {
        // Runs the 11004 check again through message 3 every 10 seconds, at most 30 times, about
        // 300 seconds in all. Once the limit is reached or the gateway phase has finished, it
        // stops and resets the counters and lists used by the phone and market phases.
        if (!ontPluginFinished && 30 > ontPollAttempts) {
            Logger.debug(TAG, "Checking ont plugins update..." + ontPollAttempts);
            ontPollAttempts++;
            Message msg = new Message();
            msg.what = 3;
            pollHandler.sendMessageDelayed(msg, 10000);
        } else {
            // The time-out exception is sent only when the attempt limit is the reason for
            // stopping, not when the gateway phase finished.
            if (30 <= ontPollAttempts) {
                callback.exception(new ActionException("-6", "time out"));
                Logger.debug(TAG, "Checking ont plugins update time out.");
            }
            Logger.debug(TAG, "Stop the query of Plugin Platform checking.");
            // failedPlugins and completedApps decide whether reportProgress ends with SUCCESSED or
            // FAILED, so clearing them here lets the next run start with no recorded failures.
            failedPlugins.clear();

            completedApps.clear();
            marketAppIndex = 0;
            marketPluginIndex = 0;
            downloadCounter.set(0);
            ontPluginFinished = false;
            ontPollAttempts = 0;
            ontPollCount = 0;
        }
    }

    /**
     * 更新网关插件
     * 
     * @param responseStr responseStr
     * @param exception exception
     * @param callback callback
     */
    private void handleOntPluginUpdateResult(String responseStr, Exception exception,
            Callback<PluginUpgradeProgressInfo> callback) {
        // Reads one progress poll: plugins whose status is SUCCESS or INSTALL_SUCCESS count toward
        // current, out of the list length, then missionResult decides the outcome. Transport
        // errors, empty or bad replies and non-zero codes only schedule the next poll, without
        // telling the caller.
        PluginUpgradeProgressInfo pluginUpgradeProgressInfo = new PluginUpgradeProgressInfo();
        pluginUpgradeProgressInfo.setUpgradeType(PluginUpgradeProgressInfo.UpgradeType.GATEWAY);
        // deal with result
        if (null != exception) {
            Logger.error(TAG, "check Ont Plugin Update state --VolleyError--", exception);
            scheduleOntPluginRetry(callback);
            return;
        }
        if (StringUtils.isEmpty(responseStr)) {
            Logger.warn(TAG, "responseStr is empty");
            scheduleOntPluginRetry(callback);
            return;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(responseStr);
            if (json.length() == 0) {
                Logger.warn(TAG, "checkOntPluginNeedUpdate response is {}.");
                scheduleOntPluginRetry(callback);
                return;
            }
            String errorCode = RestUtil.getErrorCode(json);
            if ("0".equals(errorCode)) {
                try {
                    // 返回的插件列表数
                    JSONArray pluginList = new JSONArray(JsonUtil.getParameter(json, "pluginList"));
                    // For example three entries with statuses SUCCESS, INSTALL_SUCCESS and
                    // anything else give total 3 and current 2.
                    int totalNo = pluginList.length();
                    int current = 0;
                    for (int num = 0; num < totalNo; num++) {
                        JSONObject jsonNum = pluginList.getJSONObject(num);
                        if (jsonNum != null) {
                            String status = JsonUtil.getParameter(jsonNum, "status");
                            // 记录下成功的数目，用于进度
                            if ("SUCCESS".equalsIgnoreCase(status) || "INSTALL_SUCCESS".equalsIgnoreCase(status)) {
                                current++;
                            }
                            String currentFailedReason = JsonUtil.getParameter(jsonNum, "failedReason");
                            // 记录下失败的Reason，用于填写日志
                            if (!StringUtils.isEmpty(currentFailedReason)) {
                                Logger.debug(TAG, JsonUtil.getParameter(jsonNum, "symbolicName") + " failed reason::"
                                        + currentFailedReason);
                            }
                        }
                    }
                    String missionResult = JsonUtil.getParameter(json, "missionResult");
                    Logger.debug(TAG, ontPollCount + " times result is " + missionResult);
                    pluginUpgradeProgressInfo.setTotal(totalNo);
                    pluginUpgradeProgressInfo.setCurrent(current);
                    pluginUpgradeProgressInfo.setCurrentName("");
                    // missionResult SUCCESS hands over to the phone phase, FAILED stops polling,
                    // and any other value polls again in 10 seconds.
                    switch (missionResult) {
                    case "SUCCESS":
                        // On SUCCESS the event switches to APP type with 0/0, telling the caller
                        // the gateway phase is done; when no phone or market update is pending it
                        // becomes the final SUCCESSED event.
                        ontPluginFinished = true;
                        // 继续检查并升级App、插件
                        pluginUpgradeProgressInfo.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.PROCESSING);
                        pluginUpgradeProgressInfo.setUpgradeType(PluginUpgradeProgressInfo.UpgradeType.APP);
                        pluginUpgradeProgressInfo.setTotal(0);
                        pluginUpgradeProgressInfo.setCurrent(0);
                        if (upgradeModel.isPhoneUpdate() || upgradeModel.isMarketPluginUpdate()) {
                            // Start upgrade phone plug-in here
                            startPhonePluginUpdate();
                        } else {
                            pluginUpgradeProgressInfo.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.SUCCESSED);
                        }
                        break;
                    case "FAILED":
                        pluginUpgradeProgressInfo.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.FAILED);
                        ontPluginFinished = true;
                        break;
                    default:
                        pluginUpgradeProgressInfo.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.PROCESSING);
                        scheduleOntPluginRetry(callback);
                        break;
                    }
                    // Sent for all three outcomes, after any retry has been scheduled.
                    callback.handle(pluginUpgradeProgressInfo);
                } catch (JSONException e1) {
                    Logger.error(TAG, "", e1);
                    scheduleOntPluginRetry(callback);
                }
            } else {
                Logger.debug(TAG, "checkOntPluginUpdateGet response is a code:" + errorCode);
                scheduleOntPluginRetry(callback);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "checkOntPluginUpdateGet--new JSONObject(" + responseStr + ")--", e);
            scheduleOntPluginRetry(callback);
        }
    }

    /**
     * Prepare to check the upgrade state again
     * 
     * @param callback callback
     */
    private void scheduleOntPluginRetry(Callback<PluginUpgradeProgressInfo> callback) {
        // Schedules message 2, an 11005 progress poll, 10 seconds out while the gateway phase is
        // unfinished and fewer than 30 polls have run, so the install may take about 300 seconds
        // before ONT_PLUGIN_UPGRADE_TIMEOUT. startUpgrade resets the count; SUCCESS, FAILED or any
        // 11006 failure sets the finished flag and stops polling with no further event.
        if (!ontPluginFinished && 30 > ontPollCount) {
            Logger.debug(TAG, "Checking ont plugins update..." + ontPollCount);
            ontPollCount++;
            Message msg = new Message();
            msg.what = 2;
            pollHandler.sendMessageDelayed(msg, 10000);
        } else {
            if (ontPollCount >= 30) {
                Logger.debug(TAG, "Checking ont plugins update time out.");
                callback.exception(new ActionException("-6", "ONT_PLUGIN_UPGRADE_TIMEOUT"));
            }
        }
    }

    /**
     * 下载手机插件
     * 
     * @param isAuthorized is Authorized
     */
    private void downloadPhonePlugins(boolean isAuthorized) {
        // Starts every phone plugin download at once, from the model's authorised list or from the
        // no-auth list. Each finished download, success or final failure, posts one increment of
        // downloadCounter to the handler thread, and reportProgress derives the overall state from
        // the counter.
        if (downloadCounter.get() > totalDownloadCount) {
            // download is stopped, do not resume download process
            return;
        }

        // 下载包队列
        final List<Map<String, String>> phonePluginList;
        // 已经鉴权，按照服务器下发的列表下载插件
        if (isAuthorized) {
            // Nothing starts when the list is empty or the counter already covers it, for example
            // counter 3 with a three-entry list.
            phonePluginList = upgradeModel.getPhonePluginList();
            // 判断升级列表是否有升级包需要下载
            if (phonePluginList == null || phonePluginList.isEmpty()
                    || downloadCounter.get() >= phonePluginList.size()) {
                Logger.debug(TAG, "NO plugin list need download");
                return;
            }
        } else {
            // 未鉴权，使用预置的插件列表
            phonePluginList = noAuthDownloadPlugins;
        }
        // 处理升级包队列
        for (final Map<String, String> theMap : phonePluginList) {
            // download url
            final String url = theMap.get("url");
            final String symbolicName = theMap.get("symbolicName");
            final String version = theMap.get("version");
            // An empty url ends the loop here; later entries in the list are not started.
            if (StringUtils.isEmpty(url)) {
                Logger.warn(TAG, "Url is null or empty, download phone plug-ins failure.");
                return;
            }
            // Names that do not resolve to a direct child of the plugin directory are never
            // downloaded; they go to failedPlugins and still count one progress step, so the final
            // event becomes FAILED.
            if (!isPluginDirName(symbolicName)) {
                Logger.warn(TAG, "Invalid plugin name, download phone plug-ins failure.");
                HashMap<String, String> invalidMap = new HashMap<String, String>();
                invalidMap.put("symbolicName", String.valueOf(symbolicName));
                failedPlugins.add(invalidMap);
                pollHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        reportProgress(3, downloadCounter.incrementAndGet(), totalDownloadCount);
                    }
                });
                continue;
            }
            final String downLoadUrl = url;
            final String downloadDir = PluginManager.getInstance().getDownloadDir(symbolicName);
            final String pluginDir = PluginManager.getPluginDir() + File.separator + symbolicName + File.separator;
            // download
            FileUtil.downLoadFile(downLoadUrl,
                    downloadDir,
                    30000,
                    new Callback<Boolean>() {
                        // retryCount belongs to this callback object, and each retry passes the
                        // same object back, so a plugin gets at most three attempts in total.
                        int retryCount = 0;

                        @Override
                        public void handle(Boolean isSuccess) {

                            if (isSuccess) {
                                // A reported success with no file on disk is only logged and the
                                // file path deleted; it is counted as done but not added to
                                // failedPlugins.
                                if (new File(downloadDir).exists()) {
                                    // first delete old plugin
                                    boolean deleteResult = FileUtil.deleteFile(pluginDir);
                                    Logger.debug(TAG, "Delete old file result=" + deleteResult);
                                    // then unzip downloaded file
                                    ZipUtil.unzip(downloadDir, pluginDir, false);
                                    // The new version is stored under the family id for authorised
                                    // runs and under PluginManager's default name otherwise, the
                                    // same keys loadInstalledPlugins and the checks read.
                                    if (isAuthorized) {
                                        BaseSharedPreferences.setStringByName(
                                                PluginManager.getInstance().getFamilyId(), symbolicName, version);
                                    } else {
                                        BaseSharedPreferences.setStringByName(
                                                PluginManager.getInstance().getDeFault(), symbolicName, version);
                                    }
                                } else {
                                    Logger.error(TAG,
                                            "download file is empty, delete tmpFile "
                                                    + FileUtil.deleteFile(downloadDir));
                                }
                            } else {
                                // When download failed, retry the download twice
                                Logger.error(TAG,
                                        "download failure, delete tmpFile " + FileUtil.deleteFile(downloadDir));
                                if (retryCount < 2) {
                                    // Retry
                                    FileUtil.downLoadFile(downLoadUrl,
                                            downloadDir,
                                            30000,
                                            this);
                                    ++retryCount;
                                    return;
                                }
                                // 失败列表中是否已经存在
                                boolean exist = false;
                                // A plugin already in failedPlugins is not added a second time.
                                for (HashMap<String, String> x : failedPlugins) {
                                    if (symbolicName.equals(x.get("symbolicName"))) {
                                        exist = true;
                                        break;
                                    }
                                }
                                // 添加失败列表
                                if (!exist) {
                                    HashMap<String, String> failedMap = new HashMap<String, String>();
                                    failedMap.put("symbolicName", symbolicName);
                                    failedPlugins.add(failedMap);
                                }

                            }

                            // Progress is reported on the handler's thread for both success and
                            // final failure; the exception callback below only logs and reports
                            // nothing.
                            pollHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // report progress of phone plugins
                                    reportProgress(3, downloadCounter.incrementAndGet(), totalDownloadCount);
                                }
                            });
                        }

                        @Override
                        public void exception(ActionException actionException) {
                            Logger.error(TAG, "downLoadFile exception", actionException);
                        }
                    });
        }
    }

    /**
     * 下载App插件
     */
    final void downloadMarketPlugins() {
        // Downloads market plugins strictly one at a time: marketAppIndex points at a package in
        // the market list and marketPluginIndex at a plugin in it, and each finished step, through
        // onDownloadFinished or a failure path, advances marketPluginIndex and calls back in here.
        if (downloadCounter.get() > totalDownloadCount) {
            // download is stopped, do not resume download process
            return;
        }
        final List<AppItem> marketPluginList = upgradeModel.getMarketPluginList();
        if (marketPluginList == null) {
            Logger.debug(TAG, "download market plugin fail(3).");
            return;
        } else if (marketAppIndex >= marketPluginList.size()) {
            Logger.debug(TAG, "Download market plugin complete(3).");
            return;
        }
        // 先检查是否已经处理完当前包的所有插件
        AppItem marketPackage = marketPluginList.get(marketAppIndex);
        if (marketPackage == null) {
            Logger.error(TAG, "market package is null.");
            return;
        }
        // When the current package is used up, the pointers move to the next package: index 2 in a
        // two-plugin package becomes the next package with plugin index 0.
        List<PluginListItem> pluginList = marketPackage.getPluginList();
        // part 1 :检查是否处理完当前包插件
        if (pluginList != null && marketPluginIndex == pluginList.size()) {
            // 处理完了就把当前指针指向下一个包了
            ++marketAppIndex;
            marketPluginIndex = 0;
        }
        // part 2 :处理队列尾部
        if (marketAppIndex >= marketPluginList.size()) {
            Logger.error(TAG, "Already last market package.");
            return;
        }
        // part 3 :指向下一个正在处理的包
        final AppItem marketAppPackage = marketPluginList.get(marketAppIndex);
        // A package with no plugin list, or an index past its end, ends this call without moving
        // either index.
        if (marketAppPackage == null || marketAppPackage.getPluginList() == null
                || marketPluginIndex >= marketAppPackage.getPluginList().size()) {
            Logger.error(TAG, "nothing update=" + marketAppIndex);
            return;
        }
        // part 4：指向最新的插件位置
        int state = marketAppPackage.getAppStatus();
        // appStatus 2 downloads at once; 1, 4 and -1 may first send an install or update
        // AppOperation request; any other status only logs, and the walk stops there.
        if (2 == state) {
            PluginListItem nextNeedDownloadPlugin = marketAppPackage.getPluginList().get(marketPluginIndex);
            downloadMarketPlugin(nextNeedDownloadPlugin);
        } else if (1 == state || 4 == state || -1 == state) {
            final String deviceId = upgradeModel.getDeviceId();
            final int curState = state;
            final PluginListItem nextNeedDownloadPlugin = marketAppPackage.getPluginList().get(marketPluginIndex);
            final String appId = marketAppPackage.getAppId();
            // nativeType 0 and 1 need the AppOperation when the device supports channel plugins; 0
            // is then done and 1 also downloads its file. Other native types only download.
            if ("0".equals(nextNeedDownloadPlugin.getNativeType()) || "1".equals(nextNeedDownloadPlugin.getNativeType())) {
                // 本地安装类型插件
                String operation = "install";
                if (curState == 4) {
                    operation = "update"; // 4 -- 需要升级
                }
                // Support is read from the cached feature value only; a device never checked, or
                // cached as anything but TRUE, skips the AppOperation request.
                boolean isSmarthome = "TRUE".equalsIgnoreCase(getSupportChannelPlugin(deviceId));
                if (isSmarthome) {
                    Callback<Boolean> operateAppCallback = new Callback<Boolean>() {
                        @Override
                        public void handle(Boolean success) {
                            // Both success paths end in onDownloadFinished, directly or after
                            // downloadMarketPlugin completes.
                            if ("1".equals(nextNeedDownloadPlugin.getNativeType())) {
                                downloadMarketPlugin(nextNeedDownloadPlugin);
                            } else {
                                onDownloadFinished();
                            }
                        }

                        @Override
                        public void exception(ActionException actionException) {
                            // Failure: moves past this plugin, records it in completedApps unless
                            // already there (reportProgress treats entries there as failures),
                            // counts one progress step and continues the walk.
                            Logger.error(TAG, "", actionException);
                            ++marketPluginIndex;
                            // 记录操作失败的插件
                            String curPluginName = nextNeedDownloadPlugin.getSymbolicName();
                            boolean used = false;
                            // Searches every package for the failed plugin's name and copies that
                            // plugin into a one-plugin AppItem carrying its package's id and
                            // status.
                            for (AppItem aPackage : upgradeModel.getMarketPluginList()) {
                                List<PluginListItem> pluginList = aPackage.getPluginList();
                                for (PluginListItem plugin : pluginList) {
                                    String name = plugin.getSymbolicName();
                                    if (curPluginName.equals(name)) {
                                        // 检查各已完成APP队列中是否已经存在
                                        for (AppItem usedPackage : completedApps) {
                                            for (PluginListItem usedPlugin : usedPackage.getPluginList()) {
                                                if (curPluginName.equals(usedPlugin.getSymbolicName())) {
                                                    used = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (!used) {
                                            PluginListItem usedPlugin = new PluginListItem();
                                            usedPlugin.setSymbolicName(plugin.getSymbolicName());
                                            usedPlugin.setNativeType(plugin.getNativeType());
                                            usedPlugin.setNewVersion(plugin.getNewVersion());
                                            usedPlugin.setDownloadURL(plugin.getDownloadURL());
                                            List<PluginListItem> list = new ArrayList<PluginListItem>();
                                            list.add(usedPlugin);
                                            AppItem usedPackage = new AppItem();
                                            usedPackage.setAppId(aPackage.getAppId());
                                            usedPackage.setPluginList(list);
                                            usedPackage.setAppStatus(aPackage.getAppStatus());
                                            completedApps.add(usedPackage);
                                        }
                                        break;
                                    }
                                }
                            }
                            reportProgress(4, downloadCounter.incrementAndGet(),
                                    totalDownloadCount);
                            downloadMarketPlugins();
                        }
                    };
                    Request<Boolean> request2 = new Request<Boolean>();
                    request2.setMethod(Request.Method.GET);
                    request2.setCallback(operateAppCallback);
                    request2.setService(SmarthomeEngineService.this);
                    // Service 11007 is answered by the default branch of doResponse, which calls
                    // handle with TRUE on code 0 and exception otherwise.
                    request2.setServiceNumber(11007);
                    JSONObject json2 = AppWrapper.createOperateAppPacket(appId, operation, false);
                    request2.setUrl(RestUtil.getUrl("rest/AppOperation?", json2));
                    request2.setBody(json2.toString());
                    RequestQueue queue2 = RequestQueue.getInstance();
                    queue2.add(request2);
                    queue2.start();
                    Logger.info(TAG, "[operateApp][Request]::" + request2.getUrl());
                } else if ("0".equals(nextNeedDownloadPlugin.getNativeType())) {
                    // APP应用，直接完成
                    onDownloadFinished();
                } else {
                    // SO应用，需要继续
                    downloadMarketPlugin(nextNeedDownloadPlugin);
                }
            } else {
                // 下载到本地类型插件
                downloadMarketPlugin(nextNeedDownloadPlugin);
            }
        } else {// 其它状态不需要处理
            Logger.error(TAG, "nothing need=" + marketPluginIndex);
        }
    }

    /**
     * downloadMarketPlugin
     * 
     * @param plugin PluginListItem
     */
    private void downloadMarketPlugin(final PluginListItem plugin) {
        // 步骤1.1 参数处理
        final String url = plugin.getDownloadURL();
        // A missing url or an invalid name skips the plugin through onDownloadFinished, which
        // counts it as finished rather than failed.
        if (StringUtils.isEmpty(url)) {
            Logger.error(TAG, "Download url is null.");
            onDownloadFinished();
            return;
        }
        final String symbolicName = plugin.getSymbolicName();
        if (!isPluginDirName(symbolicName)) {
            Logger.error(TAG, "Invalid plugin name.");
            onDownloadFinished();
            return;
        }
        final String downLoadUrl = url;
        final String downloadDir = PluginManager.getInstance().getDownloadDir(symbolicName);
        // 步骤1.2 下载文件
        FileUtil.downLoadFile(downLoadUrl,
                downloadDir,
                30000,
                new Callback<Boolean>() {

                    @Override
                    public void handle(final Boolean success) {
                        // The result is moved to the handler thread, so marketPluginIndex,
                        // completedApps and the next step all change on that one thread.
                        pollHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // step by step call back
                                if (!success) {
                                    // A failed download is recorded once in completedApps and the
                                    // walk goes on; unlike phone downloads there is no retry.
                                    ++marketPluginIndex;
                                    // 下载失败，记录到失败的应用列表
                                    for (AppItem aPackage : upgradeModel.getMarketPluginList()) {
                                        List<PluginListItem> pluginList = aPackage.getPluginList();
                                        for (PluginListItem usedPlugin : pluginList) {
                                            String name = usedPlugin.getSymbolicName();
                                            if (symbolicName.equals(name)) {
                                                // 检查各已完成APP队列中是否已经存在
                                                for (AppItem usedPackage : completedApps) {
                                                    for (PluginListItem usedPlugin2 : usedPackage.getPluginList()) {
                                                        if (symbolicName.equals(usedPlugin2.getSymbolicName())) {
                                                            // Setting the loop variable to null marks the plugin
                                                            // as already recorded; break leaves only the
                                                            // innermost loop, and the null check below then
                                                            // skips the copy.
                                                            usedPlugin = null;
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (usedPlugin != null) {
                                                    PluginListItem usedPlugin1 = new PluginListItem();
                                                    usedPlugin1.setSymbolicName(usedPlugin.getSymbolicName());
                                                    usedPlugin1.setNativeType(usedPlugin.getNativeType());
                                                    usedPlugin1.setNewVersion(usedPlugin.getNewVersion());
                                                    usedPlugin1.setDownloadURL(usedPlugin.getDownloadURL());
                                                    List<PluginListItem> list = new ArrayList<PluginListItem>();
                                                    list.add(usedPlugin1);
                                                    AppItem usedPackage = new AppItem();
                                                    usedPackage.setAppId(aPackage.getAppId());
                                                    usedPackage.setPluginList(list);
                                                    usedPackage.setAppStatus(aPackage.getAppStatus());
                                                    completedApps.add(usedPackage);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    reportProgress(4, downloadCounter.incrementAndGet(),
                                            totalDownloadCount);
                                    downloadMarketPlugins();
                                } else {
                                    // 下载成功了的才去覆盖、解压
                                    final String pluginDir = PluginManager.getPluginDir()
                                            + File.separator + symbolicName;
                                    final String desDir = pluginDir + File.separator;
                                    // first delete old plugin
                                    File file = new File(pluginDir);
                                    // The old directory is deleted only if present, then the
                                    // archive is unpacked and the new version stored under the
                                    // family id.
                                    if (file.exists()) {
                                        FileUtil.deleteFile(file);
                                    }
                                    // then unzip downloaded file
                                    ZipUtil.unzip(downloadDir, desDir, false);
                                    // save new plugin version
                                    BaseSharedPreferences.setStringByName(PluginManager.getInstance().getFamilyId(),
                                            symbolicName,
                                            plugin.getNewVersion());
                                    onDownloadFinished();
                                }
                            }
                        });
                    }

                    @Override
                    public void exception(ActionException actionException) {
                        Logger.error(TAG, "downLoadFile exception", actionException);
                    }
                });
    }

    /**
     * 检查插件名是否对应插件目录下的直接子目录
     *
     * @param symbolicName symbolicName
     * @return boolean
     */
    private static boolean isPluginDirName(String symbolicName) {
        // Accepts a name only when its canonical path is a direct child of the canonical plugin
        // directory. With base /p, abc gives /p/abc with parent /p and is accepted; ../abc gives
        // /abc and a/b has parent /p/a, both rejected; . resolves to /p itself and is rejected.
        if (StringUtils.isEmpty(symbolicName)) {
            return false;
        }
        try {
            String base = PluginManager.getPluginDir();
            File baseDir = new File(base + File.separator).getCanonicalFile();
            File target = new File(base + File.separator + symbolicName).getCanonicalFile();
            return baseDir.equals(target.getParentFile());
        } catch (IOException e) {
            // Any I/O error while resolving the paths rejects the name.
            Logger.error(TAG, "", e);
            return false;
        }
    }

    /**
     * 当前插件处理完成，上报进度并继续处理下一个插件
     */
    final void onDownloadFinished() {
        // The index moves first so that the downloadMarketPlugins call at the end picks the next
        // plugin; the counter increment feeds reportProgress.
        ++marketPluginIndex;
        reportProgress(4, downloadCounter.incrementAndGet(), totalDownloadCount);
        downloadMarketPlugins();
    }

    /**
     * reportProgress
     * 
     * @param state progress source (3: phone plugins, 4: market plugins)
     * @param curNo curNo
     * @param allNum allNum
     */
    private void reportProgress(int state, int curNo, int allNum) {
        // Builds one APP-type event for curNo out of allNum and sends it to progressCallback, so
        // startUpgrade or upgradeWithNoAuth must have set that callback first.
        Logger.debug(TAG, "state:0");
        PluginUpgradeProgressInfo pluginUpgradeProgressInfo = new PluginUpgradeProgressInfo();

        // for app package
        if (null != upgradeModel) {
            // When the last phone download is counted and market updates are on, the market phase
            // starts here; with 3 phone plugins, the third increment brings curNo to 3 and calls
            // downloadMarketPlugins.
            if (3 == state && curNo == upgradeModel.getPhonePluginSize()
                    && upgradeModel.isMarketPluginUpdate()) {
                downloadMarketPlugins();
            }
        }

        // A count above the total raises the total to the counter, so curNo then equals allNum and
        // this event is final.
        if (curNo > allNum) {
            Logger.debug(TAG, "curNo is bigger than allNum." + curNo + ":" + allNum);
            totalDownloadCount = downloadCounter.get();
            allNum = curNo;
        }
        // The final event is SUCCESSED only if no phone plugin failed and nothing was recorded in
        // completedApps. Total 4 with counter 4 and one failed name gives FAILED 4/4; counter 2
        // gives PROCESSING 2/4.
        if (curNo == allNum) {
            if (failedPlugins.isEmpty() && completedApps.isEmpty()) {
                pluginUpgradeProgressInfo.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.SUCCESSED);
            } else {
                pluginUpgradeProgressInfo.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.FAILED);
            }
        } else {
            pluginUpgradeProgressInfo.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.PROCESSING);
        }
        pluginUpgradeProgressInfo.setUpgradeType(PluginUpgradeProgressInfo.UpgradeType.APP);
        pluginUpgradeProgressInfo.setCurrent(curNo);
        pluginUpgradeProgressInfo.setTotal(allNum);
        pluginUpgradeProgressInfo.setCurrentName("");
        progressCallback.handle(pluginUpgradeProgressInfo);
    }

    /**
     * Start upgrading phone and market plugins
     */
    private void startPhonePluginUpdate() {
        // The total covers phone and market plugins together, so progress runs from 0 to that sum;
        // phone downloads start first, and market ones start directly only when no phone update is
        // set.
        if (upgradeModel.isPhoneUpdate() || upgradeModel.isMarketPluginUpdate()) {
            Logger.warn(TAG, "startUpdatePhonePlugin ...");
            totalDownloadCount = upgradeModel.getTotalPluginSize();
            if (upgradeModel.isPhoneUpdate()) {
                downloadPhonePlugins(true);
            } else if (upgradeModel.isMarketPluginUpdate()) {
                downloadMarketPlugins();
            }
        }
    }

    /**
     * loadInstalledPlugins
     * 
     * @param isAuth 是否已鉴权
     * @return List<Plugin>
     */
    private static List<Plugin> loadInstalledPlugins(boolean isAuth) {
        // 读取本地已安装列表
        List<Plugin> installedPlugins = new ArrayList<Plugin>();
        // Treats each entry of the plugin directory that lists a META-INF child, in any case, as
        // an installed plugin named after its directory. Plain files list null and are skipped; a
        // missing plugin directory gives an empty list.
        File pluginDir = new File(PluginManager.getPluginDir());
        File[] pluginList = pluginDir.listFiles();
        if (pluginList != null) {
            for (File installedPlugin : pluginList) {
                String[] names = installedPlugin.list();
                if (names != null) {
                    for (String name : names) {
                        if ("META-INF".equalsIgnoreCase(name)) {
                            // 构造对象
                            Plugin plugin = new Plugin();
                            plugin.setSymbolicName(installedPlugin.getName());
                            plugin.setPluginPath(installedPlugin.getPath());
                            // 配置中读取版本号
                            String pluginVersion;
                            // Versions come from preferences, not from the plugin files, under the
                            // family id or PluginManager's default name.
                            if (isAuth) {
                                pluginVersion = BaseSharedPreferences.getStringByName(
                                        PluginManager.getInstance().getFamilyId(),
                                        plugin.getSymbolicName());
                            } else {
                                pluginVersion = BaseSharedPreferences.getStringByName(
                                        PluginManager.getInstance().getDeFault(),
                                        plugin.getSymbolicName());
                            }
                            plugin.setPluginVersion(pluginVersion);
                            installedPlugins.add(plugin);
                            break;
                        }
                    }
                }
            }
        }
        return installedPlugins;
    }

    @Override
    public void isNeedUpgradeWithNoAuth(Callback<UpgradeType> callback) {
        // Checks the built-in plugin list with no server call: each plugin is queued when not
        // installed or when its version stored under the default name differs. The callback is
        // answered before this method returns.
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;

        }
        // 每次调用均认为是重新开始
        downloadCounter.set(0);
        // Every call starts counting from zero.
        totalDownloadCount = 0;

        BaseSharedPreferences.setBoolean("is_auth", false); // 用来区分鉴权和未鉴权的sp
        List<Map<String, String>> upgradeList = new ArrayList<Map<String, String>>();

        List<Plugin> installedPlugins = new ArrayList<Plugin>();
        // 读取本地已安装列表
        installedPlugins.addAll(loadInstalledPlugins(false));

        List<Map<String, String>> cPlugins = getNoAuthPluginList();
        // 对插件进行升级检测
        for (int index = 0; index < cPlugins.size(); index++) {
            Map<String, String> theMap = cPlugins.get(index);
            boolean needUpgrade = false;
            String symbolicName = theMap.get("symbolicName");
            boolean doUpgrade = true;
            boolean checkUpgrade = true;
            for (Plugin installedPlugin : installedPlugins) {
                String name = installedPlugin.getSymbolicName();
                if (symbolicName.equalsIgnoreCase(name)) {
                    String version = theMap.get("version");
                    needUpgrade = pluginNeedUpdate(BaseSharedPreferences
                            .getStringByName(PluginManager.getInstance().getDeFault(), symbolicName), version);
                    checkUpgrade = false;
                    break;
                }
            }
            // checkUpgrade stays true when no installed plugin matches, so a missing plugin is
            // queued; an installed one is queued only when its version differs.
            doUpgrade = needUpgrade || checkUpgrade;
            if (doUpgrade) {
                upgradeList.add(theMap);
            }
        }
        // Appends to the field list, and the total is taken from the whole field list, not only
        // from this call's results.
        noAuthDownloadPlugins.addAll(upgradeList);
        totalDownloadCount = noAuthDownloadPlugins.size();

        // The answer depends on this call's list only; every plugin installed at its listed
        // version gives NOTNEED.
        if (upgradeList.size() > 0) {
            callback.handle(UpgradeType.UPGRADE);
        } else {
            callback.handle(UpgradeType.NOTNEED);
        }
    }

    @Override
    public void upgradeWithNoAuth(Callback<PluginUpgradeProgressInfo> callback) {
        // Refuses with -4 and NO_PLUGIN when the no-auth check queued nothing, when the counter
        // already reached the list size, or when the total is zero; otherwise all queued downloads
        // start in parallel.
        if (noAuthDownloadPlugins.isEmpty() || downloadCounter.get() >= noAuthDownloadPlugins.size()
                || totalDownloadCount == 0) {
            Logger.debug(TAG, "NO plugin list need download");
            callback.exception(new ActionException("-4", NO_PLUGIN));
            return;
        }
        this.progressCallback = callback;
        totalDownloadCount = noAuthDownloadPlugins.size();
        // Created on the calling thread's Looper with no device id; in this flow it only receives
        // the posted progress reports.
        pollHandler = new OntPollHandler(null, callback);
        downloadPhonePlugins(false);
    }

    /**
     * 获取未鉴权插件列表
     * 
     * @return List<Map<String, String>>
     */
    private static List<Map<String, String>> getNoAuthPluginList() {
        // Derives each plugin from the last path segment of its URL in the form name_version.zip,
        // split at the first underscore and the first .zip; a URL ending in /lamp_1.0.2.zip gives
        // symbolicName lamp and version 1.0.2.
        String[] plugins = SmarHomeWithNoAuthUrl.PLUGINS;
        List<Map<String, String>> pluginList = new ArrayList<Map<String, String>>();
        // An empty or missing list returns an empty list, which makes isNeedUpgradeWithNoAuth
        // answer NOTNEED.
        if (plugins == null || plugins.length == 0) {
            Logger.warn(TAG, "responseStr is empty");
            return pluginList;
        } else {
            for (String url : plugins) {
                String pluginNameAndVersion = url.substring(url.lastIndexOf("/") + 1);
                Map<String, String> pluginMap = new HashMap<String, String>();
                int underIndex = pluginNameAndVersion.indexOf("_");
                pluginMap.put("symbolicName", pluginNameAndVersion.substring(0, underIndex));
                pluginMap.put("version",
                        pluginNameAndVersion.substring(underIndex + 1, pluginNameAndVersion.indexOf(".zip")));
                pluginMap.put("url", url);
                pluginList.add(pluginMap);
            }
        }
        return pluginList;
    }

    /**
     * 缓存设备的插件升级能力值
     * 
     * @param deviceId deviceId
     * @param value value
     */
    static void setSupportChannelPlugin(String deviceId, String value) {
        // Caches the raw feature value per device; isNeededUpgrade and downloadMarketPlugins later
        // compare it with TRUE, ignoring case.
        BaseSharedPreferences
                .setString(deviceId + "_" + DeviceFeatures.SUPPORT_CHANNEL_PLUGIN.name(), value);
    }

    /**
     * An enum-like clazz represents the task state
     */
    private static final class PluginState {

        /**
         * UNKNOWN
         */
        public static final int UNKNOWN = 1;
        /**
         * ERROR
         */
        public static final int ERROR = 2;
        /**
         * INIT
         */
        public static final int INIT = 3;
        /**
         * NEED_UPDATE
         */
        public static final int NEED_UPDATE = 4;
        /**
         * NO_UPDATE
         */
        public static final int NO_UPDATE = 5;
        /**
         * NOTREADY
         */
        public static final int NOT_READY = 6;
        /**
         * OFFLINE
         */
        public static final int OFFLINE = 7;
        /**
         * states
         */
        private static final int[] STATES = {UNKNOWN, ERROR, INIT, NEED_UPDATE, NO_UPDATE, NOT_READY, OFFLINE};

        /**
         * state
         */
        protected PluginState() {
            // state
        }
    }
}
