/*
 * Ends a feedback by writing the screenshot upload's outcome onto the shared FeedbackResult and
 * then notifying the caller's callback.
 */
package com.huawei.netopen.mobile.sdk.impl.xcservice.system;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.system.pojo.FeedbackResult;

/**
 * Last step of a feedback: the screenshot upload. Its outcome is the feedback's outcome.
 */
public class UploadScreenshotCallback implements Callback<String> {
    private static final String TAG = UploadScreenshotCallback.class.getName();

    private final FeedbackResult feedbackResult;

    private final Callback<FeedbackResult> callback;

    public UploadScreenshotCallback(FeedbackResult feedbackResult, Callback<FeedbackResult> callback) {
        this.feedbackResult = feedbackResult;
        this.callback = callback;
    }

    @Override
    public void handle(String response) {
        Logger.info(TAG, "uploadScreenshot success " + response);
        // The flag is set before handle so that the callback sees success true on the same object
        // it receives.
        feedbackResult.setSuccess(true);
        callback.handle(feedbackResult);
    }

    @Override
    public void exception(ActionException e) {
        Logger.error(TAG, "uploadScreenshot failed", e);
        // The flag is cleared on failure, so anyone holding this result sees false, but the
        // callback receives only the exception.
        feedbackResult.setSuccess(false);
        callback.exception(e);
    }
}
