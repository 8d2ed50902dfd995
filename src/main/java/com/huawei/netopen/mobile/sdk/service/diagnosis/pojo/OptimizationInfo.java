/*
 * Pairs an optimisation id with its display name, converting both to and from JSON under the same
 * two keys.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An optimisation the gateway offers for a check finding.
 */
public class OptimizationInfo implements IJSONObject {
    private static final String TAG = OptimizationInfo.class.getSimpleName();

    /**
     * The id is stored as text; nothing here checks that it is unique or non-empty.
     */
    private String optimizationId;

    private String optimizationName;

    public OptimizationInfo() {
    }

    /**
     * Absent keys read as null, not as empty strings.
     */
    public OptimizationInfo(JSONObject json) {
        optimizationId = json.optString("optimizationId", null);
        optimizationName = json.optString("optimizationName", null);
    }

    public String getOptimizationId() {
        return optimizationId;
    }

    public void setOptimizationId(String optimizationId) {
        this.optimizationId = optimizationId;
    }

    public String getOptimizationName() {
        return optimizationName;
    }

    public void setOptimizationName(String optimizationName) {
        this.optimizationName = optimizationName;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // A null field removes its key, so an entry that has only an id writes
            // {"optimizationId": ...} with no name key.
            json.put("optimizationId", optimizationId);
            json.put("optimizationName", optimizationName);
        } catch (JSONException e) {
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
