/*
 * Pairs a Triggers object with a map of named actions and carries both through an Android Parcel.
 * It starts from an empty Triggers and an empty HashMap, so the getters return non-null values
 * until a setter replaces them.
 */
package com.huawei.netopen.mobile.sdk.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class IftttInfo implements Parcelable {
    private Triggers triggers;

    private Map<String, Action> actions;

    public Triggers getTriggers() {
        return this.triggers;
    }

    public void setTriggers(Triggers triggers) {
        this.triggers = triggers;
    }

    public Map<String, Action> getActions() {
        return this.actions;
    }

    public void setActions(Map<String, Action> actions) {
        this.actions = actions;
    }

    public IftttInfo() {
        super();
        this.triggers = new Triggers();
        this.actions = new HashMap<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the triggers and then the actions map, in the order writeToParcel writes them.
     * readValue uses the Triggers class loader to find its CREATOR, and readHashMap uses the
     * Action class loader for the map values.
     */
    private IftttInfo(Parcel parcel) {
        this.triggers = (Triggers) parcel.readValue(Triggers.class.getClassLoader());
        this.actions = parcel.readHashMap(Action.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.triggers);
        dest.writeMap(this.actions);
    }

    public static final Parcelable.Creator<IftttInfo> CREATOR = new Parcelable.Creator<IftttInfo>() {

        @Override
        public IftttInfo createFromParcel(Parcel source) {
            return new IftttInfo(source);
        }

        @Override
        public IftttInfo[] newArray(int size) {
            return new IftttInfo[size];
        }
    };
}
