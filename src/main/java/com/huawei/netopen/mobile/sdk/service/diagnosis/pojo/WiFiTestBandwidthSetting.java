/*
 * Stores the upstream and downstream bandwidth and converts them to and from JSON under the keys
 * bandwidthUp and bandwidthDown.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contracted broadband bandwidth in Mbit/s; downloads are scored against bandwidthDown.
 */
public class WiFiTestBandwidthSetting implements IJSONObject {
    private static final String TAG = WiFiTestBandwidthSetting.class.getSimpleName();

    private int bandwidthUp;

    private int bandwidthDown;

    public WiFiTestBandwidthSetting() {
    }

    public WiFiTestBandwidthSetting(JSONObject json) {
        // Absent values read as 0, the same as an explicit 0, so a caller cannot tell a missing
        // setting from a zero one.
        bandwidthUp = json.optInt("bandwidthUp");
        bandwidthDown = json.optInt("bandwidthDown");
    }

    public int getBandwidthUp() {
        return bandwidthUp;
    }

    public void setBandwidthUp(int bandwidthUp) {
        this.bandwidthUp = bandwidthUp;
    }

    public int getBandwidthDown() {
        return bandwidthDown;
    }

    public void setBandwidthDown(int bandwidthDown) {
        this.bandwidthDown = bandwidthDown;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // Both numbers are always written, including 0, so the output always carries both
            // keys.
            json.put("bandwidthUp", bandwidthUp);
            json.put("bandwidthDown", bandwidthDown);
        } catch (JSONException e) {
            // On failure the partly filled object is returned after logging.
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
