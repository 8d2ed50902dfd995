package com.fenvato.smarthome.common.utils;

import android.app.Activity;
import android.content.Intent;

import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.module.login.LoginActivity;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.hw.services.HwNetopenMobileSdkService;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LogoutResult;

/**
 * Leaves the signed-in cloud account on this phone.
 */
public class AccountUtils {

    private static final AccountUtils instance = new AccountUtils();

    private AccountUtils() {
    }

    public static AccountUtils getInstance() {
        return instance;
    }

    /**
     * Ends the push registration and the SDK's cloud session, clears the session and the stored
     * token, then opens the login screen in a fresh task.
     */
    public void onLogout(Activity activity) {
        MessageManager.getInstance().unregisterMessage();
        HwNetopenMobileSdkService.logout(new JsonCallback<LogoutResult>() {
            @Override
            public void onResponse(LogoutResult logoutResult) {
            }

            @Override
            public void onError(AppException exception) {
            }
        });
        SessionManager.clearSession();
        AppSp.remove("token");
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
