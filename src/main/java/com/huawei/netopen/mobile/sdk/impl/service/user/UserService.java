/*
 * Turns each public account and gateway call into a relay request, then parses the JSON reply into
 * a typed result for the caller's callback. Most calls check their arguments, build a body with
 * packet and pass it to send. send stores the result class, an optional list key and any gateway
 * ids as the request's tour params, and processResult reads them back to decide how to parse the
 * reply. The gateway-changing calls run as a chain: a gateway login, an optional security-code
 * fetch, then the matching send…Request method. Replies to bind, register, join, unbind and
 * replace also update the cached LoginBean, so its family and gateway maps follow the server.
 */
package com.huawei.netopen.mobile.sdk.impl.service.user;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.entity.FamilyBean;
import com.huawei.netopen.common.entity.LoginBean;
import com.huawei.netopen.common.entity.ONTBean;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.BitmapUtil;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.LocalTokenManager;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.BaseResult;
import com.huawei.netopen.mobile.sdk.BaseService;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.impl.service.controller.ControllerService;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.JudgeAccountExistResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LoginGatewayResultInner;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.UnbindGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.IUserService;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BalanceInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindGatewayParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindUserInfoParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindUserInfoResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.CheckVerifyCodeParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.CheckVerifyCodeResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.CreateSubAccountParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.CreateSubAccountResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FamilyResigterInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FindPasswordResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FindPwdParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.GetVerifyCodeParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.JoinFamilyParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.JoinFamilyResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.JudgeAccountExistParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.MemberInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ModifyPasswordParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ModifyPasswordResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ModifyPasswordWithoutLoginResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ModifySubAccountPwdParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ModifySubAccountPwdResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ONTRegisterStatus;
import com.huawei.netopen.mobile.sdk.service.user.pojo.QuitShareGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.RegisterParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.RegisterResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ReplaceGatewayParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ReplaceGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SearchedUserGateway;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SetGatewayNicknameResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SetUserAccountResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SetUserCommentParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SetUserCommentResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SetUserHeadPortraitResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SetUserNicknameResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ShareGatewayParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ShareGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SmsUserNoticeResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.TransferAdminRightsParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.TransferAdminRightsResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UnshareGatewayParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UnshareGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserAnonymousBindInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserBindedGateway;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserHeadPortraitInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCode;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCodeForBindParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCodeForFindpwdParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCodeForTransferAdminParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyCodeInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyPasswordParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.VerifyPasswordResult;
import com.huawei.netopen.mobile.sdk.wrapper.CommonWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account and gateway-binding service on the relay server.
 * <p>
 * Every request is GET rest/&lt;operation&gt;? (the head portrait upload is a POST) whose
 * parameters are the basic head (token, clientId) plus the fields of the caller's parameter
 * object under their own names. A reply is {errCode, errDesc, ...}: the fields of the result
 * object under their own names, or a list under the key named below (e.g. gatewayList).
 * <p>
 * Binding, replacing a gateway, joining a family and registering with a bind first log in to the
 * gateway on the local network (ControllerService) and fetch its security code; the nested
 * ...LoginCallback and ...SecurityCodeCallback classes carry those steps.
 */
public class UserService extends BaseService implements IUserService {
    /**
     * Log tag used by this class and by the nested callback classes below.
     */
    static final String TAG = UserService.class.getName();

    /**
     * Tour key under which send stores the class that processResult hands to Gson.
     */
    private static final String RESULT_CLASS = "resultClass";

    /**
     * Tour key for the reply field that holds an array. It is present only for list calls, and its
     * presence makes processResult build a List instead of a single object.
     */
    private static final String LIST_KEY = "listKey";

    /**
     * Serves both as the request field that names the gateway and as the tour key it is copied to,
     * so processResult knows which gateway to add, remove or replace in the cache.
     */
    private static final String DEVICE_ID = "deviceId";

    /**
     * Request field and tour key for the replacement gateway's MAC. Only sendReplaceGatewayRequest
     * sets it, and processResult passes it with DEVICE_ID to LoginBean.replaceDeviceId.
     */
    private static final String NEW_DEVICE_ID = "newDeviceId";

    /**
     * Service numbers, one per operation. Each is given to Request and read back in processResult
     * through getServiceNumber. The switch there picks the cache update by number, so the values
     * must stay distinct. registerAndBindGateway also sends under REGISTER, so both register paths
     * share one branch.
     */
    private static final int GET_VERIFY_CODE_FOR_REGISTER = 2001;

    private static final int GET_VERIFY_CODE_FOR_FINDPWD = 2002;

    private static final int GET_VERIFY_CODE_FOR_BIND = 2003;

    private static final int GET_VERIFY_CODE_FOR_TRANSFER = 2004;

    private static final int CHECK_VERIFY_CODE = 2005;

    private static final int REGISTER = 2006;

    private static final int BIND_USER_INFO = 2007;

    private static final int GET_BIND_USER_INFO = 2008;

    private static final int GET_USER_INFO = 2009;

    private static final int JUDGE_ACCOUNT_EXIST = 2010;

    private static final int GET_ANONYMOUS_BIND_INFO = 2011;

    private static final int FIND_PASSWORD = 2012;

    private static final int MODIFY_PASSWORD = 2013;

    private static final int MODIFY_PASSWORD_WITHOUT_LOGIN = 2014;

    private static final int VERIFY_PASSWORD = 2015;

    private static final int SET_USER_ACCOUNT = 2016;

    private static final int SET_USER_NICKNAME = 2017;

    private static final int SET_HEAD_PORTRAIT = 2018;

    private static final int GET_HEAD_PORTRAIT = 2019;

    private static final int GET_HEAD_PORTRAIT_LIST = 2020;

    private static final int GET_SMS_NOTICE = 2021;

    private static final int SET_SMS_NOTICE = 2022;

    private static final int SEARCH_GATEWAY = 2023;

    private static final int BIND_GATEWAY = 2024;

    private static final int UNBIND_GATEWAY = 2025;

    private static final int REPLACE_GATEWAY = 2026;

    private static final int JOIN_FAMILY = 2027;

    private static final int QUERY_BIND_GATEWAY = 2028;

    private static final int SET_GATEWAY_NICKNAME = 2029;

