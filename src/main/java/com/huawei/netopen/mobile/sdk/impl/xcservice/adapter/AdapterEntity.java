/*
 * Describes one redirect: for the relay request carrying serviceNumber, XCAdapter sends an
 * Xconnect request with xcMethod to xcPath instead, and hands the reply to responseListener. Every
 * field except the listener is fixed at construction. The listener is set afterwards and must be
 * in place before the matching relay request is sent, because XCAdapter passes it on as it is.
 */
package com.huawei.netopen.mobile.sdk.impl.xcservice.adapter;

import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.http.HttpMethod;
import com.huawei.netopen.mobile.sdk.network.http.Response;

import org.json.JSONObject;

/**
 * Tells XCAdapter how to send a relay request of one service number to the Xconnect server: the
 * Xconnect method and path, and who gets the reply.
 */
public class AdapterEntity {
    private final int serviceNumber;

    private final Request.Method relayMethod;

    private final HttpMethod xcMethod;

    private final String xcPath;

    /**
     * Not final, so callers build the entity first and then attach the listener; it stays null
     * until set.
     */
    private Response.Listener<JSONObject> responseListener;

    public AdapterEntity(int serviceNumber, Request.Method relayMethod, HttpMethod xcMethod, String xcPath) {
        this.serviceNumber = serviceNumber;
        this.relayMethod = relayMethod;
        this.xcMethod = xcMethod;
        this.xcPath = xcPath;
    }

    public int getServiceNumber() {
        return serviceNumber;
    }

    public HttpMethod getXcMethod() {
        return xcMethod;
    }

    public String getXcPath() {
        return xcPath;
    }

    public Response.Listener<JSONObject> getResponseListener() {
        return responseListener;
    }

    public void setResponseListener(Response.Listener<JSONObject> responseListener) {
        this.responseListener = responseListener;
    }
}
