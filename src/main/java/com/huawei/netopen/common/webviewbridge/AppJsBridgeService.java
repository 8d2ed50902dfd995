/*
 * Turns a page's "service.action" request into a gateway doAction call for SMARTHOME_APPLICATION
 * and unwraps the reply. The request is checked, and the device sn is added to the parameter JSON,
 * before anything is sent. The reply's "result" object reaches callback.handle only when its
 * "status" is "0". Every failure, whether local or reported by the gateway, goes to
 * callback.exception.
 */
package com.huawei.netopen.common.webviewbridge;

import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.app.IApplicationService;
import com.huawei.netopen.mobile.sdk.service.app.pojo.ApplicationDoActionParam;
import com.huawei.netopen.mobile.sdk.service.app.pojo.ApplicationDoActionResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native side of the page calls that run a service action of a gateway plugin for one device.
 * The command goes through the gateway channel (IApplicationService.doAction); the gateway answers
 * {"result":{"status":"0", ...}}.
 */
public final class AppJsBridgeService {
    private static final String TAG = AppJsBridgeService.class.getName();

    /**
     * Gateway application hosting the smart home device services.
     */
    private static final String SMARTHOME_APPLICATION = "com.huawei.smarthome.kernel";

    private AppJsBridgeService() {
    }

    /**
     * @param serviceAction "serviceName.action" of the gateway plugin
     * @param params JSON text of the action parameters
     * @param deviceId the gateway
     * @param deviceSn the device the action is for
     * @param callback the "result" object of the reply
     */
    public static void executeDeviceAction(String serviceAction, String params, String deviceId, String deviceSn,
            final Callback<JSONObject> callback) {
        // Without a dot there is no service name to split off, so the request is rejected with
        // "-5" before it reaches the gateway.
        if (StringUtils.isEmpty(serviceAction) || !serviceAction.contains(".")) {
            callback.exception(new ActionException("-5"));
            return;
        }
        // The split is at the last dot: "a.b.set" gives service "a.b" and action "set", and a
        // trailing dot gives an empty action.
        int dot = serviceAction.lastIndexOf('.');
        JSONObject parameters = new JSONObject();
        try {
            // Empty params start from an empty object, so the gateway still receives
            // {"deviceSn":...}.
            if (!StringUtils.isEmpty(params)) {
                parameters = new JSONObject(params);
            }
            // This replaces any "deviceSn" key the page sent; a null sn removes the key instead.
            parameters.put("deviceSn", deviceSn);
        } catch (JSONException e) {
            // Text that is not a JSON object, for example "[1]", is rejected with "-5" and no
            // request is sent.
            callback.exception(new ActionException("-5", "params is not JSON"));
            return;
        }
        ApplicationDoActionParam param = new ApplicationDoActionParam();
        param.setApplicationName(SMARTHOME_APPLICATION);
        param.setServiceName(serviceAction.substring(0, dot));
        param.setAction(serviceAction.substring(dot + 1));
        param.setParameters(parameters.toString());
        HwNetopenMobileSDK.getService(IApplicationService.class).doAction(deviceId, param,
                new Callback<ApplicationDoActionResult>() {
                    @Override
                    public void handle(ApplicationDoActionResult doActionResult) {
                        try {
                            // getResult is the raw reply text; text that is not JSON ends in the
                            // catch below with errCode "-6".
                            JSONObject body = new JSONObject(doActionResult.getResult());
                            JSONObject result = body.optJSONObject("result");
                            // A missing "result", or one that is not an object, is reported as
                            // "-4".
                            if (result == null) {
                                callback.exception(new ActionException("-4", "no result"));
                                return;
                            }
                            String status = JsonUtil.getParameter(result, "status");
                            // A non-zero status becomes the error code and failReason becomes the
                            // message, so {"status":"1","failReason":"busy"} gives
                            // ActionException("1","busy").
                            if (!"0".equals(status)) {
                                callback.exception(new ActionException(status,
                                        JsonUtil.getParameter(result, "failReason")));
                                return;
                            }
                            // Only the inner "result" object is passed on, not the outer reply
                            // body.
                            callback.handle(result);
                        } catch (JSONException e) {
                            Logger.error(TAG, "executeDeviceAction reply is not JSON", e);
                            callback.exception(new ActionException("-6", e.getMessage()));
                        }
                    }

                    @Override
                    public void exception(ActionException e) {
                        // Errors from the gateway channel are passed on unchanged, so the page
                        // sees the channel's own code.
                        callback.exception(e);
                    }
                });
    }
}
