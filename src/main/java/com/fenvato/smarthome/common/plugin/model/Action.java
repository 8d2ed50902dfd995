/*
 * Models one named action and its parameters, and renders it in two JSON forms. getMetadata
 * describes the name, title and description plus each parameter's own metadata. toJson builds an
 * object keyed by the action name that holds the description and the current parameter values. The
 * class is also Parcelable, and it writes and reads its six fields in one fixed order.
 */
package com.fenvato.smarthome.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Action implements JsonConvertible, MetadataProvider, Parcelable {
    private static final String TAG = Action.class.getName();

    private String name;
    private String title;
    private String description;
    private String rendered;
    private String renderedIcon;
    /**
     * Parameters keyed in a map. Only the values are used when building JSON, so the map keys
     * never appear in the output.
     */
    private Map<String, Parameter> parameters;

    public Action() {
        parameters = new HashMap<>();
    }

    /**
     * Builds a JSON array from each non-null element's metadata. Every element must implement
     * MetadataProvider, or the cast throws ClassCastException.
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
            // parameter
            result.put("parameter", metadataArray(parameters.values()));

        } catch (JSONException e) {
            Logger.error("Action", "JSONException");
        }
        return result;
    }

    /**
     * Produces {name: {description, paramName: value, ...}}. DeviceClass merges these per-action
     * objects into a single actions object.
     */
    @Override
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        JSONObject action = new JSONObject();
        try {
            action.put("description", description);
            // The action object is stored before any parameter is added, so the result still holds
            // the description if every parameter put fails. The later puts store the same
            // reference again.
            result.put(name, action);
            for (Parameter property : parameters.values()) {
                try {
                    // A null parameter value makes JSONObject.put remove that key, so unset
                    // parameters are missing from the output.
                    action.put(property.getName(), property.getValue());
                    result.put(name, action);
                } catch (JSONException e) {
                    Logger.error(TAG, "getModelData has JSONException 2", e);
                }
            }
        } catch (JSONException e) {
            Logger.error(TAG, "getModelData has JSONException", e);
        }

        return result;
    }

    public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel source) {
            return new Action(source);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other shifts every field after the change.
     */
    private Action(Parcel source) {
        name = source.readString();
        title = source.readString();
        description = source.readString();
        rendered = source.readString();
        renderedIcon = source.readString();
        this.parameters = source.readHashMap(Parameter.class.getClassLoader());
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
        dest.writeString(rendered);
        dest.writeString(renderedIcon);
        dest.writeMap(this.parameters);
    }
}
