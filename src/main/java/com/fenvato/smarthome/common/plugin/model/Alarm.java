/*
 * Models a named alarm with properties and renders it as metadata JSON or as model data JSON keyed
 * by the alarm name. The model data holds the description and each property's value. The class is
 * Parcelable and writes its name, title, description and property map in a fixed order.
 */
package com.fenvato.smarthome.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.plugin.model.IModelData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Alarm implements MetadataProvider, IModelData, Parcelable {

    private static final String TAG = Alarm.class.getName();

    private String name;
    private String title;
    private String description;
    /**
     * Initialised inline. The parcel constructor replaces it with the map read from the parcel.
     */
    private Map<String, Property> properties = new HashMap<>();

    /**
     * Each non-null element must implement MetadataProvider, or the cast throws
     * ClassCastException.
     */
    private JSONArray metadataArray(Collection<?> array) {

        JSONArray result = new JSONArray();
        if (array.isEmpty())
            return result;

        for (Object obj : array) {
            // can't handle Objects which are not MetadataProvider
            if (obj != null) {
                MetadataProvider mp = (MetadataProvider) obj;
                result.put(mp.getMetadata());
            }
        }

        return result;
    }

    @Override
    public JSONObject getMetadata() {
        JSONObject result = new JSONObject();
        try {
            result.put("name", name);
            result.put("title", title);
            result.put("description", description);
            result.put("properties", metadataArray(this.properties.values()));
        } catch (JSONException e) {
            Logger.error(TAG, "getMetadata JSONException", e);
        }
        return result;
    }

    /**
     * Produces {name: {description, propName: value, ...}}. DeviceClass merges this into its
     * alarms object. Null values are dropped by JSONObject.put, so unset properties do not appear.
     */
    @Override
    public JSONObject getModelData() {
        JSONObject result = new JSONObject();
        JSONObject alarm = new JSONObject();
        try {
            alarm.put("description", description);
            result.put(name, alarm);

            for (Property property : properties.values()) {
                try {
                    alarm.put(property.getName(), property.getValue());
                    result.put(name, alarm);
                } catch (JSONException e) {
                    Logger.error(TAG, "getModelData JSONException 2", e);
                }
            }
        } catch (JSONException e) {
            Logger.error(TAG, "getModelData JSONException", e);
        }

        return result;
    }

    public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel source) {
            return new Alarm(source);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    /**
     * The read order must match writeToParcel: three strings, then the property map.
     */
    private Alarm(Parcel source){
        name = source.readString();
        title = source.readString();
        description = source.readString();
        properties = source.readHashMap(Property.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeMap(properties);
    }
}
