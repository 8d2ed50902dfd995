/*
 * Holds the id of the user the tests are for, and converts it to and from a JSON object under the
 * key "userId".
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user Wi-Fi tests are made for.
 */
public class WiFiTestUserSetting implements IJSONObject {
    private static final String TAG = WiFiTestUserSetting.class.getSimpleName();

    private String userId;

    public WiFiTestUserSetting() {
    }

    public WiFiTestUserSetting(JSONObject json) {
        // The null fallback keeps userId null, not an empty string, when the JSON has no "userId"
        // key.
        userId = json.optString("userId", null);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // A null userId makes org.json drop the key, giving an empty object instead of one
            // with "userId": null.
            json.put("userId", userId);
        } catch (JSONException e) {
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
