/*
 * Runs the plugin upgrade flow for the current gateway and reports it to an UpgradeView.
 * checkUpgrade shows the running state and authenticates the current family. checkPlugsUpgrade
 * then decides whether an upgrade is needed, either from a cached value in
 * SessionManager.currentFamilyIndex or by asking SmartDeviceManager. When an upgrade is needed,
 * startUpgrade drives HwEngineService.upgrade and turns its status callbacks into progress,
 * success or failure on the view. The state shared with other code lives in statics:
 * SessionManager.currentFamilyIndex, HuaweiService.engineService and UpgradeState.upgradeFailed.
 */
package com.fenvato.smarthome.module.upgrade;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISmarthomeEngineService;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISmarthomeEngineService.UpgradeType;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.PluginUpgradeProgressInfo;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.base.BaseView;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ThreadPoolManager;
import com.fenvato.smarthome.manager.AuthHwFamilyManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.fenvato.smarthome.storage.hw.services.HuaweiService;
import com.fenvato.smarthome.storage.hw.services.HwEngineService;

import java.util.ArrayList;
import java.util.List;

public class UpgradePresenter extends BasePresenter<UpgradePresenter.UpgradeView> {

    /**
     * Callbacks the presenter makes on its view; showSuccess and showAllSuccess are always called
     * together, in that order.
     */
    public interface UpgradeView extends BaseView {
        void showFailure(String errorMsg, int currentFamilyIndex);

        void showSuccess();

        void showAllSuccess();

        void showProgress(String speedTips, int current, int total);

        void showUpgrading();
    }

    /**
     * The fragment's WeakHandler; only the upgrade error path posts through it.
     */
    private Handler uiHandler;
    private boolean firstLogin;
    // 所有插件列表
    private List<AppInfo> appCache = new ArrayList<AppInfo>();
    private List<AppInfo> pendingApps = new ArrayList<AppInfo>();

    public UpgradePresenter(UpgradeView view, Context context, Handler uiHandler) {
        super(view, context);
        this.uiHandler = uiHandler;
        // Read once here, defaulting to true when the key has never been stored.
        firstLogin = HwSharedPreferences.getBoolean("first_login", true);
    }

    public void checkUpgrade(boolean refreshEngineService) {
        view.showUpgrading();
        // Any authentication failure is reported with family index -1 and the check stops there; a
        // family switch notification is ignored.
        AuthHwFamilyManager.create(SessionManager.getCurrentFamilyCode(), null).startAuth(new AuthHwFamilyManager.AuthSwitchCallback() {
            @Override
            public void onSuccess() {
                checkPlugsUpgrade(refreshEngineService);
            }

            @Override
            public void onFailure(AppException errorMsg) {
                view.showFailure(context.getString(R.string.checking_upgrade_failed), -1);
            }

            @Override
            public void onSwitchFamily() {
            }
        });
    }

    private void checkPlugsUpgrade(boolean refreshEngineService) {
        LogUtils.info(TAG, "1 checkPlugsUpgrade :" + SessionManager.currentFamilyIndex);
        if (refreshEngineService) {
            // Replaces the shared engine service with a fresh instance from the SDK before any
            // request below uses it.
            HuaweiService.engineService = HwNetopenMobileSDK.getService(ISmarthomeEngineService.class);
        }
        // This field is read as a cached upgrade-type ordinal. A value of -1 means there is no
        // cached answer, so the type is queried; any other value is reused. Once an upgrade is
        // done or not needed, the field holds NOTNEED's ordinal, so later checks skip the query.
        if (SessionManager.currentFamilyIndex == -1) {
            SmartDeviceManager.getInstance().checkUpgrade(new JsonCallback() {
                @Override
                public void onResponse(Object data) {
                    // The callback data is cast to UpgradeType, and its ordinal goes down the same
                    // path as a cached value.
                    UpgradeType upgradeType = (UpgradeType) data;
                    LogUtils.info(TAG, "2 checkPlugsUpgrade success :" + upgradeType.name());
                    handleUpgradeType(upgradeType.ordinal());
                }

                @Override
                public void onError(AppException errorMsg) {
                    String errorCode = errorMsg.getErrorCode();
                    String errorDesc = errorMsg.getErrorMessage();
                    LogUtils.error(TAG, "check plugs upgrade errorCode = " + errorCode + ", errorMessage = " + errorDesc);
                    view.showFailure(context.getString(R.string.checking_upgrade_failed), -1);
                }
            });
        } else {
            LogUtils.info(TAG, "2 checkPlugsUpgrade " + SessionManager.currentFamilyIndex);
            handleUpgradeType(SessionManager.currentFamilyIndex);
        }
    }

    private void handleUpgradeType(int upgradeType) {
        // Only INIT and UPGRADE start an upgrade; any other type, NOTNEED for example, counts as
        // done and lets the view close itself through showAllSuccess.
        if (upgradeType == UpgradeType.INIT.ordinal() || upgradeType == UpgradeType.UPGRADE.ordinal()) {
            startUpgrade();
        } else {
            SessionManager.currentFamilyIndex = UpgradeType.NOTNEED.ordinal();
            view.showSuccess();
            view.showAllSuccess();
        }
    }

    public void startUpgrade() {
        LogUtils.info(TAG, "upgrade begin deviceid:" + SessionManager.currentGatewayId);
        HwEngineService.upgrade(SessionManager.currentGatewayId, new JsonCallback() {
            @Override
            public void onResponse(Object data) {
                PluginUpgradeProgressInfo progressInfo = (PluginUpgradeProgressInfo) data;
                LogUtils.info(TAG, "upgrade now :" + progressInfo.getUpgradeStatus().name());
                // This callback can fire many times: each PROCESSING report updates the bar,
                // SUCCESSED ends the flow, and any other status counts as a failure.
                if (progressInfo.getUpgradeStatus() == PluginUpgradeProgressInfo.UpgradeStatus.SUCCESSED) {
                    SessionManager.currentFamilyIndex = UpgradeType.NOTNEED.ordinal();
                    // Reloads the plugin list on the thread pool, without waiting for it to finish
                    // before reporting success.
                    ThreadPoolManager.execute(() -> PluginManager.getInstance().refreshPluginList());
                    view.showSuccess();
                    view.showAllSuccess();
                } else if (progressInfo.getUpgradeStatus() == PluginUpgradeProgressInfo.UpgradeStatus.PROCESSING) {
                    view.showProgress(context.getString(R.string.upgrading_phone_plugin), progressInfo.getCurrent(), progressInfo.getTotal());
                } else {
                    // Recording the failure makes the next opening of the upgrade screen fetch a
                    // fresh engine service.
                    UpgradeState.upgradeFailed = true;
                    view.showFailure(context.getString(R.string.some_plugin_upgrade_failure), SessionManager.currentFamilyIndex);
                }
            }

            @Override
            public void onError(final AppException ex) {
                UpgradeState.upgradeFailed = true;
                LogUtils.error(TAG, "Ont upgrade error : " + ex);
                // Posted through the UI handler; as in the failing-status branch, the failure flag
                // is set first.
                uiHandler.post(() -> view.showFailure(context.getString(R.string.checking_upgrade_failed), -1));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        String appCacheStr;
        // A null or empty cache is stored as the literal text error rather than as an empty JSON
        // array.
        if (appCache == null || appCache.isEmpty()) {
            appCacheStr = "error";
        } else {
            appCacheStr = new Gson().toJson(appCache);
        }
        HwSharedPreferences.setString("smart_cache_all_app_list", appCacheStr);
    }
}
