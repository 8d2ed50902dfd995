/*
 * Describes one action of a scene: an action name, a deviceSn, a device class, a description and a
 * delay time. It passes through an Android Parcel. writeToParcel writes the four strings and then
 * the delay as an int, and CREATOR reads them back in that order, so both sides must change
 * together.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class SceneAction implements Parcelable{
    /**
     * Each read maps to the next field written, so the four strings come first and the int last.
     */
    public static final Creator<SceneAction> CREATOR = new Parcelable.Creator<SceneAction>() {
        @Override
        public final SceneAction createFromParcel(Parcel source) {
            SceneAction sceneAction = new SceneAction();
            sceneAction.setActionName(source.readString());
            sceneAction.setDeviceSn(source.readString());
            sceneAction.setDeviceClass(source.readString());
            sceneAction.setDescription(source.readString());
            sceneAction.setDelayTime(source.readInt());
            return sceneAction;
        }

        @Override
        public final SceneAction[] newArray(int size) {
            return new SceneAction[size];
        }
    };
    private String actionName;
    private String deviceSn;
    private String deviceClass;
    private String description;
    /**
     * Copied as a plain int; no unit or range is checked here.
     */
    private int delayTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actionName);
        dest.writeString(deviceSn);
        dest.writeString(deviceClass);
        dest.writeString(description);
        dest.writeInt(delayTime);
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceClass() {
        return deviceClass;
    }

    public void setDeviceClass(String deviceClass) {
        this.deviceClass = deviceClass;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }
}
