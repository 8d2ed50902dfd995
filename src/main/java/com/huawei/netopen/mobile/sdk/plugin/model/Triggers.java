/*
 * Groups three kinds of triggers (alarms, property changes and properties), each in its own map
 * keyed by string. The default constructor makes all three empty HashMaps, so the getters return
 * non-null maps until a setter stores something else.
 */
package com.huawei.netopen.mobile.sdk.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class Triggers implements Parcelable {
    private Map<String, Alarm> alarms;

    private Map<String, PropertyChange> propertyChanges;

    private Map<String, Property> property;

    public Map<String, Alarm> getAlarms() {
        return this.alarms;
    }

    public void setAlarms(Map<String, Alarm> alarms) {
        this.alarms = alarms;
    }

    public Map<String, PropertyChange> getPropertyChanges() {
        return this.propertyChanges;
    }

    public void setPropertyChanges(Map<String, PropertyChange> propertyChanges) {
        this.propertyChanges = propertyChanges;
    }

    public Map<String, Property> getProperty() {
        return this.property;
    }

    public void setProperty(Map<String, Property> property) {
        this.property = property;
    }

    public Triggers() {
        super();
        this.alarms = new HashMap<>();
        this.propertyChanges = new HashMap<>();
        this.property = new HashMap<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the three maps in the order writeToParcel writes them. Each map uses the class loader
     * of its own value type, so that readHashMap can rebuild those values.
     */
    private Triggers(Parcel parcel) {
        this.alarms = parcel.readHashMap(Alarm.class.getClassLoader());
        this.propertyChanges = parcel.readHashMap(PropertyChange.class.getClassLoader());
        this.property = parcel.readHashMap(Property.class.getClassLoader());
    }

    /**
     * writeMap writes each value through writeValue, so every value must be a type that Parcel can
     * write, such as a Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(this.alarms);
        dest.writeMap(this.propertyChanges);
        dest.writeMap(this.property);
    }

    public static final Parcelable.Creator<Triggers> CREATOR = new Parcelable.Creator<Triggers>() {

        @Override
        public Triggers createFromParcel(Parcel source) {
            return new Triggers(source);
        }

        @Override
        public Triggers[] newArray(int size) {
            return new Triggers[size];
        }
    };

}
