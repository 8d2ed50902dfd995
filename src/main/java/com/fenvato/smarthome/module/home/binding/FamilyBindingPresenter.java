/*
 * Drives the family binding screen: it validates the form, creates a family record on the server,
 * then binds the gateway to that family through the gateway SDK, and quits the family again if the
 * bind does not succeed. The needsCreate flag and createFamilyVo are shared across these
 * callbacks, so a retry resends the pending record and onStart can roll back a family left without
 * a gateway. Joining an existing family, re-authorizing the current family and saving a located
 * address are separate calls. Each of them reports its outcome to the FamilyBindingView.
 */
package com.fenvato.smarthome.module.home.binding;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindGatewayParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindGatewayResult;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.base.BaseView;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.RegexUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.manager.AuthHwFamilyManager;
import com.fenvato.smarthome.manager.FamilyManager;
import com.fenvato.smarthome.manager.FamilyManager2;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.module.home.family.vo.CreateFamilyVo;
import com.fenvato.smarthome.module.home.family.vo.FamilyAddressVo;
import com.fenvato.smarthome.othersdk.location.LocationManager;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.tencent.bugly.crashreport.CrashReport;

public class FamilyBindingPresenter extends BasePresenter<FamilyBindingPresenter.FamilyBindingView> {

    /**
     * True while no family record is pending. False from a successful create until the bind or a
     * rollback succeeds, and onStart rolls the family back while it is false.
     */
    private boolean needsCreate = true;
    /**
     * Request from the last create. A retry after a created-but-unbound family resends its code,
     * gateway and name even if the new arguments differ, and onStart reads its familyCode to roll
     * that family back.
     */
    private CreateFamilyVo createFamilyVo;

    public FamilyBindingPresenter(FamilyBindingView view, Context context) {
        super(view, context);
    }

