/*
 * Plain holder for a room's id and display name, with no validation or JSON form; both stay null
 * until set.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * A room Wi-Fi tests are made in.
 */
public class WiFiTestRoom {
    private String roomId;

    private String roomName;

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
