/*
 * Stores, per account, which message categories are shown, as a JSON object mapping category name
 * to boolean. getMessageTyps turns that JSON back into a map, falling back to a default when it is
 * missing.
 */
package com.fenvato.smarthome.entity.db;

import com.google.gson.reflect.TypeToken;
import com.fenvato.smarthome.common.utils.JsonUtils;
import com.fenvato.smarthome.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存消息显示类型
 *
 */
public class DHwMessageTypeRecord {
    /**
     * Primary key of the record, mapped to _id by DHwMessageTypeRecordDao. familyId is an ordinary
     * column, so there is one row per account, not per family.
     */
    private Long accountID;
    private String familyId;
    private String showMessageTypesJson;

    public DHwMessageTypeRecord(Long accountID, String familyId,
                                String showMessageTypesJson) {
        this.accountID = accountID;
        this.familyId = familyId;
        this.showMessageTypesJson = showMessageTypesJson;
    }

    public DHwMessageTypeRecord() {
    }

    /**
     * Parses showMessageTypesJson; if parsing throws, it logs the error and continues, and if the
     * result is null, the seven categories below are all returned as shown. Editing the returned
     * map does not change showMessageTypesJson; set the JSON again to persist a change.
     */
    public Map<String,Boolean> getMessageTyps(){
        Map<String,Boolean> map = null;
        try {
            map = JsonUtils.fromJsonType(showMessageTypesJson,new TypeToken<Map<String, Boolean>>(){});
        }catch (Exception e){
            LogUtils.error("json",e.getMessage());
        }
        if(map==null){
            map = new HashMap<>(7);
            map.put("SMARTDEVICE",true);
            map.put("SMARTDEVICE_ALARM",true);
            map.put("SMARTDEVICE_LINE",true);
            map.put("SMARTDEVICE_OTHER",true);
            map.put("SMARTSCENE",true);
            map.put("HOMENETWORK",true);
            map.put("SYSTEM",true);
        }
        return map;
    }

    public Long getAccountID() {
        return this.accountID;
    }

    public void setAccountID(Long accountID) {
        this.accountID = accountID;
    }

    public String getFamilyId() {
        return this.familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getShowMessageTypesJson() {
        return this.showMessageTypesJson;
    }

    public void setShowMessageTypesJson(String showMessageTypesJson) {
        this.showMessageTypesJson = showMessageTypesJson;
    }

}
