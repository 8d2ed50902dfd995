/*
 * Holds the result of a login check on top of the inherited user data: error code and text, token,
 * client id, password-expiry and mistake counters, a family id, a PPPoE account and a list of
 * forward routes. The route list feeds getHomeNetworkIp and getIbridgeIp, which pick entries by
 * their type. The family helpers read the inherited bound ONT and family maps. They first map a
 * device id, compared with MAC values, to a family id, and then fetch the family stored under that
 * id. replaceDeviceId uses the same lookup to rewrite MACs, and toString flattens the fields and
 * the three inherited maps into one JSON string.
 */
package com.huawei.netopen.common.entity;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录验证返回数据Bean
 */
public class LoginBean extends UserBean {
    private String errCode;

    private String errDesc;

    private String token;

    private String clientId;

    private int pwdRemainValidDays;

    private boolean pwdOverdure;

    private int mistakeTimes;

    private int maxMistakeTimes;

    private String familyId;

    private String pppoeAccount;

    /**
     * Forward routes returned at login; null is allowed and makes both address getters return an
     * empty string.
     */
    private List<ForwardRouteBean> frtList;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public int getPwdRemainValidDays() {
        return pwdRemainValidDays;
    }

    public void setPwdRemainValidDays(int pwdRemainValidDays) {
        this.pwdRemainValidDays = pwdRemainValidDays;
    }

    public int getMistakeTimes() {
        return mistakeTimes;
    }

    public void setMistakeTimes(int mistakeTimes) {
        this.mistakeTimes = mistakeTimes;
    }

    public int getMaxMistakeTimes() {
        return maxMistakeTimes;
    }

    public void setMaxMistakeTimes(int maxMistakeTimes) {
        this.maxMistakeTimes = maxMistakeTimes;
    }

    public String getErrDesc() {
        return errDesc;
    }

    public void setErrDesc(String errDesc) {
        this.errDesc = errDesc;
    }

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

    public boolean isPwdOverdure() {
        return pwdOverdure;
    }

    public void setPwdOverdure(boolean pwdOverdure) {
        this.pwdOverdure = pwdOverdure;
    }

    public List<ForwardRouteBean> getFrtList() {
        return frtList;
    }

    public void setFrtList(List<ForwardRouteBean> frtList) {
        this.frtList = frtList;
    }

    /**
     * Fixed value; the port part of a HOMENETWORK route address is never read.
     */
    public int getHomeNetworkPort() {
        return 9011;
    }

