/*
 * Holds the single address of a ping test and converts it to and from a JSON object under the key
 * "address".
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Address pinged by a point test.
 */
public class WiFiTestPingSetting implements IJSONObject {
    private static final String TAG = WiFiTestPingSetting.class.getSimpleName();

    private String address;

    public WiFiTestPingSetting() {
    }

    public WiFiTestPingSetting(JSONObject json) {
        // The null fallback leaves address null, not an empty string, when the JSON has no
        // "address" key.
        address = json.optString("address", null);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // With a null address, org.json's put removes the key instead of writing null, so the
            // result is then an empty object.
            json.put("address", address);
        } catch (JSONException e) {
            // The error is only logged, and the object is still returned.
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
