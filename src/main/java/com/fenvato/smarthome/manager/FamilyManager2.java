/*
 * Wraps the remote family service and mirrors each successful result into SessionManager's
 * in-memory state and a per-user local cache. Most public methods forward a request to
 * SzsFamilyService through an anonymous HttpCallback that updates the session (family list,
 * current family, member list) before notifying the caller, and turns a false Boolean result into
 * an AppException. The family list enters through queryFamilies (server) or restoreFamilies
 * (cache) and always passes through updateCurrentFamily. That method picks the current family and
 * then writes the list back through saveFamilies, under a key built from the current user id.
 */
package com.fenvato.smarthome.manager;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.http.HttpMediaTypes;
import com.fenvato.smarthome.common.utils.JsonUtils;
import com.fenvato.smarthome.common.utils.ThreadPoolManager;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.module.home.binding.vo.CheckFamilyVo;
import com.fenvato.smarthome.module.home.family.vo.CreateFamilyVo;
import com.fenvato.smarthome.module.home.family.vo.FamilyAddressVo;
import com.fenvato.smarthome.module.home.family.vo.UpdateFamilyVo;
import com.fenvato.smarthome.storage.FamilySp;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsFamilyService;

import java.util.List;

public class FamilyManager2 {
    /**
     * Joined with the current user id in getStorageKey, so user id "42" gives the cache key
     * "user_family_42".
     */
    private static String cachePrefix = "user_family";
    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    private static FamilyManager2 instance = new FamilyManager2();

    private FamilyManager2() {
    }

    public static FamilyManager2 getInstance() {
        return instance;
    }

    /**
     * Reads the cached JSON for the current user. The empty default means nothing was cached, so
     * nothing happens. Otherwise the list is deserialized and goes through updateCurrentFamily,
     * which also saves it again. The key depends on the session's user id, so call this only after
     * that id is set.
     */
    public void restoreFamilies() {
        String result = FamilySp.getString(getStorageKey(), "");
        if (!TextUtils.isEmpty(result)) {
            List<EFamily> familyList = JsonUtils.fromJsonType(result, new TypeToken<List<EFamily>>() {
            });
            updateCurrentFamily(familyList);
        }
    }

