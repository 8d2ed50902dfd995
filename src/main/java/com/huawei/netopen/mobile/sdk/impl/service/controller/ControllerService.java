/*
 * Runs commands on the home gateway over the local network and turns its JSON replies into result
 * objects. Each public method builds its parameters, usually just the MAC. sendCommand then runs
 * request on another thread, which adds CmdType, SequenceId and the stored local token, sends the
 * command, checks Status and throws ActionException on any failure. The outcome is posted to the
 * main thread, where the method's inner Callback maps the reply. The local token is shared state:
 * checkGatewayPassword stores it, logout clears it, and every later command reads it.
 */
package com.huawei.netopen.mobile.sdk.impl.service.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.LocalTokenManager;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.NetworkUtils;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.TCPUtils;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.common.util.Util;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.controller.IControllerService;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.EnableWifiWpsResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GatewaySpeed;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GatewayTimeDurationInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LanDevice;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LocalNetworkInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LoginGatewayParam;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LoginGatewayResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LoginGatewayResultInner;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LogoutGatewayResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the gateway on the local network. Each command is one JSON object
 * {"CmdType", "SequenceId", "Token", parameters...} sent with TCPUtils.sendNearRequest (4-byte
 * big-endian length, then the UTF-8 body; TLS when the OntSupportSSL setting is on). The gateway
 * answers with a JSON object carrying "Status" ("0" = success) and "FailReason".
 * <p>
 * The gateway address is the ontIp setting, else the Wi-Fi DHCP gateway; the port is the ontPort
 * setting.
 */
public class ControllerService implements IControllerService {
    /**
     * Setting (BaseSharedPreferences) naming the gateway address; empty = Wi-Fi DHCP gateway.
     */
    public static final String ONT_IP_KEY = "ontIp";

    /**
     * Setting (BaseSharedPreferences) naming the gateway port.
     */
    public static final String ONT_PORT_KEY = "ontPort";

    /**
     * Used by request when no ontPort setting is stored.
     */
    private static final int DEFAULT_ONT_PORT = 18000;

    private static final String TAG = ControllerService.class.getName();

    /**
     * Setting key for the token from the last gateway login. request sends this token with every
     * command that does not set its own Token.
     */
    private static final String LOCAL_TOKEN = "local_token";

    /**
     * Setting key for the token type text the gateway returned at login.
     */
    private static final String LOCAL_TOKEN_TYPE = "local_token_type";

    /**
     * Bound to the main looper, so every callback of this class runs on the main thread, whichever
     * thread made the call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Logs in to the gateway with its admin account; the token is kept for the later commands.
     */
    public void loginGateway(LoginGatewayParam param, final Callback<LoginGatewayResult> callback) {
        // A missing parameter object or an empty password fails at once with "-5", and no command
        // is sent.
        if (param == null || StringUtils.isEmpty(param.getGatewayAdminPassword())) {
            callback.exception(new ActionException("-5"));
            return;
        }
        // Only the success flag is passed on. The token stays in the settings where
        // checkGatewayPassword put it.
        checkGatewayPassword(param.getGatewayAdminAccount(), param.getGatewayAdminPassword(),
                new Callback<LoginGatewayResultInner>() {
                    @Override
                    public void handle(LoginGatewayResultInner inner) {
                        LoginGatewayResult result = new LoginGatewayResult();
                        result.setSuccess(inner.isSuccess());
                        callback.handle(result);
                    }

                    @Override
                    public void exception(ActionException e) {
                        callback.exception(e);
                    }
                });
    }

