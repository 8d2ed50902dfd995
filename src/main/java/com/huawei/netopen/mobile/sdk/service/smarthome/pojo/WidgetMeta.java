/*
 * Holds the description of one widget an app can mount (name, title, entry, icon and a list of
 * device-capability expressions) and carries it between Android components as a Parcelable.
 * hasGatewayFeatures passes the stored expression list to DeviceFeatureUtil, and the answer comes
 * back through a callback rather than a return value. The parcel layout is five values in a fixed
 * order, written by writeToParcel and read back by CREATOR.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.DeviceFeatureUtil;
import com.huawei.netopen.mobile.sdk.Callback;

import java.util.List;

/**
 * 应用支持挂载的Widget属性
 *
 */
public class WidgetMeta implements Parcelable {
    /**
     * Widget名称
     */
    private String name;

    /**
     * Widget标题
     */
    private String title;

    /**
     * Widget入口
     */
    private String entry;

    /**
     * Widget图标
     */
    private String icon;

    /**
     * Widget所需的设备能力表达式集合
     */
    private List<String> featureExps;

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
     * 判断网关是否具备该应用Widget所需的能力
     *
     * @param deviceId 设备ID
     * @param callback 回调
     */
    public void hasGatewayFeatures(String deviceId, Callback<Boolean> callback) {
        // Nothing is returned here: the Boolean answer reaches the caller only through callback,
        // from DeviceFeatureUtil, and it is checked against whatever featureExps holds at the
        // moment of the call.
        DeviceFeatureUtil.getInstance().hasGatewayFeatures(deviceId, featureExps, callback);
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no file descriptors, which fits the plain strings
        // written below.
        return 0;
    }

    /**
     * Fields are read in the same order writeToParcel writes them: name, title, entry, icon, featureExps. Any
     * change must be made on both sides at once.
     */
    public static final Parcelable.Creator<WidgetMeta> CREATOR = new Parcelable.Creator<WidgetMeta>() {
        public WidgetMeta createFromParcel(Parcel in) {
            WidgetMeta widgetMeta = new WidgetMeta();
            widgetMeta.setName(in.readString());
            widgetMeta.setTitle(in.readString());
            widgetMeta.setEntry(in.readString());
            widgetMeta.setIcon(in.readString());
            widgetMeta.setFeatureExps(in.createStringArrayList());
            return widgetMeta;
        }

        public WidgetMeta[] newArray(int size) {
            return new WidgetMeta[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(entry);
        dest.writeString(icon);
        dest.writeStringList(featureExps);
    }



}
