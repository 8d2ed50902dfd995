/*
 * Holds one phone speed test report, a state and three float speeds, and turns it into a
 * JSONObject on request. toJSONObject reads the fields at call time and never fails outward:
 * problems are only logged.
 */
package com.huawei.netopen.mobile.sdk.service.speedtest.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Progress or result of a phone speed test, speeds in kbit/s.
 */
public class PhoneSpeedTestResult implements IJSONObject {
    /**
     * Used only as the log tag in toJSONObject.
     */
    private static final String TAG = PhoneSpeedTestResult.class.getSimpleName();

    private SpeedTestState state;

    private float realtimeSpeed;

    private float averageSpeed;

    private float fastestSpeed;

    public SpeedTestState getState() {
        return state;
    }

    public void setState(SpeedTestState state) {
        this.state = state;
    }

    public float getRealtimeSpeed() {
        return realtimeSpeed;
    }

    public void setRealtimeSpeed(float realtimeSpeed) {
        this.realtimeSpeed = realtimeSpeed;
    }

    public float getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(float averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public float getFastestSpeed() {
        return fastestSpeed;
    }

    public void setFastestSpeed(float fastestSpeed) {
        this.fastestSpeed = fastestSpeed;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // A null state is left out of the JSON rather than written as null. A report built
            // without a state has only the three speed keys.
            if (state != null) {
                json.put("state", state.name());
            }
            // Floats are widened to double because JSONObject.put has no float overload. So 1.5f
            // is written as 1.5, but 0.1f shows up as 0.10000000149011612.
            json.put("realtimeSpeed", (double) realtimeSpeed);
            json.put("averageSpeed", (double) averageSpeed);
            json.put("fastestSpeed", (double) fastestSpeed);
        } catch (JSONException e) {
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
