/*
 * Routes system-service calls to an XC backend through XCAdapter. sendRequest offers each request
 * to the adapter first and uses the base sender only if the adapter declines it.
 * getLatestAppVersion registers an AdapterEntity for the app-info path and then calls the base
 * method. Feedback is sent in steps: getFeedbackId posts the feedback text and returns the
 * server's feedbackID. uploadLog and uploadScreenshot then upload files with that id, which they
 * take from the listener, as a header.
 */
package com.huawei.netopen.mobile.sdk.impl.xcservice.system;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.XCRestUtil;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.impl.xcservice.adapter.AdapterEntity;
import com.huawei.netopen.mobile.sdk.impl.xcservice.adapter.XCAdapter;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.http.HttpMethod;
import com.huawei.netopen.mobile.sdk.network.http.Response;
import com.huawei.netopen.mobile.sdk.service.system.pojo.FeedbackInfo;
import com.huawei.netopen.mobile.sdk.service.system.pojo.FeedbackResult;
import com.huawei.netopen.mobile.sdk.service.system.pojo.LatestAppVersionInfo;
import com.huawei.netopen.mobile.sdk.wrapper.CommonWrapper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemService extends com.huawei.netopen.mobile.sdk.impl.service.system.SystemService {
    private static final String TAG = SystemService.class.getSimpleName();

    @Override
    public void sendRequest(final Request<?> request) {
        // The adapter reports whether it took the request; a request goes through the base path
        // only when the adapter returns false.
        boolean isXCRequest = XCAdapter.getInstance().sendRequest(request);
        if (!isXCRequest) {
            super.sendRequest(request);
        }

    }

    @Override
    public void getLatestAppVersion(final Callback<LatestAppVersionInfo> callback) {
        // The entry pairs the number 15003 and a GET request type with the XC app-info path, and
        // it carries its own response listener.
        AdapterEntity adapterEntity = new AdapterEntity(15003, Request.Method.GET, HttpMethod.GET, "rest/app/app-manager/v2/app-info");
        adapterEntity.setResponseListener(new Response.Listener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject responseJson) {
                Logger.info(TAG, responseJson.toString());
                // The full response is logged, then base parsing turns it into
                // LatestAppVersionInfo for the caller.
                callbackGetLastestAppVersion(responseJson, callback);
            }

            @Override
            public void onError(ActionException e) {
                callback.exception(e);
            }
        });

        // The entry is stored in the adapter before the base method runs, so it is already
        // registered when that method starts.
        XCAdapter.getInstance().put(adapterEntity);
        super.getLatestAppVersion(callback);
    }

    @Override
    protected void getFeedbackId(String ont, FeedbackInfo feedbackInfo, final Callback<String> callback) {

        // The body starts from the basic XC header fields, then adds the stored account and the
        // feedback fields; type is added only when a category is set.
        JSONObject params = CommonWrapper.getBasicXcHead();

        try {
            params.put("account", BaseSharedPreferences.getString("account"));
            params.put("feedbackContent", feedbackInfo.getDescription());
            params.put("email", feedbackInfo.getEmail());
            params.put("userPhone", feedbackInfo.getPhone());
            if (feedbackInfo.getFeedbackCategory() != null) {
                params.put("type", feedbackInfo.getFeedbackCategory().getValue());
            }
        } catch (JSONException e) {
            // A failure here is logged with an empty message, and the request is still posted with
            // the fields added so far.
            Logger.error(TAG, "", e);
        }

        XCAdapter.getInstance().sendXCRequest("rest/app/consumer/v1/user/feedback-info", HttpMethod.POST, params, new Response.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject responseJson) {
                // optString returns an empty string when feedbackID is absent, so the callback
                // gets "" rather than null.
                String feedbackId = responseJson.optString("feedbackID");
                callback.handle(feedbackId);
            }

            @Override
            public void onError(ActionException e) {
                callback.exception(e);
            }
        });

    }

    @Override
    protected void uploadLog(final FeedbackListenerImpl feedbackListenerImpl) {
        // The result and listener are final because the anonymous upload callback below uses them.
        final FeedbackResult feedbackResult = feedbackListenerImpl.getFeedbackResult();

        FeedbackInfo feedbackInfo = feedbackListenerImpl.getFeedbackInfo();
        final String fileName = feedbackInfo.getLogFileUrl();

        // Upload headers are the basic XC map plus the feedbackId held by the listener.
        Map<String, String> addHeaders = CommonWrapper.getBasicXcMap();
        addHeaders.put("feedbackId", feedbackListenerImpl.getFeedbackId());
        FileUtil.upLoadFile(
                XCRestUtil.postXconnectUrl("rest/app/consumer/v1/feedbackLogUpload.action"), fileName,
                30000, new Callback<String>() {
                    @Override
                    public void handle(String arg) {
                        // Both outcomes go through base helpers that receive the same result and
                        // listener.
                        callbackUploadLogSuccess(arg, feedbackResult, feedbackListenerImpl);
                    }

                    @Override
                    public void exception(ActionException e) {
                        callbackUploadLogFail(e, feedbackResult, feedbackListenerImpl);
                    }
                },
                addHeaders);
    }

    @Override
    protected void uploadScreenshot(FeedbackListenerImpl feedbackListenerImpl) {
        FeedbackResult feedbackResult = feedbackListenerImpl.getFeedbackResult();
        FeedbackInfo feedbackInfo = feedbackListenerImpl.getFeedbackInfo();
        Callback<FeedbackResult> callback = feedbackListenerImpl.getCallback();

        // The screenshot upload uses the same header scheme as the log upload but a different
        // endpoint. Its outcome goes to UploadScreenshotCallback with the result and the caller's
        // callback.
        Map<String, String> addHeaders = CommonWrapper.getBasicXcMap();
        addHeaders.put("feedbackId", feedbackListenerImpl.getFeedbackId());

        FileUtil.upLoadFile(XCRestUtil.postXconnectUrl(
                "rest/app/consumer/v1/feedbackPictureUpload.action"), feedbackInfo.getScreenshotFileUrl(),
                30000, new UploadScreenshotCallback(feedbackResult, callback),
                addHeaders);
    }

}
