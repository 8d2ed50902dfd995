/*
 * Declares local room persistence: insert takes only a name and returns a long that update and
 * delete take as roomId.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.dao;

import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestRoom;

import java.util.List;

/**
 * Local store of the rooms Wi-Fi tests are made in.
 */
public interface RoomManagerDao
{
    List<WiFiTestRoom> query();

    long insert(String roomName);

    void update(long roomId, String newRoomName);

    void delete(long roomId);
}
