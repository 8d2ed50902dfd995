/*
 * Describes one invokable action with named parameters and renders it two ways. getMetadata gives
 * its static description: name, title, description and a parameter array built by toMetadataArray.
 * getModelData gives its current parameter values, keyed by the action name. The Parcel
 * constructor reads fields in the same order writeToParcel writes them, and CREATOR lets Android
 * rebuild instances from a parcel.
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
 * <"Action" metadata description>
 *
 */
public class Action implements Parcelable, IMetadata, IModelData {
    private static final String TAG = Action.class.getName();

    private String name;

    private String title;

    private String description;

    /**
     * Keyed by parameter name; it starts empty so iteration works on a fresh instance, though
     * setParameters can replace it.
     */
    private Map<String, Parameter> parameters = new HashMap<String, Parameter>();

    /**
     * rendered and renderedIcon travel only through getters, setters and the parcel; neither JSON
     * form includes them.
     */
    private String rendered;

    private String renderedIcon;

    public Action() {
    }

    public Action(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public JSONObject getMetadata() {
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("title", title);
            object.put("description", description);
            // Parameters go under the singular key parameter, in HashMap iteration order.
            object.put("parameter", toMetadataArray(parameters.values()));
        } catch (JSONException e) {
            Logger.error("Action", "JSONException");
        }
        return object;
    }

    public Map<String, Parameter> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, Parameter> parameters) {
        this.parameters = parameters;
    }

    /**
     * Casts each non-null element to IMetadata, so a collection holding anything else throws
     * ClassCastException. Null elements are skipped, and an empty collection yields an empty
     * array.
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
     * Nests one object under the action name holding its description plus each parameter's name
     * and value. For action setMode with description d and one parameter mode valued 1, the result
     * is {setMode:{description:d, mode:1}}. A parameter named description would overwrite the
     * description entry.
     */
    @Override
    public JSONObject getModelData() {
        JSONObject dataJson = new JSONObject();
        JSONObject subJson = new JSONObject();
        try {
            subJson.put("description", description);
            dataJson.put(name, subJson);
        } catch (JSONException e) {
            Logger.error(TAG, "getModelData has JSONException", e);
        }

        for (Parameter parameter : parameters.values()) {
            try {
                subJson.put(parameter.getName(), parameter.getValue());
                // The outer entry is already put above, so an action with no parameters keeps
                // its description. Re-putting the same subJson is harmless because it is one
                // shared object.
                dataJson.put(name, subJson);
            } catch (JSONException e) {
                Logger.error(TAG, "getModelData has JSONException 2", e);
            }
        }
        return dataJson;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRendered() {
        return rendered;
    }

    public void setRendered(String rendered) {
        this.rendered = rendered;
    }

    public String getRenderedIcon() {
        return renderedIcon;
    }

    public void setRenderedIcon(String renderedIcon) {
        this.renderedIcon = renderedIcon;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly; a new field has to be added
        // at the same position in both.
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(rendered);
        dest.writeString(renderedIcon);
        dest.writeMap(parameters);
    }

    private Action(Parcel in) {
        name = in.readString();
        title = in.readString();
        description = in.readString();
        rendered = in.readString();
        renderedIcon = in.readString();
        // Entries are read back with Parameter's class loader so the stored values can be
        // recreated.
        parameters = in.readHashMap(Parameter.class.getClassLoader());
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

    /**
     * Required by Parcelable; Android uses it to rebuild Action instances and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel in) {
            return new Action(in);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };
}
