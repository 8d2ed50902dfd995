/*
 * Maps an FTP download target to and from JSON. Absent keys read as null and null fields are left
 * out of the output, so a missing key stays missing across a round trip.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FTP file downloaded by the FTP item of a point test, with its login.
 */
public class FtpDownloadSetting implements IJSONObject {
    private static final String TAG = FtpDownloadSetting.class.getSimpleName();

    private String url;

    private String userName;

    private String password;

    public FtpDownloadSetting() {
    }

    public FtpDownloadSetting(JSONObject json) {
        // The null default keeps an absent key distinguishable from an empty string, which
        // optString would otherwise return.
        url = json.optString("url", null);
        userName = json.optString("userName", null);
        password = json.optString("password", null);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // put with a null value removes the key instead of writing JSON null, so an unset url,
            // userName or password produces no key at all.
            json.put("url", url);
            json.put("userName", userName);
            json.put("password", password);
        } catch (JSONException e) {
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
