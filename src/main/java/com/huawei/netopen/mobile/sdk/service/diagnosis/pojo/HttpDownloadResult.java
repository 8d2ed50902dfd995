/*
 * Extends the HttpResult timing with rate and fileSize. Both directions call the base class first,
 * so one flat JSON object holds all five keys.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP download test over all URLs: rate in kbit/s and the size read in KiB.
 */
public class HttpDownloadResult extends HttpResult {
    private static final String TAG = HttpDownloadResult.class.getSimpleName();

    private float rate;

    private int fileSize;

    public HttpDownloadResult() {
    }

    public HttpDownloadResult(JSONObject json) {
        // The base constructor reads the three timing keys from the same object; absent rate and
        // fileSize then default to 0.
        super(json);
        rate = (float) json.optDouble("rate", 0);
        fileSize = json.optInt("fileSize");
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public JSONObject toJSONObject() {
        // Starting from the base object keeps the timing keys, and rate and fileSize are added
        // after them.
        JSONObject json = super.toJSONObject();
        try {
            json.put("rate", (double) rate);
            json.put("fileSize", fileSize);
        } catch (JSONException e) {
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
