/*
 * Static access to one private preferences file, fetched from the application context on each
 * call. Only strings are stored. Writes and removes use apply, so a read right afterwards already
 * sees the change.
 */
package com.fenvato.smarthome.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvato.smarthome.base.BaseApplication;

/**
 * Cached smart-home device lists of the current family (file "device_sp").
 */
public class DeviceSp {
    private static final String NAME = "device_sp";

    private static SharedPreferences getSp() {
        return BaseApplication.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    /**
     * A null defValue lets a caller tell an absent key from a stored empty value.
     */
    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }
}
