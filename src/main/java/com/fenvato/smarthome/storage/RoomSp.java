/*
 * Static string get, put and remove over one private preferences file. A missing key reads as an
 * empty string. Changes go through apply, so they are visible in memory at once and reach disk
 * later.
 */
package com.fenvato.smarthome.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvato.smarthome.base.BaseApplication;

/**
 * Cached room lists of the current family (file "room_sp").
 */
public class RoomSp {
    private static final String NAME = "room_sp";

    private static SharedPreferences getSp() {
        return BaseApplication.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    public static void putString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }
}
