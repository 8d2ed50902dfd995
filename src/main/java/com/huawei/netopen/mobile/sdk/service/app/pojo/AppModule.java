/*
 * Holds an app module's plugin record: owning app, symbolic name, version, native type, download
 * location and install/upgrade flags. toJSON renders it as JSON. Each call builds a fresh
 * JSONObject keyed by the field names, so consumers of that JSON depend on those exact key
 * strings.
 */
package com.huawei.netopen.mobile.sdk.service.app.pojo;

import com.huawei.netopen.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用市场中的应用模块, 由SDK缓存
 */
public class AppModule {

    /**
     * TAG is the class's full name and labels the log entry written when toJSON fails.
     */
    private static final String TAG = AppModule.class.getName();

    /**
     * 应用ID
     */
    private String appId;

    /**
     * 插件标识名
     */
    private String symbolicName;

    /**
     * 插件版本
     */
    private String pluginVersion;

    /**
     * 插件类型: 0 网关插件, 1 混合插件, 2 手机插件
     */
    private String nativeType;

    /**
     * 插件下载地址
     */
    private String downloadUrl;

    /**
     * 是否从Xconnect平台下载
     */
    private boolean xconnect;

    /**
     * 是否已安装
     */
    private boolean installStatus;

    /**
     * 是否需要升级
     */
    private boolean needUpgrade;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSymbolicName() {
        return symbolicName;
    }

    public void setSymbolicName(String symbolicName) {
        this.symbolicName = symbolicName;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public String getNativeType() {
        return nativeType;
    }

    /**
     * nativeType is kept as a String, not a number, and the setter accepts any text without
     * checking it against the documented codes.
     */
    public void setNativeType(String nativeType) {
        this.nativeType = nativeType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isXconnect() {
        return xconnect;
    }

    public void setXconnect(boolean xconnect) {
        this.xconnect = xconnect;
    }

    public boolean isInstallStatus() {
        return installStatus;
    }

    public void setInstallStatus(boolean installStatus) {
        this.installStatus = installStatus;
    }

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    /**
     * org.json's put removes the key when the value is null. A module with no downloadUrl
     * therefore yields JSON with no downloadUrl key at all, while the boolean flags are always
     * present.
     */
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", appId);
            jsonObject.put("symbolicName", symbolicName);
            jsonObject.put("pluginVersion", pluginVersion);
            jsonObject.put("nativeType", nativeType);
            jsonObject.put("downloadUrl", downloadUrl);
            jsonObject.put("xconnect", xconnect);
            jsonObject.put("installStatus", installStatus);
            jsonObject.put("needUpgrade", needUpgrade);
        } catch (JSONException e) {
            // The exception is logged and swallowed. The method still returns the object with
            // whatever keys were added before the failure, never null.
            Logger.error(TAG, "toJSON", e);
        }
        return jsonObject;
    }
}