    /**
     * Logs in to the gateway and hands back the local token and its type.
     */
    public void checkGatewayPassword(String account, String password,
            final Callback<LoginGatewayResultInner> callback) {
        JSONObject params = new JSONObject();
        try {
            // A null account is sent as an empty user name.
            params.put("UserName", account == null ? "" : account);
            params.put("Password", password);
        } catch (JSONException e) {
            callback.exception(new ActionException("-7", e.getMessage()));
            return;
        }
        sendCommand("LOGIN_GATEWAY", params, new Callback<JSONObject>() {
            @Override
            public void handle(JSONObject reply) {
                String token = JsonUtil.getParameter(reply, "Token");
                String tokenType = JsonUtil.getParameter(reply, "TokenType");
                // The token is stored before the callback runs, so a command started from the
                // callback already carries it.
                BaseSharedPreferences.setString(LOCAL_TOKEN, token);
                BaseSharedPreferences.setString(LOCAL_TOKEN_TYPE, tokenType);
                LocalTokenManager.setLocalLoginStatus(true);
                LoginGatewayResultInner inner = new LoginGatewayResultInner();
                inner.setSuccess(true);
                inner.setLocalToken(token);
                // Any type other than "APP", in any case, maps to ONT, including a missing type.
                // For example, "app" gives APP, while "ONT" or "" gives ONT.
                inner.setLocalTokenType("APP".equalsIgnoreCase(tokenType) ? LocalTokenManager.LocalTokenType.APP
                        : LocalTokenManager.LocalTokenType.ONT);
                callback.handle(inner);
            }

            @Override
            public void exception(ActionException e) {
                callback.exception(e);
            }
        });
    }

    public void logoutGateway(final Callback<LogoutGatewayResult> callback) {
        // This command has no parameters of its own, but request still adds the stored token.
        sendCommand("LOGOUT_GATEWAY", new JSONObject(), new Callback<JSONObject>() {
            @Override
            public void handle(JSONObject reply) {
                clearLocalToken();
                LogoutGatewayResult result = new LogoutGatewayResult();
                result.setSuccess(true);
                callback.handle(result);
            }

            @Override
            public void exception(ActionException e) {
                // The token is dropped on failure too, so after any logout attempt the phone
                // counts as not logged in locally.
                clearLocalToken();
                callback.exception(e);
            }
        });
    }

    public void getGatewaySpeed(String deviceId, final Callback<GatewaySpeed> callback) {
        sendCommand("GET_GATEWAY_SPEED", macParams(deviceId), new Callback<JSONObject>() {
            @Override
            public void handle(JSONObject reply) {
                GatewaySpeed speed = new GatewaySpeed();
                // Missing speed fields come out as 0 through optInt.
                speed.setUsSpeed(reply.optInt("UsSpeed"));
                speed.setDsSpeed(reply.optInt("DsSpeed"));
                callback.handle(speed);
            }

            @Override
            public void exception(ActionException e) {
                callback.exception(e);
            }
        });
    }

    public void getGatewayTimeDuration(String deviceId, final Callback<GatewayTimeDurationInfo> callback) {
        sendCommand("GET_TIME_DURATION", macParams(deviceId), new Callback<JSONObject>() {
            @Override
            public void handle(JSONObject reply) {
                GatewayTimeDurationInfo info = new GatewayTimeDurationInfo();
                info.setSysDuration(reply.optInt("SysDuration"));
                info.setPPPoEDuration(reply.optInt("PPPoEDuration"));
                // The PON value is read from the key "PONDuration". Any missing duration comes out
                // as 0.
                info.setPonDuration(reply.optInt("PONDuration"));
                callback.handle(info);
            }

            @Override
            public void exception(ActionException e) {
                callback.exception(e);
            }
        });
    }

    @Override
    public void queryLanDeviceList(String deviceId, final Callback<List<LanDevice>> callback) {
        queryLanDevices("QUERY_LAN_DEVICE_LIST", deviceId, callback);
    }

    /**
     * Like queryLanDeviceList, with the offline devices the gateway remembers as well.
     */
    public void queryLanDeviceListEx(String deviceId, final Callback<List<LanDevice>> callback) {
        queryLanDevices("QUERY_LAN_DEVICE_LIST_EX", deviceId, callback);
    }

