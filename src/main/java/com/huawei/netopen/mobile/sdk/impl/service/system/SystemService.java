/*
 * Runs system requests on the relay server and turns their replies into result objects. Most
 * methods build a body with packet, which copies a parameter object's Gson fields onto the basic
 * head and can add the gateway as deviceId, then call send with a service number. processResult
 * switches on that number to build the version info by hand, hand back the raw feedback id, or
 * deserialise into the class kept in the tour params. Feedback is a chain: getFeedbackId, then the
 * log upload, then the screenshot upload, each step started from the previous one's callback. A
 * static field holds the app config handle.
 */
package com.huawei.netopen.mobile.sdk.impl.service.system;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.BaseResult;
import com.huawei.netopen.mobile.sdk.BaseService;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.impl.xcservice.system.FeedbackListenerImpl;
import com.huawei.netopen.mobile.sdk.impl.xcservice.system.UploadScreenshotCallback;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.service.system.ISystemService;
import com.huawei.netopen.mobile.sdk.service.system.pojo.AppConfigHandle;
import com.huawei.netopen.mobile.sdk.service.system.pojo.EvaluateParam;
import com.huawei.netopen.mobile.sdk.service.system.pojo.EvaluateResult;
import com.huawei.netopen.mobile.sdk.service.system.pojo.FeedbackInfo;
import com.huawei.netopen.mobile.sdk.service.system.pojo.FeedbackResult;
import com.huawei.netopen.mobile.sdk.service.system.pojo.GetFeedbackDetailParam;
import com.huawei.netopen.mobile.sdk.service.system.pojo.GetFeedbackParam;
import com.huawei.netopen.mobile.sdk.service.system.pojo.GetUserFeedbacksResult;
import com.huawei.netopen.mobile.sdk.service.system.pojo.LatestAppVersionInfo;
import com.huawei.netopen.mobile.sdk.service.system.pojo.NotificationConfig;
import com.huawei.netopen.mobile.sdk.service.system.pojo.OfflineNotification;
import com.huawei.netopen.mobile.sdk.service.system.pojo.OfflineNotificationOption;
import com.huawei.netopen.mobile.sdk.service.system.pojo.SetGateWayOfflineNotificationResult;
import com.huawei.netopen.mobile.sdk.service.system.pojo.SetNotificationConfigResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserFeedback;
import com.huawei.netopen.mobile.sdk.wrapper.CommonWrapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * System functions on the relay server: latest app version, feedback (with log and screenshot
 * upload), notification settings. Requests are GET rest/&lt;operation&gt;? with the basic head
 * (token, clientId) and the fields of the parameter object under their own names; replies carry
 * the result fields under their own names. Also keeps the app config handle plugin pages ask.
 */
public class SystemService extends BaseService implements ISystemService {
    private static final String TAG = SystemService.class.getName();

    /**
     * Service numbers 15001 to 15009 route each reply in processResult and must stay distinct.
     */
    private static final int GET_NOTIFICATION_CONFIG = 15001;

    private static final int SET_NOTIFICATION_CONFIG = 15002;

    private static final int GET_LATEST_APP_VERSION = 15003;

    private static final int GET_FEEDBACK_ID = 15004;

    private static final int GET_USER_FEEDBACKS = 15005;

    private static final int GET_FEEDBACK_DETAIL = 15006;

    private static final int EVALUATE = 15007;

    private static final int GET_OFFLINE_NOTIFICATIONS = 15008;

    private static final int SET_OFFLINE_NOTIFICATION = 15009;

    /**
     * Passed as the timeout argument to FileUtil.upLoadFile for both the log and the screenshot
     * upload.
     */
    private static final int UPLOAD_TIMEOUT = 30000;


    /**
     * Static, so one handle is shared by every SystemService instance and by getAppConfigHandle;
     * registering again replaces the previous handle.
     */
    private static AppConfigHandle appConfigHandle;

    private final Gson gson = new Gson();