    private static final int GET_ONT_REGISTER_STATUS = 2030;

    private static final int GET_FAMILY_REGISTER_INFO = 2031;

    private static final int GET_BALANCE_INFO = 2032;

    private static final int TRANSFER_ADMIN_RIGHTS = 2033;

    private static final int CREATE_SUB_ACCOUNT = 2034;

    private static final int MODIFY_SUB_ACCOUNT_PWD = 2035;

    private static final int SET_USER_COMMENT = 2036;

    private static final int GET_MEMBER_LIST = 2037;

    private static final int SHARE_GATEWAY = 2038;

    private static final int UNSHARE_GATEWAY = 2039;

    private static final int QUIT_SHARE_GATEWAY = 2040;

    /**
     * One Gson instance serves both directions: toJson turns param objects into request fields,
     * and processResult turns reply JSON into result objects.
     */
    private final Gson gson = new Gson();

    @Override
    public void getVerifyCodeForRegister(GetVerifyCodeParam param, Callback<VerifyCode> callback) {
        // There is no argument check here. A null param adds no fields, because packet skips it,
        // so the request carries only the basic head.
        send(GET_VERIFY_CODE_FOR_REGISTER, "rest/getVerifyCodeForRegister?", packet(param, null), VerifyCode.class,
                null, callback);
    }

    @Override
    public void getVerifyCodeForFindpwd(VerifyCodeForFindpwdParam param, Callback<VerifyCodeInfo> callback) {
        send(GET_VERIFY_CODE_FOR_FINDPWD, "rest/getVerifyCodeForFindpwd?", packet(param, null),
                VerifyCodeInfo.class, null, callback);
    }

    @Override
    public void getVerifyCodeForBind(VerifyCodeForBindParam param, Callback<VerifyCode> callback) {
        send(GET_VERIFY_CODE_FOR_BIND, "rest/getVerifyCodeForBind?", packet(param, null), VerifyCode.class, null,
                callback);
    }

    @Override
    public void getVerifyCodeForTransferAdminRights(String deviceId, Callback<VerifyCode> callback) {
        // Delegates with no param object, so the body holds only the basic head and deviceId.
        getVerifyCodeForTransferAdminRights(deviceId, null, callback);
    }

