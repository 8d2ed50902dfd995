/*
 * Stores the selected city, its name and province, and converts them to and from JSON under
 * matching keys, so a saved setting reads back field for field.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The city floor plans are looked up in.
 */
public class WiFiTestCitySetting implements IJSONObject {
    private static final String TAG = WiFiTestCitySetting.class.getSimpleName();

    private String cityId;

    private String cityName;

    private String province;

    public WiFiTestCitySetting() {
    }

    public WiFiTestCitySetting(JSONObject json) {
        // Each absent key stays null, not an empty string, so a setting with no city chosen shows
        // up as null fields.
        cityId = json.optString("cityId", null);
        cityName = json.optString("cityName", null);
        province = json.optString("province", null);
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // A null field removes its key, and the constructor turns the missing key back into
            // null.
            json.put("cityId", cityId);
            json.put("cityName", cityName);
            json.put("province", province);
        } catch (JSONException e) {
            // Only logged; the caller still gets the object built so far.
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