    /**
     * @return the handle plugin pages ask for the app config, or null
     */
    public static AppConfigHandle getAppConfigHandle() {
        return appConfigHandle;
    }

    @Override
    public void registerGetAppConfigHandle(AppConfigHandle handle) {
        appConfigHandle = handle;
    }

    @Override
    public void unRegisterGetAppConfigHandle() {
        // After this, getAppConfigHandle returns null until a new handle is registered.
        appConfigHandle = null;
    }

    @Override
    public void getLatestAppVersion(Callback<LatestAppVersionInfo> callback) {
        // The bare basic head is the whole body. processResult builds this reply by hand, so no
        // result class is given.
        send(GET_LATEST_APP_VERSION, "rest/getLatestAppVersion?", CommonWrapper.getBasicHead(), null, callback);
    }

    /**
     * Copies the four version fields one by one from the reply into a new LatestAppVersionInfo;
     * processResult calls this for the version service number only.
     */
    protected void callbackGetLastestAppVersion(JSONObject response, Callback<LatestAppVersionInfo> callback) {
        LatestAppVersionInfo info = new LatestAppVersionInfo();
        info.setAppVersionName(JsonUtil.getParameter(response, "appVersionName"));
        info.setAppVersionCode(JsonUtil.getParameter(response, "appVersionCode"));
        info.setAppVersionUrl(JsonUtil.getParameter(response, "appVersionUrl"));
        info.setAppVersionDescription(JsonUtil.getParameter(response, "appVersionDescription"));
        callback.handle(info);
    }

