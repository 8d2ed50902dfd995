/*
 * Records where a point test was made and converts it to and from JSON with the same four keys, so
 * a position written by toJSONObject reads back unchanged.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a point test was made: a name, the room and the point on the floor plan.
 */
public class SingleTestPosition implements IJSONObject {
    private static final String TAG = SingleTestPosition.class.getSimpleName();

    private String name;

    private String roomName;

    private int x;

    private int y;

    public SingleTestPosition() {
    }

    public SingleTestPosition(JSONObject json) {
        // The null fallback keeps an absent name or room null instead of an empty string.
        name = json.optString("name", null);
        roomName = json.optString("roomName", null);
        // Absent coordinates read as 0, which cannot be told apart from a real point at 0.
        x = json.optInt("x");
        y = json.optInt("y");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // A null name or room removes the key from the JSON object, and the constructor then
            // restores null.
            json.put("name", name);
            json.put("roomName", roomName);
            json.put("x", x);
            json.put("y", y);
        } catch (JSONException e) {
            Logger.error(TAG, "toJSONObject JSONException");
        }
        return json;
    }
}
