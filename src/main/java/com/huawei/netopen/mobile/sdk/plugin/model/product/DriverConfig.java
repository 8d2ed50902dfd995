/*
 * Holds a driver configuration (a discovery mode, an implementing class, a detecting class and a
 * map of string properties) and carries it both through Android Parcels and into JSON metadata.
 * The CREATOR rebuilds instances through the private Parcel constructor, which reads fields in
 * exactly the order writeToParcel writes them, so the two methods must change together.
 * getMetadata writes the three strings under fixed keys and nests the properties map as a JSON
 * object built by mapToJson. Callers fill the config through the setters and by editing the map
 * returned from getProperties.
 */
package com.huawei.netopen.mobile.sdk.plugin.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.plugin.model.IMetadata;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备档案中的设备参数类
 *
 */

public class DriverConfig implements Parcelable, IMetadata {

    /**
     * Log tag for JSON errors, the fully qualified class name.
     */
    private static final String TAG = DriverConfig.class.getName();

    /**
     * Android finds this field by name when unmarshalling a DriverConfig, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<DriverConfig> CREATOR = new Creator<DriverConfig>() {
        @Override
        public DriverConfig createFromParcel(Parcel in) {
            return new DriverConfig(in);
        }

        @Override
        public DriverConfig[] newArray(int size) {
            return new DriverConfig[size];
        }
    };

    /**
     * The name and the JSON key "discoveMode" are used as they stand, so renaming changes the
     * metadata format.
     */
    private String discoveMode;

    private String implementClass;

    private String detectClass;

    /**
     * Non-null by default, so mapToJson works on a freshly built config.
     */
    @SuppressWarnings("unchecked")
    private Map<String, String> properties = new HashMap<String, String>();

    /**
     * Field order matches writeToParcel: three strings, then the properties map.
     */
    private DriverConfig(Parcel in) {
        discoveMode = in.readString();
        implementClass = in.readString();
        detectClass = in.readString();
        properties = in.readHashMap(Map.class.getClassLoader());
    }
    
    public DriverConfig(){
    }

    /**
     * 将map类型的数据转换为json格式
     * @param properties - map数据
     * @return json数据
     */

    private JSONObject mapToJson(Map<String, String> properties) {
        // Each map entry becomes one key of the object, e.g. {port=8080, mode=auto} gives
        // {"port":"8080","mode":"auto"}; an entry whose value is null adds no key, since
        // org.json's put with a null value removes the mapping.
        JSONObject jsonObj = new JSONObject();
        Set<Map.Entry<String, String>> set = properties.entrySet();
        try {
            for (Map.Entry<String, String> entry : set) {
                jsonObj.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            Logger.error(TAG, "getFromMap has json err",e);
        }
        return jsonObj;
    }

    /**
     * @see IMetadata#getMetadata()
     */
    @Override
    public JSONObject getMetadata() {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null field leaves its key out of the result, because putting null removes the key.
            jsonObj.put("discoveMode", discoveMode);
            jsonObj.put("implementClass", implementClass);
            jsonObj.put("detectClass", detectClass);
            jsonObj.put("properties", mapToJson(properties));           
        } catch (JSONException e) {
            Logger.error(TAG, "getMetadata has json err",e);
        }
        return jsonObj;
    }
    
    
    /**
     * @see Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * @see Parcelable#writeToParcel(Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the Parcel constructor reads; swapping two writes would
        // silently swap the fields on the receiving side.
        dest.writeString(discoveMode);
        dest.writeString(implementClass);
        dest.writeString(detectClass);
        dest.writeMap(properties);
    }

    public void setDiscoveMode(String discoveMode) {
        this.discoveMode = discoveMode;
    }

    public void setImplementClass(String implementClass) {
        this.implementClass = implementClass;
    }

    public void setDetectClass(String detectClass) {
        this.detectClass = detectClass;
    }

    /**
     * Returns the live map, not a copy, so edits made through it show up in later parceling and
     * metadata.
     */
    public Map<String, String> getProperties() {
        return properties;
    }
}
