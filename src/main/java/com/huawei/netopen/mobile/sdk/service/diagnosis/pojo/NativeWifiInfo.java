/*
 * Converts one access point reading to and from JSON under the same ten keys.
 * NativeNeighborInterferenceSourceInfo reuses both directions for each neighbour in its list.
 * String fields read as null when absent and are dropped from the output when null, while int
 * fields read as 0 and are always written.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Wi-Fi access point as the phone sees it: for the connected one also the link speed (Mbit/s),
 * signal quality (0-100), 802.11 standard, security method and the phone's IP address.
 */
public class NativeWifiInfo implements IJSONObject {
    private static final String TAG = NativeWifiInfo.class.getSimpleName();

    private String ssid;

    private String bssid;

    /**
     * rssi is kept as the int it was given; no unit conversion or sign check happens here.
     */
    private int rssi;

    /**
     * The stated 0-100 range is not enforced; any int passes through the constructor or the
     * setter.
     */
    private int signalStrengthQuality;

    /**
     * When a source leaves out linkedSpeed, it reads as 0, the same as a reported 0.
     */
    private int linkedSpeed;

    private int frequency;

    private int channel;

    private String wifiStandard;

    private String wifiSecurityMethod;

    /**
     * ipAddress is kept as text; nothing here parses or validates it.
     */
    private String ipAddress;

    public NativeWifiInfo() {
    }

    /**
     * optInt truncates fractions and gives 0 for missing or non-numeric values. optString with a
     * null default keeps absent strings null rather than empty.
     */
    public NativeWifiInfo(JSONObject json) {
        ssid = json.optString("ssid", null);
        bssid = json.optString("bssid", null);
        rssi = json.optInt("rssi");
        signalStrengthQuality = json.optInt("signalStrengthQuality");
        linkedSpeed = json.optInt("linkedSpeed");
        frequency = json.optInt("frequency");
        channel = json.optInt("channel");
        wifiStandard = json.optString("wifiStandard", null);
        wifiSecurityMethod = json.optString("wifiSecurityMethod", null);
        ipAddress = json.optString("ipAddress", null);
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getSignalStrengthQuality() {
        return signalStrengthQuality;
    }

    public void setSignalStrengthQuality(int signalStrengthQuality) {
        this.signalStrengthQuality = signalStrengthQuality;
    }

    public int getLinkedSpeed() {
        return linkedSpeed;
    }

    public void setLinkedSpeed(int linkedSpeed) {
        this.linkedSpeed = linkedSpeed;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getWifiStandard() {
        return wifiStandard;
    }

    public void setWifiStandard(String wifiStandard) {
        this.wifiStandard = wifiStandard;
    }

    public String getWifiSecurityMethod() {
        return wifiSecurityMethod;
    }

    public void setWifiSecurityMethod(String wifiSecurityMethod) {
        this.wifiSecurityMethod = wifiSecurityMethod;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // put removes the key for a null value, so an entry built with no ssid comes out
            // without an "ssid" key, and reading it back restores null.
            json.put("ssid", ssid);
            json.put("bssid", bssid);
            // Int keys are always present in the output, even when their value is 0.
            json.put("rssi", rssi);
            json.put("signalStrengthQuality", signalStrengthQuality);
            json.put("linkedSpeed", linkedSpeed);
            json.put("frequency", frequency);
            json.put("channel", channel);
            json.put("wifiStandard", wifiStandard);
            json.put("wifiSecurityMethod", wifiSecurityMethod);
            json.put("ipAddress", ipAddress);
        } catch (JSONException e) {
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
