/*
 * Holds one action entry for a smart scene: its type, name, title, device class and a rendered
 * string. The parcel creator rebuilds an instance by reading the fields in the same order that
 * writeToParcel writes them, so adding or reordering a field means changing both methods together.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Action meta entity. It is used for smart scene.
 *
 */
public class ActionMeta implements Parcelable {

    /**
     * Reads the fields in the exact order writeToParcel writes them; any mismatch would shift
     * every later read onto the wrong field.
     */
    public static final Creator<ActionMeta> CREATOR = new Creator<ActionMeta>() {
        @Override
        public ActionMeta createFromParcel(Parcel source) {
            ActionMeta mode = new ActionMeta();
            // The enum goes through readValue and writeValue rather than as a string, so both
            // sides must keep using this pair.
            mode.setType((ActionType) source.readValue(ActionType.class.getClassLoader()));
            mode.setName(source.readString());
            mode.setTitle(source.readString());
            mode.setDeviceClass(source.readString());
            mode.setRendered(source.readString());

            return mode;
        }

        @Override
        public ActionMeta[] newArray(int size) {
            return new ActionMeta[size];
        }
    };

    /**
     * Action type, now is action
     */
    public enum ActionType {
        /**
         * Action type, now is action
         */
        ACTION
    }

    private ActionType type;

    private String name;

    private String title;

    /**
     * Starts as an empty string, not null; setDeviceClass, which the parcel creator also calls,
     * can still replace it with null.
     */
    private String deviceClass = "";

    /**
     * Same empty-string default as deviceClass, with the same caveat about null arriving through
     * the setter.
     */
    private String rendered = "";

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.type);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.deviceClass);
        dest.writeString(this.rendered);
    }

    public ActionType getType() {
        return this.type;
    }

    public void setType(ActionType type) {
        this.type = type;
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

    public String getDeviceClass() {
        return this.deviceClass;
    }

    public void setDeviceClass(String deviceClass) {
        this.deviceClass = deviceClass;
    }

    public String getRendered() {
        return this.rendered;
    }

    public void setRendered(String rendered) {
        this.rendered = rendered;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
