/*
 * Holds one whole-survey evaluation and moves it between two JSON forms: toJSONObject and the JSON
 * constructor use camelCase keys and nest the per-group results under their WiFiTestGroup names,
 * while toCloudJSONObject and cloudJson2Instance use hyphenated top-level owner keys and carry the
 * camelCase form as a string. The local long id and the cloud String evaluationResultId are kept
 * separately.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Evaluation of a whole survey: one evaluation per test group, the floor plan, the user and
 * device it belongs to, its local row id and its id in the cloud.
 */
public class ComprehensiveEvaluationResult implements IJSONObject {
    private static final String TAG = ComprehensiveEvaluationResult.class.getSimpleName();

    /**
     * Keys of the cloud form; only cloudJson2Instance reads them, and the JSON constructor ignores
     * them.
     */
    private static final String CLOUD_RESULT_ID = "evaluation-result-id";

    private static final String CLOUD_USER_ID = "user-id";

    private static final String CLOUD_DEVICE_ID = "device-id";

    private static final String CLOUD_DETAIL = "evaluation-detail";

    /**
     * Local row id; it is 0 when parsed from JSON without an "id" key, since optLong falls back to
     * 0.
     */
    private long id;

    private String evaluationResultId;

    private ComprehensiveEvaluationUserInfo userInfo;

    /**
     * Per-group results keyed by WiFiTestGroup; in JSON each key is the constant's name(), the
     * form the constructor looks up when reading back.
     */
    private Map<WiFiTestGroup, SingleFrequencyBandEvaluationResult> evaluationResultList;

    private WiFiTestFloorPlan floorPlanInfo;

    public ComprehensiveEvaluationResult() {
    }

    public ComprehensiveEvaluationResult(JSONObject json) {
        id = json.optLong("id");
        evaluationResultId = json.optString("evaluationResultId", null);
        JSONObject userInfoJson = json.optJSONObject("userInfo");
        userInfo = userInfoJson == null ? null : new ComprehensiveEvaluationUserInfo(userInfoJson);
        JSONObject evaluationResultListJson = json.optJSONObject("evaluationResultList");
        if (evaluationResultListJson != null) {
            evaluationResultList = new HashMap<WiFiTestGroup, SingleFrequencyBandEvaluationResult>();
            // Only names of WiFiTestGroup constants are looked up, so unknown keys in the JSON are
            // ignored and a group whose value is not an object is left out.
            for (WiFiTestGroup itemKey : WiFiTestGroup.values()) {
                JSONObject item = evaluationResultListJson.optJSONObject(itemKey.name());
                if (item != null) {
                    evaluationResultList.put(itemKey, new SingleFrequencyBandEvaluationResult(item));
                }
            }
        }
        JSONObject floorPlanInfoJson = json.optJSONObject("floorPlanInfo");
        floorPlanInfo = floorPlanInfoJson == null ? null : new WiFiTestFloorPlan(floorPlanInfoJson);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEvaluationResultId() {
        return evaluationResultId;
    }

    public void setEvaluationResultId(String evaluationResultId) {
        this.evaluationResultId = evaluationResultId;
    }

    public ComprehensiveEvaluationUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(ComprehensiveEvaluationUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public Map<WiFiTestGroup, SingleFrequencyBandEvaluationResult> getEvaluationResultList() {
        return evaluationResultList;
    }

    public void setEvaluationResultList(Map<WiFiTestGroup, SingleFrequencyBandEvaluationResult> evaluationResultList) {
        this.evaluationResultList = evaluationResultList;
    }

    public WiFiTestFloorPlan getFloorPlanInfo() {
        return floorPlanInfo;
    }

    public void setFloorPlanInfo(WiFiTestFloorPlan floorPlanInfo) {
        this.floorPlanInfo = floorPlanInfo;
    }

    /**
     * The evaluation as the cloud keeps it: the owner under hyphenated keys and the evaluation itself
     * as JSON text.
     */
    public JSONObject toCloudJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // Owner keys are written only when userInfo is set; otherwise the cloud form has no
            // user-id or device-id.
            if (userInfo != null) {
                json.put(CLOUD_USER_ID, userInfo.getUserId());
                json.put(CLOUD_DEVICE_ID, userInfo.getDeviceId());
            }
            json.put(CLOUD_RESULT_ID, evaluationResultId);
            // The detail is the whole local form as text, so it also holds the local id and
            // userInfo, yet cloudJson2Instance takes only the group results and floor plan from
            // it.
            json.put(CLOUD_DETAIL, toJSONObject().toString());
        } catch (JSONException e) {
            Logger.error(TAG, "toCloudJSONObject JSONException");
        }
        return json;
    }

    /**
     * Fills this evaluation from its cloud form (see toCloudJSONObject) and returns it. A summary
     * without the detail text gives only the ids and the owner.
     */
    public ComprehensiveEvaluationResult cloudJson2Instance(JSONObject json) {
        // A null input leaves the instance unchanged and still returns it, so calls can be
        // chained.
        if (json == null) {
            return this;
        }
        String detail = json.optString(CLOUD_DETAIL, null);
        if (detail != null) {
            try {
                // Detail is parsed into a throwaway instance and only its group results and floor
                // plan are copied, so this object's local id survives.
                ComprehensiveEvaluationResult cloudResult = new ComprehensiveEvaluationResult(new JSONObject(detail));
                evaluationResultList = cloudResult.getEvaluationResultList();
                floorPlanInfo = cloudResult.getFloorPlanInfo();
            } catch (JSONException e) {
                // Malformed detail is only logged; the existing group results and floor plan stay
                // and the ids below are still applied.
                Logger.error(TAG, "cloudJson2Instance JSONException");
            }
        }
        // The owner and the cloud id are always replaced from the top-level keys, so absent keys
        // give nulls even if they were set before.
        ComprehensiveEvaluationUserInfo cloudUserInfo = new ComprehensiveEvaluationUserInfo();
        cloudUserInfo.setUserId(json.optString(CLOUD_USER_ID, null));
        cloudUserInfo.setDeviceId(json.optString(CLOUD_DEVICE_ID, null));
        userInfo = cloudUserInfo;
        evaluationResultId = json.optString(CLOUD_RESULT_ID, null);
        return this;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // id is always written, as 0 when unset, while a null evaluationResultId drops its key
            // under org.json's put.
            json.put("id", id);
            json.put("evaluationResultId", evaluationResultId);
            if (userInfo != null) {
                json.put("userInfo", userInfo.toJSONObject());
            }
            if (evaluationResultList != null) {
                JSONObject map = new JSONObject();
                for (Map.Entry<WiFiTestGroup, SingleFrequencyBandEvaluationResult> entry : evaluationResultList.entrySet()) {
                    map.put(entry.getKey().name(), entry.getValue().toJSONObject());
                }
                json.put("evaluationResultList", map);
            }
            if (floorPlanInfo != null) {
                json.put("floorPlanInfo", floorPlanInfo.toJSONObject());
            }
        } catch (JSONException e) {
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
