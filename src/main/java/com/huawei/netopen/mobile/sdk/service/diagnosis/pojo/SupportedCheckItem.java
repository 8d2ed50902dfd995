/*
 * Describes one check item by id and name, readable from and writable to JSON with the same two
 * keys; StartCheckParam sends a list of these to start a check.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A check item the gateway supports.
 */
public class SupportedCheckItem implements IJSONObject {
    private static final String TAG = SupportedCheckItem.class.getSimpleName();

    private String checkItemId;

    private String checkItemName;

    public SupportedCheckItem() {
    }

    public SupportedCheckItem(JSONObject json) {
        // An absent id or name stays null rather than becoming an empty string.
        checkItemId = json.optString("checkItemId", null);
        checkItemName = json.optString("checkItemName", null);
    }

    public String getCheckItemId() {
        return checkItemId;
    }

    public void setCheckItemId(String checkItemId) {
        this.checkItemId = checkItemId;
    }

    public String getCheckItemName() {
        return checkItemName;
    }

    public void setCheckItemName(String checkItemName) {
        this.checkItemName = checkItemName;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // Null values drop their keys, so a round trip through toJSONObject and the
            // constructor keeps nulls as nulls.
            json.put("checkItemId", checkItemId);
            json.put("checkItemName", checkItemName);
        } catch (JSONException e) {
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
