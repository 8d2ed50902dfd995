/*
 * Builds the login-stage request packets. Every packet but the logout and access-token ones starts
 * from createTerminalPacket, which puts phoneMac plus telIMEI and ver from preferences, and then
 * adds its credential fields. Which fields go in decides how checkLoginNew treats the request.
 * Errors are logged and the partly filled packet is returned.
 */
package com.huawei.netopen.mobile.sdk.wrapper;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.SecurityUtils;
import com.huawei.netopen.common.util.XCRestUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录相关请求包. checkLoginNew按所带字段区分: password为帐号登录, accessToken为令牌鉴权, 否则为会话检查
 */
public final class LoginWrapper {
    private static final String TAG = LoginWrapper.class.getName();

    private LoginWrapper() {
    }

    /**
     * 帐号密码登录; 密码以SHA-256摘要发送
     */
    public static JSONObject createLoginPacket(String account, String password, String phoneMac) {
        JSONObject packet = createTerminalPacket(phoneMac);
        try {
            packet.put("account", account);
            packet.put("password", SecurityUtils.encryptionSHA256(password));
        } catch (JSONException e) {
            Logger.error(TAG, "createLoginPacket", e);
        }
        return packet;
    }

    /**
     * 用应用方提供的令牌鉴权(initWithAppAuth)
     */
    public static JSONObject createSDKInitPacket(String accessToken, String phoneMac) {
        JSONObject packet = createTerminalPacket(phoneMac);
        try {
            // A null token is sent as "" so the accessToken key is always present and the request
            // is read as token authentication. The account comes from preferences, unlike the
            // overload below, which takes accountID from the caller.
            packet.put("accessToken", accessToken == null ? "" : accessToken);
            packet.put("account", BaseSharedPreferences.getString("account"));
        } catch (JSONException e) {
            Logger.error(TAG, "createSDKInitPacket", e);
        }
        return packet;
    }

    /**
     * 用Xconnect发放的访问令牌登录家庭网络服务器
     */
    public static JSONObject createSDKInitPacket(String accessToken, String accountID, String phoneMac) {
        JSONObject packet = createTerminalPacket(phoneMac);
        try {
            packet.put("accessToken", accessToken == null ? "" : accessToken);
            packet.put("accountID", accountID);
        } catch (JSONException e) {
            Logger.error(TAG, "createSDKInitPacket", e);
        }
        return packet;
    }

    /**
     * 检查已保存的会话是否有效; isXconnect时带Xconnect凭据
     */
    public static JSONObject createCheckLoginedPacket(String phoneMac, boolean isXconnect) {
        JSONObject packet = createTerminalPacket(phoneMac);
        try {
            // The flag picks both keys together, so token and clientId always come from the same
            // login, relay or Xconnect.
            packet.put("token", BaseSharedPreferences.getString(isXconnect ? "xc_token" : "token"));
            packet.put("clientId", BaseSharedPreferences.getString(isXconnect ? "xc_clientId" : "clientId"));
        } catch (JSONException e) {
            Logger.error(TAG, "createCheckLoginedPacket", e);
        }
        return packet;
    }

    /**
     * 注销当前会话
     */
    public static JSONObject createLogoutPacket() {
        // Reads the static XCRestUtil.isXconnect at call time, so the logout uses whichever
        // credentials are active then.
        return XCRestUtil.isXconnect ? CommonWrapper.getBasicXcHead() : CommonWrapper.getBasicHead();
    }

    /**
     * 向Xconnect申请访问令牌
     */
    public static JSONObject createAccesstokenPacket(String accountID, String phone, String email) {
        JSONObject packet = new JSONObject();
        try {
            // org.json removes a key that is put with a null value, so a null phone or email
            // leaves that field out of the packet.
            packet.put("accountID", accountID);
            packet.put("phone", phone);
            packet.put("email", email);
        } catch (JSONException e) {
            Logger.error(TAG, "createAccesstokenPacket", e);
        }
        return packet;
    }

    /**
     * Common terminal fields shared by the login packets; only phoneMac comes from the caller.
     */
    private static JSONObject createTerminalPacket(String phoneMac) {
        JSONObject packet = new JSONObject();
        try {
            packet.put("phoneMac", phoneMac);
            packet.put("telIMEI", BaseSharedPreferences.getString("telIMEI"));
            packet.put("ver", BaseSharedPreferences.getString("ver"));
        } catch (JSONException e) {
            Logger.error(TAG, "createTerminalPacket", e);
        }
        return packet;
    }
}
