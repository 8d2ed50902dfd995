/*
 * Progress report for uploadObject: a success flag and the completed share as a float.
 */
package com.huawei.netopen.mobile.sdk.service.homestorage.pojo;

/**
 * Upload progress: percent runs from 0 to 1; success is set once the whole object is stored.
 */
public class UploadResult {
    private boolean success;

    /**
     * A fraction, not a percentage: 0.5 means half of the object is done.
     */
    private float percent;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }
}
