/*
 * Carries the id of the gateway check task to cancel and serialises it as {"checkTaskId": ...}.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The gateway check task to cancel.
 */
public class CancelCheckParam implements IJSONObject {
    private static final String TAG = CancelCheckParam.class.getSimpleName();

    private String checkTaskId;

    public String getCheckTaskId() {
        return checkTaskId;
    }

    public void setCheckTaskId(String checkTaskId) {
        this.checkTaskId = checkTaskId;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // org.json's put removes the key for a null value, so an unset id yields {}; a
            // JSONException is only logged and the object built so far is returned.
            json.put("checkTaskId", checkTaskId);
        } catch (JSONException e) {
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
