/*
 * Carries the name and title of one alarm for smart scenes, and copies both through a Parcel as
 * two strings in a fixed order.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Alarm meta entity. it is used for smart scene.
 *
 */
public class AlarmMeta implements Parcelable {

    /**
     * Reads name and then title, the same order writeToParcel uses.
     */
    public static final Creator<AlarmMeta> CREATOR = new Creator<AlarmMeta>() {
        @Override
        public AlarmMeta createFromParcel(Parcel source) {
            AlarmMeta meta = new AlarmMeta();
            meta.setName(source.readString());
            meta.setTitle(source.readString());

            return meta;
        }

        @Override
        public AlarmMeta[] newArray(int size) {
            return new AlarmMeta[size];
        }
    };

    private String name;

    private String title;

    /**
     * Name must stay first and title second, or the creator would swap them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.title);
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

    @Override
    public int describeContents() {
        return 0;
    }
}