    @Override
    public void getVerifyCodeForTransferAdminRights(String deviceId, VerifyCodeForTransferAdminParam param,
            Callback<VerifyCode> callback) {
        // A null or empty deviceId fails at once with code -5 and nothing is sent. The other calls
        // that require a gateway id use the same check.
        if (StringUtils.isEmpty(deviceId)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        // packet adds deviceId after merging the param's fields, so the argument replaces any
        // deviceId field the param might serialize.
        send(GET_VERIFY_CODE_FOR_TRANSFER, "rest/getVerifyCodeForTransferAdminRights?", packet(param, deviceId),
                VerifyCode.class, null, callback);
    }

    @Override
    public void checkVerifyCode(CheckVerifyCodeParam param, Callback<CheckVerifyCodeResult> callback) {
        send(CHECK_VERIFY_CODE, "rest/checkVerifyCode?", packet(param, null), CheckVerifyCodeResult.class, null,
                callback);
    }

    @Override
    public void register(RegisterParam param, Callback<RegisterResult> callback) {
        // Unlike the verify-code calls, a null param is rejected here instead of sending a bare
        // head.
        if (param == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        // Shares REGISTER with registerAndBindGateway, so this reply also goes through the bind
        // branch of processResult, here without a deviceId in the request body.
        send(REGISTER, "rest/register?", packet(param, null), RegisterResult.class, null, callback);
    }

    @Override
    public void registerAndBindGateway(RegisterParam registerParam, BindGatewayParam bindGatewayParam,
            Callback<BindGatewayResult> callback) {
        // Both params are required. The bind param supplies the gateway login credentials and the
        // MAC, and the register param supplies the account fields.
        if (registerParam == null || bindGatewayParam == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        // A new ControllerService is made for each call. The login callback keeps it so the same
        // instance can fetch the security code in the next step.
        ControllerService controllerService = new ControllerService();
        // The relay receives nothing until the gateway login answers. The chain continues in
        // RegisterAndBindLoginCallback, which ends in sendRegisterRequest.
        controllerService.checkGatewayPassword(bindGatewayParam.getGatewayAdminAccount(),
                bindGatewayParam.getGatewayAdminPassword(),
                new RegisterAndBindLoginCallback(this, registerParam, bindGatewayParam, callback, controllerService));
    }

    /**
     * Registers the account and binds the gateway in one request.
     */
    void sendRegisterRequest(RegisterParam registerParam, BindGatewayParam bindGatewayParam, Callback callback,
            String ontSecurityCode) {
        // The bind param's MAC becomes deviceId. send copies it into the tour so processResult can
        // cache the new binding under that MAC.
        JSONObject content = packet(registerParam, bindGatewayParam.getDeviceMac());
        // The bind fields are merged over the register fields, so where both objects have a key,
        // the bind value is the one sent.
        merge(content, toJson(bindGatewayParam));
        // packet stripped the password only from the register fields. The merge above can bring
        // back the bind param's gatewayAdminPassword, so it is removed again before sending.
        content.remove("gatewayAdminPassword");
        // Callers pass an empty string when no code was obtained, either because the token was ONT
        // or because the fetch failed.
        put(content, "ontSecurityCode", ontSecurityCode);
        // Sent under REGISTER with BindGatewayResult, so processResult writes the deviceId into
        // the result and caches the gateway with the user's account as admin.
        send(REGISTER, "rest/registerAndBindGateway?", content, BindGatewayResult.class, null, callback);
    }

    @Override
    public void bindUserInfo(BindUserInfoParam param, Callback<BindUserInfoResult> callback) {
        send(BIND_USER_INFO, "rest/bindUserInfo?", packet(param, null), BindUserInfoResult.class, null, callback);
    }

    @Override
    public void getBindUserInfo(Callback<UserInfo> callback) {
        // Takes no arguments: the body is only the basic head, which carries the session data.
        send(GET_BIND_USER_INFO, "rest/getBindUserInfo?", packet(null, null), UserInfo.class, null, callback);
    }

    @Override
    public void getUserInfo(Callback<UserInfo> callback) {
        send(GET_USER_INFO, "rest/getUserInfo?", packet(null, null), UserInfo.class, null, callback);
    }

    @Override
    public void judgeAccountExist(JudgeAccountExistParam param, Callback<JudgeAccountExistResult> callback) {
        send(JUDGE_ACCOUNT_EXIST, "rest/judgeAccountExist?", packet(param, null), JudgeAccountExistResult.class,
                null, callback);
    }

    @Override
    public void getUserAnonymousBindInfoByAccount(String account, Callback<UserAnonymousBindInfo> callback) {
        if (StringUtils.isEmpty(account)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        // The account is added by hand because this call takes a bare string, not a param object.
        JSONObject content = packet(null, null);
        put(content, "account", account);
        send(GET_ANONYMOUS_BIND_INFO, "rest/getUserAnonymousBindInfo?", content, UserAnonymousBindInfo.class, null,
                callback);
    }

    @Override
    public void findPassword(FindPwdParam param, Callback<FindPasswordResult> callback) {
        send(FIND_PASSWORD, "rest/findPassword?", packet(param, null), FindPasswordResult.class, null, callback);
    }

    @Override
    public void modifyPassword(ModifyPasswordParam param, Callback<ModifyPasswordResult> callback) {
        send(MODIFY_PASSWORD, "rest/modifyPassword?", packet(param, null), ModifyPasswordResult.class, null,
                callback);
    }

    @Override
    public void modifyPasswordWithoutLogin(ModifyPasswordParam param,
            Callback<ModifyPasswordWithoutLoginResult> callback) {
        send(MODIFY_PASSWORD_WITHOUT_LOGIN, "rest/modifyPasswordWithoutLogin?", packet(param, null),
                ModifyPasswordWithoutLoginResult.class, null, callback);
    }

    @Override
    public void verifyPassword(VerifyPasswordParam param, Callback<VerifyPasswordResult> callback) {
        send(VERIFY_PASSWORD, "rest/verifyPassword?", packet(param, null), VerifyPasswordResult.class, null,
                callback);
    }

    @Override
    public void setUserAccount(String account, Callback<SetUserAccountResult> callback) {
        JSONObject content = packet(null, null);
        // No empty check here. With org.json, putting a null value removes the key, so a null
        // account is simply left out of the body.
        put(content, "account", account);
        send(SET_USER_ACCOUNT, "rest/setUserAccount?", content, SetUserAccountResult.class, null, callback);
    }

    @Override
    public void setUserNickname(String nickname, Callback<SetUserNicknameResult> callback) {
        JSONObject content = packet(null, null);
        put(content, "nickname", nickname);
        send(SET_USER_NICKNAME, "rest/setUserNickname?", content, SetUserNicknameResult.class, null, callback);
    }

    @Override
    public void setUserHeadPortrait(Bitmap image, Callback<SetUserHeadPortraitResult> callback) {
        // A null image fails with -5 before any conversion or request is made.
        if (image == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject content = packet(null, null);
        // BitmapUtil turns the image into a string, which travels as the image field of the body.
        put(content, "image", BitmapUtil.bitmapToString(image));
        // Built by hand because send always uses GET and this upload needs POST. The tour holds
        // only the result class, with no list key and no gateway id.
        Request<SetUserHeadPortraitResult> request = new Request<SetUserHeadPortraitResult>(this, SET_HEAD_PORTRAIT,
                Request.Method.POST, "rest/setUserHeadPortrait?", content, callback);
        request.setTourParams(tour(SetUserHeadPortraitResult.class, null, null));
        sendRequest(request);
    }

    @Override
    public void getUserHeadPortrait(Callback<UserHeadPortraitInfo> callback) {
        send(GET_HEAD_PORTRAIT, "rest/getUserHeadPortrait?", packet(null, null), UserHeadPortraitInfo.class, null,
                callback);
    }

    @Override
    public void getUserHeadPortraitList(String fatherName, List<String> subNames,
            Callback<List<UserHeadPortraitInfo>> callback) {
        JSONObject content = packet(null, null);
        put(content, "fatherName", fatherName);
        // A null subNames list is sent as an empty JSON array, so the field is never missing.
        put(content, "subNames", new JSONArray(subNames == null ? new ArrayList<String>() : subNames));
        // The list key makes processResult read the headPortraitList array and parse each element
        // as a UserHeadPortraitInfo.
        send(GET_HEAD_PORTRAIT_LIST, "rest/getUserHeadPortraitList?", content, UserHeadPortraitInfo.class,
                "headPortraitList", callback);
    }

    @Override
    public void getSmsUserNotice(Callback<SmsUserNoticeResult> callback) {
        send(GET_SMS_NOTICE, "rest/getSmsUserNotice?", packet(null, null), SmsUserNoticeResult.class, null,
                callback);
    }

    @Override
    public void setSmsUserNotice(boolean isEnabled, Callback<SmsUserNoticeResult> callback) {
        JSONObject content = packet(null, null);
        // Sent as a JSON boolean, not a string.
        put(content, "enabled", isEnabled);
        send(SET_SMS_NOTICE, "rest/setSmsUserNotice?", content, SmsUserNoticeResult.class, null, callback);
    }

    /**
     * Asks the cloud for the gateways it sees on the same access network as the phone.
     */
    @Override
    public void searchGateway(Callback<List<SearchedUserGateway>> callback) {
        // With the gatewayList key, processResult returns a List of SearchedUserGateway, one for
        // each array element.
        send(SEARCH_GATEWAY, "rest/searchGateway?", packet(null, null), SearchedUserGateway.class, "gatewayList",
                callback);
    }

    @Override
    public void bindGateway(BindGatewayParam param, Callback<BindGatewayResult> callback) {
        // The MAC is required up front because it identifies the gateway to bind and is the target
        // of the security-code fetch.
        if (param == null || StringUtils.isEmpty(param.getDeviceMac())) {
            callback.exception(new ActionException("-5"));
            return;
        }
        ControllerService controllerService = new ControllerService();
        // The chain continues in BindGatewayLoginCallback. The local password reaches only the
        // gateway login and is stripped from the later relay request.
        controllerService.checkGatewayPassword(param.getGatewayAdminAccount(), param.getGatewayAdminPassword(),
                new BindGatewayLoginCallback(this, param, callback, controllerService));
    }

    void sendBindGatewayRequest(BindGatewayParam param, String ontSecurityCode, Callback callback) {
        // The MAC goes in as deviceId and send records it in the tour. processResult then fills
        // BindGatewayResult's deviceId from it and caches the gateway with admin rights.
        JSONObject content = packet(param, param.getDeviceMac());
        put(content, "ontSecurityCode", ontSecurityCode);
        send(BIND_GATEWAY, "rest/bindGateway?", content, BindGatewayResult.class, null, callback);
    }

    @Override
    public void unbindGateway(String deviceId, Callback<UnbindGatewayResult> callback) {
        if (StringUtils.isEmpty(deviceId)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        // deviceId goes into the tour. On a successful reply, processResult removes that gateway's
        // family from both cached maps.
        send(UNBIND_GATEWAY, "rest/unbindGateway?", packet(null, deviceId), UnbindGatewayResult.class, null,
                callback);
    }

    @Override
    public void replaceGateway(String oldDeviceId, ReplaceGatewayParam param, Callback<ReplaceGatewayResult> callback) {
        // Three preconditions: the old gateway id, the param, and the new gateway's MAC must all
        // be present.
        if (StringUtils.isEmpty(oldDeviceId) || param == null || StringUtils.isEmpty(param.getDeviceMac())) {
            callback.exception(new ActionException("-5"));
            return;
        }
        // The old gateway's family is read from the cache now, before the asynchronous login, and
        // carried through the chain. With no login data it stays null.
        FamilyBean familyBean = null;
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean != null) {
            familyBean = loginBean.getFamilyBean(oldDeviceId);
        }
        ControllerService controllerService = new ControllerService();
        // oldDeviceId is passed as the second constructor argument, which
        // ReplaceGatewayLoginCallback keeps in its field named account.
        controllerService.checkGatewayPassword(param.getGatewayAdminAccount(), param.getGatewayAdminPassword(),
                new ReplaceGatewayLoginCallback(this, oldDeviceId, param, familyBean, callback, controllerService));
    }

    void sendReplaceGatewayRequest(String oldDeviceId, ReplaceGatewayParam param, FamilyBean familyBean,
            Callback callback, String ontSecurityCode) {
        // deviceId carries the old gateway and newDeviceId the new MAC. send puts both into the
        // tour. Example: old id A and MAC B give deviceId=A and newDeviceId=B, and processResult
        // then calls replaceDeviceId(A, B).
        JSONObject content = packet(param, oldDeviceId);
        put(content, NEW_DEVICE_ID, param.getDeviceMac());
        // With no cached family the key is still sent, holding an empty string rather than being
        // left out.
        put(content, "familyID", familyBean == null ? "" : familyBean.getFamilyId());
        put(content, "ontSecurityCode", ontSecurityCode);
        send(REPLACE_GATEWAY, "rest/replaceGateway?", content, ReplaceGatewayResult.class, null, callback);
    }

    @Override
    public void joinFamily(JoinFamilyParam param, Callback<JoinFamilyResult> callback) {
        // Same preconditions as bindGateway: a param with a non-empty MAC.
        if (param == null || StringUtils.isEmpty(param.getDeviceMac())) {
            callback.exception(new ActionException("-5"));
            return;
        }
        ControllerService controllerService = new ControllerService();
        controllerService.checkGatewayPassword(param.getGatewayAdminAccount(), param.getGatewayAdminPassword(),
                new JoinFamilyLoginCallback(this, param, callback, controllerService));
    }

    void sendJoinFamilyRequest(JoinFamilyParam param, String ontSecurityCode, Callback callback) {
        // The MAC is sent as deviceId, as in a bind, but in processResult a join caches the family
        // without an admin account.
        JSONObject content = packet(param, param.getDeviceMac());
        put(content, "ontSecurityCode", ontSecurityCode);
        send(JOIN_FAMILY, "rest/joinFamily?", content, JoinFamilyResult.class, null, callback);
    }

    @Override
    public void queryUserBindGateway(Callback<List<UserBindedGateway>> callback) {
        // The gatewayList array in the reply becomes a List of UserBindedGateway.
        send(QUERY_BIND_GATEWAY, "rest/queryUserBindGateway?", packet(null, null), UserBindedGateway.class,
                "gatewayList", callback);
    }

    @Override
    public void setGatewayNickname(String deviceId, String gatewayNickname,
            Callback<SetGatewayNicknameResult> callback) {
        // No empty check here. A null deviceId is left out of the body, because packet adds it
        // only when it is non-null.
        JSONObject content = packet(null, deviceId);
        put(content, "gatewayNickname", gatewayNickname);
        send(SET_GATEWAY_NICKNAME, "rest/setGatewayNickname?", content, SetGatewayNicknameResult.class, null,
                callback);
    }

    @Override
    public void getONTRegisterStatus(String deviceId, Callback<ONTRegisterStatus> callback) {
        // For this call, processResult builds the result with
        // ONTRegisterStatus.createONTRegisterStatus when the result class is an enum, reading the
        // reply's status field instead of using Gson.
        send(GET_ONT_REGISTER_STATUS, "rest/getONTRegisterStatus?", packet(null, deviceId), ONTRegisterStatus.class,
                null, callback);
    }

    /**
     * Tells which family the gateway belongs to on the cloud and whether the user may join it.
     */
    @Override
    public void getFamilyRegisterInfoOnCloud(String deviceId, Callback<FamilyResigterInfo> callback) {
        // A missing gateway id fails locally with -5, so no lookup goes to the relay.
        if (StringUtils.isEmpty(deviceId)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        send(GET_FAMILY_REGISTER_INFO, "rest/getFamilyRegisterInfo?", packet(null, deviceId),
                FamilyResigterInfo.class, null, callback);
    }

    @Override
    public void getBalanceInfo(String deviceId, Callback<BalanceInfo> callback) {
        // No argument check. The gateway id rides in the body and the tour, but processResult
        // makes no cache change for this number.
        send(GET_BALANCE_INFO, "rest/getBalanceInfo?", packet(null, deviceId), BalanceInfo.class, null, callback);
    }

    @Override
    public void transferAdminRights(String deviceId, TransferAdminRightsParam param,
            Callback<TransferAdminRightsResult> callback) {
        // No argument checks. A null param sends only the head and deviceId, because packet skips
        // a null param.
        send(TRANSFER_ADMIN_RIGHTS, "rest/transferAdminRights?", packet(param, deviceId),
                TransferAdminRightsResult.class, null, callback);
    }

    @Override
    public void createSubAccount(String deviceId, CreateSubAccountParam param,
            Callback<CreateSubAccountResult> callback) {
        // The param's fields and deviceId are merged into one flat body, with deviceId written
        // last.
        send(CREATE_SUB_ACCOUNT, "rest/createSubAccount?", packet(param, deviceId), CreateSubAccountResult.class,
                null, callback);
    }

    @Override
    public void modifySubAccountPwd(String deviceId, ModifySubAccountPwdParam param,
            Callback<ModifySubAccountPwdResult> callback) {
        // Same packing as createSubAccount: the param's fields plus the gateway id, with no local
        // checks.
        send(MODIFY_SUB_ACCOUNT_PWD, "rest/modifySubAccountPwd?", packet(param, deviceId),
                ModifySubAccountPwdResult.class, null, callback);
    }

    @Override
    public void setUserComment(String deviceId, SetUserCommentParam param, Callback<SetUserCommentResult> callback) {
        // The param's fields and deviceId form the body, and the reply is parsed as one
        // SetUserCommentResult.
        send(SET_USER_COMMENT, "rest/setUserComment?", packet(param, deviceId), SetUserCommentResult.class, null,
                callback);
    }

    @Override
    public void getUserInfoListByGateway(String deviceId, Callback<List<MemberInfo>> callback) {
        if (StringUtils.isEmpty(deviceId)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        // The memberList array becomes a List of MemberInfo, one for each element.
        send(GET_MEMBER_LIST, "rest/getUserInfoListByGateway?", packet(null, deviceId), MemberInfo.class,
                "memberList", callback);
    }

    @Override
    public void shareGateway(String deviceId, ShareGatewayParam param, Callback<ShareGatewayResult> callback) {
        // Both the gateway id and the param are required here, while unshareGateway below checks
        // neither.
        if (StringUtils.isEmpty(deviceId) || param == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        send(SHARE_GATEWAY, "rest/shareGateway?", packet(param, deviceId), ShareGatewayResult.class, null, callback);
    }

    @Override
    public void unshareGateway(String deviceId, UnshareGatewayParam param, Callback<UnshareGatewayResult> callback) {
        // No local checks. A null param or null deviceId just leaves those fields out of the body.
        send(UNSHARE_GATEWAY, "rest/unshareGateway?", packet(param, deviceId), UnshareGatewayResult.class, null,
                callback);
    }

    @Override
    public void quitShareGateway(String deviceId, Callback<QuitShareGatewayResult> callback) {
        // The gateway id is recorded in the tour, but processResult has no cache branch for
        // QUIT_SHARE_GATEWAY.
        send(QUIT_SHARE_GATEWAY, "rest/quitShareGateway?", packet(null, deviceId), QuitShareGatewayResult.class,
                null, callback);
    }

    @Override
    public void processResult(Request request, JSONObject resultBody, Callback callback) {
        // The tour written by send, or by setUserHeadPortrait, tells this method how to parse the
        // reply and which gateway ids the request carried.
        Map<Object, Object> tour = request.getTourParams();
        Class<?> resultClass = (Class<?>) tour.get(RESULT_CLASS);
        String listKey = (String) tour.get(LIST_KEY);
        Object result;
        try {
            // A list key means the reply holds an array under that key. Each element is turned
            // back into text and parsed with Gson into resultClass. Example: searchGateway reads
            // gatewayList and yields a List of SearchedUserGateway.
            if (listKey != null) {
                List<Object> list = new ArrayList<Object>();
                JSONArray array = JsonUtil.getArrayParameter(resultBody, listKey);
                for (int i = 0; i < array.length(); i++) {
                    list.add(gson.fromJson(array.get(i).toString(), resultClass));
                }
                result = list;
            } else if (resultClass.isEnum()) {
                result = ONTRegisterStatus.createONTRegisterStatus(JsonUtil.getParameter(resultBody, "status"));
            } else {
                // Otherwise the whole reply object, errCode and errDesc included, is parsed into
                // resultClass. Gson ignores keys that the class has no field for.
                result = gson.fromJson(resultBody.toString(), resultClass);
            }
        } catch (JsonSyntaxException e) {
            callback.exception(new ActionException("-7", e.getMessage()));
            return;
        } catch (JSONException e) {
            callback.exception(new ActionException("-7", e.getMessage()));
            return;
        }
        // A single result that extends BaseResult is marked successful. A List never is, because
        // ArrayList is not a BaseResult.
        if (result instanceof BaseResult) {
            ((BaseResult) result).setSuccess(true);
        }
        // The cache update is chosen by service number. Bind, register and join add a gateway,
        // unbind removes one, and replace swaps ids. Every other number leaves the cache as it is.
        switch (request.getServiceNumber()) {
            case BIND_GATEWAY:
            case REGISTER:
            case JOIN_FAMILY:
                // The MAC that send read from the request body, not a value from the reply.
                String deviceId = (String) tour.get(DEVICE_ID);
                if (result instanceof BindGatewayResult) {
                    ((BindGatewayResult) result).setDeviceId(deviceId);
                }
                // The third argument is true for bind and for both register paths, and false for
                // join, so only the former record the user's account as the family admin.
                addBoundGateway(deviceId, resultBody, request.getServiceNumber() != JOIN_FAMILY);
                break;
            case UNBIND_GATEWAY:
                // The gateway id comes from the request, because the unbind reply is not read for
                // it.
                removeBoundGateway((String) tour.get(DEVICE_ID));
                break;
            case REPLACE_GATEWAY:
                // Without cached login data the replace still reaches the caller as a success;
                // only the cache update is skipped.
                LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
                if (loginBean != null) {
                    loginBean.replaceDeviceId((String) tour.get(DEVICE_ID), (String) tour.get(NEW_DEVICE_ID));
                }
                break;
            default:
                break;
        }
        // The callback runs after the cache update, so code that reacts to it already sees the new
        // bindings.
        callback.handle(result);
    }

    /**
     * Keeps the cached login data in step with a new binding: the family the reply names and the
     * gateway in it.
     */
    private static void addBoundGateway(String deviceId, JSONObject resultBody, boolean isAdmin) {
        // The login data is fetched again here rather than passed in, so the update goes to the
        // LoginBean cached at reply time.
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        // The family id comes from the reply, not the request.
        String familyId = JsonUtil.getParameter(resultBody, "familyID");
        // If the login data, the gateway id or the family id is missing, the cache stays
        // unchanged.
        if (loginBean == null || StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(familyId)) {
            return;
        }
        // Missing maps are created first so the puts below never hit a null map.
        if (loginBean.getBindFamilyMap() == null) {
            loginBean.setBindFamilyMap(new HashMap<String, FamilyBean>());
        }
        if (loginBean.getBindONTMap() == null) {
            loginBean.setBindONTMap(new HashMap<String, ONTBean>());
        }
        FamilyBean familyBean = new FamilyBean();
        familyBean.setFamilyId(familyId);
        familyBean.setFamilyName(JsonUtil.getParameter(resultBody, "familyName"));
        if (isAdmin) {
            // The admin account is the string stored in shared preferences under account. For a
            // join it is left unset.
            familyBean.setAdminAccount(BaseSharedPreferences.getString("account"));
        }
        familyBean.setMac(deviceId);
        // Both maps are keyed by family id, so a binding in a family already cached replaces its
        // entries. Example: familyID F1 and MAC M store F1 to a FamilyBean with mac M and F1 to an
        // ONTBean with mac M.
        loginBean.getBindFamilyMap().put(familyId, familyBean);
        ONTBean ontBean = new ONTBean();
        ontBean.setFamilyId(familyId);
        ontBean.setMac(deviceId);
        loginBean.getBindONTMap().put(familyId, ontBean);
    }

    private static void removeBoundGateway(String deviceId) {
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean == null) {
            return;
        }
        // The family is found through the gateway id. If the cache knows no family for that
        // gateway, it is left alone.
        String familyId = loginBean.getFamilyIdByDeviceId(deviceId);
        if (StringUtils.isEmpty(familyId)) {
            return;
        }
        // Either map may be absent. Each existing map drops its entry for the family id on its
        // own.
        if (loginBean.getBindFamilyMap() != null) {
            loginBean.getBindFamilyMap().remove(familyId);
        }
        if (loginBean.getBindONTMap() != null) {
            loginBean.getBindONTMap().remove(familyId);
        }
    }

    private <T> void send(int serviceNumber, String path, JSONObject content, Class<?> resultClass, String listKey,
            Callback<T> callback) {
        // Until the SDK init method has run, every call through here fails with -9 and no request
        // is built.
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        Request<T> request = new Request<T>(this, serviceNumber, Request.Method.GET, path, content, callback);
        // The gateway ids are read back from the finished body rather than passed separately, so
        // whatever packet and the callers put under deviceId and newDeviceId is what processResult
        // will later see.
        Map<Object, Object> tour = tour(resultClass, listKey, JsonUtil.getParameter(content, DEVICE_ID));
        tour.put(NEW_DEVICE_ID, JsonUtil.getParameter(content, NEW_DEVICE_ID));
        request.setTourParams(tour);
        sendRequest(request);
    }

    private static Map<Object, Object> tour(Class<?> resultClass, String listKey, String deviceId) {
        // A null list key or null deviceId is simply not stored. processResult then gets null for
        // that key and takes the single-object path.
        Map<Object, Object> tour = new HashMap<Object, Object>();
        tour.put(RESULT_CLASS, resultClass);
        if (listKey != null) {
            tour.put(LIST_KEY, listKey);
        }
        if (deviceId != null) {
            tour.put(DEVICE_ID, deviceId);
        }
        return tour;
    }

    /**
     * The basic head, the fields of param (if any) and the gateway id (if any).
     */
    private JSONObject packet(Object param, String deviceId) {
        // Starts from the common head. The merge below lets a param key replace a head key of the
        // same name.
        JSONObject content = CommonWrapper.getBasicHead();
        if (param != null) {
            merge(content, toJson(param));
        }
        // The gateway password only serves the local login; it is not sent to the cloud.
        content.remove("gatewayAdminPassword");
        // deviceId is added last, so an explicit argument replaces any deviceId field that came
        // from the param.
        if (deviceId != null) {
            put(content, DEVICE_ID, deviceId);
        }
        return content;
    }

    private JSONObject toJson(Object param) {
        try {
            // Gson writes the param's fields as a JSON string, which is parsed again into a
            // JSONObject so it can be merged. By default Gson leaves out null fields.
            return new JSONObject(gson.toJson(param));
        } catch (JSONException e) {
            Logger.error(TAG, "toJson", e);
            return new JSONObject();
        }
    }

    private static void merge(JSONObject target, JSONObject source) {
        // Copies each top-level key of the source through put, overwriting any value the target
        // already holds under that key.
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(target, key, source.opt(key));
        }
    }

    private static void put(JSONObject target, String key, Object value) {
        // Errors are logged, not thrown, so a bad key or value drops only that one field. With
        // org.json, a null value removes the key instead of storing it.
        try {
            target.put(key, value);
        } catch (JSONException e) {
            Logger.error(TAG, "put " + key, e);
        }
    }

    /**
     * First step of a bind. It checks the gateway login result, then either sends the bind at once or
     * fetches a security code first.
     */
    private static final class BindGatewayLoginCallback implements Callback {
        /**
         * The fields are package-visible so that BindGatewaySecurityCodeCallback can reach the
         * service, the param, the caller's callback and the ControllerService through its parent.
         */
        final UserService userService;
        final BindGatewayParam param;
        final Callback callback;
        final ControllerService controllerService;

        BindGatewayLoginCallback(final UserService userService, final BindGatewayParam param, final Callback callback, final ControllerService controllerService) {
            super();
            this.userService = userService;
            this.param = param;
            this.callback = callback;
            this.controllerService = controllerService;
        }

        @Override
        public final void handle(final Object p1) {
            // The login step is expected to deliver a LoginGatewayResultInner, and the cast relies
            // on that.
            final LoginGatewayResultInner loginGatewayResultInner = (LoginGatewayResultInner) p1;
            if (loginGatewayResultInner.isSuccess()) {
                // An ONT local token needs no security code, so the bind goes out immediately with an
                // empty one.
                if (LocalTokenManager.LocalTokenType.ONT == loginGatewayResultInner.getLocalTokenType()) {
                    Logger.info(UserService.TAG, "LocalTokenType ONT");
                    // The outer service packs the body and calls send, so the caller's callback
                    // receives the relay reply through processResult.
                    this.userService.sendBindGatewayRequest(this.param, "", this.callback);
                    return;
                }
                // Other token types fetch the code using the returned local token and the MAC from the
                // bind param. The nested callback then sends the bind.
                this.controllerService.getOntSecurityCode(loginGatewayResultInner.getLocalToken(), this.param.getDeviceMac(), new BindGatewaySecurityCodeCallback(this));
            }
            else {
                Logger.error(UserService.TAG, "checkGatewayPassword false");
                // A login that answers but does not succeed ends the chain with -1, and no bind
                // request is sent.
                this.callback.exception(new ActionException("-1"));
            }
        }

        @Override
        public final void exception(final ActionException ex) {
            // Errors from the login step go straight to the caller, and no bind request is sent.
            this.callback.exception(ex);
        }
    }

    /**
     * Second step of a bind. The bind request is sent exactly once here, whether the security code
     * arrives or its fetch fails.
     */
    private static final class BindGatewaySecurityCodeCallback implements Callback {
        /**
         * The second step keeps nothing of its own and reads everything through this parent.
         */
        final BindGatewayLoginCallback parent;

        BindGatewaySecurityCodeCallback(final BindGatewayLoginCallback this$1) {
            super();
            this.parent = this$1;
        }

        @Override
        public final void handle(final Object p1) {
            // The security-code fetch is expected to deliver a String.
            final String ontSecurityCode = (String) p1;
            Logger.info(UserService.TAG, "ontSecurityCode " + ontSecurityCode);
            // The fetched code goes into the body as ontSecurityCode, and the relay reply reaches
            // the original caller.
            this.parent.userService.sendBindGatewayRequest(this.parent.param, ontSecurityCode, this.parent.callback);
        }

        @Override
        public final void exception(final ActionException ex) {
            Logger.info(UserService.TAG, "ontSecurityCode exception", ex);
            // A failed fetch still binds, passing an empty code, the same value used for an ONT token.
            this.parent.userService.sendBindGatewayRequest(this.parent.param, "", this.parent.callback);
        }
    }

    /**
     * First step of a gateway replace. On a successful login result it sends the replace at once for
     * an ONT token, or fetches a security code first for other token types.
     */
    private static final class ReplaceGatewayLoginCallback implements Callback {
        final UserService userService;
        final ControllerService controllerService;
        /**
         * Holds the old gateway id that replaceGateway passes in.
         */
        final String account;
        final ReplaceGatewayParam param;
        final FamilyBean familyBean;
        final Callback callback;

        /**
         * The argument order differs from the field order, and controllerService comes last here.
         */
        ReplaceGatewayLoginCallback(final UserService userService, final String account, final ReplaceGatewayParam param, final FamilyBean familyBean, final Callback callback, final ControllerService controllerService) {
            super();
            this.userService = userService;
            this.controllerService = controllerService;
            this.account = account;
            this.param = param;
            this.familyBean = familyBean;
            this.callback = callback;
        }

        @Override
        public final void handle(final Object handle) {
            // Same expected login result type as in the bind chain.
            final LoginGatewayResultInner loginGatewayResultInner = (LoginGatewayResultInner) handle;
            if (loginGatewayResultInner.isSuccess()) {
                // ONT tokens skip the code fetch and pass an empty code.
                if (LocalTokenManager.LocalTokenType.ONT == loginGatewayResultInner.getLocalTokenType()) {
                    Logger.info(UserService.TAG, "LocalTokenType ONT");
                    // The cached family captured in replaceGateway before the login is passed on
                    // unchanged.
                    this.userService.sendReplaceGatewayRequest(this.account, this.param, this.familyBean, this.callback, "");
                    return;
                }
                // The code is fetched with the returned local token and the MAC taken from the replace
                // param.
                this.controllerService.getOntSecurityCode(loginGatewayResultInner.getLocalToken(), this.param.getDeviceMac(), new ReplaceGatewaySecurityCodeCallback(this));
            }
            else {
                Logger.error(UserService.TAG, "checkGatewayPassword false");
                // A failed login ends the replace with -1, and the cache is not touched.
                this.callback.exception(new ActionException("-1"));
            }
        }

        @Override
        public final void exception(final ActionException ex) {
            // Login-step errors go to the caller, and no replace request is sent.
            this.callback.exception(ex);
        }
    }

    /**
     * Second step of a gateway replace. The replace request is sent whether the code arrives or not,
     * with account, param and family carried over from the parent.
     */
    private static final class ReplaceGatewaySecurityCodeCallback implements Callback {
        /**
         * The only field: the second step reads its values through the first step.
         */
        final ReplaceGatewayLoginCallback parent;

        ReplaceGatewaySecurityCodeCallback(final ReplaceGatewayLoginCallback this$1) {
            super();
            this.parent = this$1;
        }

        @Override
        public final void handle(final Object p1) {
            final String ontSecurityCode = (String) p1;
            Logger.info(UserService.TAG, "ontSecurityCode " + ontSecurityCode);
            // The account field holds the old gateway id, so it ends up as the request's deviceId,
            // and the new MAC goes into newDeviceId.
            this.parent.userService.sendReplaceGatewayRequest(this.parent.account, this.parent.param, this.parent.familyBean, this.parent.callback, ontSecurityCode);
        }

        @Override
        public final void exception(final ActionException ex) {
            Logger.info(UserService.TAG, "ontSecurityCode exception", ex);
            // A failed fetch still sends the replace, with an empty code.
            this.parent.userService.sendReplaceGatewayRequest(this.parent.account, this.parent.param, this.parent.familyBean, this.parent.callback, "");
        }
    }

    /**
     * First step of joining a family. It checks the gateway login result, then sends the join directly
     * or fetches a security code first.
     */
    private static final class JoinFamilyLoginCallback implements Callback {
        /**
         * The fields stay available to JoinFamilySecurityCodeCallback through its parent
         * reference.
         */
        final UserService userService;
        final JoinFamilyParam param;
        final Callback callback;
        final ControllerService controllerService;

        JoinFamilyLoginCallback(final UserService userService, final JoinFamilyParam param, final Callback callback, final ControllerService controllerService) {
            super();
            this.userService = userService;
            this.param = param;
            this.callback = callback;
            this.controllerService = controllerService;
        }

        @Override
        public final void handle(final Object p1) {
            // Same expected login result type as the bind chain.
            final LoginGatewayResultInner loginGatewayResultInner = (LoginGatewayResultInner) p1;
            if (loginGatewayResultInner.isSuccess()) {
                // An ONT local token needs no security code, so the join is sent immediately with an
                // empty one.
                if (LocalTokenManager.LocalTokenType.ONT == loginGatewayResultInner.getLocalTokenType()) {
                    Logger.info(UserService.TAG, "LocalTokenType ONT");
                    // The join is sent under JOIN_FAMILY, so processResult caches the family
                    // without an admin account.
                    this.userService.sendJoinFamilyRequest(this.param, "", this.callback);
                    return;
                }
                // Other token types fetch the code for the MAC in the join param. The nested callback
                // then sends the join.
                this.controllerService.getOntSecurityCode(loginGatewayResultInner.getLocalToken(), this.param.getDeviceMac(), new JoinFamilySecurityCodeCallback(this));
            }
            else {
                Logger.error(UserService.TAG, "checkGatewayPassword false");
                // An unsuccessful login ends the join with -1 before any relay request is sent.
                this.callback.exception(new ActionException("-1"));
            }
        }

        @Override
        public final void exception(final ActionException ex) {
            // Login-step errors reach the caller directly, and no join request is sent.
            this.callback.exception(ex);
        }
    }

    /**
     * Second step of joining a family. The join request is sent exactly once, whether the security
     * code arrives or its fetch fails.
     */
    private static final class JoinFamilySecurityCodeCallback implements Callback {
        /**
         * Reads the service, param and caller callback through the first-step object.
         */
        final JoinFamilyLoginCallback parent;

        JoinFamilySecurityCodeCallback(final JoinFamilyLoginCallback this$1) {
            super();
            this.parent = this$1;
        }

        @Override
        public final void handle(final Object p1) {
            final String ontSecurityCode = (String) p1;
            Logger.info(UserService.TAG, "ontSecurityCode received");
            // The code is not written to the log here, unlike in the bind and replace chains.
            this.parent.userService.sendJoinFamilyRequest(this.parent.param, ontSecurityCode, this.parent.callback);
        }

        @Override
        public final void exception(final ActionException ex) {
            Logger.info(UserService.TAG, "ontSecurityCode exception", ex);
            // A failed fetch still sends the join, with an empty code.
            this.parent.userService.sendJoinFamilyRequest(this.parent.param, "", this.parent.callback);
        }
    }

    /**
     * First step of registration. On a successful login result it registers at once for an ONT token,
     * or fetches a security code first for other token types.
     */
    private static final class RegisterAndBindLoginCallback implements Callback {
        final UserService userService;
        final ControllerService controllerService;
        /**
         * Both params are kept until the last step, because sendRegisterRequest needs the two of
         * them merged into one body.
         */
        final RegisterParam registerParam;
        final BindGatewayParam bindGatewayParam;
        final Callback callback;

        /**
         * The argument order differs from the field order, and controllerService comes last here.
         */
        RegisterAndBindLoginCallback(final UserService userService, final RegisterParam registerParam, final BindGatewayParam bindGatewayParam, final Callback callback, final ControllerService controllerService) {
            super();
            this.userService = userService;
            this.controllerService = controllerService;
            this.registerParam = registerParam;
            this.bindGatewayParam = bindGatewayParam;
            this.callback = callback;
        }

        @Override
        public final void handle(final Object p1) {
            // Same expected login result type as the other chains.
            final LoginGatewayResultInner loginGatewayResultInner = (LoginGatewayResultInner) p1;
            if (loginGatewayResultInner.isSuccess()) {
                // ONT tokens skip the code fetch and pass an empty code.
                if (LocalTokenManager.LocalTokenType.ONT == loginGatewayResultInner.getLocalTokenType()) {
                    Logger.info(UserService.TAG, "LocalTokenType ONT");
                    // An empty code still produces a combined register-and-bind body under
                    // REGISTER.
                    this.userService.sendRegisterRequest(this.registerParam, this.bindGatewayParam, this.callback, "");
                    return;
                }
                // The MAC comes from bindGatewayParam, not registerParam.
                this.controllerService.getOntSecurityCode(loginGatewayResultInner.getLocalToken(), this.bindGatewayParam.getDeviceMac(), new RegisterAndBindSecurityCodeCallback(this));
            }
            else {
                Logger.error(UserService.TAG, "checkGatewayPassword false");
                // A failed gateway login stops registration too: the account is not created and -1
                // is reported.
                this.callback.exception(new ActionException("-1"));
            }
        }

        @Override
        public final void exception(final ActionException ex) {
            // Login-step errors go to the caller, and no register request is sent.
            this.callback.exception(ex);
        }
    }

    /**
     * Second step of registration. The register request is sent whether the code arrives or not,
     * carrying both the register and bind params from the parent.
     */
    private static final class RegisterAndBindSecurityCodeCallback implements Callback {
        /**
         * The second step has no state of its own beyond this parent reference.
         */
        final RegisterAndBindLoginCallback parent;

        RegisterAndBindSecurityCodeCallback(final RegisterAndBindLoginCallback this$1) {
            super();
            this.parent = this$1;
        }

        @Override
        public final void handle(final Object p1) {
            final String ontSecurityCode = (String) p1;
            Logger.info(UserService.TAG, "ontSecurityCode received");
            // Both params and the caller's callback come from the parent, together with the
            // fetched code.
            this.parent.userService.sendRegisterRequest(this.parent.registerParam, this.parent.bindGatewayParam, this.parent.callback,
    						ontSecurityCode);
        }

        @Override
        public final void exception(final ActionException ex) {
            Logger.info(UserService.TAG, "ontSecurityCode exception", ex);
            // A failed fetch still registers, passing an empty code.
            this.parent.userService.sendRegisterRequest(this.parent.registerParam, this.parent.bindGatewayParam, this.parent.callback,
    						"");
        }
    }
}
