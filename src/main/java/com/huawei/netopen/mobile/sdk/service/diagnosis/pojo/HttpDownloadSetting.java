/*
 * Maps the list of download URLs to and from a JSON array under the key "url".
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
 * URLs downloaded together by the HTTP download item of a point test.
 */
public class HttpDownloadSetting implements IJSONObject {
    private static final String TAG = HttpDownloadSetting.class.getSimpleName();

    private List<String> url;

    public HttpDownloadSetting() {
    }

    /**
     * A missing or non-array "url" leaves the list null, while an empty array gives an empty list.
     * Each element is read with optString, so a number such as 5 becomes "5".
     */
    public HttpDownloadSetting(JSONObject json) {
        JSONArray urlArray = json.optJSONArray("url");
        if (urlArray != null) {
            url = new ArrayList<String>();
            for (int i = 0; i < urlArray.length(); i++) {
                url.add(urlArray.optString(i));
            }
        }
    }

    public List<String> getUrl() {
        return url;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show up here.
     */
    public void setUrl(List<String> url) {
        this.url = url;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // A null list leaves the key out, and an empty list writes "url": [].
            if (url != null) {
                json.put("url", new JSONArray(url));
            }
        } catch (JSONException e) {
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