    public void queryFamilies(String userId, HttpCallback<DataResult<List<EFamily>>> callback) {
        SzsFamilyService.queryUserFamilys(userId, new HttpCallback<DataResult<List<EFamily>>>() {
            @Override
            public void onResponse(DataResult<List<EFamily>> result) {
                // Session state is touched only when the response belongs to the user who is still
                // logged in. A reply for another id, such as after an account switch, still
                // reaches the callback. An empty or null list for the current user clears the
                // current family before the error below is raised.
                if (SessionManager.getCurrentUserId().equals(userId)) {
                    updateCurrentFamily(result.data);
                }
                // An empty family list is reported as error "11024", not as a success with no
                // data.
                if (result.data == null || result.data.isEmpty()) {
                    callback.onError(new AppException("11024"));
                } else {
                    callback.onResponse(result);
                }
            }

            @Override
            public void onError(AppException exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * Stores the list in the session and chooses the current family. With no families, the stored
     * current-family data is cleared and the session's current family is reset on a pool thread.
     * Otherwise it prefers the family whose gatewayId equals the device id saved for the logged-in
     * account, and falls back to the first family. Example: families A (gateway g1) and B (gateway
     * g2) with a saved "<userId>_deviceId" of g2 gives B; a saved g3 gives A.
     */
    private void updateCurrentFamily(List<EFamily> familyList) {
        SessionManager.setFamilyList(familyList);
        if (familyList == null || familyList.isEmpty()) {
            HwSharedPreferences.setCurrFamilyData("", "");
            ThreadPoolManager.execute(SessionManager::resetCurrentFamily);
        } else {
            boolean success = false;
            // The saved device id is trusted only when the account saved under "accountID" is the
            // session user; a different account skips matching and uses the first-family fallback.
            String userId = HwSharedPreferences.getString("accountID");
            if (!TextUtils.isEmpty(userId) && SessionManager.getCurrentUserId().equals(userId)) {
                String currGw = HwSharedPreferences.getString(userId + "_deviceId");
                for (int i = 0; i < familyList.size(); i++) {
                    EFamily family = familyList.get(i);
                    if (currGw.equals(family.gatewayId)) {
                        SessionManager.setCurrentFamily(family);
                        success = true;
                        break;
                    }
                }
            }
            // The fallback also applies when, after matching, the session still has no current
            // family or current gateway id.
            if (!success || SessionManager.currentFamily == null || TextUtils.isEmpty(SessionManager.currentGatewayId)) {
                SessionManager.setCurrentFamily(familyList.get(0));
            }
        }

        // Persisting runs off the calling thread. saveFamilies reads the storage key when it runs,
        // so the key belongs to whichever user is current at that moment.
        ThreadPoolManager.execute(() -> {
            saveFamilies(familyList);
        });
    }

    /**
     * Pure pass-through: the result reaches the caller unchanged, and session state is not
     * touched.
     */
    public void checkFamilyByGateway(String gateWayId, HttpCallback<DataResult<CheckFamilyVo>> callback) {
        SzsFamilyService.checkFamilyByGateWayId(gateWayId, new HttpCallback<DataResult<CheckFamilyVo>>() {
            @Override
            public void onResponse(DataResult<CheckFamilyVo> result) {
                callback.onResponse(result);
            }

            @Override
            public void onError(AppException exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * On success the session data is reloaded first, and then the disbanded family is removed from
     * the local list by its code. A false result becomes AppException(400).
     */
    public void disbandFamily(String familyCode, HttpCallback<DataResult<Boolean>> callback) {
        SzsFamilyService.disbandFamily(familyCode, new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> result) {
                if (result.data) {
                    SessionManager.reloadSessionData();
                    SessionManager.removeFamilyByFamilyCode(familyCode);
                    callback.onResponse(result);
                } else {
                    callback.onError(new AppException(400));
                }
            }

            @Override
            public void onError(AppException exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * The server returns only a Boolean, so the local EFamily is built from the request's gateway
     * id, family code and name, with the current user as admin. It is then merged into the session
     * list.
     */
    public void createFamily(CreateFamilyVo vo, HttpCallback<DataResult<Boolean>> callback) {
        SzsFamilyService.crateFamily(vo, new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> result) {
                if (result.data) {
                    EFamily family = new EFamily();
                    family.gatewayId = vo.gatewayId;
                    family.familyCode = vo.familyCode;
                    family.name = vo.name;
                    family.adminUserId = SessionManager.getCurrentUser().id;
                    SessionManager.updateFamily(family);
                    callback.onResponse(result);
                } else {
                    callback.onError(new AppException(400));
                }
            }

            @Override
            public void onError(AppException exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * No session state changes here. A false result goes through this callback's own onError, so
     * the caller sees it the same way as a network error.
     */
    public void updateFamily(UpdateFamilyVo vo, HttpCallback<DataResult<Boolean>> callback) {
        SzsFamilyService.updateFamily(vo, new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> result) {
                if (result.data) {
                    callback.onResponse(result);
                } else {
                    onError(new AppException("400"));
                }
            }

            @Override
            public void onError(AppException exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * Same local bookkeeping as disbandFamily: reload the session, then drop the family by code,
     * but only after the server confirms.
     */
    public void quitFamily(String familyCode, HttpCallback<DataResult<Boolean>> callback) {
        SzsFamilyService.quitFamily(familyCode, new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> result) {
                if (result.data) {
                    SessionManager.reloadSessionData();
                    SessionManager.removeFamilyByFamilyCode(familyCode);
                    callback.onResponse(result);
                } else {
                    callback.onError(new AppException(400));
                }
            }

            @Override
            public void onError(AppException exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * Only the gateway id is sent. On success the caller's family object is stored in the session
     * and becomes the current family.
     */
    public void joinFamily(EFamily family, HttpCallback<DataResult<Boolean>> callback) {
        SzsFamilyService.joinFamily(family.gatewayId, new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> result) {
                if (result.data) {
                    SessionManager.updateFamily(family);
                    SessionManager.setCurrentFamily(family);
                    callback.onResponse(result);
                } else {
                    callback.onError(new AppException(400));
                }
            }

            @Override
            public void onError(AppException exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * An empty or null member list is reported as error "11024" and leaves SessionManager.userList
     * as it was. Otherwise the cached member list is replaced before the current user is updated
     * from it.
     */
    public void queryFamilyUsers(String familyCode, HttpCallback<DataResult<List<EUser>>> callback) {
        SzsFamilyService.queryUsersByFamilyCode(familyCode, new HttpCallback<DataResult<List<EUser>>>() {
            @Override
            public void onResponse(DataResult<List<EUser>> result) {
                if (result.data == null || result.data.isEmpty()) {
                    onError(new AppException("11024"));
                } else {
                    SessionManager.userList = result.data;
                    // 用成员列表中的信息更新当前用户
                    EUser currentUser = SessionManager.getCurrentUser();
                    for(EUser user : SessionManager.userList){
                        // Matches by user id. If the current user is not in the list, their type,
                        // remark and join time stay unchanged.
                        if(user.getUserId().equals(currentUser.getUserId())){
                            currentUser.type = user.type;
                            currentUser.remarkOfFamily = user.remarkOfFamily;
                            currentUser.joinFamilyTime = user.joinFamilyTime;
                            break;
                        }
                    }

                    callback.onResponse(result);
                }
            }

            @Override
            public void onError(AppException exception) {
                callback.onError(exception);
            }
        });
    }

    public void inviteUser(String familyCode, String account, HttpCallback<DataResult<Boolean>> callback) {
        SzsFamilyService.inviteUserJoinFamily(familyCode, account, new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> result) {
                if (result.data) {
                    callback.onResponse(result);
                } else {
                    onError(new AppException("400"));
                }
            }

            @Override
            public void onError(AppException exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * After the server confirms, the first cached member with this id is removed in place. The
     * break right after remove stops the loop from running on shifted indexes. If no cached member
     * matches, success is still reported.
     */
    public void removeUser(String familyCode, String userId, HttpCallback<DataResult<Boolean>> callback) {
        SzsFamilyService.removeUserFromFamily(familyCode, userId, new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> result) {
                if (result.data) {
                    List<EUser> userList = SessionManager.userList;
                    for (int i = 0; i < userList.size(); i++) {
                        EUser user = userList.get(i);
                        if (user.getUserId().equals(userId)) {
                            userList.remove(i);
                            break;
                        }
                    }
                    callback.onResponse(result);
                } else {
                    onError(new AppException("400"));
                }
            }

            @Override
            public void onError(AppException exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * After the server confirms, only the cached member entry with this id gets its new remark, so
     * the member list shows the change without a new query.
     */
    public void updateUserRemark(String userId, String familyCode, String remark, HttpCallback<DataResult<Boolean>> callback) {
        SzsFamilyService.updateUserRemarkOfFamily(userId, familyCode, remark, new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> result) {
                if (result.data) {
                    List<EUser> userList = SessionManager.userList;
                    for (int i = 0; i < userList.size(); i++) {
                        EUser user = userList.get(i);
                        if (user.getUserId().equals(userId)) {
                            user.remarkOfFamily = remark;
                            break;
                        }
                    }
                    callback.onResponse(result);
                } else {
                    onError(new AppException("400"));
                }
            }

            @Override
            public void onError(AppException exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * A null list is stored as an empty string, which restoreFamilies treats as nothing cached.
     * The write replaces any earlier value under the current user's key.
     */
    public void saveFamilies(List<EFamily> familyList) {
        String json = "";
        if (familyList != null) {
            json = JsonUtils.toJson(familyList);
        }
        FamilySp.putString(getStorageKey(), json);
    }

    /**
     * With no current user id, the key falls back to HttpMediaTypes.placeholder, so cached data is
     * then shared under that one key rather than kept per user.
     */
    public String getStorageKey() {
        String result = HttpMediaTypes.placeholder;
        if (!TextUtils.isEmpty(SessionManager.getCurrentUserId())) {
            result = cachePrefix + "_" + SessionManager.getCurrentUserId();
        }

        return result;
    }

    /**
     * A false result becomes an error with code "400". No local state is kept for the address.
     */
    public void bindFamilyAddress(FamilyAddressVo vo, HttpCallback<DataResult<Boolean>> callback) {
        SzsFamilyService.bindFamilyAddresss(vo, new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> result) {
                if (result.data) {
                    callback.onResponse(result);
                } else {
                    callback.onError(new AppException("400"));
                }
            }

            @Override
            public void onError(AppException exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * Passes the result on unchanged, even a false one, and updates no session state. Callers must
     * check data themselves and refresh admin information if they need it.
     */
    public void changeAdmin(String familyCode, String newAdminId, String currentAdminId, HttpCallback<DataResult<Boolean>> callback) {
        SzsFamilyService.changeAdmin(familyCode, newAdminId, currentAdminId, new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> result) {
                callback.onResponse(result);
            }

            @Override
            public void onError(AppException exception) {
                callback.onError(exception);
            }
        });
    }
}
