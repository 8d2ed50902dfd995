/*
 * Models a device type as a composite of properties, alarms, actions and an EntryView, and renders
 * it as metadata or as state and model data JSON. getMetadata gathers each child's own metadata
 * into arrays. getState puts property values at the top level next to the name and merges every
 * alarm's model data into one alarms object. getModelData starts from getState and adds an actions
 * object merged from each Action's toJson. The class is Parcelable and writes the maps, the ifttt
 * info, the view and the path in a fixed order.
 */
package com.fenvato.smarthome.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.plugin.model.IModelData;
import com.huawei.netopen.mobile.sdk.plugin.model.IftttInfo;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceClass implements MetadataProvider, IModelData, Parcelable {

    private static final String TAG = DeviceClass.class.getName();

    private String name;
    private EntryView view;
    /**
     * Child objects held in maps. Only the values are rendered, each under the child's own name.
     */
    private Map<String, Alarm> alarms;
    private Map<String, Action> actions;
    private Map<String, Property> properties;
    private IftttInfo iftttInfo;
    private String path;

    public DeviceClass() {
    }

    /**
     * Each non-null element must implement MetadataProvider, or the cast throws
     * ClassCastException.
     */
    private JSONArray metadataArray(Collection<?> array) {

        JSONArray result = new JSONArray();
        if (array.isEmpty()) {
            return result;
        }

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
            result.put("properties", metadataArray(properties.values()));
            result.put("alarms", metadataArray(alarms.values()));
            result.put("actions", metadataArray(actions.values()));
            // A missing view is put as null, which JSONObject.put treats as removing the key, so
            // the metadata then has no view entry.
            result.put("view", view != null ? view.getMetadata() : null);
        } catch (JSONException e) {
            Logger.error(TAG, "getMetadata has json err ", e);
        }
        return result;
    }

    @Override
    public JSONObject getModelData() {
        // Model data is the state object plus actions, so it also contains the name, the property
        // values and the alarms.
        JSONObject result = getState();

        JSONObject action1 = new JSONObject();
        for (Action action : actions.values()) {
            JSONObject action2 = action.toJson();
            // Each toJson result has a single key, the action name. Because merging goes by key,
            // two actions with the same name leave only the later one.
            Iterator actionNames = action2.keys();
            while (actionNames.hasNext()) {
                String actionName = (String) actionNames.next();
                try {
                    action1.put(actionName, action2.getJSONObject(actionName));
                } catch (JSONException e) {
                    Logger.error(TAG, "getModelData has json err 5", e);
                }
            }
        }

        try {
            result.put("actions", action1);
        } catch (JSONException e) {
            Logger.error(TAG, "getModelData has json err 2", e);
        }

        return result;
    }

    public JSONObject getState() {
        JSONObject result = new JSONObject();

        // properties
        try {
            result.put("name", name);
            for (Property property : properties.values()) {
                try {
                    // Property values sit at the top level next to name. A property called name
                    // replaces the name, and a property called alarms is replaced by the alarms
                    // object put afterwards.
                    result.put(property.getName(), property.getValue());
                } catch (JSONException e) {
                    Logger.error(TAG, "getState has json err2", e);
                }
            }
        } catch (JSONException e) {
            Logger.error(TAG, "getState has json err", e);
        }

        // alarms
        JSONObject alarms1 = new JSONObject();
        // Merges each alarm's {alarmName: {...}} into one object. Alarms with equal names collapse
        // to the last one iterated.
        for (Alarm alarm : alarms.values()) {
            JSONObject alarm2 = alarm.getModelData();
            Iterator alarmNames = alarm2.keys();
            while (alarmNames.hasNext()) {
                String alarmName = (String) alarmNames.next();
                try {
                    alarms1.put(alarmName, alarm2.getJSONObject(alarmName));
                } catch (JSONException e) {
                    Logger.error(TAG, "getState has json err 3", e);
                }
            }
        }
        try {
            result.put("alarms", alarms1);
        } catch (JSONException e) {
            Logger.error(TAG, "getState has json err 4", e);
        }
        return result;
    }

    @Override
    public String toString() {
        // Returns the metadata JSON as text.
        return this.getMetadata().toString();
    }

    public static final Parcelable.Creator<DeviceClass> CREATOR = new Parcelable.Creator<DeviceClass>() {
        @Override
        public DeviceClass createFromParcel(Parcel source) {
            return new DeviceClass(source);
        }

        @Override
        public DeviceClass[] newArray(int size) {
            return new DeviceClass[size];
        }
    };

    /**
     * The read order must match writeToParcel. IftttInfo and EntryView go through readValue, so a
     * null written there comes back as null.
     */
    private DeviceClass(Parcel source){
        name = source.readString();
        properties = source.readHashMap(Property.class.getClassLoader());
        alarms = source.readHashMap(Alarm.class.getClassLoader());
        actions = source.readHashMap(Action.class.getClassLoader());
        iftttInfo = (IftttInfo) source.readValue(IftttInfo.class.getClassLoader());
        view = (EntryView) source.readValue(EntryView.class.getClassLoader());
        path = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(name);
        dest.writeMap(properties);
        dest.writeMap(alarms);
        dest.writeMap(actions);
        dest.writeValue(iftttInfo);
        dest.writeValue(view);
        dest.writeString(path);
    }
}
