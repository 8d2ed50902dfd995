/*
 * Exposes the backend's family endpoints as static calls that build small parameter maps, or pass
 * value objects, to HttpUtils.post. Each call is paired with a reply type built once below. Most
 * operations only report success as DataResult<Boolean>; the listing calls return families or
 * members, the gateway check returns CheckFamilyVo, and the token call returns EHwAccessToken.
 * Family-scoped calls start from familyCodeParams and add their own fields, so every one of them
 * sends familyCode under the same key.
 */
package com.fenvato.smarthome.storage.szs.services;

import com.google.gson.reflect.TypeToken;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.EHwAccessToken;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.module.home.binding.vo.CheckFamilyVo;
import com.fenvato.smarthome.module.home.family.vo.CreateFamilyVo;
import com.fenvato.smarthome.module.home.family.vo.FamilyAddressVo;
import com.fenvato.smarthome.module.home.family.vo.UpdateFamilyVo;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.HttpUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Family requests of the app backend ("family/..."): a family is a home gateway with its members;
 * the user who binds the gateway is its admin.
 */
public class SzsFamilyService {

    /**
     * These reply types are shared by every call in this class. Each keeps its full generic type,
     * so list replies can be parsed into EFamily or EUser elements rather than untyped maps.
     */
    private static final Type BOOLEAN_RESULT = new TypeToken<DataResult<Boolean>>() {}.getType();
    private static final Type FAMILY_LIST_RESULT = new TypeToken<DataResult<List<EFamily>>>() {}.getType();
    private static final Type USER_LIST_RESULT = new TypeToken<DataResult<List<EUser>>>() {}.getType();
    private static final Type CHECK_FAMILY_RESULT = new TypeToken<DataResult<CheckFamilyVo>>() {}.getType();
    private static final Type TOKEN_RESULT = new TypeToken<DataResult<EHwAccessToken>>() {}.getType();

    /**
     * The body holds only userId, and the reply is a list of EFamily.
     */
    public static void queryUserFamilys(String userId, HttpCallback<DataResult<List<EFamily>>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        HttpUtils.post("family/queryUserFamilys", params, FAMILY_LIST_RESULT, callback);
    }

    /**
     * The body holds only gatewayId, and the reply parses into CheckFamilyVo rather than a
     * boolean.
     */
    public static void checkFamilyByGateWayId(String gatewayId, HttpCallback<DataResult<CheckFamilyVo>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("gatewayId", gatewayId);
        HttpUtils.post("family/checkFamilyByGateWayId", params, CHECK_FAMILY_RESULT, callback);
    }

    public static void crateFamily(CreateFamilyVo vo, HttpCallback<DataResult<Boolean>> callback) {
        // The CreateFamilyVo is serialized whole as the request body; no parameter map is built.
        HttpUtils.post("family/createFamily", vo, BOOLEAN_RESULT, callback);
    }

    public static void updateFamily(UpdateFamilyVo vo, HttpCallback<DataResult<Boolean>> callback) {
        HttpUtils.post("family/updateFamily", vo, BOOLEAN_RESULT, callback);
    }

    public static void disbandFamily(String familyCode, HttpCallback<DataResult<Boolean>> callback) {
        // The body holds only familyCode, so the acting user does not appear in it.
        HttpUtils.post("family/disbandFamily", familyCodeParams(familyCode), BOOLEAN_RESULT, callback);
    }

    /**
     * Unlike disbandFamily, this takes a raw HttpCallback, so the compiler does not check the
     * caller's type against DataResult<Boolean>.
     */
    public static void quitFamily(String familyCode, HttpCallback callback) {
        HttpUtils.post("family/quitFamily", familyCodeParams(familyCode), BOOLEAN_RESULT, callback);
    }

    /**
     * Joining is keyed by gateway id rather than familyCode, which is why this does not start from
     * familyCodeParams.
     */
    public static void joinFamily(String gatewayId, HttpCallback<DataResult<Boolean>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("gatewayId", gatewayId);
        HttpUtils.post("family/joinFamily", params, BOOLEAN_RESULT, callback);
    }

    public static void queryUsersByFamilyCode(String familyCode, HttpCallback<DataResult<List<EUser>>> callback) {
        HttpUtils.post("family/queryUsersByFamilyCode", familyCodeParams(familyCode), USER_LIST_RESULT, callback);
    }

    /**
     * The map from familyCodeParams already holds familyCode; account, which identifies the
     * invitee, is added to it.
     */
    public static void inviteUserJoinFamily(String familyCode, String account, HttpCallback<DataResult<Boolean>> callback) {
        Map<String, Object> params = familyCodeParams(familyCode);
        params.put("account", account);
        HttpUtils.post("family/inviteUserJoinFamily", params, BOOLEAN_RESULT, callback);
    }

    public static void removeUserFromFamily(String familyCode, String userId, HttpCallback<DataResult<Boolean>> callback) {
        Map<String, Object> params = familyCodeParams(familyCode);
        params.put("userId", userId);
        HttpUtils.post("family/removeUserFromFamily", params, BOOLEAN_RESULT, callback);
    }

    /**
     * The parameter order here is userId then familyCode, the reverse of removeUserFromFamily.
     * Both are Strings, so a swapped call still compiles, although the body keys stay correct.
     */
    public static void updateUserRemarkOfFamily(String userId, String familyCode, String remark, HttpCallback<DataResult<Boolean>> callback) {
        Map<String, Object> params = familyCodeParams(familyCode);
        params.put("userId", userId);
        params.put("remark", remark);
        HttpUtils.post("family/updateUserRemarkOfFamily", params, BOOLEAN_RESULT, callback);
    }

    /**
     * The new and the current admin ids are both plain Strings, so callers must keep this order;
     * swapping them compiles but sends the ids under the wrong keys.
     */
    public static void changeAdmin(String familyCode, String newAdminId, String currentAdminId, HttpCallback<DataResult<Boolean>> callback) {
        Map<String, Object> params = familyCodeParams(familyCode);
        params.put("newAdminId", newAdminId);
        params.put("currentAdminId", currentAdminId);
        HttpUtils.post("family/changeAdmin", params, BOOLEAN_RESULT, callback);
    }

    public static void bindFamilyAddresss(FamilyAddressVo vo, HttpCallback<DataResult<Boolean>> callback) {
        HttpUtils.post("family/bindFamilyAddress", vo, BOOLEAN_RESULT, callback);
    }

    /**
     * The token the netopen cloud accepts for this family (DataResult&lt;EHwAccessToken&gt;).
     */
    public static void getOpenLifeToken(String familyCode, String imei, HttpCallback callback) {
        Map<String, Object> params = familyCodeParams(familyCode);
        params.put("imei", imei);
        HttpUtils.post("family/getOpenLifeToken", params, TOKEN_RESULT, callback);
    }

    /**
     * A new mutable HashMap is returned on every call, so callers can add their own keys without
     * affecting other requests.
     */
    private static Map<String, Object> familyCodeParams(String familyCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("familyCode", familyCode);
        return params;
    }
}
