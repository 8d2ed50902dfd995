/*
 * Wraps the user, account and gateway operations of the Huawei NetOpen SDK user service for the
 * rest of the app, as static methods with no state of their own. Every method forwards its
 * arguments unchanged to HuaweiService.userService and passes an anonymous SDK Callback that
 * adapts the answer to the app's JsonCallback. On success, the SDK result goes to onResponse
 * as-is. On failure, the ActionException is wrapped in an AppException and passed to onError. A
 * few failure paths also send the exception to Bugly crash reporting, and one also records error
 * code "032" in app preferences on a background thread. HuaweiService.userService is dereferenced
 * on every call, so it must be set before any method here runs.
 */
package com.fenvato.smarthome.storage.hw.services;

import android.graphics.Bitmap;

import com.huawei.netopen.mobile.sdk.ActionException;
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
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.ThreadPoolManager;
import com.fenvato.smarthome.storage.AppSp;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 运营接口
 */
public class HwUserService {

    /**
     * 获取用户注册验证码
     *
     * @param getVerifyCodeParam 获取用户验证码参数
     */
    public static void getVerifyCodeForRegister(GetVerifyCodeParam getVerifyCodeParam, final JsonCallback<VerifyCode> jsonCallback) {
        // The SDK call returns nothing useful here; the outcome reaches the caller only through
        // the Callback built below. Callers must not assume jsonCallback has fired when this
        // method returns, and must not read a result from it synchronously.
        HuaweiService.userService.getVerifyCodeForRegister(getVerifyCodeParam, new Callback<VerifyCode>() {
            @Override
            public void handle(final VerifyCode result) {
                // The SDK object is handed to onResponse without copying, filtering or a null
                // check, so whatever the SDK delivers, null included, is what the caller sees.
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                // Converting to AppException gives callers a single error type for every SDK
                // failure in this class. This path does not report to crash reporting; only the
                // methods that call CrashReport do.
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 获取修改密码验证码
     *
     * @param param 查找密码验证码参数
     */
    public static void getVerifyCodeForFindpwd(VerifyCodeForFindpwdParam param, final JsonCallback<VerifyCodeInfo> jsonCallback) {

        // Same adapter shape as the register code request, but the SDK answers with VerifyCodeInfo
        // rather than VerifyCode, so callers of the two code requests get different result types.
        HuaweiService.userService.getVerifyCodeForFindpwd(param, new Callback<VerifyCodeInfo>() {
            @Override
            public void handle(final VerifyCodeInfo result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                // A failed request only reaches the caller as an AppException; nothing is logged
                // or retried here, so retry logic belongs to the caller.
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 获取绑定验证码
     *
     * @param param 获取验证码参数
     */
    public static void getVerifyCodeForBind(VerifyCodeForBindParam param, final JsonCallback<VerifyCode> jsonCallback) {
        // The bind code is requested with its own parameter type, VerifyCodeForBindParam. The
        // result type VerifyCode matches the register code request, so one JsonCallback type can
        // serve both.
        HuaweiService.userService.getVerifyCodeForBind(param, new Callback<VerifyCode>() {
            @Override
            public void handle(final VerifyCode result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 注册
     *
     * @param param 注册参数
     */
    public static void register(RegisterParam param, final JsonCallback<RegisterResult> jsonCallback) {
        // The RegisterParam is forwarded without validation; empty or missing fields are left for
        // the SDK to reject through the exception path.
        HuaweiService.userService.register(param, new Callback<RegisterResult>() {
            @Override
            public void handle(final RegisterResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 用户绑定
     *
     * @param param 用户绑定参数
     */
    public static void bindUserInfo(BindUserInfoParam param, final JsonCallback<BindUserInfoResult> jsonCallback) {
        // The success value is the SDK's BindUserInfoResult, passed through unchanged; any status
        // it carries must be checked by the caller.
        HuaweiService.userService.bindUserInfo(param, new Callback<BindUserInfoResult>() {
            @Override
            public void handle(final BindUserInfoResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 获取APP绑定用户相关信息
     */
    public static void getBindUserInfo(final JsonCallback<UserInfo> jsonCallback) {
        // No argument is passed, so what comes back depends only on state held behind the SDK
        // call.
        HuaweiService.userService.getBindUserInfo(new Callback<UserInfo>() {

            @Override
            public void handle(final UserInfo result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                // onError runs before the crash report here. If the caller's onError throws, the
                // next line is never reached and the failure goes unreported.
                jsonCallback.onError(new AppException(exception));
                // The caught exception goes to Bugly as a handled exception, so it shows up in
                // crash reporting without crashing the app.
                CrashReport.postCatchedException(exception);
            }
        });
    }

    /**
     * 用户绑定网关
     *
     * @param param 绑定网关参数
     */
    public static void bindGateway(BindGatewayParam param, final JsonCallback<BindGatewayResult> jsonCallback) {
        // Binding is one of the few operations whose failures are sent to crash reporting, in
        // addition to being passed to the caller.
        HuaweiService.userService.bindGateway(param, new Callback<BindGatewayResult>() {

            @Override
            public void handle(final BindGatewayResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                // The report is sent before onError, which is the reverse of getBindUserInfo. This
                // way the failure is recorded even if the caller's onError throws.
                CrashReport.postCatchedException(exception);
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 用户解除绑定
     *
     * @param deviceId 设备编号
     */
    public static void unbindGateway(String deviceId, final JsonCallback<UnbindGatewayResult> jsonCallback) {
        // Only the device id string is sent; an empty or unknown id is not checked here and
        // surfaces, if at all, through the exception path.
        HuaweiService.userService.unbindGateway(deviceId, new Callback<UnbindGatewayResult>() {
            @Override
            public void handle(final UnbindGatewayResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                // Here onError comes first and the report second, so an exception thrown by the
                // caller's handler skips the Bugly report.
                jsonCallback.onError(new AppException(exception));
                CrashReport.postCatchedException(exception);

            }
        });
    }

    /**
     * 查询当前用户绑定的网关
     */
    public static void queryUserBindGateway(final JsonCallback<List<UserBindedGateway>> jsonCallback) {
        // The list from the SDK is handed on as-is; an empty list counts as success, so a user
        // with no gateways reaches onResponse, not onError.
        HuaweiService.userService.queryUserBindGateway(new Callback<List<UserBindedGateway>>() {
            @Override
            public void handle(final List<UserBindedGateway> result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }

        });
    }

    /**
     * 修改密码
     *
     * @param param 修改密码参数
     */
    public static void modifyPassword(ModifyPasswordParam param, final JsonCallback<ModifyPasswordResult> jsonCallback) {
        // Change of password while signed in; the outcome is a ModifyPasswordResult that the
        // caller must inspect.
        HuaweiService.userService.modifyPassword(param, new Callback<ModifyPasswordResult>() {
            @Override
            public void handle(final ModifyPasswordResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });

    }

    /**
     * 未登录情况下重置密码
     *
     * @param param 重置密码参数
     */
    public static void modifyPasswordWithoutLogin(ModifyPasswordParam param, final JsonCallback<ModifyPasswordWithoutLoginResult> jsonCallback) {
        // Takes the same ModifyPasswordParam type as modifyPassword but calls a different SDK
        // method and yields a different result type. Nothing here checks that the caller picked
        // the right one for the login state.
        HuaweiService.userService.modifyPasswordWithoutLogin(param, new Callback<ModifyPasswordWithoutLoginResult>() {
            @Override
            public void handle(final ModifyPasswordWithoutLoginResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 通过输入的账号查询用户匿名绑定信息
     *
     * @param account 账号
     */
    public static void getUserAnonymousBindInfoByAccount(final String account, final JsonCallback<UserAnonymousBindInfo> jsonCallback) {
        // The account string is forwarded unchanged; the callback does not use it, so the result
        // alone must tell the caller which account it belongs to.
        HuaweiService.userService.getUserAnonymousBindInfoByAccount(account, new Callback<UserAnonymousBindInfo>() {
            @Override
            public void handle(final UserAnonymousBindInfo result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 找回密码
     *
     * @param param 找回密码参数
     */
    public static void findPassword(final FindPwdParam param, final JsonCallback<FindPasswordResult> jsonCallback) {
        // FindPwdParam is passed straight through; the verify code obtained from
        // getVerifyCodeForFindpwd would be one of its inputs, but this method does not enforce
        // that order.
        HuaweiService.userService.findPassword(param, new Callback<FindPasswordResult>() {
            @Override
            public void handle(final FindPasswordResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 上传用户头像
     *
     * @param image 用户头像
     */
    public static void setUserHeadPortrait(final Bitmap image, final JsonCallback<SetUserHeadPortraitResult> jsonCallback) {
        // The Bitmap is handed to the SDK as-is; this method neither scales nor recycles it.
        HuaweiService.userService.setUserHeadPortrait(image, new Callback<SetUserHeadPortraitResult>() {
            @Override
            public void handle(final SetUserHeadPortraitResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 获取用户头像信息
     */
    public static void getUserHeadPortrait(final JsonCallback<UserHeadPortraitInfo> jsonCallback) {
        // The portrait info for the current user is fetched with no argument; failures are wrapped
        // but not reported.
        HuaweiService.userService.getUserHeadPortrait(new Callback<UserHeadPortraitInfo>() {
            @Override
            public void handle(final UserHeadPortraitInfo result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 设置用户昵称
     *
     * @param nickname 昵称
     */
    public static void setUserNickname(String nickname, final JsonCallback<SetUserNicknameResult> jsonCallback) {
        // The nickname is forwarded without trimming or length checks; any limits are applied by
        // the SDK or its server.
        HuaweiService.userService.setUserNickname(nickname, new Callback<SetUserNicknameResult>() {
            @Override
            public void handle(final SetUserNicknameResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 获取用户相关信息
     */
    public static void getUserInfo(final JsonCallback<UserInfo> jsonCallback) {
        // Same UserInfo result type as getBindUserInfo but a different SDK call, and unlike that
        // method, failures here are not sent to crash reporting.
        HuaweiService.userService.getUserInfo(new Callback<UserInfo>() {
            @Override
            public void handle(final UserInfo result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 查询用户可绑定的网关列表
     */
    public static void searchGateway(final JsonCallback<List<SearchedUserGateway>> jsonCallback) {
        // The SDK's list of bindable gateways is passed on in the order received; an empty list is
        // still a success.
        HuaweiService.userService.searchGateway(new Callback<List<SearchedUserGateway>>() {
            @Override
            public void handle(final List<SearchedUserGateway> result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
                // Reported after onError, so, as in getBindUserInfo, a throwing caller handler
                // stops the report.
                CrashReport.postCatchedException(exception);
            }
        });
    }

    /**
     * 更换网关
     *
     * @param oldDeviceId          旧的网关编号
     * @param replaceGatewayParams 新设备信息
     */
    public static void replaceGateway(String oldDeviceId, ReplaceGatewayParam replaceGatewayParams, final JsonCallback<ReplaceGatewayResult> jsonCallback) {
        // Arguments go to the SDK in the order old device id, then new device parameters; the
        // result is a ReplaceGatewayResult, passed unchanged.
        HuaweiService.userService.replaceGateway(oldDeviceId, replaceGatewayParams, new Callback<ReplaceGatewayResult>() {
            @Override
            public void handle(final ReplaceGatewayResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 查询余额信息
     */
    public static void getBalanceInfo(String deviceId, final JsonCallback<BalanceInfo> jsonCallback) {
        // The balance is looked up by the given device id and delivered as the SDK's BalanceInfo
        // without any unit conversion here.
        HuaweiService.userService.getBalanceInfo(deviceId, new Callback<BalanceInfo>() {
            @Override
            public void handle(final BalanceInfo result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 获取转移管理员权限验证码
     *
     * @param deviceId 设备号
     */
    public static void getVerifyCodeForTransferAdminRights(String deviceId, final JsonCallback<VerifyCode> jsonCallback) {
        // This overload sends only the device id. A second overload below also takes a
        // VerifyCodeForTransferAdminParam; both deliver a VerifyCode.
        HuaweiService.userService.getVerifyCodeForTransferAdminRights(deviceId, new Callback<VerifyCode>() {
            @Override
            public void handle(final VerifyCode result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 转移管理员权限
     */
    public static void transferAdminRights(String deviceId, TransferAdminRightsParam transferAdminRightsParam, final JsonCallback<TransferAdminRightsResult> jsonCallback) {
        // The transfer needs the device id plus a TransferAdminRightsParam; both are forwarded
        // untouched, and any verify code they carry is checked by the SDK, not here.
        HuaweiService.userService.transferAdminRights(deviceId, transferAdminRightsParam, new Callback<TransferAdminRightsResult>() {
            @Override
            public void handle(final TransferAdminRightsResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 修改子账号密码
     */
    public static void modifySubAccountPwd(String deviceId, ModifySubAccountPwdParam modifySubAccountPwdParam, final JsonCallback<ModifySubAccountPwdResult> jsonCallback) {
        // The sub-account password change is scoped to the given device id; the result type is
        // ModifySubAccountPwdResult.
        HuaweiService.userService.modifySubAccountPwd(deviceId, modifySubAccountPwdParam, new Callback<ModifySubAccountPwdResult>() {
            @Override
            public void handle(final ModifySubAccountPwdResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 设置用户备注信息
     */
    public static void setUserComment(String deviceId, SetUserCommentParam setUserCommentParam, final JsonCallback<SetUserCommentResult> jsonCallback) {
        // Sets a comment for a user on the given device; the param is passed without inspection.
        HuaweiService.userService.setUserComment(deviceId, setUserCommentParam, new Callback<SetUserCommentResult>() {
            @Override
            public void handle(final SetUserCommentResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 设置网关昵称
     */
    public static void setGatewayNickname(String deviceId, String gatewayNickName, final JsonCallback<SetGatewayNicknameResult> jsonCallback) {
        // Both arguments are plain Strings, so swapping device id and nickname at a call site
        // compiles but sends the wrong values; the order must be device id first.
        HuaweiService.userService.setGatewayNickname(deviceId, gatewayNickName, new Callback<SetGatewayNicknameResult>() {
            @Override
            public void handle(final SetGatewayNicknameResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 创建子账号
     *
     * @param param 创建子账号参数
     */
    public static void createSubAccount(String deviceId, CreateSubAccountParam param, final JsonCallback<CreateSubAccountResult> jsonCallback) {
        // Creation is scoped by device id; the SDK's CreateSubAccountResult reaches the caller
        // unchanged.
        HuaweiService.userService.createSubAccount(deviceId, param, new Callback<CreateSubAccountResult>() {
            @Override
            public void handle(final CreateSubAccountResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 根据设备id查询绑定的用户列表
     */
    public static void getUserInfoListByGateway(final String deviceId, final JsonCallback<List<MemberInfo>> jsonCallback) {
        // Returns the members bound to the device as a list in SDK order; an empty list means
        // success with no members.
        HuaweiService.userService.getUserInfoListByGateway(deviceId, new Callback<List<MemberInfo>>() {

            @Override
            public void handle(final List<MemberInfo> result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 共享网关
     */
    public static void shareGateway(String deviceId, ShareGatewayParam shareGatewayParam, final JsonCallback<ShareGatewayResult> jsonCallback) {
        // Sharing is scoped to the device id, with details in ShareGatewayParam; failures are
        // wrapped and not reported.
        HuaweiService.userService.shareGateway(deviceId, shareGatewayParam, new Callback<ShareGatewayResult>() {
            @Override
            public void handle(final ShareGatewayResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 取消共享网关
     */
    public static void unshareGateway(String deviceId, UnshareGatewayParam unshareGatewayParam, final JsonCallback<UnshareGatewayResult> jsonCallback) {
        // Mirror of shareGateway with UnshareGatewayParam; the two calls are independent and
        // nothing here tracks what has been shared.
        HuaweiService.userService.unshareGateway(deviceId, unshareGatewayParam, new Callback<UnshareGatewayResult>() {

            @Override
            public void handle(final UnshareGatewayResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 退出共享网关
     */
    public static void quitShareGateway(String deviceId, final JsonCallback<QuitShareGatewayResult> jsonCallback) {
        // Only the device id is needed to leave a shared gateway; the SDK result is passed
        // through.
        HuaweiService.userService.quitShareGateway(deviceId, new Callback<QuitShareGatewayResult>() {
            @Override
            public void handle(final QuitShareGatewayResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 查询一个用户的多个用户的头像信息列表
     *
     * @param fatherName 用户名
     */
    public static void getUserHeadPortraitList(String fatherName, List<String> subNames, final JsonCallback<List<UserHeadPortraitInfo>> jsonCallback) {
        // The parent name and the list of sub names are forwarded as given; the result list is not
        // matched back to subNames here, so callers must pair entries themselves.
        HuaweiService.userService.getUserHeadPortraitList(fatherName, subNames, new Callback<List<UserHeadPortraitInfo>>() {

            @Override
            public void handle(final List<UserHeadPortraitInfo> result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 设置用户账号
     */
    public static void setUserAccount(String account, final JsonCallback<SetUserAccountResult> jsonCallback) {
        // The new account string is forwarded without validation; the outcome comes back as
        // SetUserAccountResult.
        HuaweiService.userService.setUserAccount(account, new Callback<SetUserAccountResult>() {
            @Override
            public void handle(final SetUserAccountResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * 注册并绑定网关
     */
    public static void registerAndBindGateway(RegisterParam param, BindGatewayParam param2, final JsonCallback<BindGatewayResult> jsonCallback) {
        // A single SDK call covers both steps and returns only a BindGatewayResult, so no separate
        // RegisterResult reaches the caller.
        HuaweiService.userService.registerAndBindGateway(param, param2, new Callback<BindGatewayResult>() {

            @Override
            public void handle(final BindGatewayResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * Checks a verify code through the SDK and hands the CheckVerifyCodeResult or a wrapped
     * AppException to jsonCallback.
     */
    public static void checkVerifyCode(CheckVerifyCodeParam param, final JsonCallback<CheckVerifyCodeResult> jsonCallback) {
        HuaweiService.userService.checkVerifyCode(param, new Callback<CheckVerifyCodeResult>() {
            @Override
            public void handle(final CheckVerifyCodeResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * Asks the SDK to verify a password and forwards its VerifyPasswordResult, or wraps the
     * failure in an AppException.
     */
    public static void verifyPassword(VerifyPasswordParam param, final JsonCallback<VerifyPasswordResult> jsonCallback) {
        HuaweiService.userService.verifyPassword(param, new Callback<VerifyPasswordResult>() {
            @Override
            public void handle(final VerifyPasswordResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * Overload of getVerifyCodeForTransferAdminRights that also passes a
     * VerifyCodeForTransferAdminParam to the SDK; the callback handling is the same as in the
     * device-id-only form.
     */
    public static void getVerifyCodeForTransferAdminRights(String deviceId, VerifyCodeForTransferAdminParam param, final JsonCallback<VerifyCode> jsonCallback) {
        HuaweiService.userService.getVerifyCodeForTransferAdminRights(deviceId, param, new Callback<VerifyCode>() {
            @Override
            public void handle(final VerifyCode result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * Forwards a join-family request and passes the JoinFamilyResult on without checking it.
     */
    public static void joinFamily(JoinFamilyParam param, final JsonCallback<JoinFamilyResult> jsonCallback) {
        HuaweiService.userService.joinFamily(param, new Callback<JoinFamilyResult>() {
            @Override
            public void handle(final JoinFamilyResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }


    /**
     * Reads the SMS notice setting; the same SmsUserNoticeResult type is returned by
     * setSmsUserNotice.
     */
    public static void getSmsUserNotice(final JsonCallback<SmsUserNoticeResult> jsonCallback) {
        HuaweiService.userService.getSmsUserNotice(new Callback<SmsUserNoticeResult>() {
            @Override
            public void handle(final SmsUserNoticeResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

    /**
     * The boolean is forwarded directly, so true and false go to the SDK unchanged; the answer
     * uses the same result type as getSmsUserNotice.
     */
    public static void setSmsUserNotice(boolean isEnabled, final JsonCallback<SmsUserNoticeResult> jsonCallback) {
        HuaweiService.userService.setSmsUserNotice(isEnabled, new Callback<SmsUserNoticeResult>() {
            @Override
            public void handle(final SmsUserNoticeResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }

        });
    }

    /**
     * Queries the registration status for the given device id and delivers the SDK's
     * ONTRegisterStatus as-is.
     */
    public static void getONTRegisterStatus(String deviceId, final JsonCallback<ONTRegisterStatus> jsonCallback) {
        HuaweiService.userService.getONTRegisterStatus(deviceId, new Callback<ONTRegisterStatus>() {
            @Override
            public void handle(final ONTRegisterStatus result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }

        });
    }

    /**
     * 错误码为032时，记录发生时间和设备编号
     */
    public static void getFamilyRegisterInfoOnCloud(String deviceId, final JsonCallback<FamilyResigterInfo> jsonCallback) {
        // Fetches the family registration info for one device; only the failure path below does
        // more than forward.
        HuaweiService.userService.getFamilyRegisterInfoOnCloud(deviceId, new Callback<FamilyResigterInfo>() {
            @Override
            public void handle(final FamilyResigterInfo result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                // Every failure here goes to Bugly first, whatever its code, so the report is made
                // even if the later onError throws.
                CrashReport.postCatchedException(exception);
                // Comparing with the literal on the left means a null error code just skips this
                // block instead of throwing.
                if ("032".equals(exception.getErrorCode())) {
                    // The preference update runs on the thread pool, so the onError call below is
                    // not delayed by storage, and the caller may be notified before the entry is
                    // saved.
                    ThreadPoolManager.execute(() -> {
                        // The stored set is read with an empty HashSet as the default, so the
                        // first occurrence starts from an empty set.
                        Set<String> set = AppSp.getStringSet("error_032", new HashSet<>());
                        // Each entry joins the current time in milliseconds and the device id with
                        // an underscore, e.g. 1234 and dev1 give "1234_dev1". Identical time and
                        // device collapse into one entry because the collection is a Set.
                        set.add(System.currentTimeMillis() + "_" + deviceId);
                        // The updated set is written back under the same key it was read from, so
                        // entries build up across calls.
                        AppSp.putStringSet("error_032", set);
                    });

                }
                // The caller still receives the error as an AppException whether or not the code
                // was "032".
                jsonCallback.onError(new AppException(exception));
            }

        });
    }

    /**
     * 判断是否存在此用户
     */
    public static void judgeAccountExist(JudgeAccountExistParam param, final JsonCallback<JudgeAccountExistResult> jsonCallback) {
        // Unlike the other results, JudgeAccountExistResult comes from the SDK's controller
        // package, but it is delivered the same way, unchanged, to onResponse.
        HuaweiService.userService.judgeAccountExist(param, new Callback<JudgeAccountExistResult>() {
            @Override
            public void handle(final JudgeAccountExistResult result) {
                jsonCallback.onResponse(result);
            }

            @Override
            public void exception(final ActionException exception) {
                jsonCallback.onError(new AppException(exception));
            }
        });
    }

}
