/*
 * Mutable holder for one bound family: its ids and display name, the admin account, the gateway
 * MAC and a GatewayInfo service state. Setters store values as given, with no checks. toString
 * renders the fields as a JSON object for logging.
 */
package com.huawei.netopen.common.entity;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.service.user.pojo.GatewayInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户绑定的家庭
 */
public class FamilyBean {
    private String familyId;

    private String familyName;

    private GatewayInfo.ServiceState state;

    private String adminAccountId;

    private String adminAccount;

    private String mac;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public GatewayInfo.ServiceState getState() {
        return state;
    }

    public void setState(GatewayInfo.ServiceState state) {
        this.state = state;
    }

    public String getAdminAccountId() {
        return adminAccountId;
    }

    public void setAdminAccountId(String adminAccountId) {
        this.adminAccountId = adminAccountId;
    }

    public String getAdminAccount() {
        return adminAccount;
    }

    public void setAdminAccount(String adminAccount) {
        this.adminAccount = adminAccount;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("familyId", familyId);
            json.put("familyName", familyName);
            // The enum is written by its name. A null state, like any null field here, drops out
            // of the output because org.json put with a null value removes the key.
            json.put("state", state == null ? null : state.name());
            json.put("adminAccountId", adminAccountId);
            json.put("adminAccount", adminAccount);
            json.put("mac", mac);
        } catch (JSONException e) {
            Logger.error("FamilyBean", "FamilyBean tostring error");
        }
        return json.toString();
    }
}
