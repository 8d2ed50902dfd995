/*
 * Static helpers over one private preferences file, fetched from the application context on every
 * call. A missing key reads as an empty string or 0, so callers can't tell an absent key from a
 * stored default. Every write uses apply.
 */
package com.fenvato.smarthome.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvato.smarthome.base.BaseApplication;

import java.util.Set;

/**
 * App-wide preferences (file "app_sp"): login token, cached user JSON, guide version, scene icons
 * and other small values that outlive a session.
 */
public class AppSp {
    private static final String NAME = "app_sp";

    private static SharedPreferences getSp() {
        return BaseApplication.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply updates memory at once, so the next read sees the value; the disk write happens in
        // the background and reports no failure.
        getSp().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        return getSp().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    /**
     * The returned set must not be changed in place; copy it and store the copy through
     * putStringSet.
     */
    public static Set<String> getStringSet(String key, Set<String> defValue) {
        return getSp().getStringSet(key, defValue);
    }

    public static void putStringSet(String key, Set<String> value) {
        getSp().edit().putStringSet(key, value).apply();
    }

    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }
}
