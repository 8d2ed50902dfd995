/*
 * Gives apps one static entry point to the SDK. Service lookup, both kinds of initialisation,
 * login, logout, login state and deploy mode are passed straight to HwNetopenMobileSDKImpl.
 * initSsl and openHostingMode do their own work here. One of the init methods must run first:
 * openHostingMode does nothing before that, and services built on BaseService answer "-9".
 */
package com.huawei.netopen.mobile.sdk;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.entity.DeployModeType;
import com.huawei.netopen.common.entity.InitSslResult;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.impl.HwNetopenMobileSDKImpl;
import com.huawei.netopen.mobile.sdk.network.SSLCertificateManager;
import com.huawei.netopen.mobile.sdk.service.user.pojo.AppAuthParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.AppAuthResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.HwAuthInitParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.HwAuthResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.IsLoginedResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LogoutResult;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

/**
 * SDK对外入口
 */
public final class HwNetopenMobileSDK
{
    private static final String TAG = HwNetopenMobileSDK.class.getName();
    
    private HwNetopenMobileSDK()
    {
    }
    
    /**
     * 按接口类获取服务实例
     */
    public static <T> T getService(Class<T> serviceCls)
    {
        // The lookup belongs entirely to HwNetopenMobileSDKImpl; this class keeps no service map
        // of its own.
        return HwNetopenMobileSDKImpl.getService(serviceCls);
    }
    
    public static void initWithHwAuth(HwAuthInitParam hwAuthInitParam, Callback<HwAuthResult> callback)
    {
        HwNetopenMobileSDKImpl.initWithHwAuth(hwAuthInitParam, callback);
    }
    
    public static void initWithAppAuth(AppAuthParam appAuthParam, GetTokenHandle getTokenHandle,
            Callback<AppAuthResult> callback)
    {
        HwNetopenMobileSDKImpl.initWithAppAuth(appAuthParam, getTokenHandle, callback);
    }
    
    public static void login(LoginParam loginParam, Callback<LoginInfo> callback)
    {
        HwNetopenMobileSDKImpl.login(loginParam, callback);
    }
    
    public static void logout(Callback<LogoutResult> callback)
    {
        HwNetopenMobileSDKImpl.logout(callback);
    }
    
    public static void isLogined(Callback<IsLoginedResult> callback)
    {
        HwNetopenMobileSDKImpl.isLogined(callback);
    }
    
    /**
     * 读入信任证书(X.509, PEM或DER), 之后SDK的HTTPS连接只信任这些证书; 读入后关闭输入流
     */
    public static void initSsl(InputStream trustStream, Callback<InitSslResult> callback)
    {
        // A null stream fails through exception with "-5" before SSLCertificateManager is touched.
        if (trustStream == null)
        {
            callback.exception(new ActionException("-5", "trust stream is null"));
            return;
        }
        // Certificate or read failures still arrive through handle, as a result whose success flag
        // is false. Only the null stream goes through exception.
        InitSslResult result = new InitSslResult();
        try
        {
            SSLCertificateManager.init(trustStream);
            result.setSuccess(true);
        }
        catch (GeneralSecurityException | IOException e)
        {
            // Exceptions other than GeneralSecurityException and IOException are not caught here
            // and reach the caller of initSsl.
            Logger.error(TAG, "initSsl failed", e);
            result.setSuccess(false);
        }
        callback.handle(result);
    }
    
    public static DeployModeType getDeployModeType()
    {
        return HwNetopenMobileSDKImpl.getDeployModeType();
    }
    
    /**
     * 进入托管(HOSTING)模式
     */
    public static void openHostingMode(String clusterName, int livingTime)
    {
        // Before initialisation the call is logged and ignored, so the stored deploy mode stays
        // unchanged.
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            Logger.error(TAG, "openHostingMode before init");
            return;
        }
        // clusterName and livingTime are only logged here; the only state written is the mode.
        Logger.info(TAG, "openHostingMode cluster: " + clusterName + ", livingTime: " + livingTime);
        // Stores the enum name "HOSTING" under the "DeployModeType" setting key.
        BaseSharedPreferences.setString("DeployModeType", DeployModeType.HOSTING.name());
    }
    
    public static boolean isHostingMode()
    {
        return HwNetopenMobileSDKImpl.isHostingMode();
    }
}
