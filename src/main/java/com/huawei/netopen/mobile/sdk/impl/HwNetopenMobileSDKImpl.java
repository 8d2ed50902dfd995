/*
 * Static entry point of the mobile SDK: it hands out service implementations through a reflective
 * constructor table, caches server and device settings, and runs the login, login-check and logout
 * flows. One of the two init methods must run first, because isLogined, login and logout fail with
 * "-9" unless MobileSDKInitalCache reports an init call. A platform probe (isXCServer) saves the
 * deploy mode and swaps five service constructors between the default and the xcservice
 * implementations. Relay requests go through RequestQueue tagged with a service number and come
 * back via doResponse and dispatchResponse, while Xconnect and follow-up netopen calls use
 * OkHttpQueue listeners. Session state is shared through BaseSharedPreferences, with separate keys
 * per mode, and through the LoginBean cached in MobileSDKInitalCache.
 */
package com.huawei.netopen.mobile.sdk.impl;

import android.content.Context;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.entity.DeployModeType;
import com.huawei.netopen.common.entity.FamilyBean;
import com.huawei.netopen.common.entity.ForwardRouteBean;
import com.huawei.netopen.common.entity.LoginBean;
import com.huawei.netopen.common.entity.ONTBean;
import com.huawei.netopen.common.entity.PPPoEBean;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.ErrorCode;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.LocalTokenManager;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.Util;
import com.huawei.netopen.common.util.XCRestUtil;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.GetTokenHandle;
import com.huawei.netopen.mobile.sdk.IService;
import com.huawei.netopen.mobile.sdk.impl.service.app.ApplicationService;
import com.huawei.netopen.mobile.sdk.impl.service.controller.ControllerService;
import com.huawei.netopen.mobile.sdk.impl.service.devicefeature.DeviceFeatureService;
import com.huawei.netopen.mobile.sdk.impl.service.diagnosis.DiagnosisService;
import com.huawei.netopen.mobile.sdk.impl.service.diagnosis.NativeNetworkService;
import com.huawei.netopen.mobile.sdk.impl.service.diagnosis.NetworkCheckService;
import com.huawei.netopen.mobile.sdk.impl.service.diagnosis.WifiTestService;
import com.huawei.netopen.mobile.sdk.impl.service.gateway.FindService;
import com.huawei.netopen.mobile.sdk.impl.service.message.MessageService;
import com.huawei.netopen.mobile.sdk.impl.service.smarthome.CameraSnapshotService;
import com.huawei.netopen.mobile.sdk.impl.service.smarthome.DeviceMetaService;
import com.huawei.netopen.mobile.sdk.impl.service.smarthome.DeviceService;
import com.huawei.netopen.mobile.sdk.impl.service.smarthome.SceneService;
import com.huawei.netopen.mobile.sdk.impl.service.smarthome.SmarthomeEngineService;
import com.huawei.netopen.mobile.sdk.impl.service.speedtest.TestSpeedService;
import com.huawei.netopen.mobile.sdk.impl.service.storage.HomeStorageService;
import com.huawei.netopen.mobile.sdk.impl.service.system.SystemService;
import com.huawei.netopen.mobile.sdk.impl.service.user.UserService;
import com.huawei.netopen.mobile.sdk.impl.service.video.MessageMultiMediaService;
import com.huawei.netopen.mobile.sdk.network.OkHttpQueue;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.RequestQueue;
import com.huawei.netopen.mobile.sdk.network.http.HttpJsonRequest;
import com.huawei.netopen.mobile.sdk.network.http.HttpMethod;
import com.huawei.netopen.mobile.sdk.network.http.Response;
import com.huawei.netopen.mobile.sdk.network.http.request.NOHttpJsonRequest;
import com.huawei.netopen.mobile.sdk.network.http.request.XCHttpJsonRequest;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.CloudInitParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.AppAuthParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.AppAuthResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.GatewayInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.GetAccessTokenResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.HwAuthInitParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.HwAuthResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.IsLoginedResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LogoutResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.TenantInfo;
import com.huawei.netopen.mobile.sdk.wrapper.LoginWrapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK实现类
 */
public final class HwNetopenMobileSDKImpl implements IService {
    /**
     * Log tag for this class's messages; sendRequest logs its request line under a literal class
     * name instead.
     */
    static  final String logTag = HwNetopenMobileSDKImpl.class.getName();

    /**
     * Phone MAC placed in every login, check-login and SDK init packet built here; it is set only
     * by loadPhoneMac during either init method and is null before that.
     */
    static String phoneMac;

    /**
     * 存放服务的构造方法
     */
    private static final Map<String, Constructor<?>> serviceConstructors = new HashMap<String, Constructor<?>>();

    /**
     * Private so instances are made only inside this class; sendRequest creates one per request
     * and sets it as the request's IService, the object whose doResponse handles replies.
     */
    private HwNetopenMobileSDKImpl() {
    }
    /**
     * 获取服务实例
     *
     * @param serviceCls
     *            服务的Class类
     * @return 服务+泛型
     */
    public static <T> T getService(Class<T> serviceCls) {
        // A null class yields null before the table is touched.
        if (serviceCls == null) {
            return null;
        }
        // The table is filled lazily on first use; isXCServer also fills it before overriding
        // entries, so once it is non-empty it is never re-registered here.
        if (serviceConstructors.isEmpty()) {
            registerServices();
        }

        try {
            String serviceName = serviceCls.getName();
            // Keys are interface names, so a registered interface gets its implementation's
            // constructor; any other class falls back to its own public no-arg constructor, and an
            // unregistered interface has none, so getConstructor throws and null is returned.
            Constructor<?> constructor = serviceConstructors.containsKey(serviceName) ? serviceConstructors.get(
                    serviceName) : serviceCls.getConstructor();
            // A new instance is built on every call; nothing is cached. After a successful
            // Xconnect probe an IUserService request yields the xcservice UserService, otherwise
            // the default one.
            return (T) constructor.newInstance();
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | IllegalArgumentException
                | InvocationTargetException e) {
            // Reflection failures, including an exception thrown inside a service constructor, are
            // logged and turned into a null return rather than rethrown.
            Logger.error(logTag, "", e);
        }
        // Reached only after one of the caught reflection failures.
        return null;
    }

