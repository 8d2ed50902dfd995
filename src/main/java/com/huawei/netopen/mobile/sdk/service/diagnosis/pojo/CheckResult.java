/*
 * Holds the outcome of one gateway check item and converts it to and from JSON; the JSON
 * constructor parses the nested optimizationInfoList into OptimizationInfo objects and
 * toJSONObject writes them back, so both sides use the same keys.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of one check item: its status, a description and the optimisations offered.
 */
public class CheckResult implements IJSONObject {
    private static final String TAG = CheckResult.class.getSimpleName();

    private String checkItemId;

    private String status;

    private String description;

    private List<OptimizationInfo> optimizationInfoList;

    public CheckResult() {
    }

    /**
     * Missing string keys become null rather than empty strings, so null means the key was absent.
     */
    public CheckResult(JSONObject json) {
        checkItemId = json.optString("checkItemId", null);
        status = json.optString("status", null);
        description = json.optString("description", null);
        JSONArray optimizationInfoListArray = json.optJSONArray("optimizationInfoList");
        // The list stays null when the key is absent but becomes an empty list for [], so callers
        // can tell the two apart.
        if (optimizationInfoListArray != null) {
            optimizationInfoList = new ArrayList<OptimizationInfo>();
            for (int i = 0; i < optimizationInfoListArray.length(); i++) {
                JSONObject item = optimizationInfoListArray.optJSONObject(i);
                // Entries that are not objects are skipped: [{...}, 3, {...}] yields two
                // OptimizationInfo items.
                if (item != null) {
                    optimizationInfoList.add(new OptimizationInfo(item));
                }
            }
        }
    }

    public String getCheckItemId() {
        return checkItemId;
    }

    public void setCheckItemId(String checkItemId) {
        this.checkItemId = checkItemId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
            // A null field is dropped because org.json's put removes the key, matching how the
            // constructor reads absent keys as null.
            json.put("checkItemId", checkItemId);
            json.put("status", status);
            json.put("description", description);
            // A null list omits the key, while an empty list writes [], so a round trip through
            // the constructor keeps that difference.
            if (optimizationInfoList != null) {
                JSONArray array = new JSONArray();
                for (OptimizationInfo item : optimizationInfoList) {
                    array.put(item.toJSONObject());
                }
                json.put("optimizationInfoList", array);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
