/*
 * Reports the outcome of one optimisation by id, converting to and from JSON under the same three
 * keys. All fields are strings that read as null when absent and are omitted from the output when
 * null.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of one optimisation: its status and, on failure, the reason.
 */
public class OptimizationResult implements IJSONObject {
    private static final String TAG = OptimizationResult.class.getSimpleName();

    private String optimizationId;

    /**
     * status is kept as free text; no set of allowed values is checked here.
     */
    private String status;

    /**
     * Nothing ties failReason to status, so a reason can appear alongside any status or be missing
     * on a failure.
     */
    private String failReason;

    public OptimizationResult() {
    }

    public OptimizationResult(JSONObject json) {
        optimizationId = json.optString("optimizationId", null);
        status = json.optString("status", null);
        failReason = json.optString("failReason", null);
    }

    public String getOptimizationId() {
        return optimizationId;
    }

    public void setOptimizationId(String optimizationId) {
        this.optimizationId = optimizationId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // Keys are written in this order, but only the non-null ones appear. For example, a
            // result with no reason yields just optimizationId and status.
            json.put("optimizationId", optimizationId);
            json.put("status", status);
            json.put("failReason", failReason);
        } catch (JSONException e) {
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
