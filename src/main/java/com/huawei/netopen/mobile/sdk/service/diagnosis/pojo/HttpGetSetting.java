/*
 * Maps the single URL of an HTTP GET item to and from JSON under the key "url".
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * URL fetched by the HTTP GET item of a point test.
 */
public class HttpGetSetting implements IJSONObject {
    private static final String TAG = HttpGetSetting.class.getSimpleName();

    private String url;

    public HttpGetSetting() {
    }

    public HttpGetSetting(JSONObject json) {
        // An absent key gives null, not the empty string that optString would return by default.
        url = json.optString("url", null);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // A null url removes the key, so the output is {} and reading it back yields null
            // again.
            json.put("url", url);
        } catch (JSONException e) {
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
