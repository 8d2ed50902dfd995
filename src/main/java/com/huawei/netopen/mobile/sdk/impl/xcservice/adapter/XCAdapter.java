/*
 * Keeps one process-wide table from relay service number to AdapterEntity and turns matching relay
 * requests into Xconnect requests. A caller puts an entity, then issues its relay request.
 * sendRequest removes the entity, so only the first request with that number is redirected, and
 * later ones fall back to the caller's normal path. Every Xconnect request, redirected or direct,
 * is built in sendXCRequest and queued on OkHttpQueue with the stored login headers.
 */
package com.huawei.netopen.mobile.sdk.impl.xcservice.adapter;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.network.OkHttpQueue;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.http.HttpJsonRequest;
import com.huawei.netopen.mobile.sdk.network.http.HttpMethod;
import com.huawei.netopen.mobile.sdk.network.http.Response;
import com.huawei.netopen.mobile.sdk.network.http.request.XCHttpJsonRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends requests to the Xconnect server: directly (sendXCRequest), or in place of a relay request
 * whose service number an AdapterEntity was put for (sendRequest). Xconnect requests carry the
 * token and clientId headers of the Xconnect login.
 */
public final class XCAdapter {
    private static final String TAG = XCAdapter.class.getName();

    private static final XCAdapter INSTANCE = new XCAdapter();

    /**
     * Guarded by this object's lock; a second put for the same number replaces the first entity.
     */
    private final Map<Integer, AdapterEntity> entities = new HashMap<Integer, AdapterEntity>();

    private XCAdapter() {
    }

    public static XCAdapter getInstance() {
        return INSTANCE;
    }

    /**
     * Registers how the next relay request with this service number is sent.
     */
    public synchronized void put(AdapterEntity entity) {
        entities.put(entity.getServiceNumber(), entity);
    }

    /**
     * Sends the relay request through Xconnect when an entity was put for its service number (the
     * entity is used once); the request's parameters go along.
     *
     * @return whether the request was sent here
     */
    public Boolean sendRequest(Request<?> request) {
        AdapterEntity entity;
        synchronized (this) {
            // The remove happens under the lock so that two concurrent requests with the same
            // number cannot both take one entity.
            entity = entities.remove(request.getServiceNumber());
        }
        if (entity == null) {
            return false;
        }
        // An empty or non-JSON body leaves params as an empty object, so the Xconnect request
        // still goes out, just without parameters.
        JSONObject params = new JSONObject();
        if (!StringUtils.isEmpty(request.getBody())) {
            try {
                params = new JSONObject(request.getBody());
            } catch (JSONException e) {
                Logger.error(TAG, "request body is not JSON", e);
            }
        }
        sendXCRequest(entity.getXcPath(), entity.getXcMethod(), params, entity.getResponseListener());
        return true;
    }

    public void sendXCRequest(String path, HttpMethod method, JSONObject params,
            Response.Listener<JSONObject> listener) {
        HttpJsonRequest.HttpJsonRequestBuilder builder = new HttpJsonRequest.HttpJsonRequestBuilder();
        builder.setHttpPath(path);
        builder.setMethod(method);
        builder.setParameters(params);
        builder.setResponseListener(listener);
        Map<String, String> headerMap = new HashMap<String, String>();
        // The headers are read at send time, so each request carries whatever token and clientId
        // are stored when it is built.
        headerMap.put("token", BaseSharedPreferences.getString("xc_token"));
        headerMap.put("clientId", BaseSharedPreferences.getString("xc_clientId"));
        builder.setHeader(headerMap);
        Logger.info(TAG, "request path: " + path);
        OkHttpQueue.getQueue().add(new XCHttpJsonRequest(builder));
    }
}
