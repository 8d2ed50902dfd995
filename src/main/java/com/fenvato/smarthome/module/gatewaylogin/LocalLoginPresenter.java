/*
 * Runs a local gateway login in two asynchronous steps: the SDK's user service searches for
 * gateways, and the account and password are sent through the gateway manager only when at least
 * one gateway is found. The first gateway's MAC is kept in shared preferences under "mac" between
 * the two callbacks and becomes the gateway address once login succeeds. On success the account,
 * an optionally remembered password and the login type are saved and the view is notified.
 */
package com.fenvato.smarthome.module.gatewaylogin;

import android.content.Context;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LoginGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.IUserService;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SearchedUserGateway;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.base.BaseView;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.manager.GatewayManager;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

import java.util.List;

/**
 * 本地登录 Presenter
 */

public class LocalLoginPresenter extends BasePresenter<LocalLoginPresenter.LocalLoginView> {
    private LocalLoginView view2;
    private Context context2;
    /**
     * Preference keys under which a successful login saves the account and the password.
     */
    private String accountKey = "KEY_LOCAL_ACCOUNT";
    private String pwdKey = "LOCAL_USER_PWD";

    public LocalLoginPresenter(LocalLoginView view, Context context) {
        super(view, context);
        this.view2 = view;
        this.context2 = context;
    }

    /**
     * for local login
     *
     * @param account
     * @param pwd
     */
    @SuppressWarnings("unchecked")
    public void login(String account, String pwd) {
        // The search has to run first because it stores the gateway MAC that a successful login
        // then applies.
        searchGateway2(account, pwd);
    }

    private void searchGateway2(final String account, final String pwd) {
        HwNetopenMobileSDK.getService(IUserService.class).searchGateway(new Callback() {
            @Override
            public void handle(Object object) {
                handleGatewayList((List<SearchedUserGateway>) object);
            }

            public void handleGatewayList(List<SearchedUserGateway> object) {
                // A null or empty result means no gateway was found, so the user is asked to
                // connect to Wi-Fi and no login is attempted.
                if (object == null || object.isEmpty()) {

                    ToastUtils.getInstance().showToast(R.string.connect_wifi);
                    return;
                }
                // Only the first gateway found is used, and its MAC waits in preferences until the
                // login result arrives.
                HwSharedPreferences.setString("mac",object.get(0).getDeviceMac());
                loginLocal(account, pwd);

            }

            @Override
            public void exception(ActionException exception) {
                ToastUtils.getInstance().showToast(exception.getErrorCode());
            }
        });
    }

    private void loginLocal(final String account, final String pwd) {
        GatewayManager.getInstance().login(account, pwd, new JsonCallback() {
            @Override
            public void onResponse(Object successResponse) {
                handleLoginResult((LoginGatewayResult) successResponse);
            }

            public void handleLoginResult(LoginGatewayResult result) {
                if (result.isSuccess()) {

                    GatewayManager.setGatewayAddress(HwSharedPreferences.getString("mac"));
                    HwSharedPreferences.setString(accountKey, account);
                    // The password is written only when the remember flag is set; otherwise an
                    // empty string replaces any previously saved one.
                    HwSharedPreferences.setString(pwdKey, HwSharedPreferences.getBoolean("IS_LOCAL_REMMBER", false) ? pwd : "");
                    HwSharedPreferences.setString("LOGIN_TYPE", "LOGIN_TYPE_LOCAL");
                    view2.onLoginSuccess();
                } else {
                    // A rejected login only shows a toast, and onLoginFailed is called only from
                    // onError.
                    ToastUtils.getInstance().showToast(R.string.local_login_fail);
                }
            }

            @Override
            public void onError(AppException error) {
                view2.onLoginFailed();
            }
        });

    }


    public interface LocalLoginView extends BaseView {
        void onLoginSuccess();

        void onLoginFailed();
    }
}
