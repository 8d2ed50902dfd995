/*
 * Reads, writes and removes strings in a single private preferences file through the application
 * context. An absent key returns an empty string, and every change is applied in memory at once
 * and saved in the background.
 */
package com.fenvato.smarthome.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvato.smarthome.base.BaseApplication;

/**
 * Cached scene lists of the current family (file "scene_sp").
 */
public class SceneSp {
    private static final String NAME = "scene_sp";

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