    /**
     * Scans routes in list order for type HOMENETWORK and returns the text before the first colon,
     * so an address "a:b" gives "a". An empty address ends the search with "", while an address
     * without a colon is skipped and later HOMENETWORK routes are still checked.
     */
    public String getHomeNetworkIp() {
        if (null != frtList) {
            for (ForwardRouteBean forward : frtList) {
                if (forward.getType().equals("HOMENETWORK")) {
                    if(StringUtils.isEmpty(forward.getAddress())){
                        return "";
                    }
                    String[] address = forward.getAddress().split(":");
                    if (address.length > 1){
                        return address[0];
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns the whole address of the first IBRIDGE route as stored, with no splitting, or ""
     * when there is none.
     */
    public String getIbridgeIp() {
        if (null != frtList) {
            for (ForwardRouteBean forward : frtList) {
                if (forward.getType().equals("IBRIDGE")) {
                    return forward.getAddress();
                }
            }
        }
        return "";
    }

    /**
     * Two-step lookup: device id to family id through getFamilyIdByDeviceId, then the family
     * stored under that id in the bound family map; null when either step finds nothing.
     */
    public FamilyBean getFamilyBean(String deviceId) {
        String familyId = this.getFamilyIdByDeviceId(deviceId);
        if (StringUtils.isEmpty(familyId)) {
            return null;
        }
        Map<String, FamilyBean> familyBeanMap = this.getBindFamilyMap();
        if (familyBeanMap == null) {
            return null;
        }
        return familyBeanMap.get(familyId);
    }

    public FamilyBean getFamilyBeanByFamilyId(String familyId) {
        if (StringUtils.isEmpty(familyId)) {
            return null;
        }
        Map<String, FamilyBean> familyBeanMap = this.getBindFamilyMap();
        if (familyBeanMap == null) {
            return null;
        }
        return familyBeanMap.get(familyId);
    }

    /**
     * Compares deviceId with each bound ONT's MAC first and then with each bound family's MAC,
     * returning the family id of the first match in the map's iteration order. Null entries are
     * skipped, and an empty deviceId or no match yields "".
     */
    public String getFamilyIdByDeviceId(String deviceId) {
        if (StringUtils.isEmpty(deviceId)) {
            return "";
        }
        Map<String, ONTBean> ontBeanMap = this.getBindONTMap();
        if (ontBeanMap != null) {
            for (Map.Entry<String, ONTBean> entry : ontBeanMap.entrySet()) {
                ONTBean ontBean = entry.getValue();

                if (ontBean == null) {
                    continue;
                }

                if (deviceId.equals(ontBean.getMac())) {
                    return ontBean.getFamilyId();
                }
            }
        }

        if (StringUtils.isEmpty("")) {
            Map<String, FamilyBean> familyBeanMap = this.getBindFamilyMap();
            if (familyBeanMap == null) {
                return "";
            }
            for (Map.Entry<String, FamilyBean> entry : familyBeanMap.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }

                if (deviceId.equals(entry.getValue().getMac())) {
                    return entry.getValue().getFamilyId();
                }
            }
        }

        return "";
    }

    /**
     * The MAC is changed on both the family and the ONT stored under the same family id, so later
     * lookups by the new id agree. The ONT is changed only when the ONT map holds an entry for that family id.
     */
    public void replaceDeviceId(String deviceId, String replaceDeviceId) {

        // deviceId must match an ONT or family MAC for the family to be found; when it matches
        // neither, nothing is changed.
        FamilyBean familyBean = getFamilyBean(deviceId);


        if (familyBean != null) {
            familyBean.setMac(replaceDeviceId);
            Map<String, ONTBean> ontBeanMap = getBindONTMap();
            ONTBean ontBean = ontBeanMap == null ? null : ontBeanMap.get(familyBean.getFamilyId());
            if (ontBean != null) {
                ontBean.setMac(replaceDeviceId);
            }
        }
    }

    @Override
    public String toString() {
        // Nested maps are written as each value's toString text, not as nested JSON objects. With
        // org.json, putting a null value removes that key, so unset string fields are left out of
        // the output.
        JSONObject commonInfo = new JSONObject();
        try {
            commonInfo.put("errCode", this.errCode);
            commonInfo.put("errDesc", this.errDesc);
            commonInfo.put("token", this.token);
            commonInfo.put("clientId", this.clientId);
            commonInfo.put("pwdRemainValidDays", this.pwdRemainValidDays);
            commonInfo.put("pwdOverdure", this.pwdOverdure);
            commonInfo.put("mistakeTimes", this.mistakeTimes);
            commonInfo.put("maxMistakeTimes", this.maxMistakeTimes);
            commonInfo.put("familyId", this.familyId);
            commonInfo.put("pppoeAccount", this.pppoeAccount);
            JSONObject familyMaps = new JSONObject();
            Map<String, FamilyBean> familyBeanMap = this.getBindFamilyMap();
            if (familyBeanMap != null) {
                for (Map.Entry<String, FamilyBean> entry : familyBeanMap.entrySet()) {
                    familyMaps.put(entry.getKey(), entry.getValue().toString());
                }
            }
            commonInfo.put("familyMap", familyMaps);
            JSONObject ontMaps = new JSONObject();
            Map<String, ONTBean> ontBeanMap = this.getBindONTMap();
            if (ontBeanMap != null) {
                for (Map.Entry<String, ONTBean> entry : ontBeanMap.entrySet()) {
                    ontMaps.put(entry.getKey(), entry.getValue().toString());
                }
            }
            commonInfo.put("bindOntMap", ontMaps);
            JSONObject pppoeMaps = new JSONObject();
            Map<String, PPPoEBean> pppoeBeanMap = this.getBindPPPoEMap();
            if (pppoeBeanMap != null) {
                for (Map.Entry<String, PPPoEBean> entry : pppoeBeanMap.entrySet()) {
                    pppoeMaps.put(entry.getKey(), entry.getValue().toString());
                }
            }
            commonInfo.put("pppoeMap", pppoeMaps);

        } catch (JSONException e) {
            // On a JSONException the error is logged and whatever was already put is still
            // returned.
            Logger.error("LoginBean", "loginbean tostring error");
        }
        return commonInfo.toString();
    }
}
