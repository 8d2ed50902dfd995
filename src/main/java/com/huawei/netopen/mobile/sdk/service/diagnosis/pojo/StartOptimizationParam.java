/*
 * Builds the request body for applying optimisations: the check task id from starting a check,
 * plus each chosen optimisation serialised by its own toJSONObject into an array.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The optimisations to apply for a finished check task.
 */
public class StartOptimizationParam implements IJSONObject {
    private static final String TAG = StartOptimizationParam.class.getSimpleName();

    /**
     * Written as given; a null id removes the key from the JSON, so the request then carries no
     * task id at all.
     */
    private String checkTaskId;

    private List<OptimizationInfo> optimizationInfoList;

    public String getCheckTaskId() {
        return checkTaskId;
    }

    public void setCheckTaskId(String checkTaskId) {
        this.checkTaskId = checkTaskId;
    }

    public List<OptimizationInfo> getOptimizationInfoList() {
        return optimizationInfoList;
    }

    public void setOptimizationInfoList(List<OptimizationInfo> optimizationInfoList) {
        this.optimizationInfoList = optimizationInfoList;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("checkTaskId", checkTaskId);
            // As with the check request, a null list omits the key and an empty list sends an
            // empty array.
            if (optimizationInfoList != null) {
                JSONArray array = new JSONArray();
                for (OptimizationInfo item : optimizationInfoList) {
                    array.put(item.toJSONObject());
                }
                json.put("optimizationInfoList", array);
            }
        } catch (JSONException e) {
            // A failure is logged and whatever was put so far is returned.
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
