/*
 * Describes one device as a choice in a scene editor: serial number, room, name, icon path, the
 * chosen SceneAction, and three flags for selection, for showing in the condition list (isJoin)
 * and for showing in the action list (isCash). The object is filled in through setters and passed
 * across Android components as a Parcel. The Parcel constructor must read the fields in exactly
 * the order writeToParcel writes them, and the nested SceneAction is written by its own Parcelable
 * code.
 */
package com.fenvato.smarthome.module.home.scene.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;

/**
 * 设备条件VO
 *
 */
@Keep
public class DeviceSelecter implements Parcelable {
    /**
     * Static CREATOR that Android finds by name when unparceling; it delegates to the protected
     * constructor.
     */
    public static final Creator<DeviceSelecter> CREATOR = new Creator<DeviceSelecter>() {
        @Override
        public DeviceSelecter createFromParcel(Parcel source) {
            return new DeviceSelecter(source);
        }

        @Override
        public DeviceSelecter[] newArray(int size) {
            return new DeviceSelecter[size];
        }
    };

    private String deviceSn;
    private String roomName;
    private String deviceName;
    /**
     * 是否选中
     */
    private boolean isSelected;

    /**
     * 图标路径
     */
    private String iconPath;
    /**
     * 选中的场景动作
     */
    private SceneAction sceneAction;

    /**
     * 是否在条件列表中显示
     */
    private boolean isJoin;
    /**
     * 是否在执行动作中显示
     */
    private boolean isCash;

    public DeviceSelecter() {
    }

    /**
     * Order is deviceSn, roomName, deviceName, iconPath, sceneAction, then isSelected, isJoin and
     * isCash as one byte each; a read out of step shifts every later field.
     */
    protected DeviceSelecter(Parcel in) {
        deviceSn = in.readString();
        roomName = in.readString();
        deviceName = in.readString();
        iconPath = in.readString();
        // The SceneAction class loader lets the Parcel resolve the class named in the stream;
        // writeParcelable stores a null marker for a null action, so null reads back as null.
        sceneAction = in.readParcelable(SceneAction.class.getClassLoader());
        isSelected = in.readByte() != 0;
        isJoin = in.readByte() != 0;
        isCash = in.readByte() != 0;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSn);
        dest.writeString(roomName);
        dest.writeString(deviceName);
        dest.writeString(iconPath);
        // Passes the caller's flags on so the nested action is written in the same mode.
        dest.writeParcelable(sceneAction, flags);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isJoin ? 1 : 0));
        dest.writeByte((byte) (isCash ? 1 : 0));
    }

    /**
     * Debug text for the device; isJoin and isCash are not included.
     */
    @Override
    public String toString() {
        return "DeviceSelecter{" +
                "deviceSn='" + deviceSn + '\'' +
                ", roomName='" + roomName + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", hasBeenSelected=" + isSelected +
                "', iconPath='" + iconPath + '\'' +
                ", sceneAction=" + sceneAction +
                '}';
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public SceneAction getSceneAction() {
        return sceneAction;
    }

    public void setSceneAction(SceneAction sceneAction) {
        this.sceneAction = sceneAction;
    }


    /**
     * Getter for isSelected, paired with setSelected below.
     */
    public boolean isIsSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public void setJoin(boolean join) {
        isJoin = join;
    }

    public boolean isCash() {
        return isCash;
    }

    public void setCash(boolean cash) {
        isCash = cash;
    }
}