    /**
     * Maps nineteen interface names to the no-arg constructors of their default implementations.
     * put overwrites, so running this after isXCServer would undo its overrides; callers only run
     * it while the table is empty. If one getConstructor throws, the remaining entries are skipped
     * and the table stays partly filled, and because it is then non-empty it is not retried.
     */
    private static void registerServices() {
        try {
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.app.IApplicationService",
                    ApplicationService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.controller.IControllerService",
                    ControllerService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.diagnosis.IDiagnosisService",
                    DiagnosisService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.diagnosis.INetworkCheckService",
                    NetworkCheckService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.gateway.IFindService",
                    FindService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.message.IMessageService",
                    MessageService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.smarthome.ICameraSnapshotService",
                    CameraSnapshotService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceService",
                    DeviceService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceMetaService",
                    DeviceMetaService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.smarthome.ISmarthomeEngineService",
                    SmarthomeEngineService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.smarthome.ISceneService",
                    SceneService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.speedtest.ITestSpeedService",
                    TestSpeedService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.user.IUserService",
                    UserService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.system.ISystemService",
                    SystemService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.devicefeature.IDeviceFeatureService",
                    DeviceFeatureService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.homestorage.IHomeStorageService",
                    HomeStorageService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.diagnosis.IWifiTestService",
                    WifiTestService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.diagnosis.INativeNetworkService",
                    NativeNetworkService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.video.IMessageMultiMediaService",
                    MessageMultiMediaService.class.getConstructor());
        } catch (NoSuchMethodException e) {
            Logger.error(logTag, "", e);
        }
    }
    /**
     * Returns the live table itself, raw-typed, not a copy, so callers see later overrides from
     * isXCServer and any change they make affects getService.
     */
    public static Map getAllService() {
        return serviceConstructors;

    }

    /**
     * Initializes the SDK from HwAuthInitParam. A null param, null context, empty server, negative
     * port or null locale is reported as ActionException "-5" and nothing is cached. Otherwise it
     * caches server settings and the domain id, starts the platform probe, clears per-session
     * preferences, loads the phone MAC and device info, then reports success.
     */
    public static void initWithHwAuth(HwAuthInitParam hwAuthInitParam, Callback<HwAuthResult> callback) {
        // 检查入参是否有误
        boolean paramIllegal = hwAuthInitParam == null || hwAuthInitParam.getCtx() == null
                || StringUtils.isEmpty(hwAuthInitParam.getNetopenServer()) || hwAuthInitParam.getPort() < 0
                || hwAuthInitParam.getLocale() == null;
        // Validation runs before any caching, so a rejected call leaves the previous configuration
        // in place.
        if (paramIllegal) {
            callback.exception(new ActionException("-5"));
            return;
        }
        Context ctx = hwAuthInitParam.getCtx();
        String netopenServer = hwAuthInitParam.getNetopenServer();
        final int port = hwAuthInitParam.getPort();
        final Locale locale = hwAuthInitParam.getLocale();
        String domainId = hwAuthInitParam.getDomainId();
        // 缓存服务器相关配置
        saveServerConfig(ctx, netopenServer, port, locale);
        // The domain id is cached as given; unlike the other fields it is not checked and may be
        // null.
        MobileSDKInitalCache.getInstance().setDomainId(domainId);
        // 判断是否是Xconnect平台
        isXCServer(null);

        // The probe started just above answers through a listener and nothing here waits for it,
        // so until that listener runs the deploy mode and service table are still the ones saved
        // by an earlier run.
        Logger.info(logTag, "cacheInitParam finish");
        // Keys left from a previous session are removed before the new session loads its MAC and
        // device info.
        clearTempPreferences();
        loadPhoneMac();
        Logger.info(logTag, "initTelMAC finish");
        // 获取设备信息
        saveDeviceInfo(hwAuthInitParam.getCtx());
        Logger.info(logTag, "initTelIMEI finish");

        // The result is success on every path past validation; a failed probe only changes the
        // deploy mode to NETOPEN and never fails init.
        HwAuthResult result = new HwAuthResult();
        result.setSuccess(true);
        callback.handle(result);
    }
    /**
     * Probes the server's interface-version endpoint through the Xconnect request path to choose
     * the platform. Any success marks the mode IBRIDGE, sets XCRestUtil.isXconnect and points five
     * interfaces at the xcservice implementations; any error marks NETOPEN and restores the
     * default five. A non-null callback receives true or false accordingly and is never sent an
     * exception.
     */
    public static void isXCServer(final Callback<Boolean> callback) {
        // No body is sent; the header still carries the stored xc_token and xc_clientId.
        sendXcJsonRequest("rest/app/global-config/v1/interface-version", HttpMethod.GET, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // The body is only logged; any reply delivered to onSuccess counts as
                        // Xconnect, whatever it contains.
                        Logger.info(logTag, jsonObject.toString());
                        // Saving the mode first means getDeployModeType reflects the probe even if
                        // a reflection lookup below fails.
                        saveDeployModeType(DeployModeType.IBRIDGE);
                        // Defaults must be registered first: if only the five overrides went into
                        // an empty table, it would no longer be empty, getService would never
                        // register the rest, and the other fourteen interfaces would resolve to
                        // null.
                        if (serviceConstructors.isEmpty()) {
                            registerServices();
                        }

                        // Only these five interfaces differ between platforms; the other fourteen
                        // keep their default implementations in both modes.
                        try {
                            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.user.IUserService",
                                    com.huawei.netopen.mobile.sdk.impl.xcservice.user.UserService.class.getConstructor());
                            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.system.ISystemService",
                                    com.huawei.netopen.mobile.sdk.impl.xcservice.system.SystemService.class.getConstructor());
                            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.app.IApplicationService",
                                    com.huawei.netopen.mobile.sdk.impl.xcservice.app.ApplicationService.class.getConstructor());
                            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.message.IMessageService",
                                    com.huawei.netopen.mobile.sdk.impl.xcservice.message.MessageService.class.getConstructor());
                            serviceConstructors.put(
                                    "com.huawei.netopen.mobile.sdk.service.smarthome.ISmarthomeEngineService",
                                    com.huawei.netopen.mobile.sdk.impl.xcservice.smarthome.SmarthomeEngineService.class.getConstructor());
                        } catch (NoSuchMethodException e) {
                            Logger.error(logTag, "", e);
                        }

                        // Set after the table swap; onError sets it false, so it always matches
                        // the last probe answer.
                        XCRestUtil.isXconnect = true;

                        if (callback != null) {
                            callback.handle(true);
                        }
                    }

                    @Override
                    public void onError(ActionException exception) {
                        // Any error reported to this listener selects NETOPEN, whether the server
                        // is unreachable or just lacks the endpoint.
                        saveDeployModeType(DeployModeType.NETOPEN);
                        // 普通relay服务
                        if (serviceConstructors.isEmpty()) {
                            registerServices();
                        }

                        // The default classes are put back explicitly, which undoes the Xconnect
                        // overrides left by an earlier successful probe.
                        try {
                            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.user.IUserService",
                                    UserService.class.getConstructor());
                            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.system.ISystemService",
                                    SystemService.class.getConstructor());
                            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.app.IApplicationService",
                                    ApplicationService.class.getConstructor());
                            serviceConstructors.put(
                                    "com.huawei.netopen.mobile.sdk.service.smarthome.ISmarthomeEngineService",
                                    SmarthomeEngineService.class.getConstructor());
                            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.message.IMessageService",
                                    MessageService.class.getConstructor());
                        } catch (NoSuchMethodException e) {
                            Logger.error(logTag, "", e);
                        }

                        // Cleared here so later Xconnect-specific handling is off after a NETOPEN
                        // answer.
                        XCRestUtil.isXconnect = false;

                        if (callback != null) {
                            callback.handle(false);
                        }
                    }
                });
    }
    /**
     * Resolves the phone MAC: the stored phoneMac value first, then Util.getPhoneMac; a value read
     * from the device is persisted for later runs.
     */
    private static void loadPhoneMac() {
        phoneMac = BaseSharedPreferences.getString("phoneMac");
        if (StringUtils.isEmpty(phoneMac)) {
            // 获取手机MAC地址
            phoneMac = Util.getPhoneMac();
            // Neither storage nor the device gave a MAC.
            if (StringUtils.isEmpty(phoneMac)) {
                // A fixed default is used and the method returns before persisting it, so the next
                // init asks the device again.
                phoneMac = "000000000000";
                return;
            }
            // Stored only when the device returned a non-empty value.
            BaseSharedPreferences.setString("phoneMac", phoneMac);
        }
    }

    /**
     * Stores the device unique id under telIMEI and the app version name under ver, logging both
     * values.
     */
    private static void saveDeviceInfo(Context ctx) {
        String imei = Util.getDeviceUniqueId(ctx);
        Logger.info(logTag, imei);
        BaseSharedPreferences.setString("telIMEI", imei);
        String version = Util.getVersionName(ctx);
        Logger.info(logTag, version);
        BaseSharedPreferences.setString("ver", version);
    }

    /**
     * The same server and port are cached as both the netopen and the Xconnect endpoints;
     * initNetOpenServer may later repoint only the netopen pair to the home network after a
     * hosting login.
     */
    private static void saveServerConfig(Context ctx, String netopenServer, int port, Locale locale) {
        MobileSDKInitalCache.getInstance().setServer(netopenServer);
        MobileSDKInitalCache.getInstance().setPort(port);
        MobileSDKInitalCache.getInstance().setXconnectServer(netopenServer);
        MobileSDKInitalCache.getInstance().setXconnectPort(port);
        // Context and locale stay cached for later use; initCloudParam reads the context back from
        // here.
        MobileSDKInitalCache.getInstance().setCtx(ctx);
        MobileSDKInitalCache.getInstance().setLocale(locale);
    }

    /**
     * Drops per-session data from an earlier run (temporary SN and MAC, cloud data, cloud access
     * token, family id, snapshot list) so a new init starts without them. The login keys token,
     * clientId and their xc_ forms are kept, so isLogined can still succeed after init.
     */
    private static void clearTempPreferences() {
        BaseSharedPreferences.remove("IsOntBindsearch");
        BaseSharedPreferences.remove("OntSupportSSL");
        BaseSharedPreferences.remove("TEMP_SN");
        BaseSharedPreferences.remove("TEMP_MAC");
        BaseSharedPreferences.remove("cs_accessToken");
        BaseSharedPreferences.remove("CLOUD_APP_DATA");
        BaseSharedPreferences.remove("cloudType");
        // familyID is written again by saveLoginBean when a login reply carries a family id.
        BaseSharedPreferences.remove("familyID");
        BaseSharedPreferences.remove("cameraSnapshotListData");
    }

    /**
     * Reports whether a stored session is still valid. Without an init call it fails with "-9".
     * Missing credentials for the current mode give success false at once with no request;
     * otherwise NETOPEN asks the relay as service 1005 and the other modes post a check packet to
     * the Xconnect login endpoint.
     */
    public static void isLogined(final Callback<IsLoginedResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        // The mode is read from preferences, so it is the value last saved by a probe or a hosting
        // login, not a fresh probe.
        if (getDeployModeType() == DeployModeType.NETOPEN) {
            // NETOPEN keeps its session under the plain token and clientId keys.
            String token = BaseSharedPreferences.getString("token");
            String clientId = BaseSharedPreferences.getString("clientId");
            if (StringUtils.isEmpty(token) || StringUtils.isEmpty(clientId)) {
                IsLoginedResult result = new IsLoginedResult();
                result.setSuccess(false);
                callback.handle(result);
                return;
            }
        } else if (getDeployModeType() == DeployModeType.HOSTING || getDeployModeType() == DeployModeType.IBRIDGE) {
            // HOSTING and IBRIDGE both keep their session under the xc_ keys; a mode other than
            // these three skips the credential check and goes straight to a request.
            String token = BaseSharedPreferences.getString("xc_token");
            String clientId = BaseSharedPreferences.getString("xc_clientId");
            if (StringUtils.isEmpty(token) || StringUtils.isEmpty(clientId)) {
                IsLoginedResult result = new IsLoginedResult();
                result.setSuccess(false);
                callback.handle(result);
                return;
            }
        }
        if (getDeployModeType() == DeployModeType.NETOPEN) {
            // 封装数据包
            JSONObject loginPacket = LoginWrapper.createCheckLoginedPacket(phoneMac, false);
            // 请求api，构造URL
            String urlStr = RestUtil.getUrl("rest/checkLoginNew?", loginPacket);

            // The reply returns through doResponse and dispatchResponse, which send 1005 to
            // handleCheckLoginResult; a token-invalid code there yields success false rather than
            // an exception.
            sendRequest(urlStr, 1005, callback);
        } else {
            // 封装数据包
            final JSONObject loginPacket = LoginWrapper.createCheckLoginedPacket(phoneMac, true);

            // Unlike the relay path, the reply body goes straight to handleCheckLoginResult with
            // no errCode check in between.
            sendXcJsonRequest("rest/app/consumer/v1/user/action/login", HttpMethod.POST, loginPacket,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            // 对返回JSONObject进行解析
                            handleCheckLoginResult(jsonObject, callback);
                        }

                        @Override
                        public void onError(ActionException exception) {
                            // Any request failure is reported as not logged in, never as an
                            // exception.
                            IsLoginedResult result = new IsLoginedResult();
                            result.setSuccess(false);
                            callback.handle(result);
                        }
                    });
        }
    }
    /**
     * Logs in with account and password. It needs a prior init ("-9"), a non-null param and a
     * non-empty account and password (both "-5"). The account is saved, the platform is probed
     * again, and the login goes to the Xconnect endpoint or to the relay according to the answer;
     * successful replies on both paths end in handleLoginResponse through service number 1007.
     */
    public static void login(LoginParam loginParam, final Callback<LoginInfo> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        // 校验必需的入参
        if (loginParam == null) {
            callback.exception(new ActionException("-5", "loginParam is empty!"));
            return;
        }

        String userName = loginParam.getAccount();
        String password = loginParam.getPassword();
        // Both fields are checked together, and the message does not say which one is empty.
        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(password)) {
            callback.exception(new ActionException("-5", "userName or password is empty!"));
            return;
        }
        // Saved before any request, so it stays even if the login fails; initWithAppAuth compares
        // its user name against this value.
        BaseSharedPreferences.setString("account", userName);

        // 封装数据包
        final JSONObject loginPacket = LoginWrapper.createLoginPacket(userName, password, phoneMac);
        // 判断是否是Xconnect平台
        isXCServer(new Callback<Boolean>() {
            @Override
            public void handle(Boolean bool) {
                // The probe has already rewritten the deploy mode and the service table by the
                // time this runs, so a login switches platform state even when the server later
                // rejects the credentials.
                if (bool) {
                    // Xconnect环境
                    sendXcJsonRequest("rest/app/consumer/v1/user/action/login", HttpMethod.POST, loginPacket,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject jsonObject) {
                                    // 对返回JSONObject进行解析
                                    dispatchResponse(1007, jsonObject, callback);
                                }

                                @Override
                                public void onError(ActionException exception) {
                                    // Errors on the Xconnect path reach the caller unchanged.
                                    callback.exception(exception);
                                }
                            });
                } else {
                    // 普通relay服务
                    // 请求api，构造URL
                    String urlStr = RestUtil.getUrl("rest/checkLoginNew?", loginPacket);
                    // Sent as a GET whose URL RestUtil.getUrl builds from the packet; error codes
                    // are handled in doResponse, including the 103 case.
                    sendRequest(urlStr, 1007, callback);
                }
            }

            @Override
            public void exception(ActionException e) {
                // isXCServer only ever calls handle on its callback, so this branch can only log.
                Logger.error(logTag, String.valueOf(e));

            }
        });

    }

    /**
     * Ends the session. NETOPEN sends the logout packet to the relay as service 1006; other modes
     * post it to the Xconnect logout endpoint. Local credentials are cleared after a successful
     * answer, and on the relay path also when the server reports an invalid token.
     */
    public static void logout(final Callback<LogoutResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        // 封装数据包
        JSONObject logoutPacket = LoginWrapper.createLogoutPacket();
        // The mode comes from the stored preference, not a fresh probe.
        if (getDeployModeType() == DeployModeType.NETOPEN) {
            // 普通relay服务
            // 请求api，构造URL
            String urlStr = RestUtil.getUrl("rest/loginOut?", logoutPacket);

            sendRequest(urlStr, 1006, callback);
        } else {
            // Xconnect协议
            sendXcJsonRequest("rest/app/consumer/v1/user/action/logout", HttpMethod.POST, logoutPacket,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onError(ActionException exception) {
                            // A failed Xconnect logout keeps all local credentials.
                            callback.exception(exception);
                        }

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            // 清除登录时保存的数据
                            clearLoginState(callback);
                        }
                    });
        }
    }
    /**
     * Handles replies to the requests made by sendRequest, which here carry service numbers 1003,
     * 1005, 1006 and 1007. Transport exceptions pass straight through; an empty body or "{}"
     * becomes "-6"; a body that is not JSON becomes "-7". errCode "0" goes to dispatchResponse;
     * other codes become an ActionException with errCode and errDesc, apart from the special cases
     * below.
     */
    @Override
    public void doResponse(Request request, com.huawei.netopen.mobile.sdk.network.Response resp) {

        String responseStr = resp.getResponseStr();
        Logger.info(logTag, "[Response][" + request.getServiceNumber() + "]");

        // Any exception on the response is cast to ActionException, so the network layer must
        // report only that type here or a ClassCastException follows.
        Exception ae = resp.getException();
        Callback callback = request.getCallback();
        if (ae != null) {
            callback.exception((ActionException) ae);
            return;
        }
        // Checked before parsing, so an empty body never reaches the JSON parser.
        if (StringUtils.isEmpty(responseStr) || "{}".equals(responseStr)) {
            callback.exception(new ActionException("-6"));
            return;
        }

        try {
            // 对返回JSONObject进行解析
            JSONObject resultJson = new JSONObject(responseStr);

            // Only the exact string "0" counts as success.
            String errCode = RestUtil.getErrorCode(resultJson);
            if ("0".equals(errCode)) { // 无异常返回
                // 处理成功返回结果
                dispatchResponse(request.getServiceNumber(), resultJson, callback);
                return;
            }
            // 处理异常返回结果
            int serviceNumber = request.getServiceNumber();
            // token失效
            if (ErrorCode.LOGIN_INVALID_CODES.contains(errCode)) {
                // Logging out with an expired token still clears local state and reports success.
                if (1006 == serviceNumber) {
                    clearLoginState(callback);
                    return;
                }
                // A check-login with an invalid token is a normal "not logged in" answer, not an
                // error.
                if (1005 == serviceNumber) {
                    IsLoginedResult result = new IsLoginedResult();
                    result.setSuccess(false);
                    callback.handle(result);
                    return;
                }
                // Other services with an invalid token get the server's code and description.
                callback.exception(new ActionException(errCode, JsonUtil.getParameter(resultJson, "errDesc")));
                return;
            }
            // For a relay login, code 103 is completed like a success but with isPwdOverdure true
            // on the saved LoginBean. This test runs only after the token-invalid set, so a code
            // in that set never gets here.
            if (1007 == serviceNumber) {
                if ("103".equals(errCode)) {
                    handleLoginResponse(resultJson, callback,true);
                    return;
                }
            }

            // Example: a 1005 reply whose code is neither "0" nor in LOGIN_INVALID_CODES ends here
            // as an ActionException with that code and the reply's errDesc.
            callback.exception(new ActionException(errCode, JsonUtil.getParameter(resultJson, "errDesc")));
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            // The parser's message is kept as the detail text of the "-7" error.
            callback.exception(new ActionException("-7", e.getMessage()));
        }
    }
    /**
     * Merges a freshly parsed LoginBean with stored credentials. NETOPEN uses the token and
     * clientId keys, other modes xc_token and xc_clientId. Non-empty values from the server
     * overwrite the stored ones, and empty values are filled from storage, so a reply without a
     * token keeps the previous session. The merged bean becomes the cached LoginBean.
     */
    private static void saveLoginBean(LoginBean loginBean) {
        if (getDeployModeType() == DeployModeType.NETOPEN) {
            // netopen环境
            if (!StringUtils.isEmpty(loginBean.getToken())) {
                BaseSharedPreferences.setString("token", loginBean.getToken());
            } else {
                // Example: a reply with an empty returnToken while t1 is stored leaves the bean's
                // token as t1 and storage unchanged.
                loginBean.setToken(BaseSharedPreferences.getString("token"));
            }
            if (!StringUtils.isEmpty(loginBean.getClientId())) {
                BaseSharedPreferences.setString("clientId", loginBean.getClientId());
            } else {
                loginBean.setClientId(BaseSharedPreferences.getString("clientId"));
            }
            // familyID is shared by both modes and written only when present, so an empty id keeps
            // whatever is stored.
            if (!StringUtils.isEmpty(loginBean.getFamilyId())) {
                BaseSharedPreferences.setString("familyID", loginBean.getFamilyId());
            }
            // The cache now holds this bean; parseLoginBean later reads and updates it in the
            // hosting flows.
            MobileSDKInitalCache.getInstance().setLoginBean(loginBean);
        } else {
            // Xconnect环境
            if (!StringUtils.isEmpty(loginBean.getToken())) {
                BaseSharedPreferences.setString("xc_token", loginBean.getToken());
            } else {
                loginBean.setToken(BaseSharedPreferences.getString("xc_token"));
            }
            if (!StringUtils.isEmpty(loginBean.getClientId())) {
                BaseSharedPreferences.setString("xc_clientId", loginBean.getClientId());
            } else {
                loginBean.setClientId(BaseSharedPreferences.getString("xc_clientId"));
            }
            if (!StringUtils.isEmpty(loginBean.getFamilyId())) {
                BaseSharedPreferences.setString("familyID", loginBean.getFamilyId());
            }
            // Same cache step as the NETOPEN branch.
            MobileSDKInitalCache.getInstance().setLoginBean(loginBean);
        }
    }
    /**
     * 转换用户登录信息
     *
     * @param loginBean
     *            登录信息
     * @return 登录信息
     */
    private static LoginInfo toLoginInfo(LoginBean loginBean) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setEmail(loginBean.getEmail());
        loginInfo.setDefaultAccount(loginBean.isDefaultAccount());
        loginInfo.setDefaultPassword(loginBean.isDefaultPassword());
        loginInfo.setHeadPortraitMd5(loginBean.getPhotoMD5());
        loginInfo.setNickname(loginBean.getNickName());
        loginInfo.setUserAccount(loginBean.getAccount());
        // 添加accountId和phone
        loginInfo.setPhone(loginBean.getPhone());
        loginInfo.setPwdRemainValidDays(loginBean.getPwdRemainValidDays());
        loginInfo.setAccountId(loginBean.getAccountID());
        // Gateways come from joining the family and ONT maps on family id; if either map is null
        // or empty the list stays empty.
        List<GatewayInfo> gatewayInfoList = new ArrayList<GatewayInfo>();
        Map<String, FamilyBean> bindFamilys = loginBean.getBindFamilyMap();
        Map<String, ONTBean> bindONTs = loginBean.getBindONTMap();
        if (bindFamilys != null && !bindFamilys.isEmpty() && bindONTs != null && !bindONTs.isEmpty()) {
            // Iteration follows the HashMap, so gateway order is not the server's list order.
            for (Map.Entry<String, FamilyBean> familyBeanEntry : bindFamilys.entrySet()) {
                FamilyBean familyBean = familyBeanEntry.getValue();
                if (familyBean == null) {
                    continue;
                }
                String familyId = familyBean.getFamilyId();
                if (StringUtils.isEmpty(familyId)) {
                    continue;
                }
                // A family without an ONT of the same id, or whose ONT lacks a MAC, is skipped.
                // Example: families A and B with only ONT A (MAC m1) give one GatewayInfo with
                // device id m1 and family A's name.
                ONTBean ontBean = bindONTs.get(familyId);
                if (ontBean == null) {
                    continue;
                }
                if (StringUtils.isEmpty(ontBean.getMac())) {
                    continue;
                }
                // The ONT MAC becomes the gateway device id; nickname, state and admin account
                // come from the family, tenant info from the ONT.
                GatewayInfo gatewayInfo = new GatewayInfo();
                gatewayInfo.setDeviceId(ontBean.getMac());
                gatewayInfo.setGatewayNickname(familyBean.getFamilyName());
                gatewayInfo.setServiceState(familyBean.getState());
                gatewayInfo.setManagerAccount(familyBean.getAdminAccount());
                gatewayInfo.setTenantInfo(ontBean.getTenantInfo());
                gatewayInfoList.add(gatewayInfo);
            }
        }
        // Set even when empty, so callers get a list rather than null.
        loginInfo.setGatewayInfoList(gatewayInfoList);
        return loginInfo;
    }
    /**
     * Routes a successful reply by service number: 1003 (TokenHandleTask) parses and saves the
     * login and reports AppAuthResult success; 1005 is a login check; 1006 a logout; 1007 a login;
     * 1008 hands the raw JSON text to the callback. Any other number is dropped and the callback
     * is never called.
     */
    private static void dispatchResponse(int serviceNumber, JSONObject resultJson, Callback callback) {
        switch (serviceNumber) {

            // Unlike 1007, this path runs no initCloudParam and builds no LoginInfo; the caller
            // only learns success.
            case 1003:
                LoginBean loginBean = parseLoginResult(resultJson);
                saveLoginBean(loginBean);
                AppAuthResult authResult = new AppAuthResult();
                authResult.setSuccess(true);
                callback.handle(authResult);
                break;

            // Also called directly by isLogined's Xconnect path, bypassing doResponse.
            case 1005:
                handleCheckLoginResult(resultJson, callback);
                break;

            case 1006:
                // 清除登录时保存的数据
                clearLoginState(callback);
                break;

            // The callback receives a String, so it must accept that type.
            case 1008:
                callback.handle(resultJson.toString());
                break;

            // Also reached from login's Xconnect path; doResponse calls handleLoginResponse itself
            // for code 103.
            case 1007:
                // 解析返回结果
                handleLoginResponse(resultJson, callback,false);
                break;

            // Unknown numbers leave the callback without any answer.
            default:
                break;
        }
    }
    /**
     * Initializes the SDK with a token supplied by the host app. It needs a non-null param with
     * context, server and user name ("-5"). It caches server settings, clears temporary
     * preferences, loads MAC and device info, resets the relay credentials when the user name
     * differs from the saved account, then runs TokenHandleTask on a one-shot thread and waits for
     * it. No platform probe runs and no domain id is cached here; the final answer arrives as
     * service 1003.
     */
    public static void initWithAppAuth(final AppAuthParam appAuthParam, final GetTokenHandle getTokenHandle,
            final Callback<AppAuthResult> callback) {
        // 检查入参是否有误
        boolean paramIllegal = appAuthParam == null || appAuthParam.getCtx() == null
                || StringUtils.isEmpty(appAuthParam.getNetopenServer()) || StringUtils.isEmpty(appAuthParam.getUserName());
        // Port and locale are passed through to saveServerConfig as given.
        if (paramIllegal) {
            callback.exception(new ActionException("-5"));
            return;
        }
        Context ctx = appAuthParam.getCtx();
        // 缓存服务器相关配置
        saveServerConfig(ctx, appAuthParam.getNetopenServer(), appAuthParam.getPort(), appAuthParam.getLocale());
        // Cleared after the server config is cached and before the MAC and device info are loaded,
        // matching initWithHwAuth.
        clearTempPreferences();
        // 获取手机MAC地址
        loadPhoneMac();
        // 获取设备信息
        saveDeviceInfo(appAuthParam.getCtx());

        String username = appAuthParam.getUserName();
        String currentAccount = BaseSharedPreferences.getString("account");
        // Switching users drops the previous user's relay token and client id so they cannot be
        // reused; the xc_ keys are left as they are.
        if (!currentAccount.equals(username)) {
            BaseSharedPreferences.setString("token", "");
            BaseSharedPreferences.setString("clientId", "");
        }
        // Saved after the comparison so the next call compares against this user.
        BaseSharedPreferences.setString("account", username);

        // The task captures the host's token handle and the callback that service 1003 will
        // answer.
        final TokenHandleTask tokenHandleTask = new TokenHandleTask(getTokenHandle, callback);
        // A fresh single-thread executor per call; the finally block shuts it down whether the
        // task succeeds or fails.
        ExecutorService exec = Executors.newSingleThreadExecutor();
        try {
            // future.get blocks the calling thread until run returns, which covers the host's
            // getToken call and the queuing of the request. A Runnable's future yields null, so
            // the debug line logs null on success.
            Future<?> future = exec.submit(tokenHandleTask);
            Logger.debug(logTag, "[tokenHandleTask]::" + future.get());
        } catch (InterruptedException e) {
            Logger.debug(logTag, "tokenHandleTask interrupted");
            callback.exception(new ActionException("-7", e.getMessage()));
        } catch (ExecutionException e) {
            // An exception thrown by getToken or by the packet builder arrives wrapped here and is
            // reported as "-7".
            Logger.debug(logTag, "tokenHandleTask executionException");
            callback.exception(new ActionException("-7", e.getMessage()));
        } finally {
            exec.shutdown();
        }
    }

    /**
     * Runnable for initWithAppAuth: fetches the host app's token on the executor thread and sends
     * the relay check-login request as service 1003.
     */
    private static class TokenHandleTask implements Runnable {

        /**
         * Set once in the constructor and only read in run.
         */
        private GetTokenHandle handle;
        private Callback<AppAuthResult> callback;

        public TokenHandleTask(GetTokenHandle handle, Callback<AppAuthResult> callback) {
            this.handle = handle;
            this.callback = callback;
        }

        /**
         * The handle's getToken result has its own getToken, whose string goes into the SDK init
         * packet together with the phone MAC.
         */
        @Override
        public void run() {
            // 封装数据包
            JSONObject params = LoginWrapper.createSDKInitPacket(handle.getToken().getToken(), phoneMac);

            // 构造Url
            String urlStr = RestUtil.getUrl("rest/checkLoginNew?", params);

            // 向服务器发送请求
            sendRequest(urlStr, 1003, callback);
        }
    }
    /**
     * Wipes the login credentials of both modes (token, clientId, their xc_ forms, accessToken)
     * and the saved gateway mac, drops the cached LoginBean and reports LogoutResult success. Each
     * credential key is removed and then written as an empty string, so both the relay and
     * Xconnect checks in isLogined find no session.
     */
    private static void clearLoginState(Callback<LogoutResult> callback) {
        BaseSharedPreferences.remove("token");
        BaseSharedPreferences.remove("clientId");
        BaseSharedPreferences.setString("token", "");
        BaseSharedPreferences.setString("clientId", "");
        // The gateway mac is blanked too, so initCloudParam cannot pick up the previous user's
        // device id.
        BaseSharedPreferences.setString("mac", "");
        BaseSharedPreferences.remove("xc_token");
        BaseSharedPreferences.remove("xc_clientId");
        BaseSharedPreferences.remove("accessToken");
        BaseSharedPreferences.setString("xc_token", "");
        BaseSharedPreferences.setString("xc_clientId", "");
        BaseSharedPreferences.setString("accessToken", "");
        // Clearing the cached bean means parseLoginBean needs a fresh saveLoginBean before it runs
        // again.
        MobileSDKInitalCache cache = MobileSDKInitalCache.getInstance();
        cache.setLoginBean(null);
        LogoutResult mobileSDKLogoutResult = new LogoutResult();
        mobileSDKLogoutResult.setSuccess(true);
        callback.handle(mobileSDKLogoutResult);
    }

    /**
     * Updates the cached LoginBean from a netopen checkLoginNew reply in the hosting flows. A
     * cached bean is required: both callers run saveLoginBean first, which sets it. Token and
     * client id use the relay keys; lists missing from the reply leave the cached maps as they
     * were.
     */
    private static LoginBean parseLoginBean(JSONObject resultJson) {
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        String returnToken = JsonUtil.getParameter(resultJson, "returnToken");
        String returnClientId = JsonUtil.getParameter(resultJson, "returnClientId");

        // Same merge rule as saveLoginBean: an empty value falls back to the stored one, and a
        // non-empty one is stored.
        if (StringUtils.isEmpty(returnToken)) {
            loginBean.setToken(BaseSharedPreferences.getString("token"));
        } else {
            loginBean.setToken(returnToken);
            BaseSharedPreferences.setString("token", returnToken);
        }

        if (StringUtils.isEmpty(returnClientId)) {
            loginBean.setClientId(BaseSharedPreferences.getString("clientId"));
        } else {
            loginBean.setClientId(returnClientId);
            BaseSharedPreferences.setString("clientId", returnClientId);
        }

        JSONArray bindFamilyJA = JsonUtil.getArrayParameter(resultJson, "bindFamilyList");
        // Only a non-empty list replaces the map; otherwise the bean keeps its existing families.
        if (bindFamilyJA.length() > 0) {
            Map<String, FamilyBean> bindFamilyMap = new HashMap<String, FamilyBean>();
            for (int i = 0; i < bindFamilyJA.length(); i++) {
                try {
                    JSONObject temp = bindFamilyJA.getJSONObject(i);
                    FamilyBean familyBean = new FamilyBean();
                    familyBean.setFamilyId(JsonUtil.getParameter(temp, "familyID"));
                    familyBean.setFamilyName(JsonUtil.getParameter(temp, "familyName"));
                    familyBean.setState(GatewayInfo.ServiceState.createServiceState(JsonUtil.getParameter(
                            temp, "state")));
                    familyBean.setAdminAccountId(JsonUtil.getParameter(temp, "adminAccountId"));
                    familyBean.setAdminAccount(JsonUtil.getParameter(temp, "adminAccount"));
                    // Keyed by familyID, so a duplicate id keeps the later entry; an item that
                    // fails to parse is logged and skipped.
                    bindFamilyMap.put(familyBean.getFamilyId(), familyBean);
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }
            }
            loginBean.setBindFamilyMap(bindFamilyMap);
        }

        // ONTs are parsed after families; toLoginInfo later joins the two maps on family id.
        JSONArray bindONTJA = JsonUtil.getArrayParameter(resultJson, "bindONTList");
        // Ends up as the first non-empty MAC in the list and is stored under "mac" after the loop;
        // initCloudParam reads it back as the device id.
        String mac = "";
        if (bindONTJA.length() > 0) {
            Map<String, ONTBean> bindONTMap = new HashMap<String, ONTBean>();
            // Marks that the bean's family id has been taken; only the first ONT with a non-empty
            // familyID sets it.
            boolean first = false;
            for (int i = 0; i < bindONTJA.length(); i++) {
                try {
                    JSONObject temp = bindONTJA.getJSONObject(i);
                    ONTBean ontBean = new ONTBean();
                    ontBean.setInitialConfig(JsonUtil.getParameter(temp, "initialConfig"));
                    ontBean.setPppoeAccount(JsonUtil.getParameter(temp, "PPPoEAccount"));
                    ontBean.setSn(JsonUtil.getParameter(temp, "sn"));
                    ontBean.setModel(JsonUtil.getParameter(temp, "model"));
                    ontBean.setLoid(JsonUtil.getParameter(temp, "LOID"));
                    ontBean.setPlatformID(JsonUtil.getParameter(temp, "PlatformID"));
                    ontBean.setVendor(JsonUtil.getParameter(temp, "vendor"));
                    ontBean.setDeviceType(JsonUtil.getParameter(temp, "devict_type"));
                    ontBean.setFamilyId(JsonUtil.getParameter(temp, "familyID"));
                    ontBean.setMac(JsonUtil.getParameter(temp, "mac"));
                    ontBean.setOntName(JsonUtil.getParameter(temp, "ontName"));
                    // Only the string "1" marks the ONT as intelligent; anything else gives false.
                    ontBean.setIntellONT("1".equals(JsonUtil.getParameter(temp, "isIntellONT")));
                    if (StringUtils.isEmpty(mac)) {
                        mac = JsonUtil.getParameter(temp, "mac");
                    }
                    // The raw tenantInfo text is stored under "TENANTINFO_JSON" plus the current
                    // mac value and then parsed into TenantInfo; if parsing throws JSONException,
                    // this ONT is skipped while the preference stays written.
                    if (temp.has("tenantInfo")) {
                        String tenantInfoJson = JsonUtil.getParameter(temp, "tenantInfo");

                        Logger.info("test---", "mac:" + mac);
                        BaseSharedPreferences.setString("TENANTINFO_JSON" + mac, tenantInfoJson);

                        TenantInfo tenantInfo = new TenantInfo(new JSONObject(tenantInfoJson));
                        ontBean.setTenantInfo(tenantInfo);
                    }

                    // Keyed by family id, so an ONT with the same id as an earlier one replaces
                    // it.
                    bindONTMap.put(ontBean.getFamilyId(), ontBean);
                    if (!first && !StringUtils.isEmpty(ontBean.getFamilyId())) {
                        loginBean.setFamilyId(ontBean.getFamilyId());
                        first = true;

                        // The PPPoE account comes from the cached bean's map, filled earlier by
                        // parseLoginResult, and is copied only when present and non-empty.
                        Map<String, PPPoEBean> bindPPPoEMap = loginBean.getBindPPPoEMap();
                        if (bindPPPoEMap != null) {
                            PPPoEBean pppoeBean = bindPPPoEMap.get(ontBean.getFamilyId());
                            if (pppoeBean != null && !StringUtils.isEmpty(pppoeBean.getPppoeAccount())) {
                                loginBean.setPppoeAccount(bindPPPoEMap.get(ontBean.getFamilyId()).getPppoeAccount());
                            }
                        }
                        first = true;
                    }
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }
            }

            // Written only when the list is non-empty, so a reply without ONTs keeps the stored
            // mac.
            BaseSharedPreferences.setString("mac", mac);

            loginBean.setBindONTMap(bindONTMap);
        }

        // The updated bean is stored in the cache and returned to the caller.
        MobileSDKInitalCache.getInstance().setLoginBean(loginBean);
        return loginBean;
    }

    /**
     * Builds a new LoginBean from a login or check-login reply; the caller decides whether to save
     * it. Lists are parsed in the order forward routes, PPPoE, families, ONTs, and PPPoE must
     * precede ONTs because the ONT loop looks up the first family's PPPoE account. Like
     * parseLoginBean it writes the "mac" and tenant-info preferences.
     */
    private static LoginBean parseLoginResult(JSONObject resultJson) {
        LoginBean loginBean = new LoginBean();
        loginBean.setErrCode(JsonUtil.getParameter(resultJson, "errCode"));
        loginBean.setErrDesc(JsonUtil.getParameter(resultJson, "errDesc"));
        loginBean.setClientId(JsonUtil.getParameter(resultJson, "returnClientId"));
        loginBean.setToken(JsonUtil.getParameter(resultJson, "returnToken"));
        loginBean.setNickName(JsonUtil.getParameter(resultJson, "nickName"));
        loginBean.setPhone(JsonUtil.getParameter(resultJson, "phone"));
        loginBean.setEmail(JsonUtil.getParameter(resultJson, "email"));
        loginBean.setPhotoMD5(JsonUtil.getParameter(resultJson, "photoMD5"));

        // Both flags use "1" for true; any other value gives false.
        loginBean.setDefaultAccount("1".equals(JsonUtil.getParameter(resultJson, "isDefaultAccount")));
        loginBean.setDefaultPassword("1".equals(JsonUtil.getParameter(resultJson, "isDefaultPwd")));

        loginBean.setAccountID(JsonUtil.getParameter(resultJson, "accountID"));
        loginBean.setAccount(JsonUtil.getParameter(resultJson, "userAccount"));
        loginBean.setDeveloper("0".equals(JsonUtil.getParameter(resultJson, "isDeveloper")));
        // Example: empty becomes Integer.MAX_VALUE and "30" becomes 30; a non-numeric value throws
        // NumberFormatException out of this method, since nothing here catches it.
        String piValidDays = JsonUtil.getParameter(resultJson, "pwdRemainValidDays");
        loginBean.setPwdRemainValidDays("".equals(piValidDays) ? Integer.MAX_VALUE : Integer.valueOf(
                piValidDays).intValue());

        // Each list is parsed only when non-empty; otherwise that field of the bean is left unset.
        JSONArray frtJA = JsonUtil.getArrayParameter(resultJson, "forwardRouteTable");
        if (frtJA.length() > 0) {
            List<ForwardRouteBean> frtList = new ArrayList<ForwardRouteBean>();
            for (int i = 0; i < frtJA.length(); i++) {
                try {
                    JSONObject temp = frtJA.getJSONObject(i);
                    ForwardRouteBean frtBean = new ForwardRouteBean();
                    frtBean.setType(JsonUtil.getParameter(temp, "type"));
                    frtBean.setAddress(JsonUtil.getParameter(temp, "address"));
                    frtList.add(frtBean);
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }
            }
            loginBean.setFrtList(frtList);
        }

        // Parsed before the ONT list, which reads this map for the first family's PPPoE account.
        JSONArray bindPPPoEJA = JsonUtil.getArrayParameter(resultJson, "bindPPPoEList");
        if (bindPPPoEJA.length() > 0) {
            Map<String, PPPoEBean> bindPPPoEMap = new HashMap<String, PPPoEBean>();
            for (int i = 0; i < bindPPPoEJA.length(); i++) {
                try {
                    JSONObject temp = bindPPPoEJA.getJSONObject(i);
                    PPPoEBean pppoeBean = new PPPoEBean();
                    pppoeBean.setFamilyId(JsonUtil.getParameter(temp, "familyID"));
                    pppoeBean.setPppoeAccount(JsonUtil.getParameter(temp, "PPPoEAccount"));
                    // Keyed by familyID, so a duplicate id keeps the later entry.
                    bindPPPoEMap.put(pppoeBean.getFamilyId(), pppoeBean);
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }
            }
            loginBean.setBindPPPoEMap(bindPPPoEMap);
        }

        // Same family parsing as in parseLoginBean, but into the new bean.
        JSONArray bindFamilyJA = JsonUtil.getArrayParameter(resultJson, "bindFamilyList");
        if (bindFamilyJA.length() > 0) {
            Map<String, FamilyBean> bindFamilyMap = new HashMap<String, FamilyBean>();
            for (int i = 0; i < bindFamilyJA.length(); i++) {
                try {
                    JSONObject temp = bindFamilyJA.getJSONObject(i);
                    FamilyBean familyBean = new FamilyBean();
                    familyBean.setFamilyId(JsonUtil.getParameter(temp, "familyID"));
                    familyBean.setFamilyName(JsonUtil.getParameter(temp, "familyName"));
                    familyBean.setState(GatewayInfo.ServiceState.createServiceState(JsonUtil.getParameter(
                            temp, "state")));
                    familyBean.setAdminAccountId(JsonUtil.getParameter(temp, "adminAccountId"));
                    familyBean.setAdminAccount(JsonUtil.getParameter(temp, "adminAccount"));
                    bindFamilyMap.put(familyBean.getFamilyId(), familyBean);
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }
            }
            loginBean.setBindFamilyMap(bindFamilyMap);
        }

        // Same ONT parsing as in parseLoginBean: the first non-empty MAC is saved under "mac",
        // tenant info is stored per mac value, and the first ONT with a family id sets the bean's
        // family id and PPPoE account.
        JSONArray bindONTJA = JsonUtil.getArrayParameter(resultJson, "bindONTList");
        String mac = "";
        if (bindONTJA.length() > 0) {
            Map<String, ONTBean> bindONTMap = new HashMap<String, ONTBean>();
            boolean first = false;
            for (int i = 0; i < bindONTJA.length(); i++) {
                try {
                    JSONObject temp = bindONTJA.getJSONObject(i);
                    ONTBean ontBean = new ONTBean();
                    ontBean.setInitialConfig(JsonUtil.getParameter(temp, "initialConfig"));
                    ontBean.setPppoeAccount(JsonUtil.getParameter(temp, "PPPoEAccount"));
                    ontBean.setSn(JsonUtil.getParameter(temp, "sn"));
                    ontBean.setModel(JsonUtil.getParameter(temp, "model"));
                    ontBean.setLoid(JsonUtil.getParameter(temp, "LOID"));
                    ontBean.setPlatformID(JsonUtil.getParameter(temp, "PlatformID"));
                    ontBean.setVendor(JsonUtil.getParameter(temp, "vendor"));
                    ontBean.setDeviceType(JsonUtil.getParameter(temp, "devict_type"));
                    ontBean.setFamilyId(JsonUtil.getParameter(temp, "familyID"));
                    ontBean.setMac(JsonUtil.getParameter(temp, "mac"));
                    ontBean.setOntName(JsonUtil.getParameter(temp, "ontName"));
                    ontBean.setIntellONT("1".equals(JsonUtil.getParameter(temp, "isIntellONT")));
                    if (StringUtils.isEmpty(mac)) {
                        mac = JsonUtil.getParameter(temp, "mac");
                    }
                    if (temp.has("tenantInfo")) {
                        String tenantInfoJson = JsonUtil.getParameter(temp, "tenantInfo");

                        Logger.info("test---", "mac:" + mac);
                        BaseSharedPreferences.setString("TENANTINFO_JSON" + mac, tenantInfoJson);

                        TenantInfo tenantInfo = new TenantInfo(new JSONObject(tenantInfoJson));
                        ontBean.setTenantInfo(tenantInfo);
                    }

                    bindONTMap.put(ontBean.getFamilyId(), ontBean);
                    if (!first && !StringUtils.isEmpty(ontBean.getFamilyId())) {
                        loginBean.setFamilyId(ontBean.getFamilyId());
                        first = true;

                        Map<String, PPPoEBean> bindPPPoEMap = loginBean.getBindPPPoEMap();
                        if (bindPPPoEMap != null) {
                            PPPoEBean pppoeBean = bindPPPoEMap.get(ontBean.getFamilyId());
                            if (pppoeBean != null && !StringUtils.isEmpty(pppoeBean.getPppoeAccount())) {
                                loginBean.setPppoeAccount(bindPPPoEMap.get(ontBean.getFamilyId()).getPppoeAccount());
                            }
                        }
                        first = true;
                    }
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }
            }

            // Written only when the ONT list is non-empty.
            BaseSharedPreferences.setString("mac", mac);

            loginBean.setBindONTMap(bindONTMap);
        }
        return loginBean;
    }
    /**
     * Queues a relay GET on the shared RequestQueue. The callback and service number travel with
     * the request, and a new instance of this class, the IService implementing doResponse above,
     * is set as its service.
     */
    private static void sendRequest(String urlStr, int serviceNumber, Callback<?> callback) {
        final Request request = new Request<>();
        request.setMethod(Request.Method.GET);
        request.setCallback(callback);
        request.setService(new HwNetopenMobileSDKImpl());
        request.setServiceNumber(serviceNumber);
        request.setUrl(urlStr);

        RequestQueue requestQueue = RequestQueue.getInstance();

        // The request is added before start is called.
        requestQueue.add(request);
        requestQueue.start();

        Logger.info("HwNetopenMobileSDKImpl", "[Request]::" + serviceNumber);
    }
    /**
     * Sends a JSON request through OkHttpQueue as a NOHttpJsonRequest with no token headers; the
     * hosting flows use it for their netopen checkLoginNew calls.
     */
    private static void sendJsonRequest(String path, HttpMethod method, JSONObject params,
            Response.Listener<JSONObject> responseListener) {
        HttpJsonRequest.HttpJsonRequestBuilder builder = new HttpJsonRequest.HttpJsonRequestBuilder();
        builder.setHttpPath(path);
        builder.setMethod(method);
        builder.setParameters(params);
        builder.setResponseListener(responseListener);

        Logger.info(logTag, "request path: " + builder.path);

        NOHttpJsonRequest request = new NOHttpJsonRequest(builder);

        OkHttpQueue queue = OkHttpQueue.getQueue();
        queue.add(request);
    }

    /**
     * Like sendJsonRequest but builds an XCHttpJsonRequest and adds token and clientId headers
     * read from the xc_ preferences at call time, so the access-token request in
     * handleLoginResponse carries the session saveLoginBean has just stored.
     */
    private static void sendXcJsonRequest(String path, HttpMethod method, JSONObject params,
            Response.Listener<JSONObject> responseListener) {
        HttpJsonRequest.HttpJsonRequestBuilder builder = new HttpJsonRequest.HttpJsonRequestBuilder();
        builder.setHttpPath(path);
        builder.setMethod(method);
        builder.setParameters(params);
        builder.setResponseListener(responseListener);
        Map<String, String> header = new HashMap<>();
        String token = BaseSharedPreferences.getString("xc_token");
        String clientId = BaseSharedPreferences.getString("xc_clientId");
        header.put("token", token);
        header.put("clientId", clientId);
        builder.setHeader(header);
        Logger.info(logTag, "request path: " + builder.path);

        XCHttpJsonRequest request = new XCHttpJsonRequest(builder);

        OkHttpQueue queue = OkHttpQueue.getQueue();
        queue.add(request);
    }
    /**
     * Finishes a login from a parsed reply. Without a home network IP the login is complete: save,
     * prepare cloud params, convert to LoginInfo and return it. With one, the account is hosted:
     * the mode becomes HOSTING, the cached netopen server moves to the home network, and three
     * chained calls follow (Xconnect access token, netopen checkLoginNew with that token, family
     * refresh). Failures of the first two steps reach callback.exception; a failed family refresh
     * still completes the login.
     */
    private static void handleLoginResponse(JSONObject resultJson, final Callback<LoginInfo> callback,boolean isPwdOverdure) {

        final LoginBean loginBean = parseLoginResult(resultJson);
        // Set only when doResponse saw code 103 on a relay login.
        if (isPwdOverdure) {
            loginBean.setPwdOverdure(isPwdOverdure);
        }
        if (StringUtils.isEmpty(loginBean.getHomeNetworkIp())) {
            saveLoginBean(loginBean);
            initCloudParam(loginBean);
            LoginInfo loginInfo = toLoginInfo(loginBean);
            // LocalTokenManager's local-login flag is set false on each completed login path, here
            // and in the chained callback below.
            LocalTokenManager.setLocalLoginStatus(false);
            callback.handle(loginInfo);
        } else {
            // Xconnect平台
            saveLoginBean(loginBean);
            // Saved after saveLoginBean, so the credentials were written under the keys of the
            // mode in force before this line.
            saveDeployModeType(DeployModeType.HOSTING);
            // The cached netopen server and port now point at the home network; the Xconnect pair
            // set at init is unchanged.
            initNetOpenServer(loginBean);
            // 获取用户信息的回调
            final Callback<LoginBean> getLoginInfoCallback = new Callback<LoginBean>() {
                @Override
                public void handle(LoginBean loginBean) {
                    Logger.info(logTag, "LoginAuthResult--toString:" + loginBean.toString());
                    initCloudParam(loginBean);
                    LoginInfo loginInfo = toLoginInfo(loginBean);
                    LocalTokenManager.setLocalLoginStatus(false);
                    callback.handle(loginInfo);
                }

                @Override
                public void exception(ActionException exception) {
                    callback.exception(exception);
                }
            };
            // Second step: receives the access token, stores it under accessToken for later login
            // checks, then asks netopen checkLoginNew with the token, account id and phone MAC.
            Callback<GetAccessTokenResult> getTokenCallback = new Callback<GetAccessTokenResult>() {
                @Override
                public void handle(GetAccessTokenResult getAccessTokenResult) {
                    // 缓存accessToken
                    String accessToken = getAccessTokenResult.getAccessToken();
                    // An empty token ends the chain with "-6" through getLoginInfoCallback.
                    if (!StringUtils.isEmpty(accessToken)) {
                        BaseSharedPreferences.setString("accessToken", accessToken);
                        final Callback<LoginBean> checkLoginCallback = getLoginInfoCallback;

                        JSONObject getTokenPacket = LoginWrapper.createSDKInitPacket(accessToken,
                                loginBean.getAccountID(), phoneMac);
                        sendJsonRequest("rest/checkLoginNew?", HttpMethod.GET, getTokenPacket,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onSuccess(JSONObject jsonObject) {
                                        // errCode "0" means the token was accepted; parseLoginBean
                                        // then updates the cached bean from the reply.
                                        if ("0".equals(RestUtil.getErrorCode(jsonObject))) {
                                            // 解析用户信息返回结果
                                            final LoginBean loginBean = parseLoginBean(jsonObject);
                                            // The family refresh result is ignored: success and
                                            // failure both finish the login with the bean just
                                            // parsed.
                                            new com.huawei.netopen.mobile.sdk.impl.xcservice.user.UserService()
                                                    .refreshFamilyBean(loginBean, new Callback() {
                                                @Override
                                                public void handle(Object r) {
                                                    checkLoginCallback.handle(loginBean);
                                                }

                                                @Override
                                                public void exception(ActionException e) {
                                                    checkLoginCallback.handle(loginBean);
                                                }
                                            });
                                            return;
                                        }
                                        // Any other code ends the chain with "-6", dropping the
                                        // server's own code.
                                        checkLoginCallback.exception(new ActionException("-6"));
                                    }

                                    @Override
                                    public void onError(ActionException exception) {
                                        checkLoginCallback.exception(exception);
                                    }
                                });
                        return;
                    }
                    // Reached only when the access token is empty.
                    getLoginInfoCallback.exception(new ActionException("-6"));
                }

                @Override
                public void exception(ActionException exception) {
                    getLoginInfoCallback.exception(exception);
                }
            };

            // First step: the access-token request is built from the account id, phone and email
            // of the parsed bean.
            JSONObject params = LoginWrapper.createAccesstokenPacket(loginBean.getAccountID(), loginBean.getPhone(),
                    loginBean.getEmail());
            sendXcJsonRequest("rest/app/consumer/v1/accesstoken", HttpMethod.POST, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            // The token is read from the reply's accessToken field; an empty value
                            // fails later in getTokenCallback with "-6".
                            GetAccessTokenResult getAccessTokenResult = new GetAccessTokenResult();
                            String accessToken = JsonUtil.getParameter(jsonObject, "accessToken");
                            getAccessTokenResult.setAccessToken(accessToken);
                            getTokenCallback.handle(getAccessTokenResult);
                        }

                        @Override
                        public void onError(ActionException exception) {
                            getTokenCallback.exception(exception);
                        }
                    });
        }
    }
    /**
     * Finishes a login check from a parsed reply. Without a home network IP the stored session is
     * valid and success is returned with LoginInfo. With one, the mode becomes HOSTING and the
     * netopen session is checked: first with a plain check-login packet, then, if that is
     * rejected, with the access token saved by an earlier hosting login. Every failure along the
     * way yields success false, never an exception.
     */
    private static void handleCheckLoginResult(JSONObject resultJson, final Callback<IsLoginedResult> callback) {
        // 解析登录返回结果
        final LoginBean loginBean = parseLoginResult(resultJson);
        // Saved before branching, so the cache already holds the bean that parseLoginBean updates
        // in the hosting branch.
        saveLoginBean(loginBean);
        if (StringUtils.isEmpty(loginBean.getHomeNetworkIp())) {
            initCloudParam(loginBean);
            IsLoginedResult result = new IsLoginedResult();
            result.setSuccess(true);
            result.setLoginInfo(toLoginInfo(loginBean));
            LocalTokenManager.setLocalLoginStatus(false);
            callback.handle(result);
        } else {
            // Saved after saveLoginBean, as in handleLoginResponse, so the credentials went under
            // the previous mode's keys.
            saveDeployModeType(DeployModeType.HOSTING);
            // Xconnect平台
            initNetOpenServer(loginBean);
            // Captured here because the callbacks below use their own loginBean name for the
            // updated bean.
            final String accountID = loginBean.getAccountID();
            final Callback<LoginBean> checkLoginCallback = new Callback<LoginBean>() {
                @Override
                public void handle(LoginBean loginBean) {
                    Logger.info(logTag, "LoginAuthResult--toString:" + loginBean.toString());
                    initCloudParam(loginBean);
                    IsLoginedResult result = new IsLoginedResult();
                    result.setSuccess(true);
                    result.setLoginInfo(toLoginInfo(loginBean));
                    LocalTokenManager.setLocalLoginStatus(false);
                    callback.handle(result);
                }

                @Override
                public void exception(ActionException exception) {
                    // Any failure in the chain is reported as not logged in.
                    IsLoginedResult result = new IsLoginedResult();
                    result.setSuccess(false);
                    callback.handle(result);
                }
            };
            // Read once, before the first request; it holds the value stored by the last hosting
            // login's access-token step, and clearLoginState empties it.
            final String accessTokenStr = BaseSharedPreferences.getString("accessToken");
            JSONObject params = LoginWrapper.createCheckLoginedPacket(phoneMac, false);
            sendJsonRequest("rest/checkLoginNew?", HttpMethod.GET, params, new Response.Listener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // A non-zero code means the plain check was rejected; retry with the SDK init
                    // packet built from the saved access token and account id.
                    if (!"0".equals(RestUtil.getErrorCode(jsonObject))) {
                        JSONObject params = LoginWrapper.createSDKInitPacket(accessTokenStr, accountID, phoneMac);
                        final Callback<LoginBean> loginBeanCallback = checkLoginCallback;
                        sendJsonRequest("rest/checkLoginNew?", HttpMethod.GET, params,
                                new Response.Listener<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                // On the retry, only errCode "0" refreshes the bean; any other
                                // code ends the check with "-6", which checkLoginCallback turns
                                // into success false.
                                if ("0".equals(RestUtil.getErrorCode(jsonObject))) {
                                    // 解析用户信息返回结果
                                    final LoginBean loginBean = parseLoginBean(jsonObject);
                                    new com.huawei.netopen.mobile.sdk.impl.xcservice.user.UserService()
                                            .refreshFamilyBean(loginBean, new Callback() {
                                        @Override
                                        public void handle(Object r) {
                                            loginBeanCallback.handle(loginBean);
                                        }

                                        @Override
                                        public void exception(ActionException e) {
                                            // A failed family refresh still reports the session as
                                            // logged in.
                                            loginBeanCallback.handle(loginBean);
                                        }
                                    });
                                    return;
                                }
                                loginBeanCallback.exception(new ActionException("-6"));
                            }

                            @Override
                            public void onError(ActionException exception) {
                                loginBeanCallback.exception(exception);
                            }
                        });
                        return;
                    }
                    // 解析用户信息返回结果
                    final LoginBean loginBean = parseLoginBean(jsonObject);
                    // errCode "0" on the first check: the reply updates the cached bean directly,
                    // with no retry.
                    new com.huawei.netopen.mobile.sdk.impl.xcservice.user.UserService()
                            .refreshFamilyBean(loginBean, new Callback() {
                        @Override
                        public void handle(Object r) {
                            checkLoginCallback.handle(loginBean);
                        }

                        @Override
                        public void exception(ActionException e) {
                            checkLoginCallback.handle(loginBean);
                        }
                    });
                }

                @Override
                public void onError(ActionException exception) {
                    // A transport error on the first check ends in success false.
                    checkLoginCallback.exception(exception);
                }
            });
        }
    }
    /**
     * Points the cached netopen server and port at the login's home network address; the Xconnect
     * server and port set by saveServerConfig stay as they were.
     */
    public static void initNetOpenServer(LoginBean loginBean) {
        MobileSDKInitalCache.getInstance().setServer(loginBean.getHomeNetworkIp());
        MobileSDKInitalCache.getInstance().setPort(loginBean.getHomeNetworkPort());
    }

    /**
     * A null mode is stored as NETOPEN, so the preference always holds an enum name.
     */
    private static void saveDeployModeType(DeployModeType modeType) {
        if (modeType == null) {
            BaseSharedPreferences.setString("DeployModeType", DeployModeType.NETOPEN.name());
        } else {
            BaseSharedPreferences.setString("DeployModeType", modeType.name());
        }
    }
    /**
     * Reads the stored mode and falls back to NETOPEN when valueOf rejects the stored text.
     */
    public static DeployModeType getDeployModeType() {
        String deployModeTypeStr = BaseSharedPreferences.getString("DeployModeType");
        // NETOPEN is the default kept when parsing fails.
        DeployModeType deployModeType = DeployModeType.NETOPEN;
        try {
            deployModeType = DeployModeType.valueOf(deployModeTypeStr);
        } catch (IllegalArgumentException e) {
            Logger.error(logTag, "getDeployModeType exception: " + e);
        }
        return deployModeType;
    }
    /**
     * True only after a login or login check saw a home network IP and saved HOSTING; the next
     * probe resets the mode to IBRIDGE or NETOPEN.
     */
    public static boolean isHostingMode() {
        return getDeployModeType() == DeployModeType.HOSTING;
    }

    /**
     * Collects cloud settings: the cached context, the stored gateway mac as device id, the bean's
     * family id, the relay clientId and token, and the cached netopen server and port, which after
     * a hosting login are the home network's.
     */
    private static void initCloudParam(LoginBean loginBean) {
        CloudInitParam cloudInitParam = new CloudInitParam();
        cloudInitParam.setCtx(MobileSDKInitalCache.getInstance().getCtx());
        // Reads the "mac" value written by the ONT parsing, so it is only set when the reply
        // listed ONTs.
        cloudInitParam.setDeviceId(BaseSharedPreferences.getString("mac"));
        cloudInitParam.setNetopenFamilyId(loginBean.getFamilyId());
        // Uses the relay keys even in Xconnect modes, where parseLoginBean also writes them.
        cloudInitParam.setNetopenClientId(BaseSharedPreferences.getString("clientId"));
        cloudInitParam.setToken(BaseSharedPreferences.getString("token"));
        cloudInitParam.setNetopenIp(MobileSDKInitalCache.getInstance().getServer());
        cloudInitParam.setNetopenPort(MobileSDKInitalCache.getInstance().getPort());
    }
}
