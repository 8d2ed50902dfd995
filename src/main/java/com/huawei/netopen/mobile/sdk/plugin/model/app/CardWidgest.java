/*
 * Describes a card widget with a name, a title, a widget path, the name of the related detail app,
 * an enabled flag that starts as true and a list of feature expressions. All six fields travel
 * through a Parcel. CREATOR rebuilds an instance through the public setters, reading in the order
 * writeToParcel writes.
 */
package com.huawei.netopen.mobile.sdk.plugin.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CardWidgest implements Parcelable {
    private String name;

    /**
     * 对应详情页应用的名字
     */
    private String relativeAppName;

    private String title;

    private String widgestPath;

    private boolean enabled = true;

    private List<String> featureExps;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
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

    public String getWidgestPath() {
        return this.widgestPath;
    }

    public void setWidgestPath(String widgestPath) {
        this.widgestPath = widgestPath;
    }

    public String getRelativeAppName() {
        return relativeAppName;
    }

    public void setRelativeAppName(String relativeAppName) {
        this.relativeAppName = relativeAppName;
    }

    public List<String> getFeatureExps() {
        return featureExps;
    }

    public void setFeatureExps(List<String> featureExps) {
        this.featureExps = featureExps;
    }

    /**
     * Returns the title, which is null until setTitle is called.
     */
    @Override
    public String toString() {
        return getTitle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the boolean first as a single byte, 1 for enabled and 0 for disabled, followed by
     * four strings and the list. CREATOR must read them back in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.isEnabled() ? 1 : 0));
        dest.writeString(this.getName());
        dest.writeString(this.getRelativeAppName());
        dest.writeString(this.getTitle());
        dest.writeString(this.getWidgestPath());
        dest.writeStringList(this.getFeatureExps());
    }

    public static final Creator<CardWidgest> CREATOR = new Creator<CardWidgest>() {
        // Any nonzero byte reads as enabled. createStringArrayList returns null when a null list
        // was written, so a null featureExps stays null after the round trip.
        public CardWidgest createFromParcel(Parcel source) {
            CardWidgest result = new CardWidgest();
            result.setEnabled(source.readByte() != 0);
            result.setName(source.readString());
            result.setRelativeAppName(source.readString());
            result.setTitle(source.readString());
            result.setWidgestPath(source.readString());
            result.setFeatureExps(source.createStringArrayList());
            return result;
        }

        public CardWidgest[] newArray(int size) {
            return new CardWidgest[size];
        }
    };
}
