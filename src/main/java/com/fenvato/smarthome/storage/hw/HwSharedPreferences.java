package com.fenvato.smarthome.storage.hw;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.netopen.common.util.SecurityUtils;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.SmartDeviceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Static helpers over the app's main "common_pre" preferences file, plus files opened by name and
 * per-user files whose name starts with the stored account ID.
 */
public class HwSharedPreferences {
    private static final String COMMON_PRE = "common_pre";
    public static final String COMMON = "common";
    public static final String VIDEO_DISPLAY_STATE = "videoDisplayState";
    public static final String FIRST_COMING = "firstComing";
    public static final String USER_ID = "accountID";
    public static final String Family_Gateway_ID = "family_gateway_id";
    public static final String CAMERA_STORAGEPATH = "storagePath-";


    public static void clearUserAccount() {
    }

    public static void clearLogin() {
        clearFamilyInfo();
        clearUserAccount();
        clearDeviceCache();
        clearRoomCache();
        clearSceneCache();
        clearAppCache();
        clearFeedbackInfo();
    }

    /**
     * Same as clearLogin but keeps the user account and feedback email, since only the current
     * family changes.
     */
    public static void clearSwitchFamily() {
        clearFamilyInfo();
        clearDeviceCache();
        clearRoomCache();
        clearSceneCache();
        clearAppCache();
    }


    /**
     * Keys are blanked rather than removed, so contains() still reports them afterwards while
     * getString returns "".
     */
    public static void clearFamilyInfo() {
        HwSharedPreferences.setString("deviceId", "");
        HwSharedPreferences.setString("familyID", "");
        setString("admin_account", "");
        setString("admin_nickname", "");
        SessionManager.resetCurrentFamily();
        SmartDeviceManager.getInstance().clear();
    }

    public static void clearDeviceCache() {
        setString("smart_cache_device_list", "");
    }

    public static void clearRoomCache() {
        setString("smart_cache_room_list", "");
    }

    public static void clearSceneCache() {
        setString("smart_cache_scene_list", "");
    }

    public static void clearAppCache() {
        setString("smart_cache_all_app_list", "");
    }

    public static void clearFeedbackInfo() {
        setString("feedBackEmail", "");
    }

    public static boolean contains(String key) {
        return getAppSP().contains(key);
    }

    /**
     * Retrieve a boolean value from the preferences.
     *
     * @param keyName      The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue.
     */
    public static boolean getBoolean(String keyName, boolean defaultValue) {
        return getAppSP().getBoolean(keyName, defaultValue);
    }

    public static boolean getBoolean(String group, String keyName) {
        // group is a preferences file name. A missing key reads as false.
        return BaseApplication.getInstance().getSharedPreferences(group, Context.MODE_PRIVATE).getBoolean(keyName, false);
    }

    public static int getInt(String key) {
        return getAppSP().getInt(key, 0);

    }

    public static int getInt(String key, int defVal) {
        return getAppSP().getInt(key, defVal);

    }

    public static long getLong(String key) {
        return getAppSP().getLong(key, 0);

    }

    /**
     * token, local_token, LOCAL_USER_PWD and userAccount are stored encrypted; this list must
     * match the one in setString(String, String), or values are read back in the wrong form.
     */
    public static String getString(String key) {
        if ("token".equals(key) || "local_token".equals(key) || "LOCAL_USER_PWD".equals(key) || "userAccount".equals(key)) {
            // these keys are stored encrypted
            String value = getAppSP().contains(key) ? SecurityUtils.decryptApp(getAppSP().getString(key, ""), "<app-secret-key>") : null;
            // A missing key, or a null result from decryption, comes back as an empty string.
            return value == null ? "" : value;
        }
        return getAppSP().getString(key, "");
    }

    /**
     * Retrieve a String value from the preferences.
     *
     * @param keyName      The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue.
     */
    public static String getString(String keyName, String defaultValue) {
        // Returns the stored text as is, without the decryption that getString(key) applies to the
        // four encrypted keys.
        return getAppSP().getString(keyName, defaultValue);
    }

    /**
     * Retrieve a String value from the named preferences file.
     *
     * @param keyName The name of the preference to retrieve.
     * @return Returns the preference value if it exists, or an empty string.
     */
    public static String getStringByName(String fileName, String keyName) {
        return BaseApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(keyName, "");
    }

