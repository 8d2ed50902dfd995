/*
 * Authenticates the app against a family and its gateway. startAuth takes the global auth locks
 * and returns at once when the current session already matches and the state flag is set.
 * Otherwise it chains an HTTP token fetch, an SDK app-auth init and, in switch mode, a cloud check
 * that the user belongs to the gateway's family. Every outcome of that chain passes through
 * AuthCallbackPair, which releases both locks and forwards to the bind or switch callback. A
 * family that repeatedly fails the membership check is quit and recorded, based on a static error
 * count shared by all instances.
 */
package com.fenvato.smarthome.manager;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.GetTokenHandle;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.UnbindGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.AppAuthParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.AppAuthResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.AppAuthToken;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FamilyResigterInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.HwAuthInitParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.HwAuthResult;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.lock.GlobalLock;
import com.fenvato.smarthome.common.lock.GlobalLockWithState;
import com.fenvato.smarthome.common.utils.LocaleUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ScreenUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.utils.ThreadPoolManager;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.EHwAccessToken;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.fenvato.smarthome.storage.hw.services.HwNetopenMobileSdkService;
import com.fenvato.smarthome.storage.hw.services.HwUserService;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsFamilyService;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AuthHwFamilyManager {

    /**
     * Shared by every instance. It counts membership failures on the session's current family, so
     * that family is quit only on the second such failure. It is cleared on any success or family
     * switch.
     */
    private static int errorCount;

    /**
     * Sent to the token service, used as the SDK user name, and compared with the session's
     * current family.
     */
    private String familyCode;
    /**
     * May be empty. An empty id skips the cloud membership check and makes the early-success test
     * in startAuth match on family code alone.
     */
    private String gatewayId;
    /**
     * Set only after the token fetch returns a non-empty access token. It is read later by the
     * SDK's token handle.
     */
    private EHwAccessToken.HWAccessToken accessToken;
    /**
     * The one dispatcher for every outcome. It starts with authOnly false and no callbacks, and
     * authByBind or startAuth fill it in.
     */
    private AuthCallbackPair callback;

    private AuthHwFamilyManager(String hwUserId, String gateWayId) {
        this.familyCode = hwUserId;
        this.gatewayId = gateWayId;

        this.callback = new AuthCallbackPair(false, null, null);
    }

    /**
     * Each call yields a fresh instance with its own callbacks and token, while errorCount and the
     * global locks are shared across instances.
     */
    public static AuthHwFamilyManager create(String hwUserId, String gateWayId) {
        return new AuthHwFamilyManager(hwUserId, gateWayId);
    }

    /**
     * 根据绑定信息进行鉴权，不涉及切换家庭
     *
     * @param callback 绑定完成回调
     */
    public void authByBind(AuthCallback callback) {
        // With authOnly set, AuthCallbackPair routes results to this callback. After a successful
        // SDK init the run also skips the state flag update, the message re-registration and the
        // family membership check.
        this.callback.authOnly = true;
        this.callback.authCallback = callback;

        if (callback == null) {
            throw new NullPointerException("AuthByBindCallBack is null");
        }

        // AuthCallbackPair reads only the auth callback while authOnly is true. The removal path
        // that calls onSwitchFamily is not reached in this mode.
        startAuth((AuthSwitchCallback) null);
    }

    /**
     * 发起鉴权
     *
     * @param callback 鉴权完成后回调
     */
    public void startAuth(AuthSwitchCallback callback) {
        // Stored before the lock test, so any later outcome can reach it through AuthCallbackPair.
        this.callback.switchCallback = callback;

        LogUtils.i("AuthHwFamilyManager", "startAuth lock :" + GlobalLock.lock.isLocked() + " familyCode:" + familyCode);
        // A run already holding the lock makes this call fail at once, leaving the locks to that
        // run, so the caller still hears back.
        if (GlobalLock.lock.isLocked()) {
            LogUtils.i("AuthHwFamilyManager", "正在鉴权中，退出当前鉴权");
            if (this.callback.authOnly) {
                this.callback.authCallback.onFailure(new AppException(10002));
            } else if (callback != null) {
                callback.onFailure(new AppException(10002));
            }
            return;
        }

        // Both locks stay held until AuthCallbackPair releases them on success, failure or family
        // switch. Every path below therefore has to end in one of those three calls.
        GlobalLock.acquire();
        GlobalLockWithState.release();
        GlobalLockWithState.acquire();

        // Read once here and passed on to the token request.
        String mImei = ScreenUtils.getImei();
        LogUtils.i("AuthHwFamilyManager", "0 startAuth by getFamilyToken() familyCode :"
                + familyCode + " imei:" + mImei);

        EFamily currentFamily = SessionManager.currentFamily;
        // Already authenticated to this family and gateway while the app state flag is set, so
        // success is reported (which also unlocks) without any network call.
        if (currentFamily != null && currentFamily.familyCode.equals(familyCode)
                && currentFamily.gatewayId.equals(gatewayId) && BaseApplication.getInstance().getStateFlag()) {
            this.callback.onSuccess();
            return;
        }

        // 不存在过对应的网关Id，则直接使用familyCode来判断
        if (TextUtils.isEmpty(gatewayId) && currentFamily != null && currentFamily.familyCode.equals(familyCode)
                && BaseApplication.getInstance().getStateFlag()) {
            this.callback.onSuccess();
            return;
        }

        // Neither shortcut applied, so the full chain runs: token fetch, SDK init, then the
        // membership check.
        fetchFamilyToken(mImei);
    }

    /**
     * 第一步：调用家庭归属后台提供的HTTP接口获取鉴权令牌
     *
     * @param imei 手机唯一标识
     */
    private void fetchFamilyToken(String imei) {
        // The state flag and the session family index are reset to false and -1 before the
        // request. As a result, startAuth's early-success tests fail until the SDK init succeeds
        // in switch mode.
        BaseApplication.getInstance().setStateFlag(false);
        SessionManager.currentFamilyIndex = -1;

        LogUtils.i("AuthHwFamilyManager", "1 getFamilyToken() begin");
        SzsFamilyService.getOpenLifeToken(familyCode, imei, new HttpCallback() {
            @Override
            public void onResponse(Object response) {
                // The raw response is cast to DataResult, and the helper's parameter type narrows
                // it to an EHwAccessToken payload.
                handleTokenResponse((DataResult) response);
            }

            public void handleTokenResponse(DataResult<EHwAccessToken> response) {
                EHwAccessToken result = response.data;
                // A missing payload or an empty data string fails with code 10001 before getToken
                // is called on it.
                if (result == null || TextUtils.isEmpty(result.data)) {
                    callback.onFailure(new AppException(10001));
                    return;
                }

                EHwAccessToken.HWAccessToken token = result.getToken();
                // A parsed token with no access_token passes the server's error code and message
                // on inside an ActionException.
                if (TextUtils.isEmpty(token.access_token)) {
                    callback.onFailure(new AppException(new ActionException(token.error_code, token.error_msg)));
                    return;
                }

                // Kept on the instance because the token handle in initAppAuth reads it.
                accessToken = token;

                LogUtils.i("AuthHwFamilyManager", "1 getFamilyToken() success");
                initAppAuth();
            }

            @Override
            public void onError(AppException exception) {
                LogUtils.e("AuthHwFamilyManager", "1 Auth Failed by getFamilyToken() --- " +
                        exception.getMessage());
                // Request errors pass through unchanged, and passing them to the dispatcher
                // releases the locks.
                callback.onFailure(exception);
            }
        });
    }

    private void initAppAuth() {
        // The SDK is set up in app-auth mode under the family code. It uses the server address
        // stored in HwSharedPreferences (or a fixed fallback address), port 9011 and the app's
        // current locale.
        AppAuthParam hwInitParam = new AppAuthParam();
        String ipAdress = HwSharedPreferences.getString("netopenServer", "203.0.113.10");
        Locale currentLocale = LocaleUtils.getCurrentLocale();

        LogUtils.i("AuthHwFamilyManager", "2 start hwInitWithAppAuth hwUserId = " + familyCode
                + ", net ip = " + ipAdress);

        hwInitParam.setNetopenServer(ipAdress);
        hwInitParam.setPort(9011);
        hwInitParam.setLocale(currentLocale);
        hwInitParam.setUserName(familyCode);
        hwInitParam.setCtx(BaseApplication.getInstance());
        HwNetopenMobileSdkService.initWithAppAuth(hwInitParam, new GetTokenHandle() {
            @Override
            public AppAuthToken getToken() {
                // Builds a fresh AppAuthToken from the stored access token, leaving it unset when
                // that token is empty.
                AppAuthToken appAuthToken = new AppAuthToken();
                if (!TextUtils.isEmpty(accessToken.access_token)) {
                    appAuthToken.setToken(accessToken.access_token);
                }
                return appAuthToken;
            }
        }, new JsonCallback() {
            @Override
            public void onResponse(Object response) {
                handleAuthResult((AppAuthResult) response);
            }

            public void handleAuthResult(AppAuthResult response) {
                if (response.isSuccess()) {
                    LogUtils.i("AuthHwFamilyManager", "2 hwInitWithAppAuth success hwUserID:"
                            + familyCode + ",gateWayId" + gatewayId);
                    // A bind-only run ends here with success, and the state flag stays false from
                    // fetchFamilyToken.
                    if (callback.authOnly) {
                        callback.onSuccess();
                    } else {
                        // In switch mode the flag is set and message registration is redone,
                        // unregistering before registering. The membership check follows, and the
                        // locks stay held until it reports.
                        BaseApplication.getInstance().setStateFlag(true);
                        MessageManager.getInstance().unregisterMessage();
                        MessageManager.getInstance().registerMessage();
                        checkFamilyStatus();
                    }
                } else {
                    // Both a failed result and an SDK error clear the state flag before the locks
                    // are released through onFailure.
                    LogUtils.e("AuthHwFamilyManager", "2 Auth Failed by hwInitWithAppAuth() ");
                    BaseApplication.getInstance().setStateFlag(false);
                    callback.onFailure(new AppException(10002));
                }
            }

            @Override
            public void onError(AppException exception) {
                LogUtils.e("AuthHwFamilyManager", "2 Auth Failed by initWithAppAuth() --- " +
                        exception.getErrorMessage());
                BaseApplication.getInstance().setStateFlag(false);
                callback.onFailure(exception);
            }
        });
    }

    private void checkFamilyStatus() {
        // With no gateway id there is nothing to look up, so the run succeeds directly.
        if (TextUtils.isEmpty(gatewayId)) {
            callback.onSuccess();
            return;
        }

        LogUtils.i("AuthHwFamilyManager", "3 checkFamilyStatusInHw start ");
        // Asks the cloud which family is registered on this gateway and whether the user has
        // joined it.
        HwUserService.getFamilyRegisterInfoOnCloud(gatewayId, new JsonCallback() {
            @Override
            public void onResponse(Object response) {
                handleFamilyInfo((FamilyResigterInfo) response);
            }

            public void handleFamilyInfo(FamilyResigterInfo familyResigterInfo) {
                String familyName = familyResigterInfo.getFamilyName();
                String creatorAccount = familyResigterInfo.getCreatorAccount();
                String familyId = familyResigterInfo.getFamilyId();
                boolean joinFamily = familyResigterInfo.isJoinFamily();

                LogUtils.i("AuthHwFamilyManager", "3 checkFamilyStatusInHw success : familyName = " +
                        familyName + ", creatorAccount = " + creatorAccount + ", familyId = " +
                        familyId + ", isJoinFamily = " + joinFamily);
                // A user who has not joined, or a blank family id, counts as not a member.
                if (!joinFamily || StringUtils2.isBlank(familyId)) {
                    LogUtils.e("AuthHwFamilyManager", "3 您不是该家庭成员，请管理员邀请加入:" + creatorAccount);
                    if (!TextUtils.isEmpty(creatorAccount)) {
                        // A creator account of the form prefix_code whose second part equals
                        // familyCode fails the run with 10002 instead of removing the family. For
                        // example, "x_123" with familyCode "123" fails, while "x_9" or "a_b_123"
                        // (three parts) go on to removal.
                        String[] split = creatorAccount.split("_");
                        if (split.length == 2 && familyCode.equals(split[1])) {
                            callback.onFailure(new AppException(10002));
                            return;
                        }
                    }
                    removeErrorFamily();
                    return;
                }

                // The family id is stored before success is reported; the sync runs once the
                // success has released the auth lock.
                HwSharedPreferences.setString("familyID", familyId);
                AuthHwFamilyManager.this.callback.onSuccess();
                MessageManager.getInstance().syncMessage();
            }

            @Override
            public void onError(AppException exception) {
                LogUtils.i("AuthHwFamilyManager", "3 checkFamilyStatusInHw failed 未查询到家庭注册信息" + exception.getMessage());
                // Only error codes 032 and 016 lead to removal handling. Any other error fails the
                // run and keeps the family.
                if ("032".equals(exception.getErrorCode()) || "016".equals(exception.getErrorCode())) {
                    removeErrorFamily();
                } else {
                    callback.onFailure(exception);
                }
            }
        });
    }

    /**
     * 获取家庭令牌并初始化鉴权后解绑网关
     */
    public static void unbindFailedFamily(String hwUserId, String gateWayId, AuthCallback callback) {
        // Repeats the token fetch and SDK init of the instance flow as a standalone chain. It
        // touches neither the global locks, the state flag nor errorCount, and reports only
        // through the given callback.
        LogUtils.i("AuthHwFamilyManager", "1 start unBindFailedFamily hwUserId = " + hwUserId +
                ", gateWayId = " + gateWayId);
        SzsFamilyService.getOpenLifeToken(hwUserId, ScreenUtils.getImei(), new HttpCallback() {
            @Override
            public void onResponse(Object response) {
                handleTokenResponse((DataResult) response);
            }

            public void handleTokenResponse(DataResult<EHwAccessToken> response) {
                EHwAccessToken result = response.data;
                if (result == null || TextUtils.isEmpty(result.data)) {
                    // Failures before the unbind carry an AppException with no code, unlike the
                    // 10001 and 10002 codes of the instance flow.
                    callback.onFailure(new AppException());
                    return;
                }

                EHwAccessToken.HWAccessToken token = result.getToken();
                if (TextUtils.isEmpty(token.access_token)) {
                    callback.onFailure(new AppException());
                    return;
                }

                AppAuthParam hwInitParam = new AppAuthParam();
                String ipAdress = HwSharedPreferences.getString("netopenServer", "203.0.113.10");
                // The locale is fixed to simplified Chinese here, whereas initAppAuth uses the
                // app's current locale.
                Locale currentLocale = Locale.SIMPLIFIED_CHINESE;

                LogUtils.i("AuthHwFamilyManager", "2 start hwInitWithAppAuth hwUserId = " + hwUserId
                        + ", net ip = " + ipAdress);

                hwInitParam.setNetopenServer(ipAdress);
                hwInitParam.setPort(9011);
                hwInitParam.setLocale(currentLocale);
                hwInitParam.setUserName(hwUserId);
                hwInitParam.setCtx(BaseApplication.getInstance());
                HwNetopenMobileSdkService.initWithAppAuth(hwInitParam, new GetTokenHandle() {
                    @Override
                    public AppAuthToken getToken() {
                        AppAuthToken appAuthToken = new AppAuthToken();
                        // Reads the local token captured from the response rather than any
                        // instance field.
                        if (!TextUtils.isEmpty(token.access_token)) {
                            appAuthToken.setToken(token.access_token);
                        }
                        return appAuthToken;
                    }
                }, new JsonCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleAuthResult((AppAuthResult) response);
                    }

                    public void handleAuthResult(AppAuthResult response) {
                        if (response.isSuccess()) {
                            LogUtils.i("AuthHwFamilyManager", "3 start unBindFaimly ");
                            // The gateway is unbound only after a successful SDK init. The unbind
                            // result's content is not inspected, so any response counts as
                            // success.
                            FamilyManager.getInstance().unbindGateway(gateWayId, new JsonCallback() {
                                @Override
                                public void onResponse(Object response) {
                                    handleUnbindResult((UnbindGatewayResult) response);
                                }

                                public void handleUnbindResult(UnbindGatewayResult unbindGatewayResult) {
                                    LogUtils.i("AuthHwFamilyManager", "3 unBindFaimly success ");
                                    callback.onSuccess();
                                }

                                @Override
                                public void onError(AppException exception) {
                                    LogUtils.e("AuthHwFamilyManager", "3 unBindFaimly " + exception.getMessage());
                                    callback.onFailure(exception);
                                }
                            });
                        } else {
                            callback.onFailure(new AppException());
                        }
                    }

                    @Override
                    public void onError(AppException exception) {
                        LogUtils.e("AuthHwFamilyManager", "2 " + exception.getMessage());
                        callback.onFailure(exception);
                    }
                });
            }

            @Override
            public void onError(AppException ex) {
                LogUtils.e("AuthHwFamilyManager", "1 Auth Failed by getFamilyToken() --- " +
                        ex.getMessage());
                callback.onFailure(ex);
            }
        });
    }

    private void removeErrorFamily() {
        LogUtils.e("AuthHwFamilyManager", "remove error data hwUserID:" + familyCode +
                ",gateWayID:" + gatewayId + "," + SessionManager.getCurrentFamilyCode() +
                ",errorCount:" + errorCount);
        // The counter matters only when the failing family is the session's current one; any other
        // family just fails. Example: errorCount 0 becomes 1 and the run fails. If the next run
        // also lands here, 1 becomes 2, the counter resets to 0 and the family is quit.
        if (SessionManager.getCurrentFamilyCode().equals(familyCode)) {
            errorCount++;
            if (errorCount <= 1) {
                callback.onFailure(new AppException(10002));
                return;
            }
            errorCount = 0;
            // Both quit success and quit error lead to recordRemovedFamily, so the local removal
            // happens even when the server call fails.
            SzsFamilyService.quitFamily(familyCode, new HttpCallback() {
                @Override
                public void onResponse(Object response) {
                    handleQuitResult((DataResult) response);
                }

                public void handleQuitResult(DataResult<Boolean> o) {
                    recordRemovedFamily();
                }

                @Override
                public void onError(AppException e) {
                    recordRemovedFamily();
                    LogUtils.e("AuthHwFamilyManager", "unBindErrorFaimly " + e.getMessage());
                }
            });
        } else {
            callback.onFailure(new AppException(10002));
        }
    }

    private void recordRemovedFamily() {
        // The record is written on a pool thread. The session removal and the switch callback run
        // right away on the calling thread, without waiting for it.
        ThreadPoolManager.execute(() -> {
            Set<String> objectSet = AppSp.getStringSet("error_remove_family", new HashSet<>());
            // Each entry is the current time in milliseconds, then the family code and gateway id,
            // e.g. "<millis>_hwUserID:abc,gateWayId:gw1".
            objectSet.add(System.currentTimeMillis() + "_hwUserID:" + familyCode + ",gateWayId:" + gatewayId);
            AppSp.putStringSet("error_remove_family", objectSet);
        });
        SessionManager.removeFamilyByGatewayId(gatewayId);
        // Ends the run through onSwitchFamily, which releases the locks and forwards to the switch
        // callback.
        callback.onSwitchFamily();
    }

    public static void initHwAuth(Context context) {
        // Sets up the SDK in hw-auth mode with the same stored server address, port and current
        // locale as initAppAuth but with no user name. The result or error is only logged.
        HwAuthInitParam hwInitParam = new HwAuthInitParam();
        String ipAdress = HwSharedPreferences.getString("netopenServer", "203.0.113.10");
        Locale currentLocale = LocaleUtils.getCurrentLocale();
        hwInitParam.setNetopenServer(ipAdress);
        hwInitParam.setPort(9011);
        hwInitParam.setLocale(currentLocale);
        hwInitParam.setCtx(context);
        HwNetopenMobileSDK.initWithHwAuth(hwInitParam, new Callback() {
            @Override
            public void handle(Object result) {
                handleInitResult((HwAuthResult) result);
            }

            public void handleInitResult(HwAuthResult e) {
                LogUtils.i("AuthHwFamilyManager", "initWithHwAuth :" + e.isSuccess());
            }

            @Override
            public void exception(ActionException exception) {
                LogUtils.i("AuthHwFamilyManager", "initWithHwAuth :" + exception.getMessage());
            }
        });
    }

    /**
     * Result listener for bind-only auth and for the static unbind helper.
     */
    public interface AuthCallback {

        /**
         * 操作成功
         */
        void onSuccess();

        /**
         * 操作失败
         */
        void onFailure(AppException e);
    }

    /**
     * Listener for startAuth. onSwitchFamily fires only after the current family has been quit
     * following repeated membership failures.
     */
    public interface AuthSwitchCallback {

        /**
         * 鉴权通过
         */
        void onSuccess();

        /**
         * 鉴权失败
         */
        void onFailure(AppException e);

        /**
         * 需要切换家庭
         */
        void onSwitchFamily();
    }

    /**
     * Every step of the instance chain reports here. Each method releases both global locks before
     * forwarding: to authCallback when authOnly is true, otherwise to switchCallback, and
     * onSwitchFamily always goes to switchCallback.
     */
    private class AuthCallbackPair implements AuthCallback, AuthSwitchCallback {

        private boolean authOnly;
        private AuthCallback authCallback;
        private AuthSwitchCallback switchCallback;

        public AuthCallbackPair(boolean authOnly, AuthCallback authCallback, AuthSwitchCallback switchCallback) {
            this.authOnly = authOnly;
            this.switchCallback = switchCallback;
            this.authCallback = authCallback;
        }

        @Override
        public void onSuccess() {
            // Success and family switch clear the shared errorCount. Failure leaves it as it is,
            // so removeErrorFamily's count carries over between failed runs.
            errorCount = 0;
            LogUtils.i("AuthHwFamilyManager", "authSuccess unLock : familyCode:" + familyCode);
            // The locks are released before the caller's callback runs, so a new startAuth started
            // inside that callback does not find the lock still held.
            GlobalLock.release();
            GlobalLockWithState.release();
            if (authOnly) {
                authCallback.onSuccess();
            } else {
                switchCallback.onSuccess();
            }
        }

        @Override
        public void onFailure(AppException e) {
            LogUtils.i("AuthHwFamilyManager", "authFailed unLock : familyCode:" + familyCode);
            GlobalLock.release();
            GlobalLockWithState.release();
            if (authOnly) {
                authCallback.onFailure(e);
            } else {
                switchCallback.onFailure(e);
            }
        }

        @Override
        public void onSwitchFamily() {
            errorCount = 0;
            LogUtils.i("AuthHwFamilyManager", "needSwitchFamily unLock : familyCode:" + familyCode);
            GlobalLock.release();
            GlobalLockWithState.release();
            switchCallback.onSwitchFamily();
        }
    }

}
