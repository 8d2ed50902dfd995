/*
 * Identifies the owner of an evaluation by user and device id, written nested under "userInfo" in
 * the local form and copied by ComprehensiveEvaluationResult into the cloud form's "user-id" and
 * "device-id" keys.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user and device an evaluation belongs to.
 */
public class ComprehensiveEvaluationUserInfo implements IJSONObject {
    private static final String TAG = ComprehensiveEvaluationUserInfo.class.getSimpleName();

    private String userId;

    private String deviceId;

    public ComprehensiveEvaluationUserInfo() {
    }

    /**
     * Absent keys leave the ids null, not empty.
     */
    public ComprehensiveEvaluationUserInfo(JSONObject json) {
        userId = json.optString("userId", null);
        deviceId = json.optString("deviceId", null);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // A null id drops its key because org.json's put removes it, so the constructor reads
            // it back as null.
            json.put("userId", userId);
            json.put("deviceId", deviceId);
        } catch (JSONException e) {
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
