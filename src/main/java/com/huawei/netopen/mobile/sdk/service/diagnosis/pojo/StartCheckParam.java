/*
 * Builds the request body for starting a gateway check: toJSONObject turns each selected item into
 * its own JSON and collects them in an array under checkItemInfoList.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The check items a new gateway check task runs.
 */
public class StartCheckParam implements IJSONObject {
    private static final String TAG = StartCheckParam.class.getSimpleName();

    private List<SupportedCheckItem> checkItemInfoList;

    public List<SupportedCheckItem> getCheckItemInfoList() {
        return checkItemInfoList;
    }

    public void setCheckItemInfoList(List<SupportedCheckItem> checkItemInfoList) {
        this.checkItemInfoList = checkItemInfoList;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // A null list leaves the key out entirely, while an empty list writes an empty array,
            // so the two reach the receiver differently.
            if (checkItemInfoList != null) {
                JSONArray array = new JSONArray();
                for (SupportedCheckItem item : checkItemInfoList) {
                    array.put(item.toJSONObject());
                }
                json.put("checkItemInfoList", array);
            }
        } catch (JSONException e) {
            // Errors are logged and a partial object is returned.
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
