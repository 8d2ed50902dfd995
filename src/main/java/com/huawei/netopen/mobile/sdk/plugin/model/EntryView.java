/*
 * Holds a device plugin's entry view settings as eight string fields that callers fill through
 * setters. getMetadata turns five of them (both icons and the status, control and guide entries)
 * into a JSONObject with hyphenated keys, while all eight travel through a Parcel. writeToParcel
 * and the private Parcel constructor must keep the same field order, since CREATOR rebuilds an
 * instance by reading the strings back in the sequence they were written.
 */
package com.huawei.netopen.mobile.sdk.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryView implements Parcelable, IMetadata {
    private static final String logTag = EntryView.class.getName();

    private String icon;

    private String iconOffline;

    private String addingDevicePassword;

    private String deviceStatusEntry;

    private String deviceControlEntry;

    private String deviceGuideEntry;

    private String deviceStatusInfo;

    private String deviceStatusInfoResource;

    public EntryView() {
    }

    /**
     * Builds a fresh JSONObject on each call. A null field leaves its key out, because Android's
     * JSONObject.put removes a mapping whose value is null; for example, with only icon set, the
     * result holds just the "icon" key. Any JSONException is logged and the partly filled object
     * is still returned, so the method never returns null.
     */
    @Override
    public JSONObject getMetadata() {
        JSONObject metadata = new JSONObject();
        try {
            metadata.put("icon", this.icon);
            metadata.put("icon-offline", this.iconOffline);
            metadata.put("device-status-entry", this.deviceStatusEntry);
            metadata.put("device-control-entry", this.deviceControlEntry);
            metadata.put("device-guide-entry", this.deviceGuideEntry);
        } catch (JSONException err) {
            Logger.error(logTag, "getMetadata has json err", err);
        }
        return metadata;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconOffline() {
        return this.iconOffline;
    }

    public void setIconOffline(String iconOffline) {
        this.iconOffline = iconOffline;
    }

    public String getDeviceStatusEntry() {
        return this.deviceStatusEntry;
    }

    public void setDeviceStatusEntry(String deviceStatusEntry) {
        this.deviceStatusEntry = deviceStatusEntry;
    }

    public String getDeviceControlEntry() {
        return this.deviceControlEntry;
    }

    public void setDeviceControlEntry(String deviceControlEntry) {
        this.deviceControlEntry = deviceControlEntry;
    }

    public String getDeviceGuideEntry() {
        return this.deviceGuideEntry;
    }

    public void setDeviceGuideEntry(String deviceGuideEntry) {
        this.deviceGuideEntry = deviceGuideEntry;
    }

    public String getDeviceStatusInfo() {
        return this.deviceStatusInfo;
    }

    public void setDeviceStatusInfo(String deviceStatusInfo) {
        this.deviceStatusInfo = deviceStatusInfo;
    }

    public String getDeviceStatusInfoResource() {
        return this.deviceStatusInfoResource;
    }

    public void setDeviceStatusInfoResource(String deviceStatusInfoResource) {
        this.deviceStatusInfoResource = deviceStatusInfoResource;
    }

    /**
     * @param addingDevicePassword the addingDevicePassword to set
     */
    public void setAddingDevicePassword(String addingDevicePassword) {
        this.addingDevicePassword = addingDevicePassword;
    }

    /**
     * @return the addingDevicePassword
     */
    public String getAdddingDevicePassword() {
        return this.addingDevicePassword;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the eight strings in the exact order writeToParcel writes them. Adding a field means
     * adding it at the same position in both methods, or every later field shifts into the wrong
     * slot; swapping the first two reads, for example, would put the offline icon into icon.
     */
    private EntryView(Parcel parcel) {
        this.icon = parcel.readString();
        this.iconOffline = parcel.readString();
        this.deviceStatusEntry = parcel.readString();
        this.deviceControlEntry = parcel.readString();
        this.deviceGuideEntry = parcel.readString();
        this.deviceStatusInfo = parcel.readString();
        this.deviceStatusInfoResource = parcel.readString();
        this.addingDevicePassword = parcel.readString();
    }

    /**
     * Writes each field as a nullable string, so a null field comes back as null after the round
     * trip; flags are ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.icon);
        dest.writeString(this.iconOffline);
        dest.writeString(this.deviceStatusEntry);
        dest.writeString(this.deviceControlEntry);
        dest.writeString(this.deviceGuideEntry);
        dest.writeString(this.deviceStatusInfo);
        dest.writeString(this.deviceStatusInfoResource);
        dest.writeString(this.addingDevicePassword);
    }

    /**
     * Lets Android rebuild single instances and arrays from a Parcel; newArray returns an array of
     * the given size filled with nulls.
     */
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
}
