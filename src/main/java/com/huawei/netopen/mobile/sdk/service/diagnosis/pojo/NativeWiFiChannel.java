/*
 * Converts one channel summary to and from JSON with four int keys. The JSON constructor and
 * toJSONObject use the same keys, so a value read in is written back unchanged.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Wi-Fi channel as seen in the phone's last scan: its frequency, the access points on it and
 * the strongest signal among them (dBm).
 */
public class NativeWiFiChannel implements IJSONObject {
    private static final String TAG = NativeWiFiChannel.class.getSimpleName();

    private int channel;

    private int frequency;

    /**
     * apCount is stored as read; nothing here counts access points or checks that the value is
     * non-negative.
     */
    private int apCount;

    private int maxRssi;

    public NativeWiFiChannel() {
    }

    /**
     * optInt gives 0 for an absent or non-numeric key and truncates fractions, so 5180.7 becomes
     * 5180. A missing maxRssi therefore reads as 0, the same as a reported 0.
     */
    public NativeWiFiChannel(JSONObject json) {
        channel = json.optInt("channel");
        frequency = json.optInt("frequency");
        apCount = json.optInt("apCount");
        maxRssi = json.optInt("maxRssi");
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getApCount() {
        return apCount;
    }

    public void setApCount(int apCount) {
        this.apCount = apCount;
    }

    public int getMaxRssi() {
        return maxRssi;
    }

    public void setMaxRssi(int maxRssi) {
        this.maxRssi = maxRssi;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // Int puts do not reach the JSONException path, so the output always gets all four
            // keys.
            json.put("channel", channel);
            json.put("frequency", frequency);
            json.put("apCount", apCount);
            json.put("maxRssi", maxRssi);
        } catch (JSONException e) {
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
