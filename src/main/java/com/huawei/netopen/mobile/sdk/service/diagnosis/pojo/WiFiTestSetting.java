/*
 * Gathers the seven optional per-test settings (ping, HTTP GET, HTTP download, FTP download,
 * bandwidth, user and city) and turns them into one JSON object, so the whole set can be kept as
 * one text. Each sub-setting builds its own JSON through toJSONObject, and this class nests each
 * result under a fixed key. Only sub-settings that were set appear in the output. The class has no
 * constructor that reads JSON, so only the writing direction is defined here.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All Wi-Fi test settings, stored as one JSON text.
 */
public class WiFiTestSetting implements IJSONObject {
    private static final String TAG = WiFiTestSetting.class.getSimpleName();

    /**
     * Every sub-setting field may be null. A null one is left out of the JSON entirely rather than
     * written as null.
     */
    private WiFiTestPingSetting pingSetting;

    private HttpGetSetting httpGetSetting;

    private HttpDownloadSetting httpDownloadSetting;

    private FtpDownloadSetting ftpDownloadSetting;

    private WiFiTestBandwidthSetting bandwidthSetting;

    private WiFiTestUserSetting userSetting;

    private WiFiTestCitySetting citySetting;

    public WiFiTestPingSetting getPingSetting() {
        return pingSetting;
    }

    public void setPingSetting(WiFiTestPingSetting pingSetting) {
        this.pingSetting = pingSetting;
    }

    public HttpGetSetting getHttpGetSetting() {
        return httpGetSetting;
    }

    public void setHttpGetSetting(HttpGetSetting httpGetSetting) {
        this.httpGetSetting = httpGetSetting;
    }

    public HttpDownloadSetting getHttpDownloadSetting() {
        return httpDownloadSetting;
    }

    public void setHttpDownloadSetting(HttpDownloadSetting httpDownloadSetting) {
        this.httpDownloadSetting = httpDownloadSetting;
    }

    public FtpDownloadSetting getFtpDownloadSetting() {
        return ftpDownloadSetting;
    }

    public void setFtpDownloadSetting(FtpDownloadSetting ftpDownloadSetting) {
        this.ftpDownloadSetting = ftpDownloadSetting;
    }

    public WiFiTestBandwidthSetting getBandwidthSetting() {
        return bandwidthSetting;
    }

    public void setBandwidthSetting(WiFiTestBandwidthSetting bandwidthSetting) {
        this.bandwidthSetting = bandwidthSetting;
    }

    public WiFiTestUserSetting getUserSetting() {
        return userSetting;
    }

    public void setUserSetting(WiFiTestUserSetting userSetting) {
        this.userSetting = userSetting;
    }

    public WiFiTestCitySetting getCitySetting() {
        return citySetting;
    }

    public void setCitySetting(WiFiTestCitySetting citySetting) {
        this.citySetting = citySetting;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        // A single try covers every put, so a JSONException on one key skips all later keys. Keys
        // already written stay in the returned object.
        try {
            // The null checks are needed because calling toJSONObject on an unset sub-setting
            // would throw NullPointerException.
            if (pingSetting != null) {
                json.put("pingSetting", pingSetting.toJSONObject());
            }
            if (httpGetSetting != null) {
                json.put("httpGetSetting", httpGetSetting.toJSONObject());
            }
            if (httpDownloadSetting != null) {
                json.put("httpDownloadSetting", httpDownloadSetting.toJSONObject());
            }
            if (ftpDownloadSetting != null) {
                json.put("ftpDownloadSetting", ftpDownloadSetting.toJSONObject());
            }
            if (bandwidthSetting != null) {
                json.put("bandwidthSetting", bandwidthSetting.toJSONObject());
            }
            if (userSetting != null) {
                json.put("userSetting", userSetting.toJSONObject());
            }
            if (citySetting != null) {
                json.put("citySetting", citySetting.toJSONObject());
            }
        } catch (JSONException e) {
            // A JSONException is only logged. The object built up to that point is returned, so
            // the caller may receive a partial result.
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
