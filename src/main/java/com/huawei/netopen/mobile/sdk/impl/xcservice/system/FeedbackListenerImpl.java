/*
 * Holds, in final fields, a feedback's request, its server-given id, the result object and the
 * caller's callback, so they stay together while the feedback's uploads run. The result is stored
 * by reference, so a later step that fills it changes what the callback receives.
 */
package com.huawei.netopen.mobile.sdk.impl.xcservice.system;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.system.pojo.FeedbackInfo;
import com.huawei.netopen.mobile.sdk.service.system.pojo.FeedbackResult;

/**
 * State of one feedback while its files are uploaded: what was sent, the id the server gave it,
 * the result being filled and the caller's callback.
 */
public class FeedbackListenerImpl {
    private final FeedbackInfo feedbackInfo;

    /**
     * Only the reference is final; later steps can still set fields on this object.
     */
    private final FeedbackResult feedbackResult;

    private final Callback<FeedbackResult> callback;

    private final String feedbackId;

    public FeedbackListenerImpl(FeedbackInfo feedbackInfo, FeedbackResult feedbackResult,
            Callback<FeedbackResult> callback, String feedbackId) {
        this.feedbackInfo = feedbackInfo;
        this.feedbackResult = feedbackResult;
        this.callback = callback;
        this.feedbackId = feedbackId;
    }

    public FeedbackInfo getFeedbackInfo() {
        return feedbackInfo;
    }

    public FeedbackResult getFeedbackResult() {
        return feedbackResult;
    }

    public Callback<FeedbackResult> getCallback() {
        return callback;
    }

    public String getFeedbackId() {
        return feedbackId;
    }
}
