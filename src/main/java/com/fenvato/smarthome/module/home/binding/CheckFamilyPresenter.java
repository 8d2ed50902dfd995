/*
 * Runs the check that decides whether the gateway on the current network can be bound to a new
 * family or joined to an existing one. startCheck authenticates for binding once, then finds a
 * gateway, asks the app backend whether that gateway already has a family, and then asks the cloud
 * for the gateway's family registration. Each step runs inside the previous step's callback. Every
 * branch ends by dismissing the loading view and either showing a toast or calling onBindReady.
 * deviceMac, sessionId and gatewayReady persist between calls, so repeating startCheck with the
 * same code skips authentication and the gateway search.
 */
package com.fenvato.smarthome.module.home.binding;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.netopen.common.util.NetworkUtils;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FamilyResigterInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SearchedUserGateway;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.base.BaseView;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.manager.AuthHwFamilyManager;
import com.fenvato.smarthome.manager.FamilyManager2;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.module.home.binding.vo.CheckFamilyVo;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.fenvato.smarthome.storage.hw.services.HwUserService;
import com.fenvato.smarthome.storage.szs.HttpCallback;

import java.util.List;
import java.util.UUID;

public class CheckFamilyPresenter extends BasePresenter<CheckFamilyPresenter.CheckFamilyView> {
    /**
     * Counts special unbinds caused by a cloud family with no backend family; the first one runs,
     * a second one in handleRegisterInfo stops with a failure toast and resets the count to 0.
     */
    private int retryCount = 0;
    private FamilyManager2 familyService;
    /**
     * Starts as a random UUID and is the id startCheck authenticates with; handleCheckResult
     * replaces it with the backend family's familyCode, and onBindReady receives whichever value
     * it holds at that point.
     */
    private String sessionId;
    /**
     * MAC of the gateway being checked; searchGateway reuses it to skip the network search, and
     * startCheck clears it whenever the family code changes.
     */
    private String deviceMac;
    /**
     * Family code from the previous startCheck; it is only compared with the new code to decide
     * whether the cached deviceMac still applies.
     */
    private String lastFamilyCode;
    /**
     * Set once authByBind succeeds so later checks skip authentication; cleared before the special
     * unbind so the rerun authenticates again, and exitFamily only re-authenticates while it is
     * true.
     */
    private boolean gatewayReady;

    public CheckFamilyPresenter(CheckFamilyView view, Context context) {
        super(view, context);
        familyService = FamilyManager2.getInstance();
        sessionId = UUID.randomUUID().toString();
    }

    /**
     * 启动绑定流程
     */
    public void startCheck(String familyCode) {
        view.showDefaultLoading();
        // A first call, or a different code, drops the cached MAC. For example, calling with "A"
        // and then "B" searches for the gateway again, while calling with "A" twice reuses the MAC
        // found the first time.
        if (TextUtils.isEmpty(lastFamilyCode) || !lastFamilyCode.equals(familyCode)) {
            lastFamilyCode = familyCode;
            deviceMac = null;
        }
        // Once binding authentication has succeeded, go straight to the gateway step so repeated
        // checks do not authenticate again.
        if (gatewayReady) {
            searchGateway();
            return;
        }
        // The flag is cleared before binding authentication; JoinFamilyActivity sets it back to
        // true after its join authentication succeeds.
        BaseApplication.getInstance().setStateFlag(false);
        AuthHwFamilyManager.create(sessionId, null).authByBind(new AuthHwFamilyManager.AuthCallback() {
            @Override
            public void onSuccess() {
                gatewayReady = true;
                searchGateway();
            }

            @Override
            public void onFailure(AppException ex) {
                view.dismissLoading();
                LogUtils.debug(TAG, ex.getMessage());
                // Appending "" turns a null message into the text "null", so showToast never
                // receives null here.
                view.showToast(ex.getMessage() + "");
            }
        });
    }

