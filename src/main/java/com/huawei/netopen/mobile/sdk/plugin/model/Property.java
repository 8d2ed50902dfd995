/*
 * Describes one named device property: a value and type that default to empty strings, optional
 * range bounds, a unit, an extension map and a list of enum entries. getMetadata flattens the
 * extension map and the value into one JSONObject, and the class is both Parcelable and
 * Serializable. The parcel round trip carries seven strings and then the extension map in a fixed
 * order; enumList is not part of it, so a Property rebuilt by CREATOR has a null enumList.
 */
package com.huawei.netopen.mobile.sdk.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Property implements Parcelable, IMetadata, Serializable {

    private static final String logTag = Property.class.getName();

    private String name;

    private String title;

    private String value = "";

    private String type = "";

    private String min;

    private String max;

    private String unit;

    private Map<String, String> extend;

    private List<PropertyEnum> enumList;

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * This is the only public constructor, and every field except name, value and type starts as
     * null.
     */
    public Property(String name) {
        super();
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMin() {
        return this.min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return this.max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public Map<String, String> getExtend() {
        return this.extend;
    }

    public void setExtend(Map<String, String> extend) {
        this.extend = extend;
    }

    public List<PropertyEnum> getEnumList() {
        return this.enumList;
    }

    public void setEnumList(List<PropertyEnum> enumList) {
        this.enumList = enumList;
    }

    /**
     * Copies each extension entry into the result first and then puts value, so the field replaces
     * any "value" key from extend; for example, extend {"value":"1","mode":"a"} with value "7"
     * gives {"value":"7","mode":"a"}. A null map key makes put throw, which ends the copy loop
     * early, yet value is still added afterwards. When value is null that step is skipped and any
     * "value" taken from extend stays.
     */
    @Override
    public JSONObject getMetadata() {
        JSONObject result = new JSONObject();
        if (null != this.extend) {
            try {
                for (String key : this.extend.keySet()) {
                    result.put(key, this.extend.get(key));
                }
            } catch (JSONException err) {
                Logger.error(logTag, "getMetadata JSONException", err);
            }
        }
        if (null != this.value) {
            try {
                result.put("value", this.value);
            } catch (JSONException err) {
                Logger.error(logTag, "getMetadata JSONException 2", err);
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields back in the exact order writeToParcel writes them. The extension map comes
     * last through readHashMap, which returns a HashMap whatever Map type was written.
     */
    private Property(Parcel parcel) {
        this.name = parcel.readString();
        this.title = parcel.readString();
        this.value = parcel.readString();
        this.type = parcel.readString();
        this.min = parcel.readString();
        this.max = parcel.readString();
        this.unit = parcel.readString();
        this.extend = parcel.readHashMap(Map.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.value);
        dest.writeString(this.type);
        dest.writeString(this.min);
        dest.writeString(this.max);
        dest.writeString(this.unit);
        dest.writeMap(this.extend);
    }

    /**
     * @return the unit
     */
    public String getUnit() {
        return this.unit;
    }

    /**
     * @param unit the unit to set
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    public static final Parcelable.Creator<Property> CREATOR = new Parcelable.Creator<Property>() {

        @Override
        public Property createFromParcel(Parcel source) {
            return new Property(source);
        }

        @Override
        public Property[] newArray(int size) {
            return new Property[size];
        }
    };

}
