/*
 * Holds the three numbers of one ping run and converts them to and from JSON under keys named like
 * the fields.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ping from the phone: average round-trip time in ms, packet loss in percent and the TTL of
 * the first reply.
 */
public class WiFiTestPingResult implements IJSONObject {
    private static final String TAG = WiFiTestPingResult.class.getSimpleName();

    /**
     * Stored as a long, unlike the other two values, and read with optLong to match.
     */
    private long networkTimeout;

    private int packetLossProbability;

    private int ttl;

    public WiFiTestPingResult() {
    }

    public WiFiTestPingResult(JSONObject json) {
        // Every value defaults to 0 when absent, so a missing time, loss or TTL is
        // indistinguishable from a measured 0.
        networkTimeout = json.optLong("networkTimeout");
        packetLossProbability = json.optInt("packetLossProbability");
        ttl = json.optInt("ttl");
    }

    public long getNetworkTimeout() {
        return networkTimeout;
    }

    public void setNetworkTimeout(long networkTimeout) {
        this.networkTimeout = networkTimeout;
    }

    public int getPacketLossProbability() {
        return packetLossProbability;
    }

    public void setPacketLossProbability(int packetLossProbability) {
        this.packetLossProbability = packetLossProbability;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // All three values are always written, so the output always has these three keys.
            json.put("networkTimeout", networkTimeout);
            json.put("packetLossProbability", packetLossProbability);
            json.put("ttl", ttl);
        } catch (JSONException e) {
            // Logged only; the partial object is still returned.
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
