/*
 * Base for the HTTP test results. Its JSON constructor and toJSONObject handle the three timing
 * keys, and HttpGetResult and HttpDownloadResult call both through super before adding their own
 * keys, so all three share one flat JSON layout.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Timing of an HTTP request, in ms: connect, first byte after connect, and the whole transfer.
 */
public class HttpResult implements IJSONObject {
    private static final String TAG = HttpResult.class.getSimpleName();

    private int totalTime;

    private int connectionDelay;

    private int transmissionDelay;

    public HttpResult() {
    }

    /**
     * Each absent key reads as 0, so a missing value and a measured 0 look the same.
     */
    public HttpResult(JSONObject json) {
        totalTime = json.optInt("totalTime");
        connectionDelay = json.optInt("connectionDelay");
        transmissionDelay = json.optInt("transmissionDelay");
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getConnectionDelay() {
        return connectionDelay;
    }

    public void setConnectionDelay(int connectionDelay) {
        this.connectionDelay = connectionDelay;
    }

    public int getTransmissionDelay() {
        return transmissionDelay;
    }

    public void setTransmissionDelay(int transmissionDelay) {
        this.transmissionDelay = transmissionDelay;
    }

    @Override
    public JSONObject toJSONObject() {
        // Subclasses add their keys to the object returned here, so it must stay a fresh mutable
        // JSONObject on each call.
        JSONObject json = new JSONObject();
        try {
            json.put("totalTime", totalTime);
            json.put("connectionDelay", connectionDelay);
            json.put("transmissionDelay", transmissionDelay);
        } catch (JSONException e) {
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
