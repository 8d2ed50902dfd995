/*
 * Mutable holder for one bound gateway: identity strings, account and config values, its family
 * link, MAC, name, a smart-gateway flag and tenant info. Setters store values unchecked. toString
 * builds a JSON summary for logs with identity and family fields only. It leaves out
 * initialConfig, pppoeAccount, loid, platformID and tenantInfo.
 */
package com.huawei.netopen.common.entity;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.service.user.pojo.TenantInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户绑定的网关(ONT)
 */
public class ONTBean {
    private String initialConfig;

    private String pppoeAccount;

    private String sn;

    private String model;

    private String loid;

    private String platformID;

    private String vendor;

    private String deviceType;

    private String familyId;

    private String mac;

    private String ontName;

    /**
     * Primitive, so it defaults to false and always appears in toString, unlike the string fields.
     */
    private boolean intellONT;

    /**
     * Held for callers but never included in toString.
     */
    private TenantInfo tenantInfo;

    public String getInitialConfig() {
        return initialConfig;
    }

    public void setInitialConfig(String initialConfig) {
        this.initialConfig = initialConfig;
    }

    public String getPppoeAccount() {
        return pppoeAccount;
    }

    public void setPppoeAccount(String pppoeAccount) {
        this.pppoeAccount = pppoeAccount;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getLoid() {
        return loid;
    }

    public void setLoid(String loid) {
        this.loid = loid;
    }

    public String getPlatformID() {
        return platformID;
    }

    public void setPlatformID(String platformID) {
        this.platformID = platformID;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getOntName() {
        return ontName;
    }

    public void setOntName(String ontName) {
        this.ontName = ontName;
    }

    public boolean isIntellONT() {
        return intellONT;
    }

    public void setIntellONT(boolean intellONT) {
        this.intellONT = intellONT;
    }

    public TenantInfo getTenantInfo() {
        return tenantInfo;
    }

    public void setTenantInfo(TenantInfo tenantInfo) {
        this.tenantInfo = tenantInfo;
    }

    @Override
    public String toString() {
        // Null strings drop out of the JSON because put with a null value removes the key, while
        // intellONT is always written. For example, an ONT with only sn set prints just sn and
        // intellONT:false.
        JSONObject json = new JSONObject();
        try {
            json.put("sn", sn);
            json.put("model", model);
            json.put("vendor", vendor);
            json.put("deviceType", deviceType);
            json.put("familyId", familyId);
            json.put("mac", mac);
            json.put("ontName", ontName);
            json.put("intellONT", intellONT);
        } catch (JSONException e) {
            Logger.error("ONTBean", "ONTBean tostring error");
        }
        return json.toString();
    }
}
