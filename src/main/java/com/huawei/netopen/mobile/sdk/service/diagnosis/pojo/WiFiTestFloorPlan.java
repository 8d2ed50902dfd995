/*
 * Describes one floor plan from a listing and converts it to and from JSON, one key per field with
 * the field's own name. Every field is a string, including area and srcArea, so no number is
 * parsed or checked here and the text passes through as received.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A floor plan of a residential community, as listed by the cloud.
 */
public class WiFiTestFloorPlan implements IJSONObject {
    private static final String TAG = WiFiTestFloorPlan.class.getSimpleName();

    private String id;

    private String name;

    private String commName;

    private String city;

    private String specName;

    private String area;

    /**
     * area and srcArea are both kept; neither is derived from the other here.
     */
    private String srcArea;

    /**
     * pics and smallPics are stored as single strings exactly as received, with no splitting into
     * separate entries.
     */
    private String pics;

    private String smallPics;

    public WiFiTestFloorPlan() {
    }

    public WiFiTestFloorPlan(JSONObject json) {
        // Every read uses a null fallback, so a listing entry that lacks a key leaves that field
        // null rather than an empty string.
        id = json.optString("id", null);
        name = json.optString("name", null);
        commName = json.optString("commName", null);
        city = json.optString("city", null);
        specName = json.optString("specName", null);
        area = json.optString("area", null);
        srcArea = json.optString("srcArea", null);
        pics = json.optString("pics", null);
        smallPics = json.optString("smallPics", null);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCommName() {
        return commName;
    }

    public void setCommName(String commName) {
        this.commName = commName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getSrcArea() {
        return srcArea;
    }

    public void setSrcArea(String srcArea) {
        this.srcArea = srcArea;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getSmallPics() {
        return smallPics;
    }

    public void setSmallPics(String smallPics) {
        this.smallPics = smallPics;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // Null fields drop their keys, so the written object has only the keys that were set,
            // and reading it back gives the same nulls.
            json.put("id", id);
            json.put("name", name);
            json.put("commName", commName);
            json.put("city", city);
            json.put("specName", specName);
            json.put("area", area);
            json.put("srcArea", srcArea);
            json.put("pics", pics);
            json.put("smallPics", smallPics);
        } catch (JSONException e) {
            // On a JSON error the failure is logged and the object built up to that point is
            // returned.
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
