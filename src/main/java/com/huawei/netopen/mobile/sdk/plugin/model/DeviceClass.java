/*
 * Describes a device type as a whole, bundling its properties, alarms, actions, IFTTT info, entry
 * view and path. getState and getModelData build the current-values JSON by pulling each alarm's
 * and action's getModelData and regrouping them under the alarms and actions keys. getMetadata and
 * toString build the static description through toMetadataArray. The three maps start null with no
 * defaults, so they must be set before any JSON method runs. writeToParcel and the Parcel
 * constructor share one field order.
 */
package com.huawei.netopen.mobile.sdk.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceClass implements Parcelable, IMetadata, IModelData {
    private static final String TAG = DeviceClass.class.getName();

    private String name;

    /**
     * Null until setProperties is called; getState and getMetadata iterate it without a null
     * check.
     */
    private Map<String, Property> properties;

    private Map<String, Alarm> alarms;

    private Map<String, Action> actions;

    private IftttInfo iftttInfo;

    private EntryView view;

    private String path;

    public DeviceClass() {
    }

    public EntryView getView() {
        return view;
    }

    public void setView(EntryView view) {
        this.view = view;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Produces {name, each property name:value, alarms:{alarmName:{description, props}}}. With
     * property power=on and alarm fault holding code=3, the result is {name:..., power:on,
     * alarms:{fault:{description:..., code:3}}}.
     */
    public JSONObject getState() {
        JSONObject stateJson = new JSONObject();
        try {
            stateJson.put("name", name);
        } catch (JSONException e) {
            Logger.error(TAG, "getState has json err", e);
        }
        for (Property property : properties.values()) {
            try {
                stateJson.put(property.getName(), property.getValue());
            } catch (JSONException e) {
                Logger.error(TAG, "getState has json err2", e);
            }
        }
        JSONObject subJson = new JSONObject();
        for (Alarm alarm : alarms.values()) {
            JSONObject alarmJson = alarm.getModelData();
            // Copies each top-level entry of the alarm's model data, which is keyed by the alarm
            // name; of two alarms with the same name, only the later one is kept.
            Iterator<String> it = alarmJson.keys();
            while (it.hasNext()) {
                String key = it.next();
                try {
                    // getJSONObject throws if the entry is not an object; that key is then logged
                    // and skipped.
                    subJson.put(key, alarmJson.getJSONObject(key));
                } catch (JSONException e) {
                    Logger.error(TAG, "getState has json err 3", e);
                }
            }
        }
        try {
            stateJson.put("alarms", subJson);
        } catch (JSONException e) {
            Logger.error(TAG, "getState has json err 4", e);
        }
        return stateJson;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.huawei.netopen.mobile.sdk.plugin.model.IModelData#getModelData()
     */
    @Override
    public JSONObject getModelData() {
        // Starts from getState and adds actions:{actionName:{description, params}}, built the same
        // way as alarms, so the result holds every key getState gives plus actions.
        JSONObject subJson = new JSONObject();
        JSONObject dataJson = getState();

        JSONObject tmpJson = new JSONObject();
        // Requires actions to be set; each action's entries are copied key by key, and a
        // non-object entry is logged and skipped.
        for (Action action : actions.values()) {
            JSONObject actionJson = action.getModelData();
            Iterator<String> it = actionJson.keys();
            while (it.hasNext()) {
                String key = it.next();
                try {
                    tmpJson.put(key, actionJson.getJSONObject(key));
                } catch (JSONException e) {
                    Logger.error(TAG, "getModelData has json err 5", e);
                }
            }
        }
        try {
            subJson = tmpJson;
            dataJson.put("actions", subJson);
        } catch (JSONException e) {
            Logger.error(TAG, "getModelData has json err 2", e);
        }

        return dataJson;
    }

    @Override
    public JSONObject getMetadata() {
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            // The arrays keep HashMap iteration order; properties, alarms and actions must all be
            // non-null here.
            object.put("properties", toMetadataArray(properties.values()));
            object.put("alarms", toMetadataArray(alarms.values()));
            object.put("actions", toMetadataArray(actions.values()));
            // The EntryView is stored as its metadata JSON; a null view adds no key.
            object.put("view", view == null ? null : ((IMetadata) view).getMetadata());
        } catch (JSONException e) {
            Logger.error(TAG, "getMetadata has json err ", e);
        }

        return object;
    }

    /**
     * Same cast rule as the other model classes: non-null elements must implement IMetadata, nulls
     * are skipped and an empty collection gives an empty array.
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
     * Returns the metadata form, so printing a DeviceClass serialises its whole description,
     * including every property, alarm and action.
     */
    @Override
    public String toString() {
        JSONObject out = getMetadata();
        return out.toString();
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

    public Map<String, Action> getActions() {
        return actions;
    }

    public void setActions(Map<String, Action> actions) {
        this.actions = actions;
    }

    public IftttInfo getIftttInfo() {
        return iftttInfo;
    }

    public void setIftttInfo(IftttInfo iftttInfo) {
        this.iftttInfo = iftttInfo;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order name, properties, alarms, actions, iftttInfo, view, path must match the Parcel
        // constructor below.
        dest.writeString(name);
        dest.writeMap(properties);
        dest.writeMap(alarms);
        dest.writeMap(actions);
        // writeValue accepts null, so a missing iftttInfo or view survives the round trip;
        // readValue in the constructor restores it and the cast expects the same type back.
        dest.writeValue(iftttInfo);
        dest.writeValue(view);
        dest.writeString(path);
    }

    private DeviceClass(Parcel in) {
        name = in.readString();
        // Each map is read with the class loader of its value type.
        properties = in.readHashMap(Property.class.getClassLoader());
        alarms = in.readHashMap(Alarm.class.getClassLoader());
        actions = in.readHashMap(Action.class.getClassLoader());
        iftttInfo = (IftttInfo) in.readValue(IftttInfo.class.getClassLoader());
        view = (EntryView) in.readValue(EntryView.class.getClassLoader());
        path = in.readString();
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

    public static final Parcelable.Creator<DeviceClass> CREATOR = new Parcelable.Creator<DeviceClass>() {
        @Override
        public DeviceClass createFromParcel(Parcel in) {
            return new DeviceClass(in);
        }

        @Override
        public DeviceClass[] newArray(int size) {
            return new DeviceClass[size];
        }
    };

}
