/*
 * Wraps the account endpoints of SzsUserService. Most calls turn a false Boolean result into an
 * AppException(400) error for the caller. Only login and updateUser write to shared state. Login
 * sets up the authenticated state that later requests rely on: the session user, the persisted and
 * header token, and the file API base URL. One eagerly created instance is shared through
 * getInstance.
 */
package com.fenvato.smarthome.manager;

import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.ThreadPoolManager;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.entity.emun.AccountTypeEnum;
import com.fenvato.smarthome.module.login.vo.FoundPasswordVo;
import com.fenvato.smarthome.module.login.vo.LoginResultVo;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.hw.dao.LoginAccountInfoDao;
import com.fenvato.smarthome.storage.szs.HeadInterceptor;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.HttpUtils;
import com.fenvato.smarthome.storage.szs.services.SzsUserService;

public class UserManager {
    private static UserManager instance = new UserManager();

    private UserManager() {

    }

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * On success the steps run in order: set the session user, persist the token under "token",
     * put it into HeadInterceptor so later requests carry it, and point the file API at serverUrl.
     * The caller is notified after these steps, but the background save of the phone number may
     * not have finished yet. A failed result goes through this callback's own onError as code
     * "400".
     */
    public void login(String account, String password, HttpCallback<DataResult<LoginResultVo>> callback) {
        SzsUserService.login(account, password, new HttpCallback<DataResult<LoginResultVo>>() {
            @Override
            public void onResponse(DataResult<LoginResultVo> result) {
                if (result.isSuccess()) {
                    SessionManager.setCurrentUser(result.data.user);
                    AppSp.putString("token", result.data.token);
                    HeadInterceptor.token = result.data.token;
                    HttpUtils.setFileApi(result.data.serverUrl);
                    ThreadPoolManager.execute(() -> {
                        LoginAccountInfoDao.saveAccountToDb(result.data.user.mobilePhone);
                    });

                    callback.onResponse(result);
                } else {
                    onError(new AppException("400"));
                }
            }

            @Override
            public void onError(AppException exception) {
                callback.onError(exception);
            }
        });
    }

    public void registerUser(String account, String password, String validationCode, HttpCallback<DataResult<Boolean>> callback) {
        SzsUserService.registerUser(account, password, validationCode, new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> result) {
                if (result.data) {
                    callback.onResponse(result);
                } else {
                    callback.onError(new AppException(400));
                }
            }

            @Override
            public void onError(AppException exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * Passes the result through unchanged. The Boolean in data is left for the caller to read, and
     * false is not treated as an error here.
     */
    public void checkHasUser(String account, AccountTypeEnum accountTypeEnum, HttpCallback<DataResult<Boolean>> callback) {
        SzsUserService.checkHasUser(account, accountTypeEnum, new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> result) {
                callback.onResponse(result);
            }

            @Override
            public void onError(AppException exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * Only reports the server outcome. No token or session data is cleared here, so any local
     * cleanup is up to the caller.
     */
    public void logout(HttpCallback<DataResult<Boolean>> callback) {
        SzsUserService.logout(new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> result) {
                if (result.data) {
                    callback.onResponse(result);
                } else {
                    callback.onError(new AppException(400));
                }
            }

            @Override
            public void onError(AppException exception) {
                callback.onError(exception);
            }
        });
    }

    public void findPassword(FoundPasswordVo foundPasswordVo, HttpCallback<DataResult<Boolean>> callback) {
        SzsUserService.findUserPassword(foundPasswordVo, new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> result) {
                if (result.data) {
                    callback.onResponse(result);
                } else {
                    callback.onError(new AppException(400));
                }
            }

            @Override
            public void onError(AppException exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * On success the session's current user becomes the submitted object itself. The session then
     * shows the fields as sent, not a copy read back from the server.
     */
    public void updateUser(EUser add, HttpCallback<DataResult<Boolean>> callback) {
        SzsUserService.updateUser(add, new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> result) {
                if (result.data) {
                    SessionManager.setCurrentUser(add);
                    callback.onResponse(result);
                } else {
                    callback.onError(new AppException(400));
                }
            }

            @Override
            public void onError(AppException exception) {
                callback.onError(exception);
            }
        });
    }
}