    /**
     * 搜索当前网络的网关，并保存在本地
     */
    private void searchGateway() {
        // A MAC kept from an earlier check with the same code skips the search; it is stored again
        // under "deviceId" so later steps read the same gateway.
        if (!TextUtils.isEmpty(deviceMac) && !TextUtils.isEmpty(sessionId)) {
            HwSharedPreferences.setString("deviceId", deviceMac);
            checkFamilyStatus();
            return;
        }
        HwUserService.searchGateway(new JsonCallback() {

            @Override
            public void onResponse(Object callbackData) {
                handleGateways((List<SearchedUserGateway>) callbackData);
            }

            @Override
            public void onError(AppException appException) {
                view.dismissLoading();
                LogUtils.error(TAG, "未查询到网关 : " + appException.getMessage());
                String errorCode = appException.getErrorCode();
                // Error codes "1" and "-6" show the local gateway-not-found text; any other code
                // shows the SDK's own error message.
                if ("1".equals(errorCode) || "-6".equals(errorCode)) {
                    view.showToastById(R.string.not_find_smartOnt);
                } else {
                    view.showToast(appException.getErrorMessage());
                }
            }

            public void handleGateways(List<SearchedUserGateway> data) {
                LogUtils.debug(TAG, "搜索网关成功");
                // Only the first gateway in the list is used. A null or empty list ends the flow
                // with the not-found tip.
                if (data != null && data.size() > 0) {
                    String mac = data.get(0).getDeviceMac();
                    HwSharedPreferences.setString("deviceId", mac);
                    deviceMac = mac;
                    checkFamilyStatus();
                } else {
                    view.dismissLoading();
                    view.showToast(context.getString(R.string.un_serach_gatway_tips));
                }
            }
        });
    }

    private void checkFamilyStatus() {
        // Asks the app backend about this gateway's family; every later step depends on deviceMac
        // set by the search above.
        familyService.checkFamilyByGateway(deviceMac, new HttpCallback() {
            @Override
            public void onResponse(Object result) {
                handleCheckResult((DataResult<CheckFamilyVo>) result);
            }

            @Override
            public void onError(AppException ex) {
                view.dismissLoading();
                LogUtils.error(TAG, ex.getMessage());
                view.showToast(ex.getErrorMessage());
            }

            public void handleCheckResult(DataResult<CheckFamilyVo> result) {
                CheckFamilyVo checkVo = result.data;
                // There are three outcomes. If a family exists and the user is already a member,
                // the check stops with a toast. If a family exists and the user is not a member,
                // its code and gateway id are kept and the cloud is queried. If no family exists,
                // the cloud is queried with null so later branches know there is no backend
                // family.
                if (checkVo.family != null) {

                    if (checkVo.isJoinTheFamily) {
                        view.dismissLoading();
                        view.showToastById(R.string.my_family_was_in_family);
                    } else {
                        // From here on, sessionId holds the family code and deviceMac holds the
                        // family's gateway id, replacing the UUID and the searched MAC.
                        sessionId = checkVo.family.familyCode;
                        deviceMac = checkVo.family.gatewayId;
                        queryFamilyRegisterInfo(checkVo);
                    }
                } else {
                    queryFamilyRegisterInfo((CheckFamilyVo) null);
                }
            }
        });
    }

    /**
     * 查询家庭注册信息
     */
    private void queryFamilyRegisterInfo(CheckFamilyVo checkVo) {
        // checkVo, whether null or not, selects the branch both when the cloud returns an error
        // and when it returns registration info.
        HwUserService.getFamilyRegisterInfoOnCloud(deviceMac, new JsonCallback() {
            @Override
            public void onResponse(Object callbackData) {
                handleRegisterInfo((FamilyResigterInfo) callbackData);
            }

            @Override
            public void onError(AppException appException) {
                LogUtils.debug(TAG, "3 checkFamilyStatusInHw failed 未查询到家庭注册信息" + appException.getMessage());
                // Only error "032" lets the flow continue. With a backend family, that family is
                // disbanded through unbindGateway. Without one, the view is told to bind with no
                // EFamily.
                if ("032".equals(appException.getErrorCode())) {
                    if (checkVo != null) {
                        unbindGateway(checkVo.family);
                    } else {
                        view.dismissLoading();
                        view.onBindReady(null, sessionId, deviceMac);
                    }
                } else {
                    view.dismissLoading();
                    view.showToast(appException.getErrorMessage());
                }
            }

            public void handleRegisterInfo(FamilyResigterInfo data) {
                String familyName = data.getFamilyName();
                String creatorAccount = data.getCreatorAccount();
                String familyId = data.getFamilyId();
                boolean isJoinFamily = data.isJoinFamily();
                // Membership with a non-blank familyId means the user already belongs to the
                // family; the id is stored under "familyID" and the flow stops with the same
                // message as the backend case.
                if (isJoinFamily && !StringUtils2.isBlank(familyId)) {
                    LogUtils.debug(TAG, "3 checkFamilyStatusInHw success : familyName = " + familyName + ", creatorAccount = " + creatorAccount + ", familyId = " + familyId + ", isJoinFamily = " + isJoinFamily);
                    HwSharedPreferences.setString("familyID", familyId);
                    view.dismissLoading();
                    view.showToastById(R.string.my_family_was_in_family);
                    return;
                }
                if (!TextUtils.isEmpty(creatorAccount)) {
                    // The account is split on "_" and its second part, array[1], is passed to
                    // unbindFailedFamily. An account with no "_", such as "abc", stops with the
                    // old-family tip.
                    String[] array = creatorAccount.split("_");
                    // 创建者账号格式异常
                    if (array.length < 2) {
                        view.dismissLoading();
                        view.showToastById(R.string.bind_old_family_tips);
                        return;
                    }
                    // 本地没有对应家庭，先解绑错误家庭再重新检查
                    if (checkVo == null) {
                        // The post-increment means the first pass sees 0 and unbinds, while a
                        // second pass sees 1 and gives up; the count is reset so a later check can
                        // try once more.
                        if (retryCount++ > 0) {
                            view.dismissLoading();
                            view.showToastById(R.string.check_bind_failed);
                            retryCount = 0;
                            return;
                        }
                        LogUtils.error(TAG, "发现错误家庭，进行特殊解绑操作!");
                        // Forces the restarted startCheck to run binding authentication again,
                        // because the unbind changes the gateway's family.
                        gatewayReady = false;
                        AuthHwFamilyManager.unbindFailedFamily(array[1], deviceMac, new AuthHwFamilyManager.AuthCallback() {
                            @Override
                            public void onSuccess() {
                                LogUtils.error(TAG, "发现错误家庭解除绑定成功!");
                                // Restarts the whole check with the WiFi host as the family code.
                                // If that differs from lastFamilyCode, the cached MAC is dropped
                                // and the gateway is searched again.
                                startCheck(NetworkUtils.getWifiHost(context));
                            }

                            @Override
                            public void onFailure(AppException ex) {
                                LogUtils.error(TAG, "错误家庭解除绑定失败：" + ex.getMessage());
                                view.dismissLoading();
                                view.showToastById(R.string.check_bind_failed);
                            }
                        });
                        return;
                    }

                }

                // 如果本地没有当前家庭，需要创建一个
                if (checkVo == null) {
                    EFamily family = new EFamily();
                    family.name = familyName;
                    view.onBindReady(family, sessionId, deviceMac);
                } else {
                    view.onBindReady(checkVo.family, sessionId, familyId);
                }
            }
        });
    }