    /**
     * Reads from "<accountID>_<fileName>", e.g. accountID "42" and fileName "cam" give "42_cam";
     * with no account ID stored the file is "_cam". A missing key gives a new empty set.
     */
    public static Set<String> getStringSet(String fileName, String keyName) {
        String userId = getAppSP().getString(USER_ID, "");
        return BaseApplication.getInstance().getSharedPreferences(userId + "_" + fileName, Context.MODE_PRIVATE).getStringSet(keyName, new HashSet<String>());
    }

    public static void remove(String keyName) {
        // commit() writes synchronously on the calling thread, as do the other setters here.
        getAppSP().edit().remove(keyName).commit();
    }

    /**
     * Set a Boolean value in the given preferences file.
     *
     * @param key       The name of the preference to modify.
     * @param paramBool The new value for the preference.
     */
    public static void setBoolean(String fileName, String key, boolean paramBool) {
        BaseApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, paramBool).commit();
    }


    /**
     * Set a Boolean value in the app's preferences.
     *
     * @param key       The name of the preference to modify.
     * @param paramBool The new value for the preference.
     */
    public static void setBoolean(String key, boolean paramBool) {
        getAppSP().edit().putBoolean(key, paramBool).commit();
    }

    /**
     * Set a Int value in the app's preferences.
     */
    public static void setInt(String key, int paramInt) {
        getAppSP().edit().putInt(key, paramInt).commit();
    }

    /**
     * Set a Long value in the app's preferences.
     */
    public static void setLong(String key, Long paramLong) {
        getAppSP().edit().putLong(key, paramLong).commit();
    }

    /**
     * Set a String value in the app's preferences.
     */
    public static void setString(String key, String value) {
        // Keep this key list equal to the one in getString(String) so encrypted values are written
        // and read the same way.
        if ("token".equals(key) || "local_token".equals(key) || "LOCAL_USER_PWD".equals(key) || "userAccount".equals(key)) {
            getAppSP().edit().putString(key, SecurityUtils.encryptApp(value, "<app-secret-key>")).commit();
        } else {
            getAppSP().edit().putString(key, value).commit();
        }
    }

    /**
     * Set a String value in the current user's preferences file.
     */
    public static void setString(String fileName, String key, String value) {
        // Writes to the file of whichever account ID is stored at this moment, so calling
        // setCurrUserData with another ID moves later reads and writes to another file.
        String userId = getAppSP().getString(USER_ID, "");
        BaseApplication.getInstance().getSharedPreferences(userId + "_" + fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Set a String value in the named preferences file.
     */
    public static void setStringByName(String fileName, String key, String value) {
        BaseApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Set a String set in the current user's preferences file.
     */
    public static void setStringSet(String fileName, String key, Set<String> value) {
        String userId = getAppSP().getString(USER_ID, "");
        BaseApplication.getInstance().getSharedPreferences(userId + "_" + fileName, Context.MODE_PRIVATE).edit().putStringSet(key, value).commit();
    }

    public static SharedPreferences getAppSP() {
        return BaseApplication.getInstance().getSharedPreferences(COMMON_PRE, Context.MODE_PRIVATE);
    }


    public static void clearAll() {
        // apply() writes in the background, unlike the commit() used by the other writers.
        getAppSP().edit().clear().apply();
    }

    /**
     * setCurrFamilyData
     *
     * @return 是否成功
     */
    public static boolean setCurrFamilyData(String devId, String familyCode) {
        // "accountID" is the same key as USER_ID.
        String userID = getString("accountID");
        SharedPreferences.Editor editor = getAppSP().edit()
                .putString("deviceId", devId)
                .putString("familyCode", familyCode);
        // The per-user copy, stored as "<accountID>_deviceId", is written only when an account ID
        // is known.
        if (!TextUtils.isEmpty(userID)) {
            editor.putString(userID + "_deviceId", devId);
        }
        // All puts are written together; returns false if the write failed.
        return editor.commit();
    }


    /**
     * The accountID written here decides which per-user files the set/getStringSet and
     * three-argument setString methods use.
     */
    public static boolean setCurrUserData(String accountID, String phone, String account, String email) {
        return getAppSP().edit()
                .putString("account", account)
                .putString("phone", phone)
                .putString("accountID", accountID)
                .putString("email", email).commit();
    }

}
