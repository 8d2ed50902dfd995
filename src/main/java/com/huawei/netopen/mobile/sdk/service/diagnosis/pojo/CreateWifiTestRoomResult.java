/*
 * Adds roomId to the fields inherited from BaseResult. Nothing here parses a response, so roomId
 * stays null until setRoomId is called.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of creating a Wi-Fi test room; roomId is the new room's id.
 */
public class CreateWifiTestRoomResult extends BaseResult {
    private String roomId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
