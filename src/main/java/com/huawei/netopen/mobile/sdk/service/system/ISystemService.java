/*
 * Asynchronous system-level calls of the SDK, each answering through a Callback. They cover the
 * latest app version, feedback submission and lookup, evaluation, notification settings and
 * gateway offline notifications. Several calls take a clusterName with their parameters. The
 * service also keeps an AppConfigHandle registration that answers plugin requests for app
 * configuration.
 */
package com.huawei.netopen.mobile.sdk.service.system;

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

/**
 * 系统服务: 版本、建议反馈、通知配置
 */
public interface ISystemService {

    /**
     * Pairs with setNotificationConfig. Both take a clusterName, and the setter answers only with
     * a result object, not the stored configuration.
     */
    void getNotificationConfig(String clusterName, Callback<NotificationConfig> callback);

    void setNotificationConfig(String clusterName, NotificationConfig notificationConfig,
            Callback<SetNotificationConfigResult> callback);

    /**
     * Takes no input and answers with a LatestAppVersionInfo.
     */
    void getLatestAppVersion(Callback<LatestAppVersionInfo> callback);

    /**
     * feedbackInfo carries the text, contact details, category, and optional log and screenshot
     * file paths.
     */
    void feedback(String clusterName, FeedbackInfo feedbackInfo, Callback<FeedbackResult> callback);

    /**
     * Lists the user's feedback. getFeedbackDetail then answers with one UserFeedback from the
     * user package.
     */
    void getUserFeedbacks(GetFeedbackParam getFeedbackParam, Callback<GetUserFeedbacksResult> callback);

    void getFeedbackDetail(GetFeedbackDetailParam getFeedbackDetailParam, Callback<UserFeedback> callback);

    void evaluate(EvaluateParam evaluateParam, Callback<EvaluateResult> callback);

    /**
     * Pairs with setGateWayOfflineNotification. Both are scoped by clusterName; reading gives an
     * OfflineNotification, and writing takes an OfflineNotificationOption.
     */
    void getGateWayOfflineNotifications(String clusterName, Callback<OfflineNotification> callback);

    void setGateWayOfflineNotification(String clusterName, OfflineNotificationOption offlineNotificationOption,
            Callback<SetGateWayOfflineNotificationResult> callback);

    /**
     * Registers the app's AppConfigHandle. Its handlerTag gets the tag a plugin asks for, and
     * handlerAppConfigInfo returns the configuration as a JSON string.
     */
    void registerGetAppConfigHandle(AppConfigHandle appConfigHandle);

    /**
     * Takes no handle, so it removes the current registration instead of a specific one.
     */
    void unRegisterGetAppConfigHandle();
}
