/*
 * Holds the icon names and entry points that describe how a device is shown. It exposes part of
 * them as metadata JSON with hyphenated keys and carries all eight strings as a Parcelable. The
 * parcel constructor and writeToParcel handle the strings in the same order.
 */
package com.fenvato.smarthome.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryView implements MetadataProvider, Parcelable {

    private static final String TAG = EntryView.class.getName();

    private String icon;
    private String iconOffline;
    private String deviceStatusEntry;
    private String deviceControlEntry;
    private String deviceGuideEntry;
    private String deviceStatusInfo;
    private String deviceStatusInfoResource;
    private String devicePasswordEntry;

    public EntryView() {
    }

    /**
     * Only the two icons and three entry fields go into metadata. Status info, its resource and
     * the password entry travel only through the parcel. Null fields are left out, because
     * JSONObject.put removes a key given a null value.
     */
    @Override
    public JSONObject getMetadata() {
        JSONObject result = new JSONObject();
        try {

            result.put("icon", this.icon);
            result.put("icon-offline", this.iconOffline);
            result.put("device-status-entry", this.deviceStatusEntry);
            result.put("device-control-entry", this.deviceControlEntry);
            result.put("device-guide-entry", this.deviceGuideEntry);

        } catch (JSONException e) {
            Logger.error(TAG, "getMetadata has json err", e);
        }
        return result;
    }

    public static final Parcelable.Creator<EntryView> CREATOR = new Parcelable.Creator<EntryView>() {
        @Override
        public EntryView createFromParcel(Parcel source) {
            return new EntryView(source);
        }

        @Override
        public EntryView[] newArray(int size) {
            return new EntryView[size];
        }
    };

    /**
     * Reads the eight strings in the same order that writeToParcel writes them.
     */
    private EntryView(Parcel source){
        icon = source.readString();
        iconOffline = source.readString();
        deviceStatusEntry = source.readString();
        deviceControlEntry = source.readString();
        deviceGuideEntry = source.readString();
        deviceStatusInfo = source.readString();
        deviceStatusInfoResource = source.readString();
        devicePasswordEntry = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(iconOffline);
        dest.writeString(deviceStatusEntry);
        dest.writeString(deviceControlEntry);
        dest.writeString(deviceGuideEntry);
        dest.writeString(deviceStatusInfo);
        dest.writeString(deviceStatusInfoResource);
        dest.writeString(devicePasswordEntry);
    }
}