    /**
     * Asks the server to add the user to family. A false data flag is turned into an
     * AppException(400) and passed to onError, so both failure paths share the same loading
     * dismissal and toast choice: business errors show join_family_failed, others show the error's
     * own message.
     */
    public void joinFamily(EFamily family, String smsCode) {
        view.showDefaultLoading();
        FamilyManager2.getInstance().joinFamily(family, new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> booleanDataResult) {
                if (booleanDataResult.data) {
                    view.dismissLoading();
                    view.onFamilyJoined(family);
                } else {
                    onError(new AppException(400));
                }
            }

            @Override
            public void onError(AppException e) {
                view.dismissLoading();
                LogUtils.error(TAG, e.getMessage());
                if (e.isBussinessError()) {
                    view.showToastById(R.string.join_family_failed);
                } else {
                    view.showToast(e.getErrorMessage());
                }
            }

        });
    }

    /**
     * Validates the form in order and stops at the first failure with a toast. Name checks go
     * through the view, while the account and password checks use the global ToastUtils. The name
     * limit is measured with StringUtils2.getStringWidth rather than length().
     */
    public void createFamily(final String familyCode, final String gatewayId, String familyName, final String adminAccount, final String adminPassword) {

        if (familyName.isEmpty()) {
            view.showToastById(R.string.please_input_familyname);
            return;
        }
        if (RegexUtils.containsSpecialChars(familyName)) {
            view.showToastById(R.string.contains_illegal_characters_tip);
            return;
        }
        //判断是否超出20个字符限制
        if (StringUtils2.getStringWidth(familyName) > 20) {
            view.showToastById(R.string.create_family_name_length_tips);
            return;
        }
        if (adminAccount.isEmpty()) {
            ToastUtils.getInstance().showToast(R.string.check_ont_username_null);
            return;
        }
        if (adminPassword.isEmpty()) {
            ToastUtils.getInstance().showToast(R.string.please_input_ont_manage_password);
            return;
        }

        // The loading dialog opened here stays up through create, bind and any rollback, and every
        // terminal path below dismisses it: a create failure, a bind success, and both outcomes of
        // rollbackFamily.
        view.showLoading("", false);

        // A new request is built only while no created family is pending; otherwise the earlier
        // createFamilyVo is sent again unchanged.
        if (needsCreate) {
            createFamilyVo = new CreateFamilyVo();
            createFamilyVo.familyCode = familyCode;
            createFamilyVo.gatewayId = gatewayId;
            createFamilyVo.name = familyName;
        }

        FamilyManager2.getInstance().createFamily(createFamilyVo, new HttpCallback<DataResult<Boolean>>() {

            @Override
            public void onResponse(DataResult<Boolean> booleanDataResult) {
                if (booleanDataResult.data) {
                    // The family is marked as created before binding, so that a failed bind, or a
                    // later onStart, knows there is a record to roll back.
                    needsCreate = false;
                    bindGateway(familyCode, gatewayId, familyName, adminAccount, adminPassword);
                } else {
                    view.dismissLoading();
                    view.showToastById(R.string.create_family_failed);
                }
            }

            @Override
            public void onError(AppException e) {
                view.dismissLoading();
                if (e.isBussinessError()) {
                    view.showToastById(R.string.create_family_failed);
                } else {
                    view.showToast(e.getErrorMessage());
                }
            }

        });
    }

    /**
     * Binds the gateway whose id is sent as the device MAC, using the family name as nickname and
     * the admin credentials. A non-null result counts as success. A null result or an error quits
     * the family identified by code, passing either the literal "error" or the SDK's error code on
     * for the final toast.
     */
    private void bindGateway(final String code, String gatewayId, String familyName, String adminAccount, String adminPassword) {
        LogUtils.debug(TAG, "binding--" + "deviceMac=" + gatewayId);

        BindGatewayParam bindGatewayParam = new BindGatewayParam();
        bindGatewayParam.setDeviceMac(gatewayId);
        bindGatewayParam.setGatewayNickName(familyName);
        bindGatewayParam.setGatewayAdminAccount(adminAccount);
        bindGatewayParam.setGatewayAdminPassword(adminPassword);
        FamilyManager.getInstance().bindGateway(bindGatewayParam, new JsonCallback<BindGatewayResult>() {
            @Override
            public void onResponse(BindGatewayResult bindGatewayResult) {
                if (null != bindGatewayResult) {
                    // 绑定成功
                    view.dismissLoading();
                    // Binding is finished, so the next createFamily builds a fresh request and
                    // onStart has nothing to roll back.
                    needsCreate = true;
                    String gatewayId = bindGatewayResult.getDeviceId();
                    LogUtils.debug(TAG, "gatewayId" + gatewayId);
                    ToastUtils.getInstance().showToast(R.string.create_family_success);
                    // Clears the stored family id and re-registers for messages before the view
                    // shows SessionManager.currentFamily.
                    HwSharedPreferences.setString("familyID", "");
                    MessageManager.getInstance().unregisterMessage();
                    MessageManager.getInstance().registerMessage();
                    BaseApplication.getInstance().setStateFlag(true);
                    view.showFamily(SessionManager.currentFamily);
                } else {
                    LogUtils.error(TAG, "bind gateway error : bindGatewayResult is null");
                    CrashReport.postCatchedException(new Exception("createFamilyInHw => bind gateway error : bindGatewayResult is null"));
                    //绑定失败，解绑关联家庭
                    rollbackFamily(code, "error");
                }
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, "bind gateway error : " + e.getMessage());
                rollbackFamily(code, e.getErrorCode());
            }

        });
    }

    /**
     * Quits the family identified by code and always ends in onError, even after a successful
     * quit, so the loading is dismissed and a toast is chosen from errorCode. "015" shows
     * my_family_exist_family, "-1" shows authentication_failure, and any other value shows
     * create_family_failed. A null or empty code, as passed by onStart, shows none. needsCreate is
     * reset only when the quit reports true, so a failed quit keeps the rollback pending for the
     * next onStart.
     */
    private void rollbackFamily(String code, final String errorCode) {
        FamilyManager2.getInstance().quitFamily(code, new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> booleanDataResult) {
                if (booleanDataResult.data) {
                    needsCreate = true;
                }
                // The AppException built here is only logged; the toast depends on errorCode
                // captured from the enclosing call.
                onError(new AppException(new ActionException(errorCode)));
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
                view.dismissLoading();
                if (!TextUtils.isEmpty(errorCode)) {
                    if ("015".equals(errorCode)) {
                        view.showToastById(R.string.my_family_exist_family);
                    } else if ("-1".equals(errorCode)) {
                        view.showToastById(R.string.authentication_failure);
                    } else {
                        view.showToastById(R.string.create_family_failed);
                    }
                }
            }

        });

    }

    @Override
    public void onStart() {
        super.onStart();
        if (!needsCreate) {
            //上一次创建成功未绑定网关，则回退
            rollbackFamily(createFamilyVo.familyCode, null);
        }
    }

    /**
     * Refreshes the view at once when there is no current family. Otherwise it re-runs
     * authorization for the current family's code and refreshes the view on success, on failure
     * and on a family switch alike.
     */
    public void refreshFamily() {
        //刷新家庭信息
        if (SessionManager.currentFamily == null) {
            view.refreshFamilyView();
        } else {
            view.showLoading("", false);
            AuthHwFamilyManager.create(SessionManager.currentFamily.familyCode, null).startAuth(new AuthHwFamilyManager.AuthSwitchCallback() {
                @Override
                public void onSuccess() {
                    view.refreshFamilyView();
                }

                @Override
                public void onFailure(AppException e) {
                    LogUtils.error(TAG, e.getMessage());
                    view.refreshFamilyView();
                }

                @Override
                public void onSwitchFamily() {
                    view.refreshFamilyView();
                }
            });
        }
    }

    /**
     * Sends the located address for family, silently doing nothing if either argument is null.
     * Province, city, country and district come from LocationManager.lastLocation, while the
     * address text and coordinates come from location. Coordinates are sent as strings, so a
     * latitude of 22.5 becomes "22.5". On any response the local family gets the new address and
     * is stored through SessionManager; errors are only logged.
     */
    public void updateFamilyAddress(EFamily family, BDLocation location) {
        if (family == null || location == null)
            return;
        final FamilyAddressVo familyAddressVo = new FamilyAddressVo();
        familyAddressVo.address = location.getAddress().address;
        familyAddressVo.familyCode = family.familyCode;
        familyAddressVo.province = LocationManager.lastLocation.getProvince();
        familyAddressVo.city = LocationManager.lastLocation.getCity();
        familyAddressVo.country = LocationManager.lastLocation.getCountry();
        familyAddressVo.district = LocationManager.lastLocation.getDistrict();
        familyAddressVo.latitude = "" + location.getLatitude();
        familyAddressVo.longitude = "" + location.getLongitude();

        FamilyManager2.getInstance().bindFamilyAddress(familyAddressVo, new HttpCallback<DataResult<Boolean>>() {
            @Override
            public void onResponse(DataResult<Boolean> booleanDataResult) {
                family.address = familyAddressVo.address;
                SessionManager.updateFamily(family);
            }

            @Override
            public void onError(AppException e) {
                LogUtils.error(TAG, e.getMessage());
            }
        });

    }

    /**
     * Callbacks the presenter needs beyond BaseView: showFamily after a bind, onFamilyJoined after
     * a join, and refreshFamilyView after refreshFamily.
     */
    public interface FamilyBindingView extends BaseView {
        void showFamily(EFamily family);

        void onFamilyJoined(EFamily family);

        void refreshFamilyView();
    }
}
