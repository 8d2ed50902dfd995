/*
 * Wraps the static HwNetopenMobileSDK entry points for SDK setup, login state and hosting mode.
 * Each callback method turns the SDK Callback into the app's JsonCallback and wraps failures in
 * AppException. Unlike the sibling wrappers, it calls HwNetopenMobileSDK directly and not through
 * a field of HuaweiService. login and initWithAppAuth also post their failures to Bugly's
 * CrashReport after telling the caller; the other callback methods only call onError. The last
 * three methods return or act at once and take no callback.
 */
package com.fenvato.smarthome.storage.hw.services;

import com.huawei.netopen.common.entity.DeployModeType;
import com.huawei.netopen.common.entity.InitSslResult;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.GetTokenHandle;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.user.pojo.AppAuthParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.AppAuthResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.HwAuthInitParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.HwAuthResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.IsLoginedResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LogoutResult;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.InputStream;

public class HwNetopenMobileSdkService {

    /**
     * Private constructor, so the class cannot be instantiated. Every member is static.
     */
    private HwNetopenMobileSdkService() {

    }

    public static void initWithHwAuth(HwAuthInitParam initParam, final JsonCallback<HwAuthResult> callback) {
        HwNetopenMobileSDK.initWithHwAuth(initParam, new Callback<HwAuthResult>() {
            @Override
            public void handle(HwAuthResult hwAuthResult) {
                callback.onResponse(hwAuthResult);
            }

            @Override
            public void exception(ActionException exception) {
                callback.onError(new AppException(exception));
            }
        });
    }

    public static void login(LoginParam loginParam, final JsonCallback<LoginInfo> callback) {
        HwNetopenMobileSDK.login(loginParam, new Callback<LoginInfo>() {
            @Override
            public void handle(LoginInfo loginInfo) {
                callback.onResponse(loginInfo);
            }

            @Override
            public void exception(ActionException exception) {
                // onError runs before the crash report, so the caller hears of the failure first.
                // If onError throws, the report is never posted.
                callback.onError(new AppException(exception));
                CrashReport.postCatchedException(exception);
            }
        });
    }

    public static void logout(final JsonCallback<LogoutResult> callback) {
        HwNetopenMobileSDK.logout(new Callback<LogoutResult>() {
            @Override
            public void handle(LogoutResult logoutResult) {
                callback.onResponse(logoutResult);
            }

            @Override
            public void exception(ActionException exception) {
                callback.onError(new AppException(exception));
            }
        });
    }

    public static void isLogined(final JsonCallback<IsLoginedResult> callback) {
        HwNetopenMobileSDK.isLogined(new Callback<IsLoginedResult>() {
            @Override
            public void handle(IsLoginedResult isLoginedResult) {
                callback.onResponse(isLoginedResult);
            }

            @Override
            public void exception(ActionException exception) {
                callback.onError(new AppException(exception));
            }
        });
    }

    /**
     * getTokenHandle is handed to the SDK next to the auth parameters. This class never calls it.
     */
    public static void initWithAppAuth(AppAuthParam appAuthParam, GetTokenHandle getTokenHandle, final JsonCallback<AppAuthResult> callback) {
        HwNetopenMobileSDK.initWithAppAuth(appAuthParam, getTokenHandle, new Callback<AppAuthResult>() {
            @Override
            public void handle(AppAuthResult appAuthResult) {
                callback.onResponse(appAuthResult);
            }

            @Override
            public void exception(ActionException exception) {
                callback.onError(new AppException(exception));
                // Same order as in login: the caller is told first, then the exception goes to the
                // crash reporter.
                CrashReport.postCatchedException(exception);
            }
        });
    }

    /**
     * The stream goes to the SDK, and this method does not close it.
     */
    public static void initSsl(InputStream inputStream, final JsonCallback<InitSslResult> callback) {
        HwNetopenMobileSDK.initSsl(inputStream, new Callback<InitSslResult>() {
            @Override
            public void handle(InitSslResult initSslResult) {
                callback.onResponse(initSslResult);
            }

            @Override
            public void exception(ActionException exception) {
                callback.onError(new AppException(exception));
            }
        });
    }

    /**
     * Returns the SDK's value synchronously, without a callback.
     */
    public static DeployModeType getDeployModeType() {
        return HwNetopenMobileSDK.getDeployModeType();
    }

    /**
     * livingTime is forwarded as given. No range check or unit conversion is done here.
     */
    public static void openHostingMode(String clusterName, int livingTime) {
        HwNetopenMobileSDK.openHostingMode(clusterName, livingTime);
    }

    /**
     * Synchronous check of the SDK's hosting state, which openHostingMode switches on.
     */
    public static boolean isHostingMode() {
        return HwNetopenMobileSDK.isHostingMode();
    }

}