    /**
     * Sends the feedback text, then uploads the log file and the screenshot the feedback names.
     */
    @Override
    public void feedback(String clusterName, final FeedbackInfo feedbackInfo, final Callback<FeedbackResult> callback) {
        // Refused before getFeedbackId runs, because that step reads the description, email, phone
        // and category from feedbackInfo.
        if (feedbackInfo == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        // Both uploads need the feedback id the first request returns, so they can only start
        // inside this callback. An error from that request goes straight to the caller and nothing
        // is uploaded.
        getFeedbackId(clusterName, feedbackInfo, new Callback<String>() {
            @Override
            public void handle(String feedbackId) {
                FeedbackResult feedbackResult = new FeedbackResult();
                // The listener bundles the info, the shared result, the caller's callback and the
                // id, so that each upload step can pass them along to the next.
                FeedbackListenerImpl listener = new FeedbackListenerImpl(feedbackInfo, feedbackResult, callback,
                        feedbackId);
                // Log first, screenshot second. With a log file, uploadLog's success handler
                // starts the screenshot; with only a screenshot the log step is skipped; with
                // neither, the feedback succeeds at once.
                if (!StringUtils.isEmpty(feedbackInfo.getLogFileUrl())) {
                    uploadLog(listener);
                } else if (!StringUtils.isEmpty(feedbackInfo.getScreenshotFileUrl())) {
                    uploadScreenshot(listener);
                } else {
                    feedbackResult.setSuccess(true);
                    callback.handle(feedbackResult);
                }
            }

            @Override
            public void exception(ActionException e) {
                callback.exception(e);
            }
        });
    }

    /**
     * The ont argument is sent as deviceId, and the stored account is read from shared preferences
     * at the moment the body is built.
     */
    protected void getFeedbackId(String ont, FeedbackInfo feedbackInfo, Callback<String> callback) {
        JSONObject content = CommonWrapper.getBasicHead();
        put(content, "deviceId", ont);
        put(content, "account", BaseSharedPreferences.getString("account"));
        put(content, "feedbackContent", feedbackInfo.getDescription());
        put(content, "email", feedbackInfo.getEmail());
        put(content, "userPhone", feedbackInfo.getPhone());
        // The category is optional; without one, no type key is sent.
        if (feedbackInfo.getFeedbackCategory() != null) {
            put(content, "type", feedbackInfo.getFeedbackCategory().getValue());
        }
        // No result class is needed: processResult hands this reply's feedbackID string straight
        // to the callback that feedback supplied.
        send(GET_FEEDBACK_ID, "rest/feedback?", content, null, callback);
    }

    /**
     * Posts the log file with the token, clientId and feedbackId form fields. The result object is
     * fetched up front so that both outcome handlers fill the same one the caller will receive.
     */
    protected void uploadLog(final FeedbackListenerImpl feedbackListenerImpl) {
        final FeedbackResult feedbackResult = feedbackListenerImpl.getFeedbackResult();
        com.huawei.netopen.common.util.FileUtil.upLoadFile(RestUtil.postUrl("rest/feedbackLogUpload?"),
                feedbackListenerImpl.getFeedbackInfo().getLogFileUrl(), UPLOAD_TIMEOUT, new Callback<String>() {
                    @Override
                    public void handle(String response) {
                        callbackUploadLogSuccess(response, feedbackResult, feedbackListenerImpl);
                    }

                    @Override
                    public void exception(ActionException e) {
                        callbackUploadLogFail(e, feedbackResult, feedbackListenerImpl);
                    }
                }, uploadFields(feedbackListenerImpl.getFeedbackId()));
    }

    protected void uploadScreenshot(FeedbackListenerImpl feedbackListenerImpl) {
        // The screenshot's outcome goes to UploadScreenshotCallback with the shared result and the
        // caller's callback, so this is always the last step of the chain.
        com.huawei.netopen.common.util.FileUtil.upLoadFile(RestUtil.postUrl("rest/feedbackPictureUpload?"),
                feedbackListenerImpl.getFeedbackInfo().getScreenshotFileUrl(), UPLOAD_TIMEOUT,
                new UploadScreenshotCallback(feedbackListenerImpl.getFeedbackResult(),
                        feedbackListenerImpl.getCallback()),
                uploadFields(feedbackListenerImpl.getFeedbackId()));
    }

    /**
     * The log is up; the screenshot follows if the feedback has one.
     */
    protected void callbackUploadLogSuccess(String response, FeedbackResult feedbackResult,
            FeedbackListenerImpl feedbackListenerImpl) {
        Logger.info(TAG, "uploadLog success " + response);
        // When a screenshot follows, its callback delivers the final result. Returning here keeps
        // the caller from being answered twice.
        if (!StringUtils.isEmpty(feedbackListenerImpl.getFeedbackInfo().getScreenshotFileUrl())) {
            uploadScreenshot(feedbackListenerImpl);
            return;
        }
        feedbackResult.setSuccess(true);
        feedbackListenerImpl.getCallback().handle(feedbackResult);
    }

    protected void callbackUploadLogFail(ActionException e, FeedbackResult feedbackResult,
            FeedbackListenerImpl feedbackListenerImpl) {
        // A failed log upload ends the chain: the screenshot, if any, is not sent and the caller
        // gets the upload error with the result marked unsuccessful.
        Logger.error(TAG, "uploadLog failed", e);
        feedbackResult.setSuccess(false);
        feedbackListenerImpl.getCallback().exception(e);
    }

    /**
     * Form fields sent with each upload. token and clientId are read from shared preferences at
     * call time, and feedbackId ties the file to the feedback created first.
     */
    private static Map<String, String> uploadFields(String feedbackId) {
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("token", BaseSharedPreferences.getString("token"));
        fields.put("clientId", BaseSharedPreferences.getString("clientId"));
        fields.put("feedbackId", feedbackId);
        return fields;
    }

    @Override
    public void getUserFeedbacks(GetFeedbackParam param, Callback<GetUserFeedbacksResult> callback) {
        // The feedback queries and evaluate send only the parameter's fields on the basic head,
        // with no gateway id.
        send(GET_USER_FEEDBACKS, "rest/getUserFeedbacks?", packet(param, null), GetUserFeedbacksResult.class,
                callback);
    }

    @Override
    public void getFeedbackDetail(GetFeedbackDetailParam param, Callback<UserFeedback> callback) {
        send(GET_FEEDBACK_DETAIL, "rest/getFeedbackDetail?", packet(param, null), UserFeedback.class, callback);
    }

    @Override
    public void evaluate(EvaluateParam param, Callback<EvaluateResult> callback) {
        send(EVALUATE, "rest/evaluate?", packet(param, null), EvaluateResult.class, callback);
    }

    @Override
    public void getNotificationConfig(String clusterName, Callback<NotificationConfig> callback) {
        // The clusterName is sent as deviceId; a null one leaves deviceId out of the body.
        send(GET_NOTIFICATION_CONFIG, "rest/getNotificationConfig?", packet(null, clusterName),
                NotificationConfig.class, callback);
    }

    @Override
    public void setNotificationConfig(String clusterName, NotificationConfig config,
            Callback<SetNotificationConfigResult> callback) {
        send(SET_NOTIFICATION_CONFIG, "rest/setNotificationConfig?", packet(config, clusterName),
                SetNotificationConfigResult.class, callback);
    }

    @Override
    public void getGateWayOfflineNotifications(String clusterName, Callback<OfflineNotification> callback) {
        send(GET_OFFLINE_NOTIFICATIONS, "rest/getGateWayOfflineNotifications?", packet(null, clusterName),
                OfflineNotification.class, callback);
    }

    @Override
    public void setGateWayOfflineNotification(String clusterName, OfflineNotificationOption option,
            Callback<SetGateWayOfflineNotificationResult> callback) {
        send(SET_OFFLINE_NOTIFICATION, "rest/setGateWayOfflineNotification?", packet(option, clusterName),
                SetGateWayOfflineNotificationResult.class, callback);
    }

    @Override
    public void processResult(Request request, JSONObject resultBody, Callback callback) {
        switch (request.getServiceNumber()) {
            case GET_LATEST_APP_VERSION:
                callbackGetLastestAppVersion(resultBody, callback);
                break;
            case GET_FEEDBACK_ID:
                // The key is feedbackID with capital ID, and the bare string goes to the internal
                // callback inside feedback.
                callback.handle(JsonUtil.getParameter(resultBody, "feedbackID"));
                break;
            default:
                // The remaining services are deserialised whole into the class their method passed
                // to send.
                Class<?> resultClass = (Class<?>) request.getTourParams().get(RESULT_CLASS);
                Object result;
                try {
                    result = gson.fromJson(resultBody.toString(), resultClass);
                } catch (JsonSyntaxException e) {
                    callback.exception(new ActionException("-7", e.getMessage()));
                    return;
                }
                if (result instanceof BaseResult) {
                    ((BaseResult) result).setSuccess(true);
                }
                callback.handle(result);
                break;
        }
    }


    private JSONObject packet(Object param, String clusterName) {
        JSONObject content = CommonWrapper.getBasicHead();
        // The parameter is flattened: each top-level field Gson produces becomes a key beside
        // token and clientId. For example, a field named x of NotificationConfig is sent as x, not
        // nested under another key.
        if (param != null) {
            try {
                JSONObject fields = new JSONObject(gson.toJson(param));
                Iterator<String> keys = fields.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    content.put(key, fields.opt(key));
                }
            } catch (JSONException e) {
                // A JSONException stops the copy partway, leaving the fields copied so far, and is
                // only logged.
                Logger.error(TAG, "packet", e);
            }
        }
        // Added after the copy so that the cluster name wins over any deviceId field of the
        // parameter.
        if (clusterName != null) {
            put(content, "deviceId", clusterName);
        }
        return content;
    }

    /**
     * Wraps JSONObject.put so that a failing key is logged and the body is still sent.
     */
    private static void put(JSONObject content, String key, Object value) {
        try {
            content.put(key, value);
        } catch (JSONException e) {
            Logger.error(TAG, "put " + key, e);
        }
    }
}
