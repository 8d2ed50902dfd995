/*
 * Asynchronous account and gateway calls of the SDK. They cover verification codes, registration,
 * password recovery and change, profile settings, and binding, replacing, sharing and
 * administering gateways. Every method reports its outcome through a Callback instead of a return
 * value. Gateway-scoped calls take the gateway's deviceId as their first argument. Verification
 * codes are requested by flow-specific calls and can be checked on their own with checkVerifyCode.
 */
package com.huawei.netopen.mobile.sdk.service.user;

import android.graphics.Bitmap;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.JudgeAccountExistResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.UnbindGatewayResult;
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

import java.util.List;

/**
 * 用户服务: 账号、验证码、网关绑定与共享
 */
public interface IUserService {

    /**
     * Registration, password recovery, binding and admin transfer each have their own code request
     * and parameter type. This call and getVerifyCodeForBind answer with VerifyCode; password
     * recovery answers with VerifyCodeInfo.
     */
    void getVerifyCodeForRegister(GetVerifyCodeParam getVerifyCodeParam, Callback<VerifyCode> callback);

    void getVerifyCodeForFindpwd(VerifyCodeForFindpwdParam param, Callback<VerifyCodeInfo> callback);

    void getVerifyCodeForBind(VerifyCodeForBindParam param, Callback<VerifyCode> callback);

    /**
     * Overload for admin-rights transfer with only the deviceId. The next overload adds a
     * VerifyCodeForTransferAdminParam for the same gateway.
     */
    void getVerifyCodeForTransferAdminRights(String deviceId, Callback<VerifyCode> callback);

    void getVerifyCodeForTransferAdminRights(String deviceId, VerifyCodeForTransferAdminParam param,
            Callback<VerifyCode> callback);

    /**
     * Checks a code apart from the step that consumes it and answers with CheckVerifyCodeResult.
     */
    void checkVerifyCode(CheckVerifyCodeParam param, Callback<CheckVerifyCodeResult> callback);

    void register(RegisterParam param, Callback<RegisterResult> callback);

    /**
     * Registers and binds in one call. The callback gets a BindGatewayResult, not a
     * RegisterResult.
     */
    void registerAndBindGateway(RegisterParam registerParam, BindGatewayParam bindGatewayParam,
            Callback<BindGatewayResult> callback);

    void bindUserInfo(BindUserInfoParam param, Callback<BindUserInfoResult> callback);

    /**
     * getBindUserInfo and getUserInfo take no input and both deliver the same UserInfo type.
     */
    void getBindUserInfo(Callback<UserInfo> callback);

    void getUserInfo(Callback<UserInfo> callback);

    /**
     * The result type comes from the controller package, although the parameter type lives in this
     * one.
     */
    void judgeAccountExist(JudgeAccountExistParam param, Callback<JudgeAccountExistResult> callback);

    /**
     * Looks up anonymous bind information by a raw account string rather than a parameter object.
     */
    void getUserAnonymousBindInfoByAccount(String account, Callback<UserAnonymousBindInfo> callback);

    void findPassword(FindPwdParam param, Callback<FindPasswordResult> callback);

    /**
     * modifyPassword and modifyPasswordWithoutLogin take the same ModifyPasswordParam. They differ
     * in result type and, by name, in whether a login is needed.
     */
    void modifyPassword(ModifyPasswordParam param, Callback<ModifyPasswordResult> callback);

    void modifyPasswordWithoutLogin(ModifyPasswordParam param, Callback<ModifyPasswordWithoutLoginResult> callback);

    void verifyPassword(VerifyPasswordParam param, Callback<VerifyPasswordResult> callback);

    void setUserAccount(String account, Callback<SetUserAccountResult> callback);

    void setUserNickname(String nickname, Callback<SetUserNicknameResult> callback);

    /**
     * Takes an Android Bitmap, but getUserHeadPortrait answers with UserHeadPortraitInfo rather
     * than a Bitmap.
     */
    void setUserHeadPortrait(Bitmap image, Callback<SetUserHeadPortraitResult> callback);

    void getUserHeadPortrait(Callback<UserHeadPortraitInfo> callback);

    /**
     * Fetches portraits for several accounts in one call: a fatherName with a list of subNames.
     * The answer is a single list of UserHeadPortraitInfo.
     */
    void getUserHeadPortraitList(String fatherName, List<String> subNames,
            Callback<List<UserHeadPortraitInfo>> callback);

    void getSmsUserNotice(Callback<SmsUserNoticeResult> callback);

    /**
     * Answers with the same SmsUserNoticeResult type that getSmsUserNotice delivers.
     */
    void setSmsUserNotice(boolean isEnabled, Callback<SmsUserNoticeResult> callback);

    /**
     * Found gateways come back as SearchedUserGateway entries, separate from the UserBindedGateway
     * entries of queryUserBindGateway.
     */
    void searchGateway(Callback<List<SearchedUserGateway>> callback);

    void bindGateway(BindGatewayParam param, Callback<BindGatewayResult> callback);

    /**
     * The result type comes from the smarthome package.
     */
    void unbindGateway(String deviceId, Callback<UnbindGatewayResult> callback);

    /**
     * oldDeviceId names the gateway being replaced; ReplaceGatewayParam describes the new one.
     */
    void replaceGateway(String oldDeviceId, ReplaceGatewayParam param, Callback<ReplaceGatewayResult> callback);

    void joinFamily(JoinFamilyParam param, Callback<JoinFamilyResult> callback);

    void queryUserBindGateway(Callback<List<UserBindedGateway>> callback);

    void setGatewayNickname(String deviceId, String gatewayNickname, Callback<SetGatewayNicknameResult> callback);

    /**
     * Register status, family registration info on the cloud and balance are each read for one
     * deviceId.
     */
    void getONTRegisterStatus(String deviceId, Callback<ONTRegisterStatus> callback);

    void getFamilyRegisterInfoOnCloud(String deviceId, Callback<FamilyResigterInfo> callback);

    void getBalanceInfo(String deviceId, Callback<BalanceInfo> callback);

    /**
     * The matching code request is getVerifyCodeForTransferAdminRights for the same deviceId.
     */
    void transferAdminRights(String deviceId, TransferAdminRightsParam param,
            Callback<TransferAdminRightsResult> callback);

    /**
     * createSubAccount and modifySubAccountPwd both work under one gateway's deviceId, each with
     * its own parameter and result types.
     */
    void createSubAccount(String deviceId, CreateSubAccountParam param, Callback<CreateSubAccountResult> callback);

    void modifySubAccountPwd(String deviceId, ModifySubAccountPwdParam param,
            Callback<ModifySubAccountPwdResult> callback);

    void setUserComment(String deviceId, SetUserCommentParam param, Callback<SetUserCommentResult> callback);

    /**
     * Lists the members of one gateway as MemberInfo entries.
     */
    void getUserInfoListByGateway(String deviceId, Callback<List<MemberInfo>> callback);

    /**
     * shareGateway and unshareGateway take parameter objects. quitShareGateway takes only the
     * deviceId.
     */
    void shareGateway(String deviceId, ShareGatewayParam param, Callback<ShareGatewayResult> callback);

    void unshareGateway(String deviceId, UnshareGatewayParam param, Callback<UnshareGatewayResult> callback);

    void quitShareGateway(String deviceId, Callback<QuitShareGatewayResult> callback);
}
