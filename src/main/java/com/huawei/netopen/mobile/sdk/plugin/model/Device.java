/*
 * Holds the live state of one device, identified by serial number: flat property values plus
 * alarms whose own properties carry values. Value setters and getters look up an existing Property
 * by name. When it is absent, setters do nothing and getters return null. getModelData flattens
 * all of this into one JSON object. Unlike the sibling model classes, this one is not Parcelable.
 */
package com.huawei.netopen.mobile.sdk.plugin.model;

import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Device implements IModelData {
    private static final String TAG = Device.class.getName();

    private String sn;

    private String brand;

    private String manufacturer;

    private String productName;

    private String name;

    /**
     * Reported as the status until setStatus changes it.
     */
    private String status = "Unknow";

    private Map<String, Property> properties = new HashMap<String, Property>();

    private Map<String, Alarm> alarms = new HashMap<String, Alarm>();

    public Device(String sn) {
        super();
        this.sn = sn;
    }

    /**
     * A missing alarm, or a missing property inside it, leaves everything unchanged; no entry is
     * created.
     */
    public void setAlarmValue(String alarmName, String propertyName, String value) {
        Alarm alarm = alarms.get(alarmName);
        if (alarm == null) {
            return;
        }
        alarm.setPropertyValue(propertyName, value);
    }

    /**
     * 返回指定告警下指定属性的值，告警或属性不存在时返回null
     */
    public String getAlarmValue(String alarmName, String propertyName) {
        Alarm alarm = alarms.get(alarmName);
        if (alarm == null) {
            return null;
        }
        Property property = alarm.getProperties().get(propertyName);
        if (property != null) {
            return property.getValue();
        }
        return null;
    }

    public String getPropertyValue(String propertyName) {
        Property property = properties.get(propertyName);
        if (property != null) {
            return property.getValue();
        }
        return null;
    }

    /**
     * Changes only properties already in the map.
     */
    public void setPropertyValue(String propertyName, String value) {
        Property property = properties.get(propertyName);
        if (property != null) {
            property.setValue(value);
        }
    }

    /**
     * Top-level keys are sn, brand, productName, name and status, followed by each property as
     * name to value; manufacturer is not included. A property sharing one of those names, such as
     * status, replaces it because the later put wins.
     */
    @Override
    public JSONObject getModelData() {
        JSONObject modelDataJson = new JSONObject();
        try {
            modelDataJson.put("sn", sn);
            modelDataJson.put("brand", brand);
            modelDataJson.put("productName", productName);
            modelDataJson.put("name", name);
            modelDataJson.put("status", status);
        } catch (JSONException e1) {
            Logger.error(TAG, "getModelData json err", e1);
        }
        for (Property property : properties.values()) {
            try {
                modelDataJson.put(property.getName(), property.getValue());
            } catch (JSONException e) {
                Logger.error(TAG, "getModelData json err 2", e);
            }
        }

        for (Alarm alarm : alarms.values()) {
            // Each alarm's {alarmName:{...}} object is combined with the result so far through
            // JsonUtil.mergeAll. The returned object replaces modelDataJson, so later iterations
            // and the return use the merged result.
            modelDataJson = JsonUtil.mergeAll(alarm.getModelData(), modelDataJson);
        }
        return modelDataJson;
    }


    public String getBrand() {
        return brand;
    }


    public void setBrand(String brand) {
        this.brand = brand;
    }


    public String getManufacturer() {
        return manufacturer;
    }


    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }


    public String getProductName() {
        return productName;
    }


    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSn() {
        return sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, Property> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Property> properties) {
        this.properties = properties;
    }

    public Map<String, Alarm> getAlarms() {
        return alarms;
    }

    public void setAlarms(Map<String, Alarm> alarms) {
        this.alarms = alarms;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
