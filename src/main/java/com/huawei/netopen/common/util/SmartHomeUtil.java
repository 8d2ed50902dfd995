/*
 * Fills a status template such as "Door {state}" from a device's JSON report. Each brace-enclosed
 * key is looked up anywhere in the nested JSON by findValueByKey. If a DeviceClass property of
 * that name lists enum entries, a matching raw value is swapped for the entry's title.
 * matchStatusInfo resolves the first remaining placeholder on each pass until no "{" is left.
 */
package com.huawei.netopen.common.util;

import com.huawei.netopen.mobile.sdk.plugin.model.DeviceClass;
import com.huawei.netopen.mobile.sdk.plugin.model.Property;
import com.huawei.netopen.mobile.sdk.plugin.model.PropertyEnum;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SmartHomeUtil {

    private static final String TAG = SmartHomeUtil.class.getName();

    private SmartHomeUtil() {
    }

    /**
     * Replaces each {key} placeholder in the status description with the
     * matching value from the JSON, or its enum title if one is configured.
     * 
     * @param objJson
     * @param statusDesp
     * @param deviceClasses
     * @return String
     */
    public static String matchStatusInfo(JSONObject objJson, String statusDesp, Map<String, DeviceClass> deviceClasses) {
        Logger.debug("matchStatusInfo", statusDesp);

        String matchedStatusInfo = statusDesp;
        // statusDesp must be non-null and every "{" must be closed by a later "}". Each pass
        // replaces all copies of the first placeholder, so "{a} and {a}" takes one pass.
        while (statusDesp.contains("{")) {
            // The key lookup in JSON uses the trimmed key, but the property match and the
            // replacement use the text as written. For example, "{ state }" looks up "state" and
            // replaces "{ state }".
            String key = statusDesp.substring(statusDesp.indexOf("{") + 1, statusDesp.indexOf("}"));
            String value = findValueByKey(objJson, key.trim());
            String valueTitle = "";
            // The enum step runs only when device classes are given and a non-empty value was
            // found.
            if (deviceClasses != null && !StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
                Property property = null;
                // The first property, across all classes, whose name equals the key ignoring case
                // wins. If several classes share the name, the iteration order of deviceClasses
                // decides which one.
                for (DeviceClass deviceClass : deviceClasses.values()) {
                    boolean isContain = false;
                    Map<String, Property> deviceclass = deviceClass.getProperties();
                    // Classes without a property map are skipped, not treated as errors.
                    if (deviceclass == null) {
                        continue;
                    }
                    for (Property propertie : deviceclass.values()) {
                        if (propertie.getName().equalsIgnoreCase(key)) {
                            isContain = true;
                            property = propertie;
                            break;
                        }
                    }
                    if (isContain) {
                        break;
                    }
                }
                if (property != null && property.getEnumList() != null && !property.getEnumList().isEmpty()) {

                    Logger.info("deviceProperties", property.getEnumList().toString());
                    for (PropertyEnum pro : property.getEnumList()) {
                        // Matching ignores case. With value "1" and an entry whose value is "1"
                        // and title is "Open", the text becomes "Open".
                        if (value.equalsIgnoreCase(pro.getValue())) {
                            valueTitle = pro.getTitle();
                            break;
                        }
                    }
                }
            }
            // 有props配置，就拿props中属性
            if (!StringUtils.isEmpty(valueTitle)) {
                value = valueTitle;
            }
            // A key not found in the JSON gives "", so the placeholder is simply removed. For
            // {"s":{"state":"1"}}, "Door {state}" with the enum above becomes "Door Open", and
            // without the enum "Door 1".
            matchedStatusInfo = statusDesp.replace("{" + key + "}", value);
            statusDesp = matchedStatusInfo;
        }
        Logger.debug("matchedStatusInfo===========", matchedStatusInfo);
        return matchedStatusInfo;
    }

    /**
     * Searches depth-first through nested JSONObjects and returns the first match. Values inside
     * JSONArrays are not searched, and a key whose value is an object is searched into rather than
     * returned.
     */
    private static String findValueByKey(JSONObject objJson, String key) {
        String value = "";
        if (objJson == null) {
            return "";
        }
        if (StringUtils.isEmpty(key)) {
            return "";
        }
        Iterator<String> it = objJson.keys();
        while (it.hasNext()) {
            String itKey = it.next();
            try {
                // Checking for a nested object before comparing the key means an object-valued key
                // never matches itself. If a key appears at several levels, the order of
                // objJson.keys() decides which value wins.
                if (objJson.get(itKey) instanceof JSONObject) {
                    value = findValueByKey(objJson.getJSONObject(itKey), key);
                    if (!value.isEmpty()) {
                        break;
                    }
                }
                else if (itKey.equals(key)) {
                    // Non-string values are turned into text, so 1 gives "1" and true gives
                    // "true".
                    value = objJson.get(itKey).toString();
                    break;
                }
            }
            catch (JSONException e) {
                // A key that fails to read is logged and skipped, and the search goes on with the
                // next key.
                Logger.error(TAG, SafeText.safeExceptionLog(e));
            }
        }
        return value;
    }
}