    /**
     * Shared by both list queries; they differ only in the command type sent.
     */
    private void queryLanDevices(String cmdType, String deviceId, final Callback<List<LanDevice>> callback) {
        sendCommand(cmdType, macParams(deviceId), new Callback<JSONObject>() {
            @Override
            public void handle(JSONObject reply) {
                List<LanDevice> devices = new ArrayList<LanDevice>();
                JSONArray list = JsonUtil.getArrayParameter(reply, "DeviceList");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    // Entries that are not JSON objects are skipped instead of failing the whole
                    // list.
                    if (item == null) {
                        continue;
                    }
                    LanDevice device = new LanDevice();
                    device.setName(JsonUtil.getParameter(item, "Name"));
                    device.setIp(JsonUtil.getParameter(item, "IP"));
                    device.setMac(JsonUtil.getParameter(item, "MAC"));
                    device.setConnectInterface(JsonUtil.getParameter(item, "ConnectInterface"));
                    // Numeric fields missing from an entry become 0.
                    device.setPowerLevel(item.optLong("PowerLevel"));
                    device.setOnlineTime(item.optLong("OnlineTime"));
                    device.setApMac(JsonUtil.getParameter(item, "ApMac"));
                    device.setUpSpeed(item.optInt("UpSpeed"));
                    device.setDownSpeed(item.optInt("DownSpeed"));
                    // An entry without "Online" counts as online.
                    device.setOnline(item.optBoolean("Online", true));
                    devices.add(device);
                }
                callback.handle(devices);
            }

            @Override
            public void exception(ActionException e) {
                callback.exception(e);
            }
        });
    }

    @Override
    public void enableWifiWps(String deviceId, int ssidIndex, final Callback<EnableWifiWpsResult> callback) {
        JSONObject params = macParams(deviceId);
        try {
            // SSIDIndex is added to the MAC parameters. The reply is used only for its Status.
            params.put("SSIDIndex", ssidIndex);
        } catch (JSONException e) {
            callback.exception(new ActionException("-7", e.getMessage()));
            return;
        }
        sendCommand("ENABLE_WIFI_WPS", params, new Callback<JSONObject>() {
            @Override
            public void handle(JSONObject reply) {
                EnableWifiWpsResult result = new EnableWifiWpsResult();
                // Reaching handle already means Status was "0", because request turns every other
                // status into an exception.
                result.setSuccess(true);
                callback.handle(result);
            }

            @Override
            public void exception(ActionException e) {
                callback.exception(e);
            }
        });
    }

    /**
     * Tells whether the phone is in the local network of the gateway deviceMac (the gateway
     * reachable on the LAN reports that MAC) and whether a gateway login is still needed (the kept
     * local token is not accepted).
     */
    public void judgeLocalNetwork(final String deviceMac, final Callback<LocalNetworkInfo> callback) {
        sendCommand("CHECK_LOCAL_NETWORK", macParams(deviceMac), new Callback<JSONObject>() {
            @Override
            public void handle(JSONObject reply) {
                LocalNetworkInfo info = new LocalNetworkInfo();
                // Example: deviceMac "AA:BB:CC:00:11:22" matches a reply MAC of
                // "aa:bb:cc:00:11:22" ignoring case, so the status is YES. A null deviceMac always
                // gives NO.
                boolean isLocal = deviceMac != null && deviceMac.equalsIgnoreCase(JsonUtil.getParameter(reply, "MAC"));
                info.setLocalNetworkStatus(isLocal ? LocalNetworkInfo.LocalNetworkStatus.YES
                        : LocalNetworkInfo.LocalNetworkStatus.NO);
                // Token validity counts only on the right gateway. With TokenValid "TRUE" but a
                // different MAC, a login is still needed.
                boolean tokenValid = isLocal && "true".equalsIgnoreCase(JsonUtil.getParameter(reply, "TokenValid"));
                info.setLoginGatewayStatus(tokenValid ? LocalNetworkInfo.NeedLoginGateway.NO
                        : LocalNetworkInfo.NeedLoginGateway.YES);
                info.setLoginType(LocalNetworkInfo.LoginType.GATEWAY);
                // The shared local login status follows this check, so it becomes false whenever a
                // login is needed.
                LocalTokenManager.setLocalLoginStatus(tokenValid);
                callback.handle(info);
            }

            @Override
            public void exception(ActionException e) {
                callback.exception(e);
            }
        });
    }

    /**
     * Asks the gateway, with the local token of a fresh login, for the security code the cloud
     * needs to bind it.
     */
    public void getOntSecurityCode(Object localToken, String mac, final Callback<String> callback) {
        JSONObject params = macParams(mac);
        try {
            // Putting Token here stops request from substituting the stored token. A null token is
            // sent as an empty string.
            params.put("Token", localToken == null ? "" : localToken.toString());
        } catch (JSONException e) {
            callback.exception(new ActionException("-7", e.getMessage()));
            return;
        }
        sendCommand("GET_ONT_SECURITY_CODE", params, new Callback<JSONObject>() {
            @Override
            public void handle(JSONObject reply) {
                callback.handle(JsonUtil.getParameter(reply, "SecurityCode"));
            }

            @Override
            public void exception(ActionException e) {
                callback.exception(e);
            }
        });
    }

    /**
     * Builds the usual parameter object {"MAC": mac}, sending null as an empty string. A failed
     * put is only logged.
     */
    private static JSONObject macParams(String mac) {
        JSONObject params = new JSONObject();
        try {
            params.put("MAC", mac == null ? "" : mac);
        } catch (JSONException e) {
            Logger.error(TAG, "macParams", e);
        }
        return params;
    }

    /**
     * Removes both token settings and marks the local login as ended.
     */
    private static void clearLocalToken() {
        BaseSharedPreferences.remove(LOCAL_TOKEN);
        BaseSharedPreferences.remove(LOCAL_TOKEN_TYPE);
        LocalTokenManager.setLocalLoginStatus(false);
    }

    /**
     * Sends one command on a worker thread and answers on the main thread.
     */
    private void sendCommand(final String cmdType, final JSONObject params, final Callback<JSONObject> callback) {
        // params is only read later, on the worker thread, so a caller must not change it after
        // calling sendCommand.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // One-element arrays carry the outcome into the posted Runnable, which can capture
                // only final variables. Exactly one of the two is set.
                final ActionException[] error = new ActionException[1];
                final JSONObject[] reply = new JSONObject[1];
                try {
                    reply[0] = request(cmdType, params);
                } catch (ActionException e) {
                    error[0] = e;
                }
                // The callback gets exactly one call, either handle or exception, and it runs on
                // the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error[0] != null) {
                            callback.exception(error[0]);
                        } else {
                            callback.handle(reply[0]);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on the worker thread. It either returns a reply whose Status is "0" or throws
     * ActionException.
     */
    private static JSONObject request(String cmdType, JSONObject params) throws ActionException {
        Context ctx = MobileSDKInitalCache.getInstance().getCtx();
        String host = BaseSharedPreferences.getString(ONT_IP_KEY);
        // An ontIp setting wins. Only when it is empty is the Wi-Fi gateway address looked up, and
        // that lookup needs the SDK context.
        if (StringUtils.isEmpty(host) && ctx != null) {
            host = NetworkUtils.getWifiHost(ctx);
        }
        if (StringUtils.isEmpty(host)) {
            // With no address at all, the code is "999" and no connection is tried.
            throw new ActionException("999", "not in local network");
        }
        int port = BaseSharedPreferences.getInt(ONT_PORT_KEY, DEFAULT_ONT_PORT);
        // The TLS choice comes from the OntSupportSSL setting; plain TCP is used when it is unset.
        boolean isSupportSSL = BaseSharedPreferences.getBoolean(BaseSharedPreferences.ONT_SUPPORT_SSL, false);
        JSONObject body;
        try {
            // Parsing the text of params gives a new object, so the caller's params never gain
            // CmdType, SequenceId or Token.
            body = new JSONObject(params.toString());
            body.put("CmdType", cmdType);
            body.put("SequenceId", Util.createSequenceID());
            // The stored token is only a fallback. A Token already in params, as from
            // getOntSecurityCode, is kept.
            if (!body.has("Token")) {
                body.put("Token", BaseSharedPreferences.getString(LOCAL_TOKEN));
            }
        } catch (JSONException e) {
            throw new ActionException("-7", e.getMessage());
        }
        String response = TCPUtils.sendNearRequest(host, port, body.toString(), isSupportSSL);
        // A "911" string from sendNearRequest is reported as "-3" with a TLS handshake message.
        if ("911".equals(response)) {
            throw new ActionException("-3", "ssl handshake failed");
        }
        // An empty reply or "{}" gives "-6", the same rule BaseService applies to relay replies.
        if (StringUtils.isEmpty(response) || "{}".equals(response)) {
            throw new ActionException("-6", "empty reply from gateway");
        }
        JSONObject reply;
        try {
            reply = new JSONObject(response);
        } catch (JSONException e) {
            throw new ActionException("-7", e.getMessage());
        }
        String status = JsonUtil.getParameter(reply, "Status");
        if (!"0".equals(status)) {
            Logger.error(TAG, cmdType + " failed " + status);
            // Example: Status "3" with FailReason "x" throws ("3", "x"). A reply with no Status
            // throws "-1".
            throw new ActionException(StringUtils.isEmpty(status) ? "-1" : status,
                    JsonUtil.getParameter(reply, "FailReason"));
        }
        return reply;
    }
}
