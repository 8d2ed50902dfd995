/*
 * Exposes the backend's account endpoints as static calls: login, logout, existence checks,
 * registration, password changes and profile updates. Each one builds a parameter map, or hands
 * over a value object, to HttpUtils.post along with a reply type built once. login parses into
 * LoginResultVo and every other call into DataResult<Boolean>.
 */
package com.fenvato.smarthome.storage.szs.services;

import com.google.gson.reflect.TypeToken;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.entity.emun.AccountTypeEnum;
import com.fenvato.smarthome.module.home.main.vo.UserAddressVo;
import com.fenvato.smarthome.module.login.vo.FoundPasswordVo;
import com.fenvato.smarthome.module.login.vo.LoginResultVo;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.HttpUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * User account requests of the app backend ("user/..."). Replies are {code, data, message}.
 */
public class SzsUserService {

    private static final Type BOOLEAN_RESULT = new TypeToken<DataResult<Boolean>>() {}.getType();
    private static final Type LOGIN_RESULT = new TypeToken<DataResult<LoginResultVo>>() {}.getType();

    /**
     * The keys here are "account" and "password", while registerUser uses "mobilePhone" and
     * "passWord". Each endpoint's own spelling must be kept.
     */
    public static void login(String account, String password, HttpCallback<DataResult<LoginResultVo>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        HttpUtils.post("user/login", params, LOGIN_RESULT, callback);
    }

    public static void logout(HttpCallback<DataResult<Boolean>> callback) {
        // This passes null, which HttpUtils.post turns into an empty JSON object body.
        HttpUtils.post("user/logout", null, BOOLEAN_RESULT, callback);
    }

    public static void checkHasUser(String account, AccountTypeEnum accountType, HttpCallback<DataResult<Boolean>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        // String.valueOf sends accountType's toString text, or the text "null" when the argument
        // is null.
        params.put("accountType", String.valueOf(accountType));
        HttpUtils.post("user/checkHasUser", params, BOOLEAN_RESULT, callback);
    }

    public static void registerUser(String account, String password, String checkCode, HttpCallback<DataResult<Boolean>> callback) {
        Map<String, Object> params = new HashMap<>();
        // The account argument is sent under the key mobilePhone, not account.
        params.put("mobilePhone", account);
        params.put("passWord", password);
        params.put("checkCode", checkCode);
        HttpUtils.post("user/registerUser", params, BOOLEAN_RESULT, callback);
    }

    public static void findUserPassword(FoundPasswordVo vo, HttpCallback<DataResult<Boolean>> callback) {
        HttpUtils.post("user/findUserPassword", vo, BOOLEAN_RESULT, callback);
    }

    /**
     * The old password (prePassWord), the new one and the phone number all travel together in one
     * body.
     */
    public static void updatePassword(String mobilePhone, String prePassWord, String passWord, HttpCallback<DataResult<Boolean>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobilePhone", mobilePhone);
        params.put("prePassWord", prePassWord);
        params.put("passWord", passWord);
        HttpUtils.post("user/updatePassword", params, BOOLEAN_RESULT, callback);
    }

    public static void updateUser(EUser user, HttpCallback<DataResult<Boolean>> callback) {
        HttpUtils.post("user/updateUser", user, BOOLEAN_RESULT, callback);
    }

    /**
     * The callback is raw, but the reply is still parsed as DataResult<Boolean>.
     */
    public static void bindUserAddresss(UserAddressVo vo, HttpCallback callback) {
        HttpUtils.post("user/bindUserAddress", vo, BOOLEAN_RESULT, callback);
    }
}
