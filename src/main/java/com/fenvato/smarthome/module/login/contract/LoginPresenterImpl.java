/*
 * Runs login as a chain of asynchronous steps, each started from the previous step's success
 * callback: input checks, an optional gateway logout, account login, family query, family
 * authorization, and then a widget upgrade check that picks the next screen. The loading dialog
 * opened in login stays up across the whole chain. It is dismissed on each failure branch and in
 * the final upgrade decision. A failure stops the chain with either a toast or a view callback.
 */
package com.fenvato.smarthome.module.login.contract;

import android.content.Context;

import com.huawei.netopen.mobile.sdk.service.controller.pojo.LogoutGatewayResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISmarthomeEngineService;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.RegexUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.manager.AuthHwFamilyManager;
import com.fenvato.smarthome.manager.FamilyManager2;
import com.fenvato.smarthome.manager.GatewayManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.manager.UserManager;
import com.fenvato.smarthome.module.login.vo.LoginResultVo;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.fenvato.smarthome.storage.szs.HttpCallback;

import java.util.List;

public class LoginPresenterImpl extends BasePresenter<LoginContract.LoginView> implements LoginContract.LoginPresenter {

    UserManager accountService = UserManager.getInstance();
    FamilyManager2 familyService = FamilyManager2.getInstance();

    public LoginPresenterImpl(LoginContract.LoginView view, Context context) {
        super(view, context);
    }

    @Override
    public void login(String username, String password) {
        if (AppUtils.isNullOrBlank(username)) {
            view.showToast(context.getString(R.string.error_phonenumber_empty));
            return;
        }
        if (AppUtils.isNullOrBlank(password)) {
            view.showToast(context.getString(R.string.checked_pwd_null));
            return;
        }
        if (!RegexUtils.isDigits(username)) {
            view.showToast(context.getString(R.string.phone_format_error));
            return;
        }
        //登录成功后，不dismiss该loading，直到跳转到其他页面为止
        view.showLoading(context.getString(R.string.login_tips), false);
        LogUtils.i(TAG, "login begin username :" + username);
        // 清除session
        SessionManager.clearSession();
        // When the stored LOGIN_TYPE is the local type, a gateway logout runs first. doLogin is
        // called from both its error and its success callback, so a failed logout does not block
        // login.
        if ("LOGIN_TYPE_LOCAL".equals(HwSharedPreferences.getString("LOGIN_TYPE"))) {
            //先调本地登出
            GatewayManager.getInstance().logout(new JsonCallback() {
                @Override
                public void onError(AppException e) {
                    LogUtils.i(TAG, "localLogout :" + e.getMessage());
                    doLogin(username, password);
                }

                @Override
                public void onResponse(Object body) {
                    // The body is cast directly, so the logout call must deliver a
                    // LogoutGatewayResult here.
                    LogoutGatewayResult logoutGatewayResult = (LogoutGatewayResult) body;
                    LogUtils.i(TAG, "localLogout :" + logoutGatewayResult.isSuccess());
                    doLogin(username, password);
                }
            });
        } else {
            doLogin(username, password);
        }
    }

    /**
     * A business error shows the fixed wrong-username message, while any other error appends the
     * exception's message to the login-failed text. On success, only the user from the result
     * moves on to family loading.
     */
    private void doLogin(String username, String password) {
        accountService.login(username, password, new HttpCallback<DataResult<LoginResultVo>>() {
            @Override
            public void onError(AppException e) {
                LogUtils.e(TAG, e.getMessage());
                view.dismissLoading();
                if (e.isBussinessError()) {
                    view.showToastById(R.string.error_username);
                } else {
                    view.showToast(ResourceUtils.getString2(R.string.login_failed) + ":" + e.getErrorMessage());
                }
            }

            @Override
            public void onResponse(DataResult<LoginResultVo> result) {
                loadFamilies(result.data.user);
            }
        });
    }


    private void loadFamilies(EUser userInfo) {
        // The numeric id is turned into a string, e.g. id 42 becomes "42". A no-more-data error
        // sends the view to showNoFamily; any other error also removes the stored token.
        familyService.queryFamilies("" + userInfo.id, new HttpCallback<DataResult<List<EFamily>>>() {
            @Override
            public void onError(AppException e) {
                view.dismissLoading();
                if (e.hasNomoreData()) {
                    view.showNoFamily();
                } else {
                    AppSp.remove("token");
                    view.showToast(ResourceUtils.getString2(R.string.login_failed));
                }
            }

            @Override
            public void onResponse(DataResult<List<EFamily>> result) {
                // The returned list is not read here; checkFamily reads
                // SessionManager.currentFamily instead.
                checkFamily();
            }
        });
    }

    /**
     * Authorizes the family held in SessionManager.currentFamily. Success leads to the widget
     * upgrade check, and failure ends the login with a toast.
     */
    private void checkFamily() {
        AuthHwFamilyManager.create(SessionManager.currentFamily.familyCode, SessionManager.currentFamily.gatewayId).startAuth(new AuthHwFamilyManager.AuthSwitchCallback() {

            @Override
            public void onSuccess() {
                checkWidgetUpgrade();
            }

            @Override
            public void onFailure(AppException exception) {
                view.dismissLoading();
                LogUtils.e(TAG, exception.getMessage());
                view.showToast(ResourceUtils.getString2(R.string.login_failed));
            }

            @Override
            public void onSwitchFamily() {
                LogUtils.e(TAG, "login needSwitchFamily 移除错误的家庭");

                // On a switch request, checkFamily calls itself again while a current family
                // exists and the family list is not empty; otherwise the view is told there is no
                // family. Each retry reads currentFamily afresh.
                if (null != SessionManager.currentFamily && !SessionManager.isFamilyListEmpty()) {
                    checkFamily();
                } else {
                    view.dismissLoading();
                    view.showNoFamily();
                }
            }

        });
    }

    /**
     * 检测控件升级
     */
    private void checkWidgetUpgrade() {
        SmartDeviceManager.getInstance().checkUpgrade(new JsonCallback() {
            @Override
            public void onResponse(Object body) {
                // The body is cast to the upgrade type enum, so the check must deliver that type.
                ISmarthomeEngineService.UpgradeType type = (ISmarthomeEngineService.UpgradeType) body;
                handleUpgradeType(type);
            }

            @Override
            public void onError(AppException e) {
                view.dismissLoading();
                // The code and message go only to the log; the view gets a single generic
                // upgrade-check error.
                String errorCode = e.getErrorCode();
                String errorMessage = e.getErrorMessage();
                LogUtils.e(TAG, "check widget upgrade errorCode = " + errorCode + ", errorMessage = " + errorMessage);
                view.showUpgradeCheckError();
            }

            // Dismisses the loading first, then maps the type. UPGRADE and NOTNEED both go home
            // and INIT opens widget initialization. Any other value leaves the loading closed with
            // no navigation.
            private void handleUpgradeType(ISmarthomeEngineService.UpgradeType upgradeType) {
                view.dismissLoading();
                LogUtils.i(TAG, "check widget upgrade = " + upgradeType.name());
                switch (upgradeType) {
                    case UPGRADE:
                        view.navigateToHome();
                        break;
                    case INIT:
                        view.showWidgetInit();
                        break;
                    case NOTNEED:
                        view.navigateToHome();
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
