/*
 * Holds the app-wide session as static state: the logged-in user, the family list, the selected
 * family and its gateway id. Setting the user stores it in preferences on a background thread, and
 * choosing a different family first resets the device, scene and room managers and writes the
 * family to preferences. Removing or updating families changes the live list in place, picks the
 * first remaining family when none is selected, and hands the list to FamilyManager2 on a
 * background thread. Every member is static, so all callers share one copy of this state.
 */
package com.fenvato.smarthome.manager;

import android.text.TextUtils;

import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.utils.JsonUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ThreadPoolManager;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.othersdk.location.LocationManager;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.fenvato.smarthome.storage.szs.HeadInterceptor;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {

    private static final String TAG = "a";

    /**
     * Starts as an empty EUser, and setCurrentUser and clearSession replace it with an empty one
     * rather than null.
     */
    private static EUser currentUser = new EUser();

    public static EUser getCurrentUser() {
        return currentUser;
    }

    /**
     * A null argument is swapped for an empty EUser, so this path never leaves the field null.
     */
    public static void setCurrentUser(EUser user) {
        if (user == null) {
            user = new EUser();
        }
        currentUser = user;
        saveUserData(user);
    }

    /**
     * The preference record is built from currentUser's fields when the task runs, while the JSON
     * copy is built from the argument.
     */
    public static void saveUserData(final EUser user) {
        ThreadPoolManager.execute(() -> {
            HwSharedPreferences.setCurrUserData(currentUser.getUserId(),
                    currentUser.mobilePhone,
                    currentUser.mobilePhone,
                    currentUser.email);
            AppSp.putString("json_user", JsonUtils.toJson(user));
        });
    }

    public static EFamily currentFamily = null;
    /**
     * -1 means no index; resetCurrentFamily is the only method here that writes it.
     */
    public static int currentFamilyIndex = -1;
    public static List<EFamily> familyList = new ArrayList<>();
    public static List<EUser> userList;
    /**
     * Set only when setCurrentFamily does a full switch and nulled by resetCurrentFamily; the
     * getter below reads currentFamily instead.
     */
    public static String currentGatewayId;

    public static boolean isFamilyListEmpty() {
        return familyList == null || familyList.isEmpty();
    }

    /**
     * Leaves familyList as it is; only the user, the selected family, the login state and the
     * stored keys are cleared.
     */
    public static void clearSession() {
        currentUser = new EUser();
        resetCurrentFamily();
        HeadInterceptor.logOut();
        LocationManager.lastLocation = null;
        // commit writes the keys before returning, so the cleared values are on disk when this
        // method ends.
        HwSharedPreferences.getAppSP().edit()
                .putString("accountID", "")
                .putString("deviceId", "")
                .putString("familyCode", "")
                .putString("familyID", "")
                .commit();
        AppSp.putString("json_user", "");
    }

    /**
     * Clears the selection and the per-family managers but not familyList or the stored family
     * preferences.
     */
    public static void resetCurrentFamily() {
        BaseApplication.getInstance().setStateFlag(false);
        currentGatewayId = null;
        currentFamilyIndex = -1;
        currentFamily = null;
        if (userList != null) userList.clear();
        SmartDeviceManager.getInstance().clear();
        SceneManager.getInstance().clearScenes();
        RoomManager.getInstance().clearRooms();
    }

    /**
     * Calls only the three managers; currentFamily, familyList and the user stay unchanged.
     */
    public static void reloadSessionData() {
        SmartDeviceManager.getInstance().clearDeviceStorage();
        SceneManager.getInstance().removeSavedScenes();
        RoomManager.getInstance().clearRoomCache();
    }

    /**
     * Returns the first family whose gatewayId matches, or null for an empty id, a null list or no
     * match.
     */
    public static EFamily findFamilyByGatewayId(String gatewayId) {
        if (TextUtils.isEmpty(gatewayId) || familyList == null) {
            return null;
        }
        for (EFamily family : familyList) {
            if (gatewayId.equals(family.gatewayId)) {
                return family;
            }
        }
        return null;
    }

    public static void setCurrentFamily(EFamily family) {
        LogUtils.log("family", "setCurrientFamily accountID:" + getCurrentUserId());
        if (family != null) {
            // Same gateway: only the object is replaced and the managers keep their data. The
            // currentFamily check matters because getCurrentGatewayId returns "" with no
            // selection, so a family with gatewayId "" would otherwise match.
            if (family.gatewayId.equals(getCurrentGatewayId()) && currentFamily != null) {
                currentFamily = family;
                return;
            }
            // Different gateway, e.g. from "g1" to "g2": reset runs first, because it nulls
            // currentGatewayId, which is then set again.
            resetCurrentFamily();
            boolean isSuccess = HwSharedPreferences.setCurrFamilyData(family.gatewayId, family.familyCode);
            currentGatewayId = family.gatewayId;
            LogUtils.log(TAG, "setCurrientFamily into sp isSuccess +" + isSuccess);
        } else {
            // Null clears the stored family data by writing empty strings before the reset.
            boolean isSuccess = HwSharedPreferences.setCurrFamilyData("", "");
            resetCurrentFamily();
            LogUtils.log(TAG, "setCurrientFamily into sp isSuccess +" + isSuccess);
        }
        // Runs after both branches, so the reset's null is replaced by the argument.
        currentFamily = family;

    }

    /**
     * 获取设备背景图片key
     */
    public static String getDeviceBackgroundKey(String deviceId) {
        // Plain concatenation, e.g. "d1" gives "bg_deviced1".
        return "bg_device" + deviceId;
    }

    /**
     * Refills the same list object, so references to familyList held elsewhere see the new
     * content; a null argument leaves it empty.
     */
    public static void setFamilyList(List<EFamily> list) {
        familyList.clear();
        if (list != null) familyList.addAll(list);
    }

    /**
     * Removes the first family whose gatewayId matches gId and keeps a family selected when any
     * remain.
     */
    public static void removeFamilyByGatewayId(String gId) {
        int size = 0;
        if (familyList != null) {
            size = familyList.size();
        }
        LogUtils.log(TAG, "removeGatewayId:" + gId + ",currientGateWayID :" + (currentFamily != null ? currentFamily.gatewayId : null) + ",familySize:" + size);
        if (TextUtils.isEmpty(gId)) return;
        // size is read before the loop; the break right after the removal keeps the shrunk list
        // from being indexed with the old size.
        for (int i = 0; i < size; i++) {
            if (familyList.get(i).gatewayId.equals(gId)) {
                EFamily f = familyList.remove(i);
                if (currentFamily != null && f.gatewayId.equals(currentFamily.gatewayId)) {
                    currentFamily = null;
                    setCurrentFamily(null);
                }
                break;
            }
        }
        // Also runs when nothing matched but no family was selected. Example: [g1, g2] with g1
        // selected, remove g1 → [g2], stored data cleared, then g2 selected.
        if (currentFamily == null && familyList != null && !familyList.isEmpty()) {
            setCurrentFamily(familyList.get(0));
        }
        // The task reads the static familyList when it runs and passes the live list, not a copy.
        ThreadPoolManager.execute(() -> FamilyManager2.getInstance().saveFamilies(familyList));
    }

    /**
     * Same steps as the gateway variant, matched on familyCode; an empty code or null list skips
     * everything, including the save.
     */
    public static void removeFamilyByFamilyCode(String familyCode) {
        if (!TextUtils.isEmpty(familyCode) && familyList != null) {
            for (int i = 0; i < familyList.size(); i++) {
                if (familyList.get(i).familyCode.equals(familyCode)) {
                    EFamily f = familyList.remove(i);
                    if (currentFamily != null && f.familyCode.equals(currentFamily.familyCode)) {
                        currentFamily = null;
                        setCurrentFamily(null);
                    }
                    break;
                }
            }
            if (currentFamily == null && !familyList.isEmpty()) {
                setCurrentFamily(familyList.get(0));
            }
            ThreadPoolManager.execute(() -> FamilyManager2.getInstance().saveFamilies(familyList));
        }
    }

    /**
     * Matches on gatewayId and copies the listed fields into the existing object, so anything
     * holding that object, such as currentFamily, sees the change.
     */
    public static void updateFamily(EFamily family) {
        if (family == null) return;
        if (familyList == null) familyList = new ArrayList<>();
        int index = -1;
        for (int i = 0; i < familyList.size(); i++) {
            if (familyList.get(i).gatewayId.equals(family.gatewayId)) {
                EFamily f = familyList.get(i);
                f.name = family.name;
                f.familyCode = family.familyCode;
                f.address = family.address;
                f.remark = family.remark;
                f.gatewayId = family.gatewayId;
                f.gps = family.gps;
                f.id = family.id;
                f.gatewayStatus = family.gatewayStatus;
                f.operatorCode = family.operatorCode;
                f.createTime = family.createTime;
                f.gatewayToken = family.gatewayToken;
                f.updateTime = family.updateTime;
                index = i;
                break;
            }
        }
        // With no match, the caller's object itself is appended; the selection is not changed
        // either way.
        if (index == -1) familyList.add(family);
        ThreadPoolManager.execute(() -> FamilyManager2.getInstance().saveFamilies(familyList));
    }

    public static String getCurrentUserId() {
        if (currentUser == null) return "";
        return currentUser.getUserId();
    }

    public static String getCurrentFamilyCode() {
        if (currentFamily == null) return "";
        return currentFamily.familyCode;
    }

    /**
     * Returns "" rather than null when nothing is selected, which setCurrentFamily's comparison
     * relies on.
     */
    public static String getCurrentGatewayId() {
        if (currentFamily == null) return "";
        return currentFamily.gatewayId;
    }
}
