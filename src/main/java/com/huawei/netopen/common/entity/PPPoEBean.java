/*
 * Links a family id to its broadband account. toString gives a JSON object of the two fields and
 * drops any field that is null, because put with a null value removes the key.
 */
package com.huawei.netopen.common.entity;

import com.huawei.netopen.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭绑定的宽带帐号
 */
public class PPPoEBean {
    private String familyId;

    private String pppoeAccount;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getPppoeAccount() {
        return pppoeAccount;
    }

    public void setPppoeAccount(String pppoeAccount) {
        this.pppoeAccount = pppoeAccount;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("familyId", familyId);
            json.put("pppoeAccount", pppoeAccount);
        } catch (JSONException e) {
            // On failure the partial JSON is still returned rather than thrown.
            Logger.error("PPPoEBean", "PPPoEBean tostring error");
        }
        return json.toString();
    }
}
