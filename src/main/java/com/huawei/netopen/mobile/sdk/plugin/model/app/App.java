/*
 * Describes an app entry with name, title, icon, entry and extendsPoint strings plus a list of
 * feature expressions. getMetadata puts the five strings into JSON, and the same five travel
 * through a Parcel. featureExps appears in neither, so it is lost on a parcel round trip and
 * absent from the metadata.
 */
package com.huawei.netopen.mobile.sdk.plugin.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.plugin.model.IMetadata;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class App implements Parcelable, IMetadata {
    private static final String logTag = App.class.getName();

    private String name;

    private String title;

    private String icon;

    private String entry;

    private String extendsPoint;

    public App() {
    }

    public String getExtendsPoint() {
        return extendsPoint;
    }

    public void setExtendsPoint(String extendsPoint) {
        this.extendsPoint = extendsPoint;
    }

    public List<String> getFeatureExps() {
        return featureExps;
    }

    public void setFeatureExps(List<String> featureExps) {
        this.featureExps = featureExps;
    }

    /**
     * Only its getter and setter touch this field; no other method in the class reads or writes
     * it.
     */
    private List<String> featureExps;

    /**
     * Uses the camel-case key "extendsPoint" while the other keys are plain names. A null field
     * drops its key, and any JSONException is logged while the partly built object is still
     * returned.
     */
    @Override
    public JSONObject getMetadata() {
        JSONObject metadata = new JSONObject();
        try {
            metadata.put("name", this.name);
            metadata.put("title", this.title);
            metadata.put("entry", this.entry);
            metadata.put("icon", this.icon);
            metadata.put("extendsPoint", this.extendsPoint);
        } catch (JSONException err) {
            Logger.error(logTag, "getMetadata has json err", err);
        }
        return metadata;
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

    public String getEntry() {
        return this.entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order name, title, icon, entry, extendsPoint. The private Parcel
     * constructor must read them back in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.icon);
        dest.writeString(this.entry);
        dest.writeString(this.extendsPoint);
    }

    private App(Parcel parcel) {
        this.name = parcel.readString();
        this.title = parcel.readString();
        this.icon = parcel.readString();
        this.entry = parcel.readString();
        this.extendsPoint = parcel.readString();
    }

    public static final Parcelable.Creator<App> CREATOR = new Parcelable.Creator<App>() {

        @Override
        public App createFromParcel(Parcel source) {
            return new App(source);
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    };

}
