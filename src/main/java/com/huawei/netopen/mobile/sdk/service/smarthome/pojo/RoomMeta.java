/*
 * Holds a room's ID and name and moves them through an Android Parcel as two strings, written and
 * read in the same order.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomMeta implements Parcelable{
    /**
     * Reads roomId first and roomName second to mirror writeToParcel. Swapping either side would
     * exchange the two values.
     */
    public static final Creator<RoomMeta> CREATOR = new Parcelable.Creator<RoomMeta>() {
        @Override
        public final RoomMeta createFromParcel(Parcel source) {
            RoomMeta roomMeta = new RoomMeta();
            roomMeta.setRoomId(source.readString());
            roomMeta.setRoomName(source.readString());
            return roomMeta;
        }

        @Override
        public final RoomMeta[] newArray(int size) {
            return new RoomMeta[size];
        }
    };
    /**
     * 房间ID
     */
    private String roomId;
    /**
     * 房间名称
     */
    private String roomName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeString(roomName);
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
