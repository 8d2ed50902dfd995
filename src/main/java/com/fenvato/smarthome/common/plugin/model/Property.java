/*
 * Holds one archive property as strings (name, title, value, type, range and unit), plus enum
 * values and a map of extra definitions, and can be passed between Android components through a
 * Parcel or by Java serialization. A Parcel round trip depends on writeToParcel and the Parcel
 * constructor using the same field order, and enumList is carried by neither. getMetadata builds
 * the JSON view from the extra definitions and the value.
 */
package com.fenvato.smarthome.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 档案中的属性类
 *
 */

public class Property implements Parcelable, MetadataProvider, Serializable {
    private static final String TAG = Property.class.getName();

    private static final long serialVersionUID = 1L;

    /**
     * Android uses CREATOR to rebuild a Property from a Parcel, and it hands the work to the
     * private Parcel constructor.
     */
    public static final Creator<Property> CREATOR = new Creator<Property>() {
        @Override
        public Property createFromParcel(Parcel in) {
            return new Property(in);
        }

        @Override
        public Property[] newArray(int size) {
            return new Property[size];
        }
    };

    private String name;		//属性的名称

    private String title;		//属性的标题

    /**
     * value and type start as empty strings, so a newly named property still gives "value":"" in
     * getMetadata unless setValue(null) is called.
     */
    private String value = "";	//属性的值

    private String type = "";   //属性的值的类型

    private String min;	    //属性的最小值

    private String max;		//属性的最大值

    private String unit;	//属性的单位

    private List<Object> enumList;	//枚举型定义值

    private Map<String, String> extend;		//属性的其它定义

    /**
     * Reads the fields in the exact order writeToParcel writes them: seven strings, then the map.
     * Changing one side without the other shifts every later field. enumList is not read, so it
     * stays null on a rebuilt copy.
     */
    private Property(Parcel in) {
        name = in.readString();
        title = in.readString();
        value = in.readString();
        type = in.readString();
        min = in.readString();
        max = in.readString();
        unit = in.readString();
        extend = in.readHashMap(Map.class.getClassLoader());
    }

    public Property(String name) {
        this.name = name;
    }

    public List<Object> getEnumList() {
        return enumList;
    }

    public Map<String, String> getExtend() {
        return extend;
    }

    public String getMax() {
        return max;
    }

    /**
     * @see MetadataProvider#getMetadata()
     */
    @Override
    public JSONObject getMetadata() {
        // Copies every extend entry and then adds "value", which overwrites any "value" key from
        // extend. For example, extend {"mode":"auto"} with value "25" gives
        // {"mode":"auto","value":"25"}.
        JSONObject jsonObj = new JSONObject();
        if (null != extend) {
            try {
                Iterator<String> iter = extend.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    jsonObj.put(key, extend.get(key));
                }
            } catch (JSONException e) {
                // A failure inside the loop stops copying the remaining keys, but the value is
                // still added below.
                Logger.error(TAG, "getMetadata JSONException",e);
            }
        }

        // When value is null the result holds only the extend entries and has no "value" key.
        if (null == value) {
            return jsonObj;
        }
        try {
            jsonObj.put("value",value);
        } catch (JSONException e) {
            Logger.error(TAG, "getMetadata JSONException 2",e);
        }

        return jsonObj;
    }

    public String getMin() {
        return min;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up
     * here.
     */
    public void setEnumList(List<Object> pArray) {
        enumList = pArray;
    }

    public void setExtend(Map<String, String> extend) {
        this.extend = extend;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(value);
        dest.writeString(type);
        dest.writeString(min);
        dest.writeString(max);
        dest.writeString(unit);
        // The map is written last, after the strings, to match the read order in the Parcel
        // constructor.
        dest.writeMap(extend);
    }
}
