/*
 * Describes the neighbouring access points around one BSSID and converts that description to and
 * from JSON, nesting each neighbour as a NativeWifiInfo object in an array. The JSON constructor
 * reads the scalar keys with defaults and builds the list through NativeWifiInfo's own
 * constructor. toJSONObject writes the list back through each item's toJSONObject, so both classes
 * must agree on keys.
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
 * Interference around the connected access point: the neighbours on the same channel and on
 * overlapping (adjacent) channels, and the list of neighbours seen.
 */
public class NativeNeighborInterferenceSourceInfo implements IJSONObject {
    private static final String TAG = NativeNeighborInterferenceSourceInfo.class.getSimpleName();

    private String bssid;

    private int channel;

    private int frequency;

    /**
     * The two counts are stored as read and are not derived from the list. Nothing ties
     * sameFrequencyCount plus adjacentFrequencyCount to the list's size.
     */
    private int sameFrequencyCount;

    private int adjacentFrequencyCount;

    private List<NativeWifiInfo> neighborInterferenceSourceList;

    public NativeNeighborInterferenceSourceInfo() {
    }

    public NativeNeighborInterferenceSourceInfo(JSONObject json) {
        // An absent bssid reads as null; absent channel, frequency and count keys read as 0, and
        // fractions are truncated.
        bssid = json.optString("bssid", null);
        channel = json.optInt("channel");
        frequency = json.optInt("frequency");
        sameFrequencyCount = json.optInt("sameFrequencyCount");
        adjacentFrequencyCount = json.optInt("adjacentFrequencyCount");
        // A missing or non-array key leaves the list null, while an empty array gives an empty
        // list.
        JSONArray neighborInterferenceSourceListArray = json.optJSONArray("neighborInterferenceSourceList");
        if (neighborInterferenceSourceListArray != null) {
            neighborInterferenceSourceList = new ArrayList<NativeWifiInfo>();
            for (int i = 0; i < neighborInterferenceSourceListArray.length(); i++) {
                JSONObject item = neighborInterferenceSourceListArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so ["x", {...}] yields a one-item
                // list and the list can be shorter than the array.
                if (item != null) {
                    neighborInterferenceSourceList.add(new NativeWifiInfo(item));
                }
            }
        }
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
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

    public int getSameFrequencyCount() {
        return sameFrequencyCount;
    }

    public void setSameFrequencyCount(int sameFrequencyCount) {
        this.sameFrequencyCount = sameFrequencyCount;
    }

    public int getAdjacentFrequencyCount() {
        return adjacentFrequencyCount;
    }

    public void setAdjacentFrequencyCount(int adjacentFrequencyCount) {
        this.adjacentFrequencyCount = adjacentFrequencyCount;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<NativeWifiInfo> getNeighborInterferenceSourceList() {
        return neighborInterferenceSourceList;
    }

    public void setNeighborInterferenceSourceList(List<NativeWifiInfo> neighborInterferenceSourceList) {
        this.neighborInterferenceSourceList = neighborInterferenceSourceList;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // A null bssid removes the key, so the output then has no "bssid" entry.
            json.put("bssid", bssid);
            json.put("channel", channel);
            json.put("frequency", frequency);
            json.put("sameFrequencyCount", sameFrequencyCount);
            json.put("adjacentFrequencyCount", adjacentFrequencyCount);
            // A null list omits the key, and an empty list writes an empty array. Each element
            // must be non-null, because its toJSONObject is called directly.
            if (neighborInterferenceSourceList != null) {
                JSONArray array = new JSONArray();
                for (NativeWifiInfo item : neighborInterferenceSourceList) {
                    array.put(item.toJSONObject());
                }
                json.put("neighborInterferenceSourceList", array);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