    /**
     * 在后台解散该网关对应的家庭
     */
    private void unbindGateway(final EFamily family) {
        // Runs only from the "032" branch with the backend family and disbands that family by its
        // familyCode.
        LogUtils.error(TAG, "该网关已经在华为解除绑定，现在需要去星辰后台解除绑定 gatewayid:" + family.gatewayId);
        familyService.disbandFamily(family.familyCode, new HttpCallback() {
            @Override
            public void onResponse(Object result) {
                handleUnbindResult((DataResult<Boolean>) result);
            }

            @Override
            public void onError(AppException ex) {
                LogUtils.error(TAG, ex.getMessage());
                view.showToastById(R.string.check_bind_failed);
                view.dismissLoading();
            }

            public void handleUnbindResult(DataResult<Boolean> result) {
                view.dismissLoading();
                // A true result means the backend family is gone, so onBindReady gets no family
                // and the gateway MAC. A false result ends with the failure toast.
                boolean success = result.data;
                if (success) {
                    view.onBindReady(null, sessionId, deviceMac);
                } else {
                    LogUtils.error(TAG, "解绑失败");
                    view.showToastById(R.string.check_bind_failed);
                }
            }
        });
    }


    public void exitFamily() {
        // Without a current family, or before binding authentication has run, there is nothing to
        // restore, so the view is told at once.
        if (SessionManager.currentFamily == null || !gatewayReady) {
            view.onFamilyExited();
            return;
        }
        view.showDefaultLoading();
        AuthHwFamilyManager instance = AuthHwFamilyManager.create(SessionManager.currentFamily.familyCode, null);
        // Re-authenticates with the current family's code. Success, failure and a family switch
        // all end with onFamilyExited, so leaving never waits on the authentication outcome.
        instance.startAuth(new AuthHwFamilyManager.AuthSwitchCallback() {
            @Override
            public void onSuccess() {
                view.dismissLoading();
                view.onFamilyExited();
            }

            @Override
            public void onFailure(AppException ex) {
                LogUtils.error(TAG, ex.getMessage());
                view.dismissLoading();
                view.onFamilyExited();
            }

            @Override
            public void onSwitchFamily() {
                view.dismissLoading();
                view.onFamilyExited();
            }
        });
    }


    /**
     * The screen's side of the check. onBindReady receives a family (null when a new one must be
     * created), the session id, and either the gateway MAC or the cloud family id.
     */
    public interface CheckFamilyView extends BaseView {


        void onFamilyExited();

        void onBindReady(EFamily family, String sessionId, String deviceMac);
    }
}
