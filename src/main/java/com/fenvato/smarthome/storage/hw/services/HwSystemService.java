/*
 * Forwards system-level requests to HuaweiService.systemService: notification settings, the app
 * version check, feedback, ratings and gateway offline alerts. Each asynchronous method passes its
 * arguments through unchanged and bridges the SDK Callback to the app's JsonCallback. Results go
 * to onResponse as received, and an ActionException reaches onError wrapped in AppException. The
 * two AppConfigHandle methods are the exception: they register or clear a handle directly and take
 * no callback. Nothing is cached, so every call goes to the SDK again.
 */
package com.fenvato.smarthome.storage.hw.services;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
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
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;

public class HwSystemService {

    /**
     * Reads a cluster's notification config. setNotificationConfig writes the same
     * NotificationConfig type back, so a read-modify-write calls this one first and then the
     * setter.
     */
    public static void getNotificationConfig(String clusterName, final JsonCallback<NotificationConfig> callback) {
        HuaweiService.systemService.getNotificationConfig(clusterName, new Callback<NotificationConfig>() {
            @Override
            public void handle(NotificationConfig notificationConfig) {
                callback.onResponse(notificationConfig);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }

    /**
     * Sends the whole NotificationConfig object for the cluster. No merging with the current
     * settings happens here.
     */
    public static void setNotificationConfig(String clusterName, NotificationConfig notificationConfig,
        final JsonCallback<SetNotificationConfigResult> callback) {
        HuaweiService.systemService.setNotificationConfig(clusterName, notificationConfig, new Callback<SetNotificationConfigResult>() {
            @Override
            public void handle(SetNotificationConfigResult setNotificationConfigResult) {
                callback.onResponse(setNotificationConfigResult);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }

    /**
     * Takes no cluster name, so this version check is not tied to any cluster.
     */
    public static void getLatestAppVersion(final JsonCallback<LatestAppVersionInfo> callback) {
        HuaweiService.systemService.getLatestAppVersion(new Callback<LatestAppVersionInfo>() {
            @Override
            public void handle(LatestAppVersionInfo latestAppVersionInfo) {
                callback.onResponse(latestAppVersionInfo);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }

    /**
     * Submits FeedbackInfo for a cluster. The entries can later be listed through
     * getUserFeedbacks.
     */
    public static void feedback(String clusterName, FeedbackInfo feedbackInfo, final JsonCallback<FeedbackResult> callback) {
        HuaweiService.systemService.feedback(clusterName, feedbackInfo, new Callback<FeedbackResult>() {
            @Override
            public void handle(FeedbackResult feedbackResult) {
                callback.onResponse(feedbackResult);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }

    /**
     * Registers the handle with no callback and no wrapping. The SDK calls it, not this class.
     */
    public static void registerGetAppConfigHandle(AppConfigHandle appConfigHandle) {
        HuaweiService.systemService.registerGetAppConfigHandle(appConfigHandle);
    }

    /**
     * Takes no argument, so it does not name which handle to remove.
     */
    public static void unRegisterGetAppConfigHandle() {
        HuaweiService.systemService.unRegisterGetAppConfigHandle();
    }

    /**
     * Lists feedback by GetFeedbackParam. getFeedbackDetail then fetches a single entry as a
     * UserFeedback.
     */
    public static void getUserFeedbacks(GetFeedbackParam getFeedbackParam,
        final JsonCallback<GetUserFeedbacksResult> callback) {
        HuaweiService.systemService.getUserFeedbacks(getFeedbackParam,new Callback<GetUserFeedbacksResult>() {
            @Override
            public void handle(GetUserFeedbacksResult getUserFeedbacksResult) {
                callback.onResponse(getUserFeedbacksResult);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }

    /**
     * Sends a rating described by EvaluateParam. The outcome arrives only as an EvaluateResult
     * through the callback.
     */
    public static void evaluate(EvaluateParam evaluateParam, final JsonCallback<EvaluateResult> callback) {
        HuaweiService.systemService.evaluate(evaluateParam, new Callback<EvaluateResult>() {
            @Override
            public void handle(EvaluateResult evaluateResult) {
                callback.onResponse(evaluateResult);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }

    /**
     * Returns one feedback entry as a UserFeedback, a type from the SDK's user package rather than
     * the system package.
     */
    public static void getFeedbackDetail(GetFeedbackDetailParam getFeedbackDetailParam,
        final JsonCallback<UserFeedback> callback) {
        HuaweiService.systemService.getFeedbackDetail(getFeedbackDetailParam, new Callback<UserFeedback>() {
            @Override
            public void handle(UserFeedback userFeedback) {
                callback.onResponse(userFeedback);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }

    /**
     * Reads the cluster's gateway offline notification as an OfflineNotification. Note that the
     * setter below takes a different type, OfflineNotificationOption.
     */
    public static void getGateWayOfflineNotifications(String clusterName,
        final JsonCallback<OfflineNotification> callback) {
        HuaweiService.systemService.getGateWayOfflineNotifications(clusterName, new Callback<OfflineNotification>() {
            @Override
            public void handle(OfflineNotification offlineNotification) {
                callback.onResponse(offlineNotification);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }

    /**
     * Writes the offline-notification option for a cluster. The result reports only this write and
     * does not hand back the updated setting.
     */
    public static void setGateWayOfflineNotification(String clusterName,
        OfflineNotificationOption offlineNotificationOption,
        final JsonCallback<SetGateWayOfflineNotificationResult> callback) {
        HuaweiService.systemService.setGateWayOfflineNotification(clusterName,
            offlineNotificationOption, new Callback<SetGateWayOfflineNotificationResult>() {
            @Override
            public void handle(
                SetGateWayOfflineNotificationResult setGateWayOfflineNotificationResult) {
                callback.onResponse(setGateWayOfflineNotificationResult);
            }

            @Override
            public void exception(ActionException e) {
                callback.onError(new AppException(e));
            }
        });
    }
}
