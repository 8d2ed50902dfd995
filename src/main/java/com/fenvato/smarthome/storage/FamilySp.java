/*
 * Static string access to one private preferences file through the application context. Every read
 * takes a default, and entries can only be overwritten through apply, never removed here.
 */
package com.fenvato.smarthome.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvato.smarthome.base.BaseApplication;

/**
 * Cached family lists per user (file "family_sp").
 */
public class FamilySp {
    private static final String NAME = "family_sp";

    private static SharedPreferences getSp() {
        return BaseApplication.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }
}
