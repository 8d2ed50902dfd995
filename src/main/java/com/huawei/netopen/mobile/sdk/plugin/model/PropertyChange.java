/*
 * Holds a property name and an expression and renders them as JSON in two shapes, each built fresh
 * on every call. A Parcel carries the two strings in the order name, then expression, and the
 * private constructor reads them back in that same order.
 */
package com.huawei.netopen.mobile.sdk.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyChange implements Parcelable, IMetadata, IModelData {

    private String name;

    private String expression;

    /**
     * Produces {"name": ..., "expression": ...}. A null field leaves its key out, since
     * JSONObject.put removes a mapping whose value is null.
     */
    @Override
    public JSONObject getMetadata() {
        JSONObject result = new JSONObject();
        try {
            result.put("name", this.name);
            result.put("expression", this.expression);
        } catch (JSONException err) {
            Logger.error(PropertyChange.class.getName(), "JSONException");
        }
        return result;
    }

    /**
     * Uses the name itself as the key, so name "temp" with expression "> 30" gives {"temp":">
     * 30"}. A null name makes put throw JSONException, which is logged without the exception
     * object, and an empty object is returned.
     */
    @Override
    public JSONObject getModelData() {
        JSONObject result = new JSONObject();
        try {
            result.put(this.name, this.expression);
        } catch (JSONException err) {
            Logger.error(PropertyChange.class.getName(), "JSONException");
        }
        return result;
    }

    public String getExpression() {
        return this.expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public PropertyChange(String name, String expression) {
        super();
        this.name = name;
        this.expression = expression;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private PropertyChange(Parcel parcel) {
        this.name = parcel.readString();
        this.expression = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.expression);
    }

    public static final Parcelable.Creator<PropertyChange> CREATOR = new Parcelable.Creator<PropertyChange>() {

        @Override
        public PropertyChange createFromParcel(Parcel source) {
            return new PropertyChange(source);
        }

        @Override
        public PropertyChange[] newArray(int size) {
            return new PropertyChange[size];
        }
    };

}
