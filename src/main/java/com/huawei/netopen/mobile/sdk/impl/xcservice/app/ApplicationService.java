/*
 * Routes the base application service's requests through XCAdapter first: a request whose service
 * number has a registered entity goes to Xconnect, and all others go to the base sendRequest.
 * queryAppDetail registers such an entity for OSGI_QUERY_BUNDLE_STATE and then runs the base
 * query. A request of that number made by the base query is therefore sent to the Xconnect
 * app-detail path, and its reply is handled by callbackQueryAppDetail.
 */
package com.huawei.netopen.mobile.sdk.impl.xcservice.app;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.impl.xcservice.adapter.AdapterEntity;
import com.huawei.netopen.mobile.sdk.impl.xcservice.adapter.XCAdapter;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.http.HttpMethod;
import com.huawei.netopen.mobile.sdk.network.http.Response;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppDetail;

import org.json.JSONObject;

/**
 * Application service of the Xconnect deployment. The app detail comes from the Xconnect app
 * manager in its own format (appDescription, lstSymbolicName with pluginVersion and
 * phonePluginSize); every other request goes to the relay as in the base class.
 */
public class ApplicationService extends com.huawei.netopen.mobile.sdk.impl.service.app.ApplicationService {

    @Override
    public void sendRequest(Request<?> request) {
        if (!XCAdapter.getInstance().sendRequest(request)) {
            super.sendRequest(request);
        }
    }

    @Override
    public void queryAppDetail(String appId, final Callback<AppDetail> callback) {
        AdapterEntity adapterEntity = new AdapterEntity(OSGI_QUERY_BUNDLE_STATE, Request.Method.GET, HttpMethod.GET,
                "rest/app/app-manager/v2/app-detail");
        adapterEntity.setResponseListener(new Response.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject responseJson) {
                callbackQueryAppDetail(responseJson, callback, true);
            }

            @Override
            public void onError(ActionException e) {
                callback.exception(e);
            }
        });
        // The entity must be in place before the base call sends its request; otherwise that
        // request finds no entity and goes to the relay.
        XCAdapter.getInstance().put(adapterEntity);
        super.queryAppDetail(appId, callback);
    }
}
