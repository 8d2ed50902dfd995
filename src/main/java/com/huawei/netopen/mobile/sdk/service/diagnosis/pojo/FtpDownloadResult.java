/*
 * Carries one FTP download measurement between JSON and Java. The JSON constructor reads each key
 * with a default, and toJSONObject writes the same five keys back, so a result can round-trip.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FTP download test: whether it worked, rate in kbit/s, size read in KiB and times in ms.
 */
public class FtpDownloadResult implements IJSONObject {
    private static final String TAG = FtpDownloadResult.class.getSimpleName();

    private boolean success;

    private float rate;

    private int fileSize;

    private int connectionDelay;

    private int totalTime;

    public FtpDownloadResult() {
    }

    /**
     * Absent keys fall back to defaults: success to false, and rate and the int fields to 0. A
     * fractional int value is truncated, so "totalTime": 1250.9 becomes 1250.
     */
    public FtpDownloadResult(JSONObject json) {
        success = json.optBoolean("success");
        // optDouble returns a double that is narrowed to float here, so precision beyond about
        // seven significant digits is lost.
        rate = (float) json.optDouble("rate", 0);
        fileSize = json.optInt("fileSize");
        connectionDelay = json.optInt("connectionDelay");
        totalTime = json.optInt("totalTime");
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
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

    public int getConnectionDelay() {
        return connectionDelay;
    }

    public void setConnectionDelay(int connectionDelay) {
        this.connectionDelay = connectionDelay;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("success", success);
            // Widening the float back to double can expose float rounding, so 12.3f is written as
            // 12.300000190734863. A NaN or infinite rate makes put throw; the exception is logged
            // and fileSize, connectionDelay and totalTime are left out.
            json.put("rate", (double) rate);
            json.put("fileSize", fileSize);
            json.put("connectionDelay", connectionDelay);
            json.put("totalTime", totalTime);
        } catch (JSONException e) {
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
