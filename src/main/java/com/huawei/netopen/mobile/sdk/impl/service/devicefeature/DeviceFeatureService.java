/*
 * Asks the relay server which of a set of named features one gateway has, and returns them keyed
 * by name. getFeatureList checks initialisation and input, then queues a request. BaseService
 * checks the reply before processResult builds the map.
 */
package com.huawei.netopen.mobile.sdk.impl.service.devicefeature;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.BaseService;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.service.devicefeature.IDeviceFeatureService;
import com.huawei.netopen.mobile.sdk.service.devicefeature.pojo.DeviceFeature;
import com.huawei.netopen.mobile.sdk.wrapper.CommonWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Features of a gateway, from the relay server: GET rest/getDeviceFeature? with the basic head,
 * "deviceId" and "featureList" (the names asked for); the reply's "featureList" holds
 * {featureName, featureValue, hasFeature}. A gateway that does not know the feature query answers
 * errCode "404".
 */
public class DeviceFeatureService extends BaseService implements IDeviceFeatureService {
    private static final String TAG = DeviceFeatureService.class.getName();

    /**
     * Service number carried by the Request and shown in BaseService's log lines.
     */
    private static final int GET_FEATURE_LIST = 16001;

    @Override
    public void getFeatureList(String deviceId, List<String> featureList,
            Callback<Map<String, DeviceFeature>> callback) {
        // This is the same "-9" guard as in BaseService.send, needed because this method builds
        // its Request itself.
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        // A null or empty device id, or an empty feature list, fails with "-5" and no request is
        // sent.
        if (StringUtils.isEmpty(deviceId) || featureList == null || featureList.isEmpty()) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject content = CommonWrapper.getBasicHead();
        try {
            content.put("deviceId", deviceId);
            // The names go out as a JSON array, for example ["a","b"].
            content.put("featureList", new JSONArray(featureList));
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still sent with whatever content
            // holds.
            Logger.error(TAG, "getFeatureList", e);
        }
        sendRequest(new Request<Map<String, DeviceFeature>>(this, GET_FEATURE_LIST, Request.Method.GET,
                "rest/getDeviceFeature?", content, callback));
    }

    @Override
    public void processResult(Request request, JSONObject resultBody, Callback callback) {
        Map<String, DeviceFeature> features = new HashMap<String, DeviceFeature>();
        JSONArray array = JsonUtil.getArrayParameter(resultBody, "featureList");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (item == null) {
                continue;
            }
            DeviceFeature feature = new DeviceFeature();
            feature.setFeatureName(JsonUtil.getParameter(item, "featureName"));
            feature.setFeatureValue(JsonUtil.getParameter(item, "featureValue"));
            // An explicit hasFeature wins. When it is absent, the feature counts as present only
            // for a featureValue of "TRUE" in any case, so "true" gives true and "1" gives false.
            feature.setHasFeature(item.optBoolean("hasFeature",
                    "TRUE".equalsIgnoreCase(feature.getFeatureValue())));
            // Entries are keyed by featureName, so a repeated name keeps its last entry and the
            // map can hold fewer entries than the reply listed.
            features.put(feature.getFeatureName(), feature);
        }
        callback.handle(features);
    }
}
