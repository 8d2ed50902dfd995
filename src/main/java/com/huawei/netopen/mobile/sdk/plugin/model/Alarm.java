/*
 * Models one alarm type and its named properties in the same two JSON forms as the other model
 * classes. getMetadata describes the alarm, and getModelData reports current property values under
 * the alarm name. Values change only through setPropertyValue, which reaches an existing Property
 * and ignores unknown names. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.huawei.netopen.mobile.sdk.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <"Alarm" metadata description>
 *
 */
public class Alarm implements Parcelable, IMetadata, IModelData {
    private static final String TAG = Alarm.class.getName();

    private String name;

    private String title;

    private String description;

    /**
     * Keyed by property name; setProperties may replace it or set it to null.
     */
    private Map<String, Property> properties = new HashMap<String, Property>();

    public Alarm(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Updates only a property already present; this method cannot add one.
     */
    public void setPropertyValue(String propertyName, String value) {
        Property property = properties.get(propertyName);
        if (property != null) {
            property.setValue(value);
        }
    }


    @Override
    public JSONObject getMetadata() {
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("title", title);
            object.put("description", description);
            // Uses the plural key properties, with each element rendered by its own getMetadata.
            object.put("properties", toMetadataArray(properties.values()));
        } catch (JSONException e) {
            Logger.error(TAG, "getMetadata JSONException", e);
        }
        return object;
    }

    /**
     * Non-null elements must implement IMetadata or the cast throws; nulls are skipped, and an
     * empty collection gives an empty array.
     */
    private static JSONArray toMetadataArray(Collection<?> collection) {
        JSONArray array = new JSONArray();
        if (collection.isEmpty()) {
            return array;
        }
        for (Object o : collection) {
            if (o != null) {
                array.put(((IMetadata) o).getMetadata());
            }
        }
        return array;
    }

    /**
     * Builds {alarmName:{description:..., propName:value,...}}. For alarm lowBattery with property
     * level set to 20, that is {lowBattery:{description:..., level:20}}. subJson is filled in
     * place, so putting it again under the name on each loop pass changes nothing.
     */
    @Override
    public JSONObject getModelData() {
        JSONObject dataJson = new JSONObject();
        JSONObject subJson = new JSONObject();
        try {
            subJson.put("description", description);
            dataJson.put(name, subJson);
        } catch (JSONException e1) {
            Logger.error(TAG, "getModelData JSONException", e1);
        }
        for (Property property : properties.values()) {
            try {
                subJson.put(property.getName(), property.getValue());
                dataJson.put(name, subJson);
            } catch (JSONException e) {
                Logger.error(TAG, "getModelData JSONException 2", e);
            }
        }
        return dataJson;
    }

    public Map<String, Property> getProperties() {
        // After setProperties(null), a fresh empty map is returned but not stored, so entries
        // added to it are lost.
        if (properties == null) {
            return new HashMap<String, Property>(0);
        }
        return properties;
    }

    public void setProperties(Map<String, Property> properties) {
        this.properties = properties;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(description);
        // The order name, title, description, properties must match the constructor below, which
        // reads the map with Property's class loader.
        dest.writeMap(properties);
    }

    private Alarm(Parcel in) {
        name = in.readString();
        title = in.readString();
        description = in.readString();
        properties = in.readHashMap(Property.class.getClassLoader());
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel in) {
            return new Alarm(in);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };
}
