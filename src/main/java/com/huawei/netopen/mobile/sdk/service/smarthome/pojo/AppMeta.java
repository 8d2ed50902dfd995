package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.DeviceFeatureUtil;
import com.huawei.netopen.mobile.sdk.Callback;

import java.util.List;

/**
 * App meta entity. It is used for APP
 *
 */
public class AppMeta implements Parcelable {

    /**
     * Reads name, title, entry, icon and featureExps in the order writeToParcel writes them.
     */
    public static final Creator<AppMeta> CREATOR = new Creator<AppMeta>() {
        @Override
        public AppMeta createFromParcel(Parcel source) {
            AppMeta mode = new AppMeta();
            mode.setName(source.readString());
            mode.setTitle(source.readString());
            mode.setEntry(source.readString());
            mode.setIcon(source.readString());
            mode.setFeatureExps(source.createStringArrayList());
            return mode;
        }

        @Override
        public AppMeta[] newArray(int size) {
            return new AppMeta[size];
        }
    };

    private String name;
    private String title;
    private String entry;
    private String icon;
    private List<String> featureExps;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.entry);
        dest.writeString(this.icon);
        dest.writeStringList(this.featureExps);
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

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<String> getFeatureExps() {
        return featureExps;
    }

    public void setFeatureExps(List<String> featureExps) {
        this.featureExps = featureExps;
    }


    /**
     * Call the GW feature judgment interface
     *
     * @param key      GW feature key
     * @param callback callback, Callback &lt; Boolean &gt;, "true" is support, "false" is not support
     */
    public void hasGatewayFeatures(String key, Callback<Boolean> callback) {
        // Passes this object's featureExps to the check, so the answer depends on what
        // setFeatureExps stored.
        DeviceFeatureUtil.getInstance().hasGatewayFeatures(key, this.featureExps, callback);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
