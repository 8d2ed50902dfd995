/*
 * Plain holder with no JSON mapping of its own; roomId stays null until set.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * Id of a Wi-Fi test room to delete.
 */
public class DeleteWifiTestRoomParam {
    private String roomId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
